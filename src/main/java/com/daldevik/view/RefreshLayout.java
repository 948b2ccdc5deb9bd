/*
 * Wraps a list and a footer and turns an upward drag past the list's end into a load-more request.
 * onInterceptTouchEvent claims a gesture only when the list cannot scroll further down and the
 * finger has moved up beyond the touch slop; onTouchEvent then scrolls this layout by half the
 * finger travel and arms loading once the offset passes one and a half footer heights. On release
 * a Scroller animates back to the footer height while loading, or to zero otherwise, with
 * computeScroll applying each step. reset must follow each load, since interception stays off
 * while loadingMore is set.
 */
package com.daldevik.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 列表上拉加载更多组件
 */
@Deprecated
public class RefreshLayout extends LinearLayout {

    private static final String LOG_TAG = RefreshLayout.class.getSimpleName();

    /**
     * Marks that no gesture is being tracked; set on up or cancel, and a move that arrives with
     * this id is not intercepted.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Fraction of finger travel applied to the layout scroll, so a 100 px drag moves the content
     * 50 px; it also scales the arming threshold to 1.5 footer heights.
     */
    private static final float DRAG_FACTOR = 0.5f;

    private View footerView;
    private TextView footerStatusText;

    private PullUpListener pullUpListener;
    /**
     * Found by id in onFinishInflate; the scroll checks dereference it, so the inflated layout
     * must contain a view with that id.
     */
    private AbsListView listView;
    private Scroller scroller;

    /**
     * When false, onInterceptTouchEvent never claims a gesture; onTouchEvent does not check it.
     */
    private boolean active = true;

    /**
     * pullStartY = downY + touchSlop is the origin for drag offsets; e.g. downY 500, slop 8 and
     * finger at 480 give (508 - 480) * 0.5 = 14 px of scroll.
     */
    private float pullStartY, downY;

    private int activePointerId;
    /**
     * 滑动距离阀值：超过阀值开始拖动
     */
    private int touchSlop;

    /**
     * Set on a release while armed, and cleared only by reset.
     */
    private boolean loadingMore = false;
    /**
     * Moves INIT to PULL_PRE_UP when the drag passes the threshold, then to PULL_UP on an armed
     * release; updateFooterText maps each state to the footer text.
     */
    private PullStatus pullStatus = PullStatus.INIT;
    /**
     * Set to true only in onInterceptTouchEvent, and onTouchEvent scrolls only while it is true.
     */
    private boolean isDragging;

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (AbsListView) findViewById(R.id.refresh_grid_view);
        footerView = findViewById(R.id.refresh_footer_view);
        footerStatusText = (TextView) findViewById(R.id.refresh_footer_status_tx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // Leaves the gesture to the children while inactive, while a load is running, or while the
        // list can still scroll down.
        if (!active || loadingMore || isAtBottom()) {
            return false;
        }
        boolean isInterceptTouchEvent = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // Tracks the first finger so that later moves read the same pointer even if other
                // fingers touch down.
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                final float initialDownY = getPointerY(event, activePointerId);
                // getPointerY returns -1 when the pointer id is missing from this event.
                if (initialDownY == -1) {
                    return false;
                }
                downY = initialDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 无效触屏点
                if (activePointerId == INVALID_POINTER_ID) {
                    return false;
                }
                final float y = getPointerY(event, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - downY;
                // Only an upward move larger than the slop starts a drag; e.g. downY 500 and slop
                // 8: y 491 starts it, while y 493 or any downward move does not.
                if (yDiff < -touchSlop && !isDragging) {
                    pullStartY = downY + touchSlop;
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the list and routes it to
        // onTouchEvent.
        isInterceptTouchEvent = isDragging;
        return isInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        if (isAtBottom()) return false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                isDragging = false;
                // Each new gesture starts unarmed.
                pullStatus = PullStatus.INIT;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (activePointerIndex < 0) {
                    DebugLog.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                final float pointerY = MotionEventCompat.getY(event, activePointerIndex);

                final float scrollOffset = (pullStartY - pointerY) * DRAG_FACTOR;
                if (isDragging) {
                    // Arms loading once the offset exceeds 1.5 footer heights; e.g. a 60 px footer
                    // needs an offset above 90 px, about 180 px of finger travel past pullStartY.
                    // It is checked only from INIT, so the text changes once per gesture.
                    if (scrollOffset > footerView.getHeight() * (1 + DRAG_FACTOR) && pullStatus == PullStatus.INIT) {
                        pullStatus = PullStatus.PULL_PRE_UP;
                        updateFooterText(pullStatus);
                    }
                    // Scrolls this layout itself, so a positive offset shifts the list and footer
                    // up together.
                    scrollToOffset((int) scrollOffset);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                // On an armed release the layout settles at the footer height so the footer stays
                // visible, then the listener is told; any other release springs back to zero.
                if (pullStatus == PullStatus.PULL_PRE_UP) {
                    pullStatus = PullStatus.PULL_UP;
                    loadingMore = true;
                    smoothScrollBackTo(footerView.getHeight());
                    if (pullUpListener != null) {
                        pullUpListener.onPullUp();
                    }
                } else {
                    pullStatus = PullStatus.INIT;
                    smoothScrollBackTo(0);
                }
                updateFooterText(pullStatus);
            }
            break;
        }
        // Consumes every event it handles, except while the list can still scroll down or when a
        // move has no valid pointer.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing, applying the Scroller's current y and requesting another frame
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Ends a load: animates back to zero, lets interception resume and restores the initial footer
     * text.
     */
    public void reset() {
        smoothScrollBackTo(0);
        loadingMore = false;
        pullStatus = PullStatus.INIT;
        updateFooterText(pullStatus);
    }

    public void setPullUpListener(PullUpListener listener) {
        this.pullUpListener = listener;
    }

    /**
     * 列表是否还能向上滚动（未到顶部）
     */
    private boolean canScrollUp() {
        // Below API 14 the list counts as scrollable up when it is past its first item or the
        // first child's top lies above the top padding; otherwise the compat check with direction
        // -1 decides.
        boolean canScroll = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (listView.getChildCount() > 0
                    && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop())) {
                canScroll = true;
            }
        } else {
            canScroll = ViewCompat.canScrollVertically(listView, -1);
        }
        return canScroll;
    }

    /**
     * 列表是否还能向下滚动（API 14 以下按最后一项的位置判断）
     */
    public boolean isAtBottom() {
        // Returns true while the list can still scroll down. Below API 14 it returns false with no
        // children, and otherwise false only when the last visible position equals the item count
        // minus one (minus headers for a ListView) and the last child's bottom exceeds the bottom
        // padding.
        boolean canMoveDown;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int itemCount = listView instanceof ListView ? listView.getCount() - 1 - ((ListView) listView).getHeaderViewsCount() : listView.getCount() - 1;
            final View lastChildView = listView.getChildAt(listView.getChildCount() - 1);
            if (lastChildView != null) {
                return !(listView.getLastVisiblePosition() == itemCount && lastChildView.getBottom() > listView.getPaddingBottom());
            } else {
                return false;
            }
        } else {
            canMoveDown = ViewCompat.canScrollVertically(listView, 1);
        }
        return canMoveDown;
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(getContext());
    }

    private float getPointerY(MotionEvent event, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
        // Uses -1 as the "pointer missing" result that the callers check for.
        return pointerIndex < 0 ? -1 : MotionEventCompat.getY(event, pointerIndex);
    }

    private final void scrollToOffset(int offset) {
        scrollTo(0, offset);
    }

    /**
     * 平滑滚动到指定位置
     *
     * @param y
     */
    private final void smoothScrollBackTo(int y) {
        final int duration = 500;
        // startScroll takes a delta, so -(current - y) moves from the current scroll to y; e.g.
        // from 120 to a 60 px footer the delta is -60 over 500 ms. invalidate starts the
        // computeScroll loop.
        scroller.startScroll(0, getScrollY(), 0, -(getScrollY() - y), duration);
        invalidate();
    }

    private static enum PullStatus {
        INIT, PULL_PRE_UP, PULL_UP
    }

    private void updateFooterText(PullStatus pullStatus) {
        if (PullStatus.INIT == pullStatus) {
            footerStatusText.setText(R.string.pull_up_to_load);
        } else if (PullStatus.PULL_PRE_UP == pullStatus) {
            footerStatusText.setText(R.string.release_to_load);
        } else if (PullStatus.PULL_UP == pullStatus) {
            footerStatusText.setText(R.string.loading);
        }
    }

    /**
     * Called on an armed release; reset must be called once loading is done.
     */
    public interface PullUpListener {
        void onPullUp();
    }

}
