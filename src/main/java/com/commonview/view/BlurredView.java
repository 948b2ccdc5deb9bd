package com.commonview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 背景图，上面叠一层模糊图，setBlurredLevel（0 到 100）决定模糊层的不透明度。
 */
public class BlurredView extends ImageView {

    private static final int SCALE = 8;

    private final Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private Bitmap blurred;

    public BlurredView(Context context) {
        this(context, null);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        blurPaint.setAlpha(0);
    }

    /** 原图；模糊图由缩小再放大得到 */
    public void setOriginBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        blurred = bitmap == null || bitmap.getWidth() < SCALE || bitmap.getHeight() < SCALE ? null
                : Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE, true);
        invalidate();
    }

    public void setBlurredLevel(int level) {
        blurPaint.setAlpha(Math.max(0, Math.min(100, level)) * 255 / 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null && blurPaint.getAlpha() > 0) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, dst, blurPaint);
        }
    }
}
