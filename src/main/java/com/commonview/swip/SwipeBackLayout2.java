package com.commonview.swip;

import android.content.Context;
import android.view.MotionEvent;

import com.commonview.view.SwipeBackLayout;

/**
 * 整个 Activity 的右滑返回层，由 SwipeBackHelper 包在内容外；页面可用 SwipeListener 按触点放行或拦截。
 */
public class SwipeBackLayout2 extends SwipeBackLayout {

    public interface SwipeListener {
        /** 此次触摸是否允许右滑返回 */
        boolean canSwipe(MotionEvent event);

        /** 返回 true 时把这次触摸交给页面自己处理 */
        boolean interceptSwipe(MotionEvent event);
    }

    private SwipeListener swipeListener;

    public SwipeBackLayout2(Context context) {
        super(context);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    protected boolean canSwipe(MotionEvent event) {
        if (swipeListener != null && (swipeListener.interceptSwipe(event) || !swipeListener.canSwipe(event))) {
            return false;
        }
        return super.canSwipe(event);
    }
}
