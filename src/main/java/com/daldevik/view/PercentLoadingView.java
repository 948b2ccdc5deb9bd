/*
 * Draws a white triangle pointing right and traces a red stroke around its outline in proportion
 * to a percent value from 0 to 100. onSizeChanged fixes the corners, the clip outline and the side
 * lengths. On every frame, onDraw clips to the triangle, fills it, and strokes the progress path
 * that drawProgress rebuilds from percent. An integer ValueAnimator steps percent towards 100, and
 * on reaching 100 the view resets to 0. toggle, startDelayed and pause start and halt that run and
 * keep running in step; hide resets and then restarts from zero.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 有动画的缓冲进度
 */
@Deprecated
public class PercentLoadingView extends View implements CollapsibleView {
    private final int defaultStroke = 20;
    private int count = 3;
    /**
     * Time for a full 0–100 run; a partial run gets a proportional share of it.
     */
    private int duration = 10000;//播放一个三角形周长的时间
    private float maxPercent = 100.f;
    private float percent = 0.f;
    private float segment = 0.f;
    private boolean running = false;

    private Paint strokePaint;
    private Paint fillPaint;
    private Path clipPath;
    private Path progressPath;

    private Point2 vertex1;
    private Point2 vertex2;
    private Point2 vertex3;
    private Point2 cursor;//轨迹点
    private float width;  /*视图宽度*/
    private float height;   /*视图高度，即三角形竖边的长度*/
    private float perimeter;   /*三角形的周长*/
    private float currentLength;   /*进度已经走过的长度*/
    private float sideLength;/*三角形斜边的长度*/
    private final int divisions = count * 2;
    private ValueAnimator animator;

    public PercentLoadingView(Context context) {
        this(context, null);
    }

    public PercentLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FD415F"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(defaultStroke);

        fillPaint = new Paint();
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        progressPath = new Path();
        clipPath = new Path();
        vertex1 = new Point2();
        vertex2 = new Point2();
        vertex3 = new Point2();
        cursor = new Point2();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        vertex1.set(0, 0);
        // Corners are the top-left, the middle of the right edge and the bottom-left, so the
        // vertical side is the left edge.
        vertex2.set(w, h >> 1);
        vertex3.set(0, h);

        // The stroke is one sixth of the width, for example 10 px for a 60 px view. The clip
        // removes the outer half of the stroke, so only the inner half shows.
        int defaultStroke = w / 6;
        strokePaint.setStrokeWidth(defaultStroke);

        clipPath.reset();
        clipPath.moveTo(vertex1.x, vertex1.y);
        clipPath.lineTo(vertex2.x, vertex2.y);
        clipPath.lineTo(vertex3.x, vertex3.y);
        clipPath.close();

        width = w;
        height = h;
        segment = maxPercent / 3.f;
        // The slanted side runs from the top-left corner to the apex, and h / 2 is integer
        // division. For w = 60, h = 160: sqrt(80² + 60²) = 100, so the perimeter is 2 × 100 + 160
        // = 360.
        sideLength = (float) Math.sqrt(Math.pow(h / 2, 2) + Math.pow(w, 2));
        perimeter = 2 * sideLength + height;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clipping before any drawing keeps both the fill and the stroke inside the triangle.
        canvas.clipPath(clipPath);
        drawTriangle(canvas);
        drawProgress(canvas);
    }

    /**
     * 绘制播放进度
     */
    private void drawProgress(Canvas canvas) {
        if (percent != 0) {
            // Converts percent into a distance along the outline, walked from the top-left corner:
            // the upper slanted side first, then the lower one, then up the left edge.
            currentLength = percent * perimeter / maxPercent;
        } else {
            currentLength = 0.f;
        }

        progressPath.reset();
        progressPath.moveTo(vertex1.x, vertex1.y);
        if (currentLength >= 0 && currentLength < sideLength) {
            cursor.x = currentLength * width / sideLength;
            cursor.y = (currentLength * height / 2) / sideLength;
            progressPath.lineTo(cursor.x, cursor.y);
        } else if (currentLength < 2 * sideLength && currentLength >= sideLength) {
            // Continuing the 360 example, percent 50 gives 180. Subtracting 100 leaves 80, so the
            // cursor is (60 − 80×60/100, 80 + 80×80/100) = (12, 144).
            currentLength -= sideLength;
            cursor.x = width - (currentLength * width / sideLength);
            cursor.y = (height / 2) + ((currentLength * height / 2) / sideLength);
            progressPath.lineTo(vertex2.x, vertex2.y);
            progressPath.lineTo(cursor.x, cursor.y);
        } else if (currentLength < perimeter && currentLength > 2 * sideLength) {
            currentLength -= 2 * sideLength;
            // On the left edge, the remaining length is measured straight up from the bottom
            // corner.
            cursor.x = 0;
            cursor.y = height - currentLength;

            progressPath.lineTo(vertex2.x, vertex2.y);
            progressPath.lineTo(vertex3.x, vertex3.y);
            progressPath.lineTo(cursor.x, cursor.y);
        } else if (currentLength == perimeter) {
            progressPath.lineTo(vertex2.x, vertex2.y);
            progressPath.lineTo(vertex3.x, vertex3.y);
            progressPath.close();
        } else {
            progressPath.reset();
        }
        canvas.drawPath(progressPath, strokePaint);
    }

    /**
     * 绘制三角形
     */
    private void drawTriangle(Canvas canvas) {
        canvas.drawPath(clipPath, fillPaint);
    }

    @Override
    public void show() {
        if (animator != null) {
            animator.cancel();
        }
        // Zeroing percent returns the outline to empty; with no invalidate here, the change shows
        // on the next draw.
        percent = 0.f;
        running = false;
    }

    /**
     * 停止播放
     */
    public void pause() {
        animator.cancel();
        running = false;
    }

    /**
     * 通过post启动动画
     */
    public void startDelayed() {
        // Posting defers the start to a later turn of the UI thread's queue instead of starting
        // inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimator();
            }
        });
    }

    @Override
    public void hide() {
        // Resetting first means the posted run always starts over from 0 and takes the full
        // duration.
        show();
        post(new Runnable() {
            @Override
            public void run() {
                startAnimator();
            }
        });
    }

    /**
     * 切换启动与停止
     */
    public void toggle() {
        if (!running) {
            startDelayed();
        } else {
            pause();
        }
    }

    /**
     * 启动动画
     */
    private void startAnimator() {
        // The animator and its listener are made once. Later calls only move the start value to
        // the current percent, so a paused run resumes where it stopped.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, (int) maxPercent);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    Log.e("onAnimationUpdate", "onAnimationUpdate =" + value);
                    percent = value;
                    invalidate();
                    // At 100, show() cancels the run and zeroes percent, so a finished run leaves
                    // an empty outline with running false.
                    if (value == maxPercent) {
                        show();
                    }
                }
            });
        } else {
            animator.setIntValues((int) percent, (int) maxPercent);//更新开始值
        }
        // Duration scales with the remaining share: percent 40 gives (100 − 40) / 100 × 10000 =
        // 6000 ms, which keeps the rate at one percent per 100 ms.
        long times = (long) ((maxPercent - percent) / maxPercent * duration);
        animator.setDuration(times);
        animator.start();
        running = true;
    }

    /**
     * A mutable x/y pair, reused for the corners and the cursor so that drawing creates no new
     * objects.
     */
    public static class Point2 {
        public float x, y;

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
