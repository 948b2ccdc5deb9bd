package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for rastermill's FrameSequenceDrawable: plays a FrameSequence into a bitmap from the
 * given provider, forever or a set number of times, optionally masked to a circle, and tells a
 * listener when a finite run ends.
 */
public class FrameSequenceDrawable extends Drawable implements Animatable, Runnable {
    public static final int LOOP_FINITE = 1;
    public static final int LOOP_INF = 2;
    private static final int FRAME_DELAY = 40;

    private final FrameSequence sequence;
    private final BitmapProvider provider;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source;
    private Bitmap frame;
    private int loopBehavior = LOOP_INF;
    private int loopCount = 1;
    private boolean circleMask;
    private boolean running;
    private long startTime;
    private OnFinishedListener onFinishedListener;

    public FrameSequenceDrawable(FrameSequence sequence, BitmapProvider provider) {
        this.sequence = sequence;
        this.provider = provider;
        source = new Rect(0, 0, sequence.getWidth(), sequence.getHeight());
        frame = provider.acquireBitmap(sequence.getWidth(), sequence.getHeight());
        paint.setShader(null);
    }

    /** Duration of one run in ms. */
    public int getDuration() {
        return sequence.getDuration();
    }

    /** LOOP_FINITE or LOOP_INF. */
    public void setLoopBehavior(int loopBehavior) {
        this.loopBehavior = loopBehavior;
    }

    /** Runs of a finite loop. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setCircleMaskEnabled(boolean circleMask) {
        this.circleMask = circleMask;
        invalidateSelf();
    }

    /** Gives the frame bitmap back. */
    public void destroy() {
        stop();
        if (frame != null) {
            provider.releaseBitmap(frame);
            frame = null;
        }
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    @Override
    public void start() {
        if (!running && frame != null) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            unscheduleSelf(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int duration = Math.max(1, sequence.getDuration());
        if (loopBehavior == LOOP_FINITE && elapsed >= (long) duration * loopCount) {
            stop();
            invalidateSelf();
            if (onFinishedListener != null) {
                onFinishedListener.onFinished(this);
            }
            return;
        }
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        int duration = sequence.getDuration();
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        frame.eraseColor(0);
        sequence.draw(new Canvas(frame), duration > 0 ? (int) (elapsed % duration) : 0);
        Rect bounds = getBounds();
        if (circleMask) {
            BitmapShader shader = new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRectToRect(new RectF(source), new RectF(bounds), android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawOval(new RectF(bounds), paint);
            paint.setShader(null);
        } else {
            canvas.drawBitmap(frame, source, bounds, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return sequence.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return sequence.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface OnFinishedListener {
        void onFinished(FrameSequenceDrawable drawable);
    }

    public interface BitmapProvider {
        Bitmap acquireBitmap(int minWidth, int minHeight);

        void releaseBitmap(Bitmap bitmap);
    }
}
