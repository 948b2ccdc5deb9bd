package com.kg.v1.news.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose drag target follows a vertical swipe. Released past a third of the frame's height,
 * or flung, the page is dismissed; a shorter swipe puts the target back.
 */
public class DismissFrameLayout extends FrameLayout implements SwipeGestureDetector.OnSwipeListener {

    public interface OnDismissListener {
        void onDismissStateChanged(boolean started, boolean finished);

        void onDismissCancel();

        void onPhotoDoubleTap();

        void finishPhotosView(boolean needAnim);

        void onDismissProgress(float progress);
    }

    private SwipeGestureDetector swipeDetector;
    private OnDismissListener dismissListener;
    private View dragTarget;

    public DismissFrameLayout(Context context) {
        this(context, null);
    }

    public DismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDetector = new SwipeGestureDetector(context, this);
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setDragTarget(View dragTarget) {
        this.dragTarget = dragTarget;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeDetector.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private View target() {
        return dragTarget != null ? dragTarget : this;
    }

    private void moveBy(float movedY) {
        View target = target();
        target.setTranslationY(target.getTranslationY() + movedY);
        if (dismissListener != null && getHeight() > 0) {
            dismissListener.onDismissProgress(Math.abs(target.getTranslationY()) / getHeight());
        }
    }

    @Override
    public void onDrag(float movedX, float movedY) {
        moveBy(movedY);
    }

    @Override
    public void onDragDistance(float movedX, float movedY, float mPullBackDistane) {
        moveBy(movedY);
    }

    @Override
    public void onPullBack(float moveX, float moveY) {
        moveBy(moveY);
    }

    @Override
    public void onPullBackDistance(float moveX, float moveY, float distance) {
        moveBy(moveY);
    }

    @Override
    public void onSwipe(int scrollDirection, float movedX, float movedY) {
        if (Math.abs(movedY) > getHeight() / 3f) {
            dismiss();
        } else {
            target().setTranslationY(0);
            if (dismissListener != null) {
                dismissListener.onDismissCancel();
            }
        }
    }

    @Override
    public void onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        dismiss();
    }

    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissStateChanged(true, false);
        }
    }
}
