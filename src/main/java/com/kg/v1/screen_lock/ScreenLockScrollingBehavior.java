/*
 * Collapses the header with id layout_header upward during vertical nested scrolls and keeps the
 * dependent child just below it. Header translation runs from 0 (expanded) down to -(height - min
 * height). Upward scrolls are consumed before the child scrolls until the header nears its
 * collapsed end. Leftover downward scrolls pull it back toward 0. After a fling or scroll stop,
 * animateTo snaps it to an end with a Scroller stepped by a Handler loop. setOffset passes
 * collapse progress to item views, and expanded changes are posted as events 1 and 2.
 */
package com.kg.v1.screen_lock;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.views.ScreenLockBaseItemView;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Static reference to the most recently constructed behavior; each new instance overwrites it.
     */
    public static ScreenLockScrollingBehavior instance;
    private View headerView;
    private View dependentView;
    private Scroller scroller;
    private float offset;
    private Handler handler;
    /**
     * True while scrollRunnable is stepping, so onStopNestedScroll does not start a second snap.
     */
    private boolean animating = false;
    private boolean expanded = true;
    private String tag = "ScreenLockScrollingBehavior";

    public ScreenLockScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        this.scroller = new Scroller(context);
        this.handler = new Handler();
    }

    // Remembers the child and depends on the header view
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Set on every call, whether or not this dependency is the header.
        this.dependentView = child;
        if (dependency != null && dependency.getId() == R.id.layout_header) {
            this.headerView = dependency;
            return true;
        }
        return false;
    }


    // Keeps the child placed right below the header
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Child sits at header height plus header translation, e.g. 600 + (-200) = 400.
        dependentView.setTranslationY(getHeaderHeight() + headerView.getTranslationY());
        updateExpandedState();
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        // Stops any running snap so the new drag continues from the header's current position.
        scroller.abortAnimation();
        animating = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Only positive dy (content moving up, collapsing) is handled here; negative dy reaches
        // onNestedScroll after the child scrolls.
        if (dy < 0) {
            return;
        }
        // Child translation minus header height equals the header translation, so range is the
        // header's next position. With height 600, min 150, translation -400 and dy 100, range
        // -500 is below -450, so nothing moves. The header can stop short of its limit, and the
        // snap on scroll stop finishes it.
        float range = dependentView.getTranslationY() - getHeaderHeight() - dy;
        if (range < -headerView.getHeight() + getMinHeaderOffset()) {
            return;
        }
        setOffset(range);
        // Whole dy is consumed so the child does not scroll while the header moves.
        consumed[1] = dy;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only leftover downward scroll, after the child reaches its top, pulls the header down,
        // e.g. -300 - (-50) = -250; a step past 0 is skipped.
        if (dyUnconsumed <= 0) {
            float range = dependentView.getTranslationY() - getHeaderHeight() - dyUnconsumed;
            if (range > 0) {
                return;
            }
            setOffset(range);
        }
    }

    public void updateExpandedState() {
        // Expanded means translation exactly 0. Events post only on change (1 expanded, 2
        // collapsed); the field starts true, so the first collapse posts 2.
        boolean expanded = headerView.getTranslationY() == 0;

        if (this.expanded != expanded) {
            if (expanded) {
                EventBus.getDefault().post(new ScreenLockEvent(1));
            } else {
                EventBus.getDefault().post(new ScreenLockEvent(2));
            }
        }
        this.expanded = expanded;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Returns true and consumes the fling only when animateTo starts a snap; at either rest
        // position the child flings instead.
        return animateTo(false, velocityY);
    }

    // Settles the header unless an animation is already running
    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target) {
        if (animating) return;
        // Speed 800 is at the threshold, so animateTo picks the nearer end.
        animateTo(false, 800);
    }


    private boolean animateTo(boolean full, float vy) {
        float translationY = headerView.getTranslationY();
        boolean result = true;
        float topMargin = -headerView.getHeight();
        float bottomMargin = topMargin + getMinHeaderOffset();


        // At either rest position nothing happens unless full is set.
        if (translationY != 0 && translationY != bottomMargin || full) {
            boolean bottom = vy > 0;
            if (Math.abs(vy) <= 800) {
                // At low speed the nearer end wins: translation -300 with bottomMargin -450 gives
                // 300 >= 150, so it collapses. Faster, a positive vy collapses and a negative one
                // expands.
                bottom = Math.abs(translationY) >= Math.abs(translationY - bottomMargin);
                vy = 800;
            }
            if (full) {
                bottom = false;
            }
            float to = bottom ? bottomMargin : 0;
            // Duration in ms is 1000000 / |vy|: 1250 at 800, 250 at 4000.
            scroller.startScroll(0, (int) translationY, 0, (int) (to - translationY), (int) (1000000 / Math.abs(vy)));
            handler.post(scrollRunnable);
            animating = true;
        } else {
            result = false;
        }
        return result;
    }


    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps one frame per post until the Scroller finishes, then clears animating.
            if (scroller.computeScrollOffset()) {
                int curY = scroller.getCurrY();
                setOffset(curY);
                handler.post(this);
            } else {
                animating = false;
            }
        }
    };

    /**
     * full forces the snap to 0, even from the collapsed rest position.
     */
    public void expand() {
        animateTo(true, 800);
    }


    private float getMinHeaderOffset() {
        return headerView.getResources().getDimension(R.dimen.screen_lock_header_min_height);
    }

    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    private void setOffset(float offset) {
        this.offset = offset;
        // Progress is 0 when expanded and 1 when fully collapsed, e.g. offset -225 with height 600
        // and min 150 gives 0.5; only direct children that are ScreenLockBaseItemView receive it.
        float topWidth = headerView.getHeight() - getMinHeaderOffset();
        float scale = -offset / topWidth;
        headerView.setTranslationY(offset);
        if (headerView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) headerView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ScreenLockBaseItemView) {
                    ((ScreenLockBaseItemView) child).applyProgress(scale);
                }
            }

        }


    }

}
