/*
 * Detects vertical swipes and flings from a stream of single-finger touch events and reports them
 * to an OnSwipeListener. onInterceptTouchEvent decides, from raw screen positions, when a move
 * passes the touch slop and is more vertical than horizontal, and claims the gesture. onTouchEvent
 * then reports the movement between events and the total distance from the start. finishGesture,
 * called on up or cancel from either entry point, reports the swipe or, if no swipe began, a fast
 * vertical fling, and resets the state. Both entry points share the start and last points, the
 * swiping flag, the direction and the flag that blocks interception, which ACTION_DOWN resets.
 */
package com.kg.v1.news.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A swipe detector for UI.
 */
public class SwipeGestureDetector {

    /**
     * These values also serve as codes elsewhere: STATE_MOVE marks an upward swipe, STATE_END a
     * downward one, STATE_START is the pointer-count limit and STATE_NONE the pointer index read
     * for velocity.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_START = 1;

    public static final int STATE_MOVE = 2;

    public static final int STATE_END = 3;

    /**
     * 打印log日志
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "SwipeGestureDetector";

    /**
     * Swipe direction values
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SwipeDirection {
    }

    /**
     * 是否禁止Intercept
     */
    private boolean disallowIntercept = false;
    /**
     * Listener interface for events during swiping
     */
    private OnSwipeListener listener;

    /**
     * Either STATE_MOVE (upward) or STATE_END (downward) once a swipe has begun.
     */
    private int swipeDirection;
    /**
     * 滑动的距离阈
     */
    private int touchSlop;

    /**
     * Position of the previous move, used by onTouchEvent to report the change since the last
     * event.
     */
    private float lastX;
    private float lastY;

    /**
     * Raw position at ACTION_DOWN; slop checks and total distances are measured from here.
     */
    private float startX;
    private float startY;

    /**
     * 是否正在滑动
     */
    private boolean isSwiping;

    private VelocityTracker velocityTracker;

    /**
     * Fling speed limits in pixels per second; flings slower than the minimum are not reported.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * A copy of the last ACTION_DOWN, passed to onFling with the up event; the previous copy is
     * recycled when the next down arrives.
     */
    private MotionEvent downEvent;

    /**
     * Listener for swipe events
     */
    public interface OnSwipeListener {
        /**
         * @param movedX X轴上移动的距离
         * @param movedY Y轴上移动的距离
         */
        void onDrag(float movedX, float movedY);

        /**
         * 上滑正在移动时的回调
         *
         * @param movedX           X轴上移动的距离
         * @param movedY           Y轴上移动的距离
         * @param mPullBackDistane 正在滑动时移动的距离
         */
        void onDragDistance(float movedX, float movedY, float mPullBackDistane);

        /**
         * 抬手时,已经滑出一定距离
         *
         * @param scrollDirection Fired when a view is swiped and released.
         * @param movedX          X轴上移动的距离
         * @param movedY          Y轴上移动的距离
         */
        void onSwipe(@SwipeDirection int scrollDirection, float movedX, float movedY);

        /**
         * 快速滑动
         */
        void onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);

        /**
         * @param moveX X轴上移动的距离
         * @param moveY Y轴上移动的距离
         */
        void onPullBack(float moveX, float moveY);

        /**
         * 下拉动作正在移动时的回调
         */
        void onPullBackDistance(float moveX, float moveY, float distance);
    }

    /**
     * The fling minimum is 1.5 times the system value, so a system minimum of 50 px/s gives 75
     * px/s here.
     */
    public SwipeGestureDetector(Context context, @NonNull OnSwipeListener listener) {
        this.listener = listener;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = (int) (1.5F * vc.getScaledMinimumFlingVelocity());
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Events with more than one pointer are never claimed. While a swipe is running every event
     * but ACTION_DOWN is claimed at once; otherwise a move from the start point that passes the
     * slop and is more vertical than horizontal starts a swipe.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        int count = event.getPointerCount();
        if (count <= STATE_START) {
            float rawNewX = event.getRawX();
            float rawNewY = event.getRawY();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // Uses the start point as the end point, so any swipe reported from here has zero
                // offsets.
                finishGesture(event, startX, startY);
            } else {
                //允许intercept.
                result = ((action != MotionEvent.ACTION_DOWN) && isSwiping);
                if (!result) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // remember where we started
                            startX = lastX = rawNewX;
                            startY = lastY = rawNewY;
                            disallowIntercept = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!disallowIntercept) {
                                final float deltaX = rawNewX - startX;
                                final float deltaY = rawNewY - startY;

                                final float absDeltaX = Math.abs(deltaX);
                                final float absDeltaY = Math.abs(deltaY);

                                //上下滑动并允许消耗
                                if ((absDeltaY > touchSlop) && (absDeltaY > absDeltaX)) {
                                    //阀验证
                                    isSwiping = true;
                                    if (deltaY > 0) {
                                        //下滑
                                        swipeDirection = STATE_END;
                                    } else {
                                        //上滑
                                        swipeDirection = STATE_MOVE;
                                    }
                                }
                            }
                        default:
                            break;
                    }

                    result = isSwiping;
                }
            }
        }
        return result;
    }

    /**
     * Claims every single-pointer event and feeds it to a velocity tracker created on first use
     * and freed in finishGesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        int count = event.getPointerCount();
        if (count <= STATE_START) {
            result = true;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            float rawNewX = event.getRawX();
            float rawNewY = event.getRawY();

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    startX = lastX = rawNewX;
                    startY = lastY = rawNewY;
                    disallowIntercept = false;
                    //刚开始的时候,不可能消耗move事件.除非已经在moving了
                    isSwiping = false;

                    if (downEvent != null) {
                        downEvent.recycle();
                    }
                    downEvent = MotionEvent.obtain(event);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (!disallowIntercept) {
                        // Measured from the previous event, so the listener gets step-by-step
                        // movement, while the third argument is the total vertical distance from
                        // the start.
                        final float deltaX = rawNewX - lastX;
                        final float deltaY = rawNewY - lastY;

                        lastX = rawNewX;
                        lastY = rawNewY;

                        if (isSwiping) {
                            // An upward swipe becomes downward once the finger goes below the
                            // start point; a downward swipe keeps that direction until the gesture
                            // ends.
                            if (swipeDirection == STATE_MOVE) {
                                if (rawNewY - startY > 0) {
                                    //下滑
                                    swipeDirection = STATE_END;
                                } else {
                                    //上滑
                                    swipeDirection = STATE_MOVE;
                                }
                            }
                            if (swipeDirection == STATE_MOVE) {
                                if (listener != null) {
                                    listener.onDragDistance(deltaX, deltaY,
                                            Math.abs(rawNewY - startY));
                                }
                            } else if (swipeDirection == STATE_END) {
                                if (listener != null) {
                                    listener.onPullBackDistance(deltaX, deltaY,
                                            Math.abs(rawNewY - startY));
                                }
                            }
                        } else {
                            // When interception did not already start a swipe, the same slop test
                            // is made here against the start point.
                            final float absDeltaX = Math.abs(rawNewX - startX);
                            final float absDeltaY = Math.abs(rawNewY - startY);

                            //上下滑动并允许消耗
                            if ((absDeltaY > touchSlop) && (absDeltaY > absDeltaX)) {
                                //阀验证
                                isSwiping = true;

                                if (rawNewY - startY > 0) {
                                    //下滑
                                    swipeDirection = STATE_END;
                                } else {
                                    //上滑
                                    swipeDirection = STATE_MOVE;
                                }
                            }
                        }
                    } else {
                        //外部禁止处理时,放弃滑动
                        isSwiping = false;
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    finishGesture(event, rawNewX, rawNewY);
                }
                break;
            }
        }
        return result;
    }

    /**
     * A running swipe is always passed to onSwipe with its offsets from the start, for up and
     * cancel alike. Without a swipe, an up event may report a fling. Afterwards the tracker is
     * freed and the swiping flag cleared so the next gesture starts clean.
     */
    private void finishGesture(MotionEvent event, float rawNewX, float rawNewY) {
        this.disallowIntercept = false;
        if (isSwiping) {
            if ((velocityTracker != null) && (event.getAction() != MotionEvent.ACTION_CANCEL)) {
                //不处理速度，根据距离滑动
                //这里的偏移量,可以根据具体的UI及交互来处理,看效果图要求
                if (listener != null) {
                    final float mOffsetX = rawNewX - startX;
                    final float mOffsetY = rawNewY - startY;
                    listener.onSwipe(swipeDirection, mOffsetX, mOffsetY);
                }
            } else {
                //直接触发弹回事件
                if (listener != null) {
                    listener.onSwipe(swipeDirection, rawNewX - startX, rawNewY - startY);
                }
            }
        } else {
            //未isSwiping.当前事件为UP事件
            if ((velocityTracker != null) && (event.getAction() != MotionEvent.ACTION_CANCEL)) {
                int mPointerId = event.getPointerId(STATE_NONE);
                // Velocity is in pixels per second (1000 ms units), capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float mVelocityY = velocityTracker.getYVelocity(mPointerId);
                final float mVelocityX = velocityTracker.getXVelocity(mPointerId);
                // For example, with a 75 px/s minimum, a velocity of (30, -400) is reported as an
                // upward fling, while (500, 400) is not, because it is more horizontal than
                // vertical.
                if (Math.abs(mVelocityY) > minFlingVelocity
                        && Math.abs(mVelocityY) > Math.abs(mVelocityX)) {
                    if (listener != null) {
                        listener.onFling(downEvent, event, mVelocityX, mVelocityY);
                    }
                }
            }
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        isSwiping = false;
    }

    /**
     * 外部在处理滑动时,放不允许处理
     *
     * @param disallowIntercept
     */
    public void setDisallowIntercept(boolean disallowIntercept) {
        // Passing true also ends any running swipe; the flag stays set until the next ACTION_DOWN
        // or finishGesture clears it.
        this.disallowIntercept = disallowIntercept;
        if (this.disallowIntercept) {
            //外部打开,不处理消耗
            isSwiping = false;
        }
    }
}
