/*
 * Adapts the network library's StringCallback to NetResultListener, passing the task name and tag
 * fixed at construction along with each result. The listener is held weakly, so a pending request
 * does not keep it alive. If the listener has been collected, the result is dropped and only a
 * debug-build warning is logged.
 */
package com.mirovex.mvp;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public final class NetResponseCallback extends StringCallback {

    private static final String TAG = "BbNetResponseCallback";
    private final String taskName; // 任务名称
    private WeakReference<NetResultListener> listenerRef;
    private final Object tag;

    public NetResponseCallback(@NonNull final String taskName, NetResultListener listener) {
        this(taskName, listener, null);
    }

    public NetResponseCallback(@NonNull final String taskName, NetResultListener listener, Object tag) {
        this.taskName = taskName;
        this.listenerRef = new WeakReference<>(listener);
        this.tag = tag;
    }

    @Override
    public final void onSuccess(final NetResponse<String> response) {
        final NetResultListener listener = listenerRef.get();
        // The warning only logs; the null listener is then skipped by the next check rather than
        // dereferenced.
        if (null == listener && DebugLog.isDebug()) {
            DebugLog.w(TAG, "taskListener is null");
        }

        if (null != listener) {
            listener.onRequestSucceeded(taskName, response, tag);
        }
    }

    @Override
    public final void onFailure(final NetException e) {
        final NetResultListener listener = listenerRef.get();
        if (null == listener && DebugLog.isDebug()) {
            DebugLog.w(TAG, "taskListener is null");
        }

        if (null != listener) {
            listener.onRequestFailed(taskName, e, tag);
        }
    }
}
