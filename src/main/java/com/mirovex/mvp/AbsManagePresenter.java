/*
 * Adds network request helpers to the base presenter. Each request is sent with a
 * NetResponseCallback that carries a task name and an optional tag back to this presenter, acting
 * as its NetResultListener. A subclass therefore implements onRequestSucceeded and onRequestFailed
 * and tells requests apart by task name. An empty task name or URL throws IllegalArgumentException
 * before anything is sent.
 */
package com.mirovex.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.request.GetRequest;
import tv.yixia.component.third.net.request.PostRequest;

/**
 * <p><h1>mvp架构-Manage管理层</h1></p>
 * <p>
 * Note1:网络请求
 */

public abstract class AbsManagePresenter<T extends MvpView> extends AbsBasePresenter<T> implements NetResultListener, HttpConstants, NetConstant {

    public static final int STATE_IDLE = 0x100;
    public static final int STATE_LOADING = 0x101;
    public static final int STATE_LOADED = 0x102;

    public AbsManagePresenter(Context context, T view) {
        super(context, view);

    }

    /**
     * Source-retained marker with no members, applied to the int type passed to
     * cancelTaskWithType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestTag {
    }

    public void postWithParams(@NonNull final String taskName, @NonNull final String url, @Nullable Map<String, Object> params) {
        postWithTag(taskName, url, params, null);
    }

    /**
     * The callback holds this presenter through a WeakReference, so a presenter that is collected
     * before the response arrives gets no callback.
     */
    public void postWithTag(@NonNull final String taskName, @NonNull final String url, @Nullable Map<String, Object> params, @Nullable final Object tag) {
        if (TextUtils.isEmpty(taskName))
            throw new IllegalArgumentException("taskName can't be empty");
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can't be empty");

        ((PostRequest) NetGo.post(url)
                .addObjectParams(params))
                .requestType(0)
                .enqueue(new NetResponseCallback(taskName, this, tag));
    }


    /**
     * Both enqueue methods take an already-built request and attach a callback with a null tag.
     */
    public void enqueuePost(@NonNull final String taskName, @NonNull final PostRequest<String> request) {
        if (TextUtils.isEmpty(taskName))
            throw new IllegalArgumentException("taskName can't be empty");
        request.enqueue(new NetResponseCallback(taskName, this));
    }


    public void enqueueGet(@NonNull final String taskName, @NonNull final GetRequest<String> request) {
        if (TextUtils.isEmpty(taskName))
            throw new IllegalArgumentException("taskName can't be empty");
        request.enqueue(new NetResponseCallback(taskName, this));
    }

    /**
     * 取消某个任务
     */
    public void cancelTask(@NonNull final String taskName) {
        // Cancels with type 0; use cancelTaskWithType to pass another type.
        cancelTaskWithType(taskName, 0);
    }

    public void cancelTaskWithType(@NonNull final String taskName, @RequestTag final int type) {
        NetGo.cancel(taskName, type);
    }

}
