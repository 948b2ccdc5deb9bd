/*
 * A ViewPager that decides when its parent may take horizontal drags. Away from the first page it
 * always keeps the gesture. On the first page it claims only clearly leftward drags and leaves
 * rightward ones to the parent.
 */
package com.kg.v1.search_video;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeCompatViewPager extends ViewPager {
    private int touchSlop;

    public SwipeCompatViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public SwipeCompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }


    float lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentItem() != 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float deltaX = Math.abs(x - lastX);
                    float deltaY = Math.abs(y - lastY);
                    // lastX and lastY are updated on every event, so each delta covers one event.
                    // For example, a move from x 300 to 280 while y changes by 5 gives 20 × 0.5 =
                    // 10 > 5, which claims the gesture.
                    if (deltaX > 0 && (x - lastX) < 0 && deltaX * 0.5f > deltaY) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                // Lifting the finger lets the parent intercept again.
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            lastX = x;
            lastY = y;
        }
        return super.dispatchTouchEvent(ev);
    }
}
