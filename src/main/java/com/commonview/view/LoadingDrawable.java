package com.commonview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 转圈加载：一段圆弧绕中心旋转，画在 parent 上并随之重绘。
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /** updateSizes 的大号 */
    public static final int LARGE = 0;
    /** updateSizes 的默认大小 */
    public static final int DEFAULT = 1;
    /** setGravity：居中 */
    public static final int GRAVITY_CENTER = 0;
    /** setGravity：右下角 */
    public static final int GRAVITY_RIGHT_BOTTOM = 1;

    private final View parent;
    private final float density;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);

    private int[] colors = {0xFFFFFFFF};
    private float startTrim;
    private float endTrim = 0.75f;
    private float arrowScale = 1f;
    private float rotation;
    private int size = DEFAULT;
    private int gravity = GRAVITY_CENTER;

    public LoadingDrawable(Context context, View parent) {
        this.parent = parent;
        this.density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(0);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
                if (LoadingDrawable.this.parent != null) {
                    LoadingDrawable.this.parent.invalidate();
                }
            }
        });
        updateSizes(DEFAULT);
    }

    /** 背景色，传颜色资源 id */
    public void setBackgroundColor(int colorRes) {
        backgroundPaint.setColor(parent != null ? parent.getResources().getColor(colorRes) : 0);
    }

    public void setColorSchemeColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    /** LARGE（0）为 56dp 粗线，其余为 40dp */
    public void updateSizes(int size) {
        this.size = size;
        arcPaint.setStrokeWidth((size == LARGE ? 3f : 2.5f) * density);
    }

    public void setArrowScale(float scale) {
        this.arrowScale = scale;
    }

    /** 圆弧起止，0 到 1 表示一整圈 */
    public void setStartEndTrim(float start, float end) {
        this.startTrim = start;
        this.endTrim = end;
    }

    /** 圆弧在 View 中的位置：GRAVITY_CENTER 或 GRAVITY_RIGHT_BOTTOM */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    /** 这里的圆弧不带箭头，仅为调用方保留 */
    public void showArrow(boolean show) {
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) ((size == LARGE ? 56 : 40) * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (backgroundPaint.getColor() != 0) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, backgroundPaint);
        }
        float inset = arcPaint.getStrokeWidth() * 2;
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - inset;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        if (gravity == GRAVITY_RIGHT_BOTTOM) {
            radius = Math.min(radius, getIntrinsicWidth() / 2f - inset);
            cx = bounds.right - inset - radius;
            cy = bounds.bottom - inset - radius;
        }
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setColor(colors[0]);
        float sweep = Math.max(1f, (endTrim - startTrim) * 360f * arrowScale);
        canvas.drawArc(arcBounds, rotation + startTrim * 360f, sweep, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
