/*
 * Receives request outcomes from NetResponseCallback, identified by the task name the request was
 * sent under and by the optional tag given when it was posted, which may be null.
 */
package com.mirovex.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public interface NetResultListener {

    /**
     * 任务请求成功
     */
    void onRequestSucceeded(@NonNull final String taskName, @NonNull final NetResponse<String> response, @Nullable final Object tag);

    /**
     * 任务请求失败
     */
    void onRequestFailed(@NonNull final String taskName, @NonNull final NetException e, @Nullable final Object tag);

}
