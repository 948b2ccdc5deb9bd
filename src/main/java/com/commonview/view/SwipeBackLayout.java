package com.commonview.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 向右拖动内容返回：拖过三分之一宽度或快速右滑时内容滑出并回调 swipeBackFinish，否则弹回。
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor 已拖动距离占宽度的比例
         * @param fractionScreen 同上，供按屏幕宽度计算的调用方使用
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        void swipeBackFinish();

        /** 返回 true 时当前不允许拖动 */
        boolean forbiddenSwipeInSpecialStatus();
    }

    private ViewDragHelper dragHelper;
    private SwipeBackListener swipeBackListener;
    private View target;
    private boolean enabled = true;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSwipeBack();
    }

    protected void initSwipeBack() {
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        }
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** 内容回到原位 */
    public void recover() {
        finishing = false;
        View content = content();
        if (content != null) {
            content.offsetLeftAndRight(-content.getLeft());
            notifyPosition(0);
        }
    }

    /** 子类可按触点决定是否允许拖动 */
    protected boolean canSwipe(MotionEvent event) {
        return enabled && (swipeBackListener == null || !swipeBackListener.forbiddenSwipeInSpecialStatus());
    }

    /** 内容滑出后调用 */
    protected void onSwipeBackFinished() {
        if (swipeBackListener != null) {
            swipeBackListener.swipeBackFinish();
        }
    }

    private View content() {
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    private void notifyPosition(int left) {
        if (swipeBackListener != null && getWidth() > 0) {
            float fraction = (float) left / getWidth();
            swipeBackListener.onViewPositionChanged(fraction, fraction);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe(ev)) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe(event)) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException ignore) {
            // 多指切换时 ViewDragHelper 可能找不到指针
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing) {
            finishing = false;
            onSwipeBackFinished();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            notifyPosition(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean out = releasedChild.getLeft() > getWidth() / 3 || xvel > 2000;
            finishing = out;
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
    }
}
