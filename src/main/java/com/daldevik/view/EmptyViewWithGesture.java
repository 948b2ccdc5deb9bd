/*
 * Transparent view that turns touches into callbacks on a UserGestureListener. Each event goes
 * first to a GestureDetectorCompat, whose inner listener reports confirmed single taps, double
 * taps and mostly vertical flings; onTouchEvent then inspects ACTION_DOWN itself to report runs of
 * rapid presses. lastTapTime and isAwaitingSecondTap are shared by both paths: onDoubleTap stamps
 * the time that onTouchEvent compares against, and the flag suppresses confirmed single taps while
 * a press run is active.
 */
package com.daldevik.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.screen.ScreenLayoutUtil;

/**
 * 播放页，手势遮罩层
 */
public class EmptyViewWithGesture extends View {
    /** 两次单击的最大间隔 */
    private static final long DOUBLE_CLICK_INTERVAL = 350L;

    /** 响应手势的临界点 */
    private int flingThreshold;

    private UserGestureListener gestureListener;
    private GestureDetectorCompat gestureDetector;
    private boolean isAwaitingSecondTap;
    /** 单击事件的计时 */
    private long lastTapTime = 0L;

    public EmptyViewWithGesture(Context context) {
        this(context, null);
    }

    public EmptyViewWithGesture(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewWithGesture(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGestureDetector();

        // A fling must move vertically more than one fiftieth of the screen height; for a 2000 px
        // screen that is 40 px.
        flingThreshold = ScreenLayoutUtil.getScreenHeight() / 50;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // 手势交由修饰类分发
        gestureDetector.onTouchEvent(event);
        switch (action) {
            // Because the detector runs first, the second down of a double tap has just set
            // lastTapTime in onDoubleTap, so that same down reports firstPress true and sets the
            // flag; each further down within 350 ms of the previous one reports false and
            // refreshes the timer. A slower down zeroes the timer and clears the flag, ending the
            // run.
            case MotionEvent.ACTION_DOWN: {
                /* 双击处理逻辑较为复杂，需要区分两次快速按下 与 双击 */
                if (System.currentTimeMillis() - lastTapTime < DOUBLE_CLICK_INTERVAL) {
                    if (!this.isAwaitingSecondTap) {
                        this.isAwaitingSecondTap = true;
                        dispatchTapEvent(true, event.getRawX(), event.getRawY());
                    } else {
                        dispatchTapEvent(false, event.getRawX(), event.getRawY());
                    }

                    lastTapTime = System.currentTimeMillis();
                } else {
                    lastTapTime = 0L;
                    isAwaitingSecondTap = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
        }
        // Always consumes the event so this view keeps receiving the rest of every gesture.
        return true;
    }

    private void dispatchTapEvent(boolean first, float rawX, float rawY) {
        if (gestureListener != null) {
            gestureListener.onPressEvent(first, rawX, rawY);
        }
    }

    private void initGestureDetector() {
        GestureEventListener gestureListener = new GestureEventListener();
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    public void setGestureListenerForUser(UserGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * 修饰类手势监听器
     */
    private class GestureEventListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep tracking the gesture for taps and
            // flings.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps are dropped while a rapid-press run is in progress.
            if (gestureListener != null && !isAwaitingSecondTap) {
                gestureListener.onSingleTap(e.getRawX(), e.getRawY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastTapTime = System.currentTimeMillis();

            if (gestureListener != null) {
                gestureListener.onDoubleTap2(e.getRawX(), e.getRawY());
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean dispatched = false;
            // 上下滑动
            if (gestureListener != null && Math.abs(e1.getRawY() - e2.getRawY()) > Math.max(flingThreshold, Math.abs(e1.getRawX() - e2.getRawX()))) {
                // A larger starting y than ending y means the finger moved up the screen.
                if (e1.getRawY() > e2.getRawY()) { // 从下至上 上划
                    gestureListener.onSwipeUp();
                } else { // 从上至下 下划
                    gestureListener.onSwipeDown();
                }

                dispatched = true;
            }

            return dispatched;
        }
    }

    /**
     * 用户手势反馈事件监听
     */
    public interface UserGestureListener {
        void onSwipeUp();
        void onSwipeDown();
        void onSingleTap(float rawX, float rawY);
        void onDoubleTap2(float rawX, float rawY);
        /**
         * firstPress is true for the first press of a rapid run and false for each later one.
         */
        void onPressEvent(boolean firstPress, float rawX, float rawY);
    }

}
