/*
 * Implements HttpClient on the NetGo library. post wraps the caller's HttpCallback in a
 * StringCallback. doPost builds the form fields and timeouts and enqueues the request under its
 * tag, and cancel removes requests by that tag. buildParams copies the caller's fields and adds
 * open_id whenever UserSession holds user data.
 */
package net.lorralin;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.game.UserSession;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

class NetGoHttpClient implements HttpClient {

    @Override
    public void post(String tag, String url, Map<String, String> params, final HttpCallback callback) {
        doPost(tag, url, params, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // A null callback is allowed, and the response is then dropped.
                if (callback != null) {
                    callback.onSuccess(response.getBody());
                }
            }

            @Override
            public void onFailure(NetException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    @Override
    public void cancel(@Nullable String tag) {
        // An empty or null tag cancels nothing, so untagged requests cannot be cancelled through
        // this method.
        if (!TextUtils.isEmpty(tag)) {
            NetGo.cancel(tag, 6);
        }
    }

    private static void doPost(String tag, String url, Map<String, String> params, StringCallback callback) {
        // Thrown synchronously from post, before anything is enqueued.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty!!!");
        }

        Map<String, String> fieldsParams = buildParams(params);

        // Ordinary requests pass 0. Three endpoints, matched by their exact URL, get 20 instead.
        int connExpired = 0;
        if (TextUtils.equals(url, ApiUrls.getMatchQueryUrl())
                || TextUtils.equals(url, ApiUrls.getGameResultUrl())
                || TextUtils.equals(url, ApiUrls.getQueryContinueUrl())) {
            connExpired = 20;
        }

        // The same value sets the connect, read and write timeouts.
        NetGo.post(url)
                .requestType(6)
                .connTimeOut(connExpired)
                .readTimeOut(connExpired)
                .writeTimeOut(connExpired)
                .addParams(fieldsParams)
                .tag(tag)
                .enqueue(callback);
    }

    private static Map<String, String> buildParams(Map<String, String> params) {

        // A fresh map is built, so the caller's map is never modified.
        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            fields.putAll(params);
        }

        if (UserSession.getInstance().getUserData() != null) {
            // Added after the caller's fields, so it replaces any open_id the caller passed.
            fields.put("open_id", UserSession.getInstance().getOpenId());
        }
        return fields;
    }

}
