package com.mirovex.base;

import android.os.Bundle;
import android.view.MotionEvent;

import com.commonview.swip.SwipeBackHelper;
import com.commonview.swip.SwipeBackLayout2;
import com.commonview.view.SwipeBackLayout;

/**
 * An activity closed by swiping it to the right. Once the content is set, the page is wrapped in
 * SwipeBackHelper's layout; a finished swipe calls onScrollToClose, and
 * forbiddenSwipeInSpecialStatus may refuse a swipe by its touch.
 */
public abstract class SwipeActivity extends BaseFragmentActivity {

    private boolean swipeEnabled = true;
    private SwipeBackLayout2 swipeLayout;

    /**
     * Pages that are not drawn translucent (the players) get no swipe-back.
     */
    protected boolean supportTranslucentStyle() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!supportTranslucentStyle()) {
            return;
        }
        SwipeBackLayout2 layout = SwipeBackHelper.getSwipeBackLayout(this);
        if (layout == null) {
            return;
        }
        swipeLayout = layout;
        layout.setSwipeEnabled(swipeEnabled);
        layout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
            }

            @Override
            public void swipeBackFinish() {
                onScrollToClose();
            }

            @Override
            public boolean forbiddenSwipeInSpecialStatus() {
                return false;
            }
        });
        layout.setSwipeListener(new SwipeBackLayout2.SwipeListener() {
            @Override
            public boolean canSwipe(MotionEvent event) {
                return !forbiddenSwipeInSpecialStatus(event);
            }

            @Override
            public boolean interceptSwipe(MotionEvent event) {
                return false;
            }
        });
    }

    public void setSwipeEnabled(boolean enabled) {
        // Before onPostCreate only the wish is kept; the layout takes it when it is made.
        swipeEnabled = enabled;
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(enabled);
        }
    }

    /**
     * @return true to refuse swipe-back for this touch, e.g. while it lands on a playing video
     */
    public boolean forbiddenSwipeInSpecialStatus(MotionEvent ev) {
        return false;
    }

    /**
     * Whether the touch-down happened on the page's player view.
     */
    public boolean isInPlayView() {
        return false;
    }

    /**
     * The page was swiped out.
     */
    public void onScrollToClose() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.finishSwipe(this);
    }
}
