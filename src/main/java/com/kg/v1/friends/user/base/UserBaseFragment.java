/*
 * Abstract base fragment that inflates its layout once, on the first onCreateView, and returns
 * that same view on every later call, so subclasses only supply a layout id and a bindViews hook.
 * Each time the view is created, it is handed to bindViews, and handleMessage reports every
 * message as unhandled.
 */
package com.kg.v1.friends.user.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.base.BaseTabFragment;

/**
 * 根视图只创建一次，之后复用
 */
public abstract class UserBaseFragment extends BaseTabFragment implements Handler.Callback {
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflate call uses a null parent, so the view is not attached here; the fragment
        // manager adds it to the container.
        if (mRootView == null) {
            mRootView = View.inflate(getContext(), getLayoutId(), null);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    protected abstract void bindViews(View view);

    protected abstract
    @LayoutRes
    int getLayoutId();

    @Override
    protected void handleMessageImpl(Message msg) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
