/*
 * A single-line `TextView` that scrolls its text from right to left in a loop, using a `Scroller`
 * with a linear interpolator. `startScroll` starts a pass from `scrollX`, with a duration in
 * proportion to the distance left to travel. `computeScroll` starts a new pass from just off the
 * right edge when a pass ends, unless the scroll has been paused. Touching the view pauses the
 * scroll at its current position, and releasing it resumes from there. The `stopped` flag stops
 * passes from overlapping.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollViewText extends TextView {
    /**
     * Horizontal offset where the next pass begins: 0 at first, minus the view width after a
     * restart, and the last position after a pause.
     */
    private int scrollX = 0;
    private Scroller scroller;
    /**
     * True while no pass is running; `startScroll` only acts when it is true.
     */
    private boolean stopped = true;
    /**
     * Time in milliseconds for a full pass from entering at the right edge to leaving at the left.
     */
    private int duration = 20 * 1000;

    public ScrollViewText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
    }

    public ScrollViewText(Context context) {
        this(context, null);
        setSingleLine();
        setEllipsize(null);
    }

    public ScrollViewText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
    }

    public void restartScroll() {
        // A negative offset the size of the width places the text just past the right edge, so it
        // slides in from there.
        this.scrollX = getWidth() * -1;
        // Clearing the guard first lets `startScroll` begin a new pass even though the previous
        // one was running.
        stopped = true;
        startScroll();
    }

    public void startScroll() {
        if (!stopped) {
            return;
        }
        setHorizontallyScrolling(true);

        // `TextView.computeScroll` advances the scroll position from this scroller on each frame.
        this.scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(this.scroller);
        int textWidth = measureTextWidth();
        int scrollDuration;
        int width = getWidth();
        // Example: width 500, text 1000 px wide (so `measureTextWidth` gives 1500), and `scrollX`
        // −500. Then `messageWidth` is 0 and `offsetWidth` is 1500, so the pass lasts 20000·1500 /
        // 1500 = 20000 ms.
        int messageWidth = this.scrollX + width;
        int offsetWidth = textWidth - messageWidth;
        // After a pause at x = 300, `offsetWidth` = 1500 − 800 = 700, so the pass lasts 20000·700
        // / 1500 ≈ 9333 ms and the speed stays the same.
        Double v = new Double((double)(duration * offsetWidth) * 1.0 / textWidth);
        scrollDuration = v.intValue();
        setVisibility(VISIBLE);
        // Every pass ends at the text's bounds width, whatever its starting point.
        this.scroller.startScroll(this.scrollX, 0, offsetWidth, 0, scrollDuration);

        invalidate();
        stopped = false;
    }

    private int measureTextWidth() {
        TextPaint paint = getPaint();
        Rect bounds = new Rect();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();

        // Adds the view width so a full pass covers both the text sliding in and the text sliding
        // out.
        return textWidth + getWidth();
    }

    public void pauseScroll() {
        if (null == scroller) {
            return;
        }
        if (stopped) {
            return;
        }

        // `stopped` is set before the abort, because `abortAnimation` marks the scroller finished
        // and `computeScroll` would otherwise restart the loop.
        stopped = true;
        this.scrollX = this.scroller.getCurrX();
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (null == scroller) return;
        // A pass that ended on its own (not paused) starts the next loop from the right edge.
        if (scroller.isFinished() && (!stopped)) {
            restartScroll();
        }
    }

    public int getRoundDuration() {
        return duration;
    }

    /**
     * Changes only passes started after this call; a running pass keeps its duration.
     */
    public void setRndDuration(int duration) {
        this.duration = duration;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = true;

        // Touch down pauses and touch up or cancel resumes; these actions return true so the later
        // events of the same gesture are delivered.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pauseScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startScroll();
        } else {
            // Other actions, such as moves, are reported as not handled, and the normal `TextView`
            // touch handling is skipped.
            res = false;
        }

        return res;
    }
}
