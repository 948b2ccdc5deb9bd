/*
 * A TextView that paints a pill or circle shape behind its text. Colour, fill versus outline, and
 * whether to paint at all come from XML attributes, and the corner radius is recomputed on each
 * size change. Drawing the shape before super.onDraw keeps the text on top.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.yixia.bbgame.R;

/**
 * 圆角按钮
 *
 */
public class CircleTextView extends TextView {
    private RectF rect;
    private boolean fill = true;
    private Paint paint;
    private int color = 0xffffffff;
    private boolean enabled = true;
    /**
     * Holds until the first size change, which replaces it.
     */
    private int cornerRadius = 1000;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Runs in the constructor, so paint and rect exist before any setter or draw; the fill style
     * is fixed here and never changes afterwards.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        enabled = typedArray.getBoolean(R.styleable.CircleTextView_paintEnable, true);
        fill = typedArray.getBoolean(R.styleable.CircleTextView_paintFill, true);
        color = typedArray.getColor(R.styleable.CircleTextView_paintColor, color);
        typedArray.recycle();

        initPaint();
    }

    /**
     * Also turns painting on; an unparsable colour string is caught and logged, which leaves the
     * old colour in place with painting still enabled.
     */
    public void setPaintColor(String color) {
        try {
            enabled = true;
            this.color = Color.parseColor(color);
            paint.setColor(this.color);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaintEnable(boolean enable) {
        this.enabled = enable;
        invalidate();
    }

    private void initPaint() {
        rect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        // Equal sides give radius 0, which onDraw treats as the circle case; otherwise the radius
        // is half the shorter side, so 200 by 60 gives 30 and round ends.
        if (w == h) {
            cornerRadius = 0;
        } else if (w > h) {
            cornerRadius = h / 2;
        } else {
            cornerRadius = w / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (enabled) {
            // A full 360 degree arc over a square rect draws a circle.
            if (cornerRadius == 0) {
                // draw circle
                canvas.drawArc(rect, 0, 360, false, paint);
            } else {
                // draw roundRect
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }

        }
        super.onDraw(canvas);
    }

}
