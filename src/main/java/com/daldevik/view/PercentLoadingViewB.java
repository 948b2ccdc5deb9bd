/*
 * Draws a white triangle pointing right, centred in the view. After hide is called, a red stroke
 * runs once around its outline, starting at the top corner. onSizeChanged builds two triangles:
 * the outline the stroke follows, inset by paintGap, and the filled shape, inset further by half
 * the stroke width. startAnimation drives a float animator over the outline's length into
 * PathMeasure.getSegment, rebuilding animatedPath on each frame. show drops that listener and
 * stops drawing the stroke.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 带边框进度动画的三角形视图
 */
public class PercentLoadingViewB extends View implements CollapsibleView {


    private Path fillPath;
    private Path basePath;

    private Path animatedPath;
    private PathMeasure pathMeasure;
    private float pathLength;

    private int strokeWidth;
    private int paintGap; /*画笔和父控件的间距*/
    private Paint strokePaint;

    private Paint fillPaint;

    private ValueAnimator animator;
    private boolean animating = false;

    public PercentLoadingViewB(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public PercentLoadingViewB(Context context) {
        this(context, null);
    }

    public PercentLoadingViewB(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {

        strokeWidth = (int) getResources().getDimension(R.dimen.margin_paintSize);
        paintGap = (int) getResources().getDimension(R.dimen.margin_paintGap);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FD415F"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        // Copied before setStrokeWidth, so the fill keeps the paint's default width rather than
        // strokeWidth.
        fillPaint = new Paint(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.WHITE);

        strokePaint.setStrokeWidth(strokeWidth);

        fillPath = new Path();
        basePath = new Path();
        animatedPath = new Path();
        pathMeasure = new PathMeasure(basePath, true);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int halfH = h >> 1;
        int gap = paintGap;/*画笔和父控件的初始间距*/
        // Half the vertical side times tan 60° gives the width of an equilateral triangle. For h =
        // 100, gap = 10, w = 100: side = 40, width = floor(40 × 1.732) = 69, and left = (100 − 69)
        // / 2 = 15 by integer division, so the corners are (15,10), (84,50) and (15,90).
        int side = (h - gap * 2) / 2;/*三角形竖边的一半*/
        int triangleWidth = (int) Math.floor(side * Math.tan(Math.PI / 3)); /*三角形的宽（60°）*/
        int left = (int) Math.floor((w - triangleWidth) / 2);/*水平居中时的左边距*/

        basePath.reset();
        /*三角形三个顶点的坐标*/
        basePath.moveTo(left, gap);
        basePath.lineTo(triangleWidth + left, halfH);
        basePath.lineTo(left, h - gap);
        basePath.close();

        pathMeasure.setPath(basePath, false);
        // pathLength is the full perimeter and becomes the end value of the stroke animation.
        pathLength = pathMeasure.getLength();


        /*生成填充三角形填充的图形 考虑画笔的宽度*/
        gap = paintGap + strokeWidth / 2;

        // Repeating the layout with the inset widened by half the stroke pulls the fill in towards
        // the inner edge of the red stroke.
        side = (h - gap * 2) / 2;/*三角形竖边的一半*/
        triangleWidth = (int) Math.floor(side * Math.tan(Math.PI / 3)); /*三角形的宽（60°）*/
        left = (int) Math.floor((w - triangleWidth) / 2);/*水平居中时的左边距*/

        fillPath.reset();
        fillPath.moveTo(left, gap);
        fillPath.lineTo(triangleWidth + left, halfH);
        fillPath.lineTo(left, h - gap);
        fillPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(fillPath, fillPaint);
        // The fill is drawn every time; the stroke is drawn only while animating.
        if (animating) {
            canvas.drawPath(animatedPath, strokePaint);
        }
    }

    @Override
    public void show() {
        if (animator != null) {
            // Removing the listeners freezes animatedPath, and with animating false the stroke is
            // no longer drawn.
            animator.removeAllUpdateListeners();
        }
        animating = false;
        invalidate();
    }

    @Override
    public void hide() {
        // The start is posted to a later turn of the UI thread's queue.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    /**
     * 开启三角形边框动画
     */
    private void startAnimation() {
        animating = true;
        if (animator == null) {
            // The 9300 ms single pass is fixed when the animator is first created.
            animator = ValueAnimator.ofFloat(0, pathLength);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(9300);
        }
        // Cancelling and swapping the listener make a repeated call restart from zero with exactly
        // one listener. setFloatValues picks up pathLength as it stands now, after any size
        // change.
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.setFloatValues(0, pathLength);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null || pathMeasure == null || animatedPath == null) {
                    return;
                }
                animatedPath.reset();
                Float dis = (Float) animation.getAnimatedValue();
                if(pathMeasure != null) {
                    // getSegment copies the outline from 0 to dis into animatedPath and returns
                    // false for an empty stretch such as dis = 0, which skips the redraw. At the
                    // full length the path is closed so the last corner joins.
                    if (pathMeasure.getSegment(0, dis, animatedPath, true)) {
                        if (dis == pathLength) {
                            animatedPath.close();
                        }
                        invalidate();
                    }
                }
            }
        });
        animator.start();
    }
}
