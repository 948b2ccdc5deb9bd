/*
 * A ViewPager that ignores touches while disabled and swallows IllegalArgumentException from the
 * pager's touch handling. It sizes its height either from a width-to-height ratio or from its
 * tallest child.
 */
package com.kg.v1.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.commonview.viewpager.FixedViewPager;

import video.yixia.tv.lab.logger.DebugLog;

public class ExtendViewPager extends FixedViewPager {
    private static final String logTag = "ExtendViewPager";
    private boolean debug = false;
    private float ratio = 0.0f;

    public ExtendViewPager(Context context) {
        super(context);
    }

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the event is neither intercepted nor handled, so it passes on to other
        // views. An IllegalArgumentException from the pager is printed and treated as not
        // intercepted.
        boolean result = false;
        try {
            if(this.isEnabled())
                result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if(this.isEnabled())
                result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passing Float.NaN switches onMeasure to fitting the tallest child; any other value is used
     * as width divided by height.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!Float.isNaN(ratio)) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

            // The height is forced to width / ratio, so a width of 1080 and a ratio of 1.8 give an
            // exact height of 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSpecSize / ratio), MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (debug) {
                DebugLog.d(logTag, "按比例测量高度：" + ratio + " " + this.getMeasuredWidth() + " " + this.getMeasuredHeight());
            }
        } else {
            // find the maximum height for this view
            int maxHeight = 0;

            for (int i = 0, count = getChildCount(); i < count; ++i) {
                View view = getChildAt(i);
                // Each child is measured with an unspecified height so it reports its natural
                // height, and the tallest one becomes the pager's exact height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, view.getMeasuredHeight());
            }

            // now super.onMeasure() with an exact height equal to maxHeight
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
            if (debug) {
                DebugLog.d(logTag, "自动适应子元素高度：" + this.getMeasuredWidth() + " " + this.getMeasuredHeight());
            }
        }

    }
}
