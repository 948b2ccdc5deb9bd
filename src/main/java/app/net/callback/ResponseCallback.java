/*
 * Adapts HttpCallback results into ResponseListener calls tagged with the request's taskKey. The
 * listener is held weakly, so a pending request does not keep it reachable. If it has already been
 * collected, the result is logged and dropped. A successful body is parsed into HttpResult, and a
 * parse failure is turned into a NetException with code -1002.
 */
package app.net.callback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import app.util.GsonUtils2;
import app.util.Logger;

import net.lorralin.HttpCallback;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.http.JsonParseException;
import tv.yixia.bbgame.http.UnknownServerException;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;

/**
 * httpCallback，主要用于解析结果
 */
public final class ResponseCallback implements HttpCallback, HttpConstants {

    private static final String TAG = "ResponseCallback";

    private final String taskKey;

    /**
     * Weak reference, so each callback reads it with get() and must handle null.
     */
    private WeakReference<ResponseListener> listenerRef;

    public ResponseCallback(String taskKey, ResponseListener listener) {
        this.taskKey = taskKey;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(@Nullable Throwable throwable) {
        ResponseListener taskListener = listenerRef.get();
        if (taskListener == null) {
            Logger.logWarn(TAG, "taskListener is null");
        }
        NetException exception;
        // A null throwable is replaced by a NetException with code -1000 and an
        // UnknownServerException cause, so the listener never receives null.
        if (throwable == null) {
            exception = new NetException.Builder(-1000)
                    .setCause(new UnknownServerException()).build();

        } else {
            // A non-null throwable is handed on as a NetException by a direct cast.
            exception = (NetException) throwable;
        }
        if (taskListener != null) {
            taskListener.onFailure(taskKey, exception);
        }
    }

    @Override
    public void onSuccess(@NonNull String respBody) {
        ResponseListener taskListener = listenerRef.get();
        if (taskListener == null) {
            Logger.logWarn(TAG, "taskListener is null");
        }
        // When GsonUtils2 returns null for the body, the listener gets onFailure with code -1002
        // and a JsonParseException cause instead of onSuccess.
        HttpResult httpResult = GsonUtils2.fromJson3(respBody, HttpResult.class);
        if (httpResult != null) {
            if (taskListener != null) {
                taskListener.onSuccess(taskKey, httpResult);
            }
        } else {
            if (taskListener != null) {
                NetException exception = new NetException.Builder(-1002) //解析失败
                        .setCause(new JsonParseException()).build();
                taskListener.onFailure(taskKey, exception);
            }
        }
    }

}
