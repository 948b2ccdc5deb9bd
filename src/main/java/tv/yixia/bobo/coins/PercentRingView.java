/*
 * Draws a round progress badge: a filled disc, then an optional track ring, then a progress arc.
 * The arc starts at twelve o'clock and sweeps clockwise in proportion to percent, where 1 makes a
 * full circle. Stroke sizes and colours come from resources. onMeasure makes the view square and
 * onSizeChanged fits a square arc rectangle inside it. Callers push values through setPercent,
 * which CoinsFloatView animates, while reset and clear set the value back to zero.
 */
package tv.yixia.bobo.coins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import video.yixia.tv.bbfeedplayer.R;

public class PercentRingView extends View {

    /**
     * The view's recorded dimensions
     */
    private int viewWidth, viewHeight, radius;

    /**
     * The padding between the edge of the view to the center of the track stroke
     */
    private int inset = 15;

    /**
     * The width for inner donut
     */
    private int innerWidth = 5;

    private RectF arcRect;

    private float percent;

    private int strokeWidth = 15;

    /**
     * Should we show trackPaint?
     */
    private boolean showTrack = false;

    private Paint trackPaint, fillPaint, progressPaint;

    public PercentRingView(Context context) {
        this(context, null);
    }

    public PercentRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Replaces the default sizes with the same resource value for both. The stroke is centred
        // on the edge of arcRect, so its outer side sits half a stroke inside the view. For
        // example, a stroke of 12 px spans 6 to 18 px from the view's edge.
        inset = strokeWidth = (int) getResources().getDimension(R.dimen.storage_percent_ring_outer);
        innerWidth = (int) getResources().getDimension(R.dimen.storage_percent_ring_inner);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(getResources().getColor(R.color.black_10));
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        // The copy takes the anti-alias, stroke style and width from trackPaint. Only the colour
        // and a round end cap are then changed, and the round cap rounds the ends of the arc.
        progressPaint = new Paint(trackPaint);
        progressPaint.setColor(getResources().getColor(R.color.color_FD415F));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.color_FFF7E5));

        arcRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Centres a square horizontally. For example, w=200, h=160 and inset=10 give left 30,
        // right 170, top 10 and bottom 150, a 140 px square. Because onMeasure makes w equal h,
        // the (w-h)/2 part is usually 0.
        arcRect.left = (this.viewWidth - this.viewHeight) / 2 + inset;
        arcRect.right = this.viewWidth - arcRect.left;
        arcRect.top = inset;
        arcRect.bottom = this.viewHeight - inset;

        radius = Math.min(h, w) / 2 - inset - strokeWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both axes, so the width follows the height and the view is
        // normally square.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the background first, so the arcs land on top of it. The disc uses
        // useCenter=true with the paint's default fill style, which gives a solid circle out to
        // the stroke's centre line.
        super.draw(canvas);

        canvas.drawArc(arcRect, 0, 360, true, fillPaint);

        // showTrack starts false, so the track ring is skipped unless that field is changed.
        if (showTrack) {
            canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        }

        // The sweep is 360 times percent from -90 degrees. For example, 0.25 gives a 90 degree
        // sweep from twelve to three o'clock, and 0 draws no sweep.
        canvas.drawArc(arcRect, -90, 360 * percent, false, progressPaint);
    }

    public void reset() {
        percent = 0;
        invalidate();
    }

    /**
     * Stored without clamping and redrawn through invalidate; CoinsFloatView calls this on each
     * animation frame.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * Asks for a redraw without changing percent, for example when the badge is shown again.
     */
    public void refresh() {
        invalidate();
    }

    public void clear() {
        percent = 0;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }
}
