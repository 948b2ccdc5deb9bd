package com.commonview.ripple;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 从圆心向外扩散的若干圈波纹，半径增大时透明度递减（fadeOut 时）。
 */
public class RippleCompatDrawable extends Drawable {

    private final RippleConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;
    private int measuredWidth;
    private int measuredHeight;

    public RippleCompatDrawable(RippleConfig config) {
        this.config = config;
        paint.setColor(config.rippleColor);
        paint.setStyle(config.rippleType == RippleConfig.TYPE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        animator.setDuration(config.duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(config.loop ? ValueAnimator.INFINITE : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setMeasuredSize(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public void setMaxRadius(float maxRadius) {
        config.maxRadius = maxRadius;
    }

    public void startRipple() {
        animator.start();
    }

    public void stopRipple() {
        animator.cancel();
        progress = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!animator.isRunning()) {
            return;
        }
        float maxRadius = config.maxRadius > 0 ? config.maxRadius
                : Math.max(measuredWidth, measuredHeight) / 2f;
        int baseAlpha = Color.alpha(config.rippleColor);
        for (int i = 0; i < config.waveCount; i++) {
            float wave = (progress + (float) i / config.waveCount) % 1f;
            paint.setAlpha(config.fadeOut || config.waveCount > 1 ? (int) (baseAlpha * (1f - wave)) : baseAlpha);
            canvas.drawCircle(config.centerX, config.centerY, maxRadius * wave, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
