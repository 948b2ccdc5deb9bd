/*
 * Wraps an OkHttpClient for uploads. A prepared RequestWrapper's call runs either on the calling
 * thread (uploadSync) or through OkHttp's dispatcher (uploadAsync), and the result goes to an
 * UploadCallback. Both paths check for cancellation and let the callback validate and parse the
 * response. Each ends with onError or onSuccess followed by onFinish, and the response body is
 * closed afterwards. The sync path invokes the callback on the current thread, while the async
 * path hands results to ExecutorPlatform through notifyFailure and notifySuccess. getInstance
 * lazily creates one shared instance, and cancelCallsByTag searches that client's dispatcher.
 */
package net.jalvovia;

import java.io.IOException;
import java.util.concurrent.Executor;

import callback.UploadCallback;
import app.okhttp.ExecutorPlatform;
import request.RequestWrapper;
import request.FileUploadCall;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import tv.yixia.component.third.net.okhttp.OkHttpExceptionInterceptor;

public class HttpManager {

    public static final long DEFAULT_TIMEOUT_MS = 10_000;

    private OkHttpClient client;
    private ExecutorPlatform platform;

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile HttpManager instance = null;

    /** 获取默认实例 */
    public static HttpManager getDefaultInstance() {
        return getInstance(null);
    }

    /** 初始化全局单例 */
    public static HttpManager getInstance(OkHttpClient client) {
        // The client argument counts only on the call that creates the instance. For example,
        // getDefaultInstance() followed by getInstance(custom) returns the instance with the
        // default client, and custom is ignored.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(client);
                }
            }
        }
        return instance;
    }

    /** 新建一个请求Builder */
    public static FileUploadCall newRequestBuilder() {
        return new FileUploadCall();
    }

    public HttpManager(OkHttpClient client) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A null client is replaced by one that retries on connection failure and carries
            // OkHttpExceptionInterceptor; a client passed in is used as it is.
            builder.retryOnConnectionFailure(true).addInterceptor(new OkHttpExceptionInterceptor());
            client = builder.build();
        }
        this.client = client;
        platform = ExecutorPlatform.getInstance();
    }

    public Executor getExecutor() {
        return platform.getExecutor();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void uploadSync(RequestWrapper requestWrapper, final UploadCallback callback) {
        UploadCallback uploadCallback = callback;
        if (uploadCallback == null) {
            uploadCallback = UploadCallback.DEFAULT_CALLBACK;
        }
        final UploadCallback call = uploadCallback;
        // requestWrapper and its request info must be non-null. This line sits outside the try, so
        // a null throws straight to the caller with no callback.
        final int id = requestWrapper.getRequestInfo().getId();
        Response response = null;
        try {
            try {
                response = requestWrapper.getCall().execute();
                // This check runs after execute() returns, so a call cancelled mid-flight is
                // reported through onError even if a response arrived; the body is still closed in
                // the finally.
                if (requestWrapper.getCall().isCanceled()) {
                    if (call != null) {
                        call.onError(requestWrapper.getCall(), new IOException("uploadFile has Canceled!"), id);
                        call.onFinish(id);
                    }
                } else if (!call.checkResponse(response, id)) {
                    if (call != null) {
                        call.onError(requestWrapper.getCall(), new IOException("upload request failed , reponse's code is : " + response.code()), id);
                        call.onFinish(id);
                    }
                } else {
                    // Parsing runs inside the try, so an exception from parseResponse, like one
                    // from execute() or checkResponse(), reaches the catch and is reported through
                    // onError and onFinish.
                    Object resultObj = call.parseResponse(response, id);
                    if (call != null) {
                        String reqUrl = null;
                        if (requestWrapper != null && requestWrapper.getRequest() != null && requestWrapper.getRequest().url() != null) {
                            reqUrl = requestWrapper.getRequest().url().toString();
                        }
                        call.onSuccess(resultObj, reqUrl, id);
                        call.onFinish(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                call.onError(requestWrapper.getCall(), e, id);
                call.onFinish(id);
            }
        } finally {
            // response is still null when execute() threw. Otherwise the body is closed on every
            // path, success or error.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

    }

    public void uploadAsync(final RequestWrapper requestWrapper, final UploadCallback callback) {
        final UploadCallback uploadCallback;
        if (callback == null) {
            uploadCallback = UploadCallback.DEFAULT_CALLBACK;
        } else {
            uploadCallback = callback;
        }
        final int id = requestWrapper.getRequestInfo().getId();

        // enqueue() returns at once. onFailure and onResponse run on OkHttp's dispatcher threads,
        // including checkResponse and parseResponse; only the final notify step moves the
        // callbacks onto the ExecutorPlatform executor.
        requestWrapper.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(call, e, uploadCallback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        notifyFailure(call, new IOException("Canceled!"), uploadCallback, id);
                        return;
                    }
                    if (!uploadCallback.checkResponse(response, id)) {
                        notifyFailure(call, new IOException("request failed , reponse's code is : " + response.code()), uploadCallback, id);
                        return;
                    }
                    Object resultObj = uploadCallback.parseResponse(response, id);
                    String reqUrl = null;
                    if (requestWrapper != null && requestWrapper.getRequest() != null && requestWrapper.getRequest().url() != null) {
                        reqUrl = requestWrapper.getRequest().url().toString();
                    }
                    notifySuccess(resultObj, reqUrl, uploadCallback, id);
                } catch (Exception e) {
                    notifyFailure(call, e, uploadCallback, id);
                } finally {
                    // Runs after the early returns too, so the body is closed whether the call was
                    // cancelled, rejected, parsed, or failed while parsing.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * onError and onFinish are posted in one Runnable, so they run back to back in that order; a
     * null callback posts nothing.
     */
    public void notifyFailure(final Call call, final Exception e, final UploadCallback callback, final int id) {
        if (callback != null) {
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                    callback.onFinish(id);
                }
            });
        }
    }

    public void notifySuccess(final Object resultObj, final String reqUrl, final UploadCallback callback, final int id) {
        if (callback != null) {
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(resultObj, reqUrl, id);
                    callback.onFinish(id);
                }
            });
        }
    }

    /** 根据 tag 取消请求 */
    public void cancelCallsByTag(Object tag) {
        // tag must be non-null, because equals is called on it. Matching queued calls are
        // cancelled before they start, and running ones are cancelled in place, which the upload
        // paths then detect through isCanceled().
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    /** Http常用请求类型 */
    public static class HttpMethod {
        public static final String METHOD_HEAD = "HEAD";
        public static final String METHOD_DELETE = "DELETE";
        public static final String METHOD_PUT = "PUT";
        public static final String METHOD_PATCH = "PATCH";
    }
}
