package tv.yixia.component.third.net.request;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.AbsCallback;
import tv.yixia.component.third.net.convert.Converter;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.okhttp.BbNetExtraBusiness;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

/**
 * 一次请求的公共部分: 参数、tag、请求类型(决定使用哪个 OkHttpClient)、超时、重试与回调线程
 *
 * @param <T> 回调结果类型
 * @param <R> 子类自身, 链式调用返回它
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<T, R extends BaseRequest> {

    protected final String url;
    protected final Map<String, Object> params = new LinkedHashMap<>();
    protected Object tag;
    protected int requestType = NetConstant.RequestType_default;
    protected String submitType = NetConstant.MIME_TYPE_FORM;
    protected String requestUniqueId;
    private int connTimeOut;
    private int readTimeOut;
    private int writeTimeOut;
    private int retryCount;
    /**
     * Unless set, callbacks come on the main thread, those of the async request type on the
     * network thread (its callers hand their results to the main thread themselves).
     */
    private Boolean callBackInMainThread;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * @see NetConstant#RequestType_default
     */
    public R requestType(int requestType) {
        this.requestType = requestType;
        return (R) this;
    }

    public R addParams(Map<String, ?> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    public R addParams(String key, Object value) {
        this.params.put(key, value);
        return (R) this;
    }

    public R addObjectParams(Map<String, ?> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    /**
     * 请求体格式, 默认表单; {@link NetConstant#MIME_TYPE_JSON} 时参数以 json 对象发送
     */
    public R submitType(String submitType) {
        this.submitType = submitType;
        return (R) this;
    }

    /**
     * 秒, 0 表示用 OkHttpClient 的设置
     */
    public R connTimeOut(int seconds) {
        this.connTimeOut = seconds;
        return (R) this;
    }

    public R readTimeOut(int seconds) {
        this.readTimeOut = seconds;
        return (R) this;
    }

    public R writeTimeOut(int seconds) {
        this.writeTimeOut = seconds;
        return (R) this;
    }

    /**
     * 网络失败后再试的次数
     */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R callBackInMainThread(boolean callBackInMainThread) {
        this.callBackInMainThread = callBackInMainThread;
        return (R) this;
    }

    /**
     * 同一次数据请求(含重试)的标识, 以 impressionId 头发送
     */
    public R requestUniqueId(String requestUniqueId) {
        this.requestUniqueId = requestUniqueId;
        return (R) this;
    }

    protected abstract Request buildRequest();

    private Request request() {
        Request request = buildRequest();
        if (requestUniqueId != null) {
            request = request.newBuilder().header("impressionId", requestUniqueId).build();
        }
        return request;
    }

    private Call newCall() {
        OkHttpClient client = NetGo.client(requestType);
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.SECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.SECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.SECONDS);
            }
            client = builder.build();
        }
        return client.newCall(request());
    }

    /**
     * 同步请求, 调用方负责关闭返回值
     */
    public RawResponse execute() throws IOException {
        return new RawResponse.Builder().setOkResponse(newCall().execute()).build();
    }

    /**
     * 同步请求并转换返回内容; 非 2xx 抛出 ServerErrorException
     */
    public <E> E execute(Converter<E> converter) throws Exception {
        RawResponse response = execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new ServerErrorException(response.code(), url);
        }
        return converter.convert(response);
    }

    /**
     * 异步请求; callback 可为 null(只发送不关心结果)
     */
    public void enqueue(final AbsCallback<?> callback) {
        final long start = SystemClock.elapsedRealtime();
        newCall().enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (call.isCanceled()) {
                    fail(callback, new NetException.Builder(HttpConstants.ERROR_CODE_CANCELED).setCause(e).build(), start);
                } else if (retried < retryCount) {
                    retried++;
                    call.clone().enqueue(this);
                } else {
                    fail(callback, new NetException.Builder(HttpConstants.ERROR_CODE_NETWORK).setCause(e).build(), start);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                RawResponse raw = new RawResponse.Builder().setOkResponse(response).build();
                if (!response.isSuccessful()) {
                    closeQuietly(raw);
                    fail(callback, new NetException.Builder(HttpConstants.ERROR_CODE_SERVER)
                            .setStatusCode(response.code())
                            .setCause(new ServerErrorException(response.code(), response.message())).build(), start);
                    return;
                }
                if (callback == null) {
                    closeQuietly(raw);
                    return;
                }
                Object body;
                try {
                    body = callback.convert(raw);
                } catch (Exception e) {
                    closeQuietly(raw);
                    fail(callback, new NetException.Builder(e instanceof IOException
                            ? HttpConstants.ERROR_CODE_NETWORK : HttpConstants.ERROR_CODE_PARSE)
                            .setStatusCode(response.code()).setCause(e).build(), start);
                    return;
                }
                final NetResponse result = new NetResponse<>(body);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        ((AbsCallback) callback).onSuccess(result);
                    }
                });
            }
        });
    }

    private void fail(final AbsCallback<?> callback, final NetException exception, long start) {
        // 统计请求自己的失败不再上报, 免得上报失败又引出上报
        if (exception.getErrorCode() != HttpConstants.ERROR_CODE_CANCELED
                && requestType != NetConstant.RequestType_asyncStatistic
                && requestType != NetConstant.RequestType_adAsyncStatistic) {
            long cost = SystemClock.elapsedRealtime() - start;
            okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(url);
            BbNetExtraBusiness.getInstance().sendApiErrorStatistics(httpUrl == null ? url : httpUrl.encodedPath(), cost,
                    httpUrl == null ? "" : httpUrl.host(), exception.getStatusCode(), String.valueOf(exception.getMessage()),
                    null, String.valueOf(cost));
        }
        if (callback != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(exception);
                }
            });
        }
    }

    private void deliver(Runnable runnable) {
        if (callBackInMainThread != null ? callBackInMainThread : requestType != NetConstant.RequestType_async) {
            NetGo.postToMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    private static void closeQuietly(RawResponse response) {
        try {
            response.close();
        } catch (IOException ignored) {
        }
    }
}
