// Stand-in for the Weibo SDK's AsyncWeiboRunner: sends an open API request on a worker thread
// through OkHttp (to the test host when bobo.test.host is set) and hands the body or the failure to the listener
// on the main thread, as the SDK's runner does.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

import app.debug.DebugSwitches;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncWeiboRunner {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(DebugSwitches.TEST_HOST_INTERCEPTOR).build();

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    final String body = request(url, params, httpMethod);
                    if (listener != null) {
                        main.post(() -> listener.onComplete(body));
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        main.post(() -> listener.onWeiboException(new WeiboException(e)));
                    }
                }
            }
        }).start();
    }

    private String request(String url, WeiboParameters params, String httpMethod) throws Exception {
        Request.Builder builder = new Request.Builder();
        if ("GET".equalsIgnoreCase(httpMethod)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(url).post(form.build());
        }
        Response response = CLIENT.newCall(builder.build()).execute();
        try {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new WeiboException("HTTP " + response.code() + ": " + body);
            }
            return body;
        } finally {
            response.close();
        }
    }
}
