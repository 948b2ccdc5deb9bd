/*
 * Draws a battery fill bar over the view's image, and a centered charging bitmap when the status
 * is nonzero. Progress and status come from ScreenLockState.batteryEvent at construction and from
 * setProgress and setStatus later. Each setter invalidates the view, so onDraw repaints the fill
 * first and then the flash on top; the fill's left edge moves right as progress drops. The flash
 * bitmap is decoded on a ThreadPools thread, and drawFlash skips it until that decode finishes.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.ScreenLockState;

import tv.yixia.bobo.moments.pub.util.DimenUtils;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 电池电量进度条
 */

public class BatteryProgressView extends ImageView {

    /**
     * Pixels for 1 dp, set in init; the drawing code here does not read it.
     */
    private int density = 1;
    private Paint paint;
    /**
     * Fraction of the bar that is filled, read as 0 to 1; it stays 0.5 until a battery event or
     * setProgress arrives.
     */
    private float progress = 0.5F;
    private int status = 0;
    private int normalColor = 0xff7ed321;
    private int lowColor = 0xffff4444;
    private Bitmap flashBitmap;

    public BatteryProgressView(Context context) {
        super(context);
        init();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = DimenUtils.dpToPx(getResources(), 1.0F);
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Assigned from a pool thread, so onDraw only picks it up on a later invalidate.
                flashBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sc_flash);
            }
        });
        if (ScreenLockState.batteryEvent != null) {
            setProgress(ScreenLockState.batteryEvent.batteryLevel);
            setStatus(ScreenLockState.batteryEvent.chargingState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawFlash(canvas);
    }

    private void drawProgress(Canvas canvas) {
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        // Shrinks the clip bounds to the inner body of the battery image: a 220x90 clip, inset by
        // 10 on each axis, becomes 200x70, and the next line then trims 200/12 = 16 more from the
        // left.
        rect.inset(rect.width() / 22, (int) (rect.height() / 9f));
        rect.left = rect.left + rect.width() / 12;
        int roundSize = rect.width() / 25;
        // The fill is anchored on the right: with width 184 and progress 0.25, the left edge moves
        // 138 px right, leaving 46 px filled.
        rect.left = (int) (rect.left + rect.width() * (1 - progress));
        canvas.drawRoundRect(new RectF(rect), roundSize, roundSize, paint);
    }

    private void drawFlash(Canvas canvas) {
        if (flashBitmap == null || status == 0) {
            return;
        }
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        // Same inner rectangle as drawProgress, so the flash is centered over the whole bar
        // whatever the progress.
        rect.inset(rect.width() / 22, (int) (rect.height() / 9f));
        rect.left = rect.left + rect.width() / 12;
        int left = rect.centerX() - flashBitmap.getWidth() / 2;
        int top = rect.centerY() - flashBitmap.getHeight() / 2;
        canvas.drawBitmap(flashBitmap, left, top, paint);
    }


    public void setProgress(float progress) {
        this.progress = progress;
        // Below 20% the fill switches to lowColor; the color is chosen here, not in onDraw.
        if (this.progress < 0.2) {
            paint.setColor(lowColor);
        } else {
            paint.setColor(normalColor);
        }
        invalidate();
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }
}
