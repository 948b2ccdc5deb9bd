/*
 * A ListView that, like LowGridView, ignores move events and measures the height of all rows. It
 * also absorbs some exceptions during touch dispatch and drawing, and exposes no rows to
 * accessibility.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import java.util.ArrayList;

public class LowListView extends ListView {

    public LowListView(Context context) {
        super(context);
    }

    public LowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatch = false;
        // Move events are reported handled without dispatch, so the list never scrolls itself.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            dispatch = true;
        } else {
            // A StackOverflowError or IndexOutOfBoundsException from normal dispatch is printed
            // and the event reported as not handled.
            try {
                dispatch = super.dispatchTouchEvent(ev);
            } catch (StackOverflowError error) {
                error.printStackTrace();
                dispatch = false;
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                dispatch = false;
            }
        }
        return dispatch;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException while drawing children is dropped silently, leaving
        // whatever was drawn before it.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Empty, so no rows are added as accessibility children and no per-item node info is filled
     * in.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {

    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position,
                                                         AccessibilityNodeInfo info) {

    }
}
