/*
 * Vertical drawer that the user drags upward by scrolling the layout's own content, animated by a
 * Scroller. Move events feed a GestureDetector whose onScroll extends the Scroller's target. On
 * release, the content snaps back to the top or scrolls a full view height, depending on
 * snapThreshold. computeScroll steps the animation, reports scrollY divided by height to the
 * listener, and posts ScreenLockEvent(3) when progress reaches 1. onInterceptTouchEvent takes over
 * gestures that start in the bottom bar once they move more than 10 dp.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.ScreenLockEvent;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;

import yixia.lib.core.util.DisplayUtils;

public class ScreenLockDrawerLayout extends RelativeLayout {

    private Context context;

    /**
     * Y of the last ACTION_DOWN, used to tell upward drags from downward ones.
     */
    private float touchStartY;

    private Scroller scroller;

    private int viewHeight;

    /**
     * Scroll distance beyond which a release opens the drawer fully instead of snapping back.
     */
    private int snapThreshold;

    private GestureDetector gestureDetector;

    private ScrollProgressListener scrollListener;

    /**
     * Set to 1 the first time progress reaches 1, so ScreenLockEvent(3) is posted once.
     */
    private float lastProgress = 0;

    public ScreenLockDrawerLayout(Context context) {
        super(context);
        init();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {

        this.touchStartY = 0;
        this.viewHeight = 0;
        this.snapThreshold = 0;
        this.context = getContext();
        this.snapThreshold = (int) getResources().getDimension(R.dimen.margin_100);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new DrawerGestureListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored as the fully open scroll distance used by scrollToEnd and by snapping.
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Progress is the scroll fraction: scrollY 960 in a 1920 px view gives 0.5.
            float progress = (float) getScrollY() / getHeight();
            if (scrollListener != null) {
                scrollListener.onScrollProgress(progress);
            }
            if (lastProgress != progress && progress == 1) {
                postDrawerEvent();
                lastProgress = progress;
            }
            // Keeps frames coming until the Scroller finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    private void postDrawerEvent() {
        EventBus.getDefault().post(new ScreenLockEvent(3));
    }

    public void scrollToEnd(){
        smoothScrollTo(0, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                consume = gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // Below the threshold the drawer snaps shut; otherwise it opens fully.
                if (getScrollY() < snapThreshold) {
                    smoothScrollTo(0, 0);
                } else {
                    smoothScrollTo(0, viewHeight);
                }
                super.onTouchEvent(event);
                consume = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward drags, or any drag once the drawer is partly open, move it; a
                // downward drag while closed is consumed without moving.
                if ((event.getY() - touchStartY < 0) || getScrollY() > 0) {
                    consume = gestureDetector.onTouchEvent(event);
                } else {
                    consume = true;
                }
                break;
            default:
                consume = gestureDetector.onTouchEvent(event);
        }
        return consume;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getY() > this.getHeight() - getResources().getDimension(R.dimen.screen_lock_bottom_height)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
                // Feeds the down event to the detector, so later scroll deltas have a start even
                // though this view does not own the gesture yet.
                gestureDetector.onTouchEvent(event);
                return super.onInterceptTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                DebugLog.e("ScreenLockDrawerLayout", "onInterceptTouchEvent move");
                // Takes the gesture once the finger has moved more than 10 dp vertically;
                // onTouchEvent then handles the drag.
                return Math.abs(touchStartY - event.getY()) > DisplayUtils.dpToPx(10.0F);
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    protected void smoothScrollTo(int fx, int fy) {
        // Deltas are measured from the Scroller's final position, not the current scroll, so a new
        // target replaces any animation in progress.
        int dx = fx - scroller.getFinalX();
        int dy = fy - scroller.getFinalY();
        startScrollBy(dx, dy);
    }

    protected void startScrollBy(int dx, int dy) {
        // Starts from the previous target rather than getScrollY(), so successive drag deltas add
        // up.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    public void setOnScollerListener(ScrollProgressListener listener) {
        scrollListener = listener;
    }

    public interface ScrollProgressListener {
        void onScrollProgress(float progress);
    }

    public class DrawerGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep tracking the gesture and report
            // onScroll later.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up; the lower bound keeps the target at
            // 0 or above: with a final Y of 30 and distanceY -50, it moves by -30 to 0.
            startScrollBy(0, Math.max((int) distanceY, -scroller.getFinalY()));
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
