/*
 * Coordinator layout that refuses touch sequences starting in the bottom bar strip, whose height
 * comes from screen_lock_bottom_height. Returning false on ACTION_DOWN means neither this layout
 * nor its children receive that gesture's later events, so the parent can offer it to other views.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanveto.player.R;

public class ScreenLockCoordinatorLayout extends CoordinatorLayout {
    public ScreenLockCoordinatorLayout(Context context) {
        super(context);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下位置在底部栏区域时不分发
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a 1920 px tall layout with a 200 px bar, any down below y 1720 is refused.
            if (ev.getY() > this.getHeight() - getResources().getDimension(R.dimen.screen_lock_bottom_height)) {
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


}
