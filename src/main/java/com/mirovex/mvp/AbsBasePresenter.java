/*
 * Base presenter that keeps the Context and view it was built with. As a LifecycleObserver it
 * receives ON_CREATE and ON_DESTROY from the owner it is added to, and subclasses override these
 * empty hooks.
 */
package com.mirovex.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

/**
 * <p><h1>mvp架构-基础层</h1></p>
 * <p>
 */

public abstract class AbsBasePresenter<T extends MvpView> implements LifecycleObserver {

    protected Context context;
    protected T view;

    public AbsBasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate(LifecycleOwner lifecycleOwner) {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(LifecycleOwner lifecycleOwner) {

    }

}
