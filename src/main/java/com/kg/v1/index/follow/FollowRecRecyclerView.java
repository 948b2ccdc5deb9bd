/*
 * Controls when an outer scrolling container may take touches from a RecyclerView nested in a
 * ScrollableLayout. Unless left-right scrolling is enabled, a down event records the start point
 * of the tracked pointer and stops the outer view from intercepting. Each move then lets the outer
 * view intercept again unless the drag is mainly horizontal, leftward and at least the overfling
 * distance long. getViewParent finds the view to signal once and caches it, and handlePointerUp
 * keeps the tracked pointer valid when a finger lifts.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.commonview.recyclerview.FixRecyclerView;
import com.commonview.recyclerview.view.ScrollableLayout;

public class FollowRecRecyclerView extends FixRecyclerView {

    /**
     * When true, interception is left entirely to the superclass and the outer view is never told
     * to stay out.
     */
    private boolean mLeftRightScrollEnabled = false;

    /**
     * The maximum distance before a non-fling gesture is interpreted as an
     * overfling in pixels.
     */
    private final int mOverflingDistance;

    /**
     * 初始的X Y
     */
    private int mInitialX;
    private int mInitialY;

    private int mActivePointerId;
    private ScrollableLayout mScrollableLayout;
    private ViewParent mViewParent;

    public FollowRecRecyclerView(Context context) {
        this(context, null);
    }

    public FollowRecRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FollowRecRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Read once at construction. It is the least leftward travel, in pixels, that keeps the
        // outer view locked out during a horizontal drag.
        mOverflingDistance = configuration.getScaledOverflingDistance();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean ret = false;
        ViewParent mViewParent = getViewParent();
        if (mLeftRightScrollEnabled || mViewParent == null) {
            ret = super.onInterceptTouchEvent(e);
        } else {

            final int action = e.getActionMasked();
            final int index = e.getActionIndex();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = e.getPointerId(0);
                    // Adding 0.5 before the int cast rounds non-negative coordinates to the
                    // nearest pixel.
                    mInitialX = (int) (e.getX() + 0.5f);
                    mInitialY = (int) (e.getY() + 0.5f);
                    mViewParent.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    mActivePointerId = e.getPointerId(index);
                    mInitialX = (int) (e.getX(index) + 0.5f);
                    mInitialY = (int) (e.getY(index) + 0.5f);
                    mViewParent.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = e.findPointerIndex(mActivePointerId);
                    // If the tracked pointer is not in this event, the method returns early
                    // without calling the superclass.
                    if (pointerIndex < 0) {
                        return ret;
                    }

                    final int x = (int) (e.getX(pointerIndex) + 0.5f);
                    final int y = (int) (e.getY(pointerIndex) + 0.5f);

                    int dx = x - mInitialX;

                    int dy = y - mInitialY;
                    // Example with an overfling distance of 6 px: a move of dx = -20, dy = 5 keeps
                    // the parent blocked. A move of dx = +20 or dx = -4 releases it, as does any
                    // move where |dy| is at least |dx|.
                    if ((Math.abs(dy) < Math.abs(dx))
                            && dx < 0 && Math.abs(dx) >= mOverflingDistance) {
                        mViewParent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        mViewParent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP:
                    // Switches the active pointer and its start point when the active one lifts.
                    handlePointerUp(e);
                    // Both a secondary pointer lifting and the final up let the outer view
                    // intercept again.
                    mViewParent.requestDisallowInterceptTouchEvent(false);
                    break;

                case MotionEvent.ACTION_UP:
                    mViewParent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            ret = super.onInterceptTouchEvent(e);
        }
        return ret;
    }

    /**
     * Walks up from the direct parent to the nearest ScrollableLayout ancestor. If that ancestor
     * has at least two children, its second child replaces the direct parent as the view that is
     * told to allow or block interception. Without such an ancestor, the direct parent is used,
     * and the result is cached after the first call.
     */
    private ViewParent getViewParent() {
        if (mViewParent == null) {
            mViewParent = getParent();
            ViewParent parent = getParent();
            do {
                parent = parent.getParent();
                if (parent == null) {
                    break;
                }
                if (parent instanceof ScrollableLayout) {
                    break;
                }
            } while (true);
            if (parent != null) {
                mScrollableLayout = (ScrollableLayout) parent;
                int childCount = mScrollableLayout.getChildCount();
                if (childCount >= 2) {
                    View view = mScrollableLayout.getChildAt(1);
                    mViewParent = (ViewParent) view;
                }
            }
        }

        return mViewParent;

    }

    private void handlePointerUp(MotionEvent e) {
        final int pointerIndex = e.getActionIndex();
        final int pointerId = e.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            // When index 0 lifts the replacement is index 1, otherwise it is index 0. So with
            // three fingers down, the new tracked pointer need not be the latest one, and its
            // current position becomes the new start point.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

            mActivePointerId = e.getPointerId(newPointerIndex);
            mInitialX = (int) (e.getX(newPointerIndex) + 0.5f);
            mInitialY = (int) (e.getY(newPointerIndex) + 0.5f);
        }
    }

    public void setEnableLeftAndRightScroll(boolean enable) {
        mLeftRightScrollEnabled = enable;
    }

    /**
     * Redeclared here so FollowRecommendUserListLy, in this package, can release the list when its
     * page is destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
