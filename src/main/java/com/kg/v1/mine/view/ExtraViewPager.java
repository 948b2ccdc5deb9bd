/*
 * Wraps an ExtendViewPager and a dot PageIndicator in one frame and keeps them in step. A
 * BannerAdapterHost supplies the pager adapter and maps pager positions to real page indexes for
 * the dots. Auto-scroll runs through an AutoScrollHandler that calls onTick, which moves forward
 * one page. Scrolling starts when the view is attached or visible or a touch ends, and stops on
 * detach, on hiding or when a finger goes down. setDataSource must come before setAutoScroll,
 * which does nothing without a data source of more than one real page.
 */
package com.kg.v1.mine.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanveto.player.R;

import video.yixia.tv.lab.logger.DebugLog;

public class ExtraViewPager extends FrameLayout implements AutoScrollHandler.TickListener {
    private ExtendViewPager viewPager;
    private PageIndicator indicator;
    private BannerAdapterHost dataSource;
    private boolean showIndicator = true;
    private AutoScrollHandler autoScrollHandler;
    private String logTag = "ExtraViewPager";
    /**
     * Recounts the dots from the data source whenever the adapter reports a change, so the
     * indicator follows data updates made after setDataSource.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            setIndicatorDotCount(dataSource.getRealCount());
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            setIndicatorDotCount(dataSource.getRealCount());
        }
    };
    /**
     * Pager positions can run past the real page count, so the dot index comes from
     * getRealPosition rather than from the raw position.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            indicator.setActiveDot(dataSource.getRealPosition(position));
        }
    };

    public ExtraViewPager(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExtraViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtraViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        inflate(ctx, R.layout.ui_player_viewpager, this);
        viewPager = (ExtendViewPager) findViewById(R.id.viewPager);
        indicator = (PageIndicator) findViewById(R.id.pageIndicator);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * A null source throws. A source whose asPagerAdapter returns null is still stored, but the
     * pager and dots stay unchanged.
     */
    public void setDataSource(BannerAdapterHost dataSource, boolean infinite) {
        if (dataSource == null) {
            throw new RuntimeException("The ui_player_viewpager listener cannot be null");
        } else {
            this.dataSource = dataSource;

            PagerAdapter adapter = dataSource.asPagerAdapter();
            if (adapter != null) {
                viewPager.setAdapter(adapter);
                setIndicatorDotCount(this.dataSource.getRealCount());
                adapter.registerDataSetObserver(dataSetObserver);

                // Starts at a whole multiple of the real count: 3 real pages start at position
                // 300. The pager clamps this if its adapter holds fewer positions.
                viewPager.setCurrentItem(dataSource.getRealCount() * 100);
            }
        }
    }

    /**
     * Moves one page forward with animation and wraps to 0 after the adapter's last position, so
     * with a count of 5, position 4 goes to 0.
     */
    public void nextPage() {
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            int position = viewPager.getCurrentItem();
            position = position < (viewPager.getAdapter().getCount() - 1) ? position + 1 : 0;
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Dots show only when enabled and there are at least two pages. setShowIndicator takes effect
     * at the next count update, not at once.
     */
    private void setIndicatorDotCount(int count) {
        indicator.setDotCount(count);
        if (showIndicator && count > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }
    }

    public void setRatio(float ratio) {
        viewPager.setRatio(ratio);
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    @Override
    public void onTick() {
        nextPage();
    }

    /**
     * 设置自动滚动时调用，单位为毫秒，0表示不自动滚动
     *
     * @param interval
     */
    public void setAutoScroll(int interval) {
        // Needs a data source with more than one real page and a non-zero interval in
        // milliseconds; otherwise any running handler is left as it is. A new call stops and
        // replaces a running handler instead of adding a second one.
        if (dataSource != null && dataSource.getRealCount() > 1 && interval != 0) {
            if (autoScrollHandler != null) {
                destroyAutoScroll();
            }

            autoScrollHandler = new AutoScrollHandler(interval);
            startAutoScroll();
        }
    }

    public void destroyAutoScroll() {
        stopAutoScroll();
        autoScrollHandler = null;
    }

    /**
     * Runs only with a handler in the stopped state, so repeated start calls from attach,
     * visibility and touch events don't queue extra ticks. Pending messages are cleared before the
     * delayed message is posted.
     */
    private void startAutoScroll() {
        if (autoScrollHandler != null && autoScrollHandler.isStopped()) {
            autoScrollHandler.setTickListener(this);
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.sendEmptyMessageDelayed(87108, autoScrollHandler.getInterval());
            autoScrollHandler.setStopped(false);
            DebugLog.d(logTag, "开始滚动计时");
        }
    }

    private void stopAutoScroll() {
        // Clears pending messages and the tick listener and marks the handler stopped, so a later
        // startAutoScroll can run again.
        if (autoScrollHandler != null && !autoScrollHandler.isStopped()) {
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.setTickListener(null);
            autoScrollHandler.setStopped(true);
            DebugLog.d(logTag, "停止滚动计时");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopAutoScroll();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startAutoScroll();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch changes auto-scroll only when a handler exists; the event always goes on to the
        // normal dispatch.
        if (autoScrollHandler != null) {
            int action = ev.getAction();

            // Keep pressed don't let viewPager scroll
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            }
            // Touch released or cancelled: start auto scroll again
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
