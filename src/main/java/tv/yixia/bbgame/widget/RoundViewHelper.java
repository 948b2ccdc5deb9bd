/*
 * Cuts rounded corners out of whatever a view draws between two calls. readAttributes must run
 * first, since it reads the per-corner radii, each falling back to a shared radius, and creates
 * both paints. setSize records the size that the right and bottom corners are placed from.
 * beginLayer opens an offscreen layer and the caller draws its content into it. drawCorners then
 * fills each corner wedge with a DST_OUT paint, which erases the content outside the arc, and
 * calls restore to composite the layer back.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import tv.yixia.bbgame.R;

public class RoundViewHelper {
    private Paint cornerPaint;
    private Paint layerPaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private int viewWidth;
    private int viewHeight;

    /**
     * When attrs is null the radii keep their current values, 0 on a new helper, so no corner is
     * cut; the paints are still created.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundViewLayout);
            float defaultRadius = a.getDimension(R.styleable.RoundViewLayout_radius, 0);

            topLeftRadius = a.getDimension(R.styleable.RoundViewLayout_topLeftRadius, defaultRadius);
            topRightRadius = a.getDimension(R.styleable.RoundViewLayout_topRightRadius, defaultRadius);
            bottomLeftRadius = a.getDimension(R.styleable.RoundViewLayout_bottomLeftRadius, defaultRadius);
            bottomRightRadius = a.getDimension(R.styleable.RoundViewLayout_bottomRightRadius, defaultRadius);

            a.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the source is transparent, so this opaque fill
        // clears every pixel the corner paths cover.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    public void beginLayer(Canvas canvas) {
        // Drawing into a separate layer makes DST_OUT erase only what is drawn after this call,
        // not what already lies beneath the view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                layerPaint, Canvas.ALL_SAVE_FLAG);
    }

    public void drawCorners(Canvas canvas) {
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // This restore pops the layer opened by beginLayer, so the two calls must be paired and
        // anything saved in between must be restored first.
        canvas.restore();
    }

    /**
     * Must hold the current view size before drawCorners runs, because the right and bottom wedges
     * are positioned from these values.
     */
    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public int getWidth() {
        return viewWidth;
    }
    public int getHeight() {
        return viewHeight;
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            // The wedge is the r by r corner square minus its quarter circle: from (0,r) up to the
            // corner, across to (r,0), then an arc from the oval's top point (-90°) sweeping -90°
            // to its left point.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2f, topLeftRadius * 2f), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            final int viewWidth = getWidth();
            Path path = new Path();
            path.moveTo(viewWidth - topRightRadius, 0);
            path.lineTo(viewWidth, 0);
            path.lineTo(viewWidth, topRightRadius);
            // The arc runs from the oval's right point (0°) back to its top point, closing the
            // wedge against the top edge.
            path.arcTo(new RectF(viewWidth - topRightRadius * 2f, 0, viewWidth, topRightRadius * 2f), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            final int viewHeight = getHeight();
            Path path = new Path();
            path.moveTo(0, viewHeight - bottomLeftRadius);
            path.lineTo(0, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            // From the oval's bottom point (90°) the arc sweeps to its left point, ending where
            // the path began.
            path.arcTo(new RectF(0, viewHeight - bottomLeftRadius * 2f, bottomLeftRadius * 2f,
                    viewHeight), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            Path path = new Path();
            path.moveTo(viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(viewWidth, viewHeight);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            // From the oval's right point (0°) the arc sweeps to its bottom point, meeting the
            // starting corner of the path.
            path.arcTo(new RectF(viewWidth - bottomRightRadius * 2f, viewHeight - bottomRightRadius
                    * 2f, viewWidth, viewHeight), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

}
