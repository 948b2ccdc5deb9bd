/*
 * Lazily created singleton that forwards post and cancel to a NetGoHttpClient. Callers get a
 * single entry point to the transport.
 */
package net.lorralin;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 网络请求入口
 */
public class HttpManager implements HttpClient {

    private static volatile HttpManager instance;

    private HttpClient client;

    private HttpManager() {
        client = new NetGoHttpClient();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            // Double-checked locking with a volatile field, so the client is built once even
            // across threads.
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void cancel(@Nullable String tag) {
        client.cancel(tag);
    }

    @Override
    public void post(String tag, String url, Map<String, String> fields, HttpCallback callback) {
        client.post(tag, url, fields, callback);
    }


}
