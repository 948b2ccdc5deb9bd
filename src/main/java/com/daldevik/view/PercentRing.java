/*
 * Draws a circular progress arc, optionally over a full background ring. The arc starts at 12
 * o'clock and sweeps clockwise by percent × 360 degrees, with percent on a 0–1 scale. Both
 * dimensions are measured from the height spec, and onSizeChanged fits a square arc box inside the
 * view. hide runs a 10 s eased fill from 0 to 1, show cancels it and empties the ring, and
 * setPercent sets progress directly.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 外环进度条
 */
public class PercentRing extends View implements CollapsibleView {
    private RectF rect;
    private Paint bgPaint;
    private Paint fgPaint;
    private int outerMargin = 15;
    private int innerMargin = 5;
    private int radius;
    private int height;
    private int width;
    private float percent;
    private int strokeWidth = 15;
    private boolean backgroundVisible = false;
    private ValueAnimator animator;

    public PercentRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public PercentRing(Context context) {
        this(context, null);
    }

    public PercentRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        strokeWidth = (int) getResources().getDimension(R.dimen.storage_percent_ring_outer);
        outerMargin = (int) getResources().getDimension(R.dimen.storage_percent_ring_outer);
        innerMargin = (int) getResources().getDimension(R.dimen.storage_percent_ring_inner);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.storage_status_inner_full_ring));
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);

        fgPaint = new Paint(bgPaint);
        fgPaint.setColor(getResources().getColor(R.color.storage_status_full_ring));
        fgPaint.setStrokeWidth(strokeWidth);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);

        rect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;


        // Centres a box the size of the height horizontally, then insets it by outerMargin. For
        // example, w = 200, h = 120 and a margin of 10 give left 50, right 150, top 10 and bottom
        // 110: a 100 × 100 square.
        rect.left = ((width - height) / 2) + outerMargin;
        rect.right = width - rect.left;

        rect.top = outerMargin;
        rect.bottom = height - outerMargin;

        radius = (height <= width ? height : width) / 2 - outerMargin - strokeWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the height spec for both dimensions makes the width follow the same constraint
        // as the height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing in draw() after super.draw places the arcs over the background and over anything
        // onDraw paints.
        super.draw(canvas);
        if (backgroundVisible) {
            canvas.drawArc(rect, 0, 360, false, bgPaint);
        }
        // Starting at −90 puts the start at the top; percent 0.25 sweeps 90 degrees, ending at 3
        // o'clock.
        canvas.drawArc(rect, -90, 360 * percent, false, fgPaint);
    }

    @Override
    public void show() {
        if (animator != null) {
            animator.cancel();
            // Nulling the animator makes hide build a fresh one.
            animator = null;
        }
        percent = 0.f;
        invalidate();
    }

    @Override
    public void hide() {
        // Any running fill is cancelled first, so two animators never write percent at the same
        // time.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(0, 1.f);
        animator.setDuration(10000);
        // FastOutSlowIn fills the ring quickly at first and slows it near the end of the 10 s.
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                percent = value;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Takes the same 0–1 scale the draw uses. It does not stop a running animator, which
     * overwrites the value on its next frame.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * There is no invalidate here, so the new colours appear on the next draw.
     */
    public void applyTheme() {
        fgPaint.setColor(getResources().getColor(R.color.color_FD415F));
        bgPaint.setColor(getResources().getColor(R.color.black_10));
    }

    public void showBackground() {
        backgroundVisible = true;
        invalidate();
    }

    public void hideBackground() {
        backgroundVisible = false;
        // Unlike showBackground, this also empties the progress arc.
        percent = 0.f;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }


}
