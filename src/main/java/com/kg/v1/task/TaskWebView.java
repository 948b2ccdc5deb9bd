/*
 * Web view for the task center that can paint a placeholder image over its content and report
 * single taps. A background loader decodes the image at reduced size and keeps it in a static
 * weak-reference cache shared by all instances. Construction only warms that cache.
 * setMaskEnable(true) takes the cached bitmap or starts a loader that hands the result to the
 * view, and each draw then paints the mask over the web content. Taps are detected with a
 * GestureDetector only while a listener is set.
 */
package com.kg.v1.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.context.AppContextHolder;

import com.lanveto.player.R;
import com.kg.v1.webview.xwebview.BBWebView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * webview used for Task Center
 */
public class TaskWebView extends BBWebView implements GestureDetector.OnGestureListener {

    //  mask layer
    private Bitmap maskBitmap = null;
    /**
     * maskPending is never read here, and loadCancelled, when set, makes setMaskBitmap ignore
     * loader results.
     */
    private boolean maskPending = false;
    /**
     * Starts true, but nothing is drawn until a bitmap is set, because the constructor's loader
     * does not apply its result.
     */
    private boolean maskEnabled = true;
    private Paint paint;
    private String tag = "TaskWebView";
    // used to notify click event for webview
    private OnWebClickListener webClickListener;
    //  gesture detector, listen click event
    private GestureDetector gestureDetector;
    protected boolean loadCancelled = false;

    public TaskWebView(final Context context) {
        super(context);
        configureWebView();
    }

    public void setmOnWebClickListener(OnWebClickListener mOnWebClickListener) {
        this.webClickListener = mOnWebClickListener;
    }

    private void configureWebView() {
        gestureDetector = new GestureDetector(this);
        paint = new Paint();
        // Runs off the main thread with applyToView false, so it only fills the shared cache for a
        // later setMaskEnable(true).
        ThreadPools.getInstance().post(new MaskBitmapLoader(this, false));
    }

    public TaskWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public TaskWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
        if (maskEnabled) {
            drawMask(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (webClickListener != null) {
            // The detector's result is ignored and the event always goes to the web view, so
            // scrolling and links keep working; only onSingleTapUp has an effect.
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    //==================================================================//
    Rect maskRect;
    Rect hitRect = new Rect();

    /**
     * The mask rectangle is computed on the first draw and then reused, from the clip top at that
     * time and the view's right edge. The bitmap is scaled to the view width with its aspect ratio
     * kept. Example: a 720x400 bitmap in a view whose right edge is 1080 gives a scale of 1.5, so
     * the rect is 600 px tall from the clip top. The whole clip area is filled white first, so
     * nothing from below shows.
     */
    private void drawMask(Canvas canvas) {
        // skip drawing when the bitmap is missing or has been recycled
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return;
        }

        canvas.save();
        getHitRect(hitRect);
        if (maskRect == null) {
            int left = 0;
            int top = canvas.getClipBounds().top;
            int right = hitRect.right;
            int bottom = (int) (canvas.getClipBounds().top + maskBitmap.getHeight() * ((float) hitRect.right / maskBitmap.getWidth()));
            maskRect = new Rect(left, top, right, bottom);
        }
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(maskBitmap, null, maskRect, paint);
        canvas.restore();
    }

    /**
     * Only clears the field; the Bitmap object itself is left as it is, since the static cache may
     * still point to it.
     */
    private void recycleMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap = null;
        }
    }

    /**
     * Called from the loader thread, so it redraws with postInvalidate rather than invalidate.
     */
    private void setMaskBitmap(Bitmap bitmap) {
        if (!loadCancelled) {
            recycleMask();
            maskBitmap = bitmap;
            postInvalidate();
        }
    }

    public void setMaskEnable(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
        if (this.maskEnabled) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                postInvalidate();
            } else {
                // Reuses the shared cache first; a decode is posted only when the cache has been
                // collected or recycled.
                maskBitmap = MaskBitmapLoader.getCachedBitmap();
                if (maskBitmap != null) {
                    postInvalidate();
                } else {
                    ThreadPools.getInstance().post(new MaskBitmapLoader(this, true));
                }
            }
        } else {
            recycleMask();
            postInvalidate();
        }
    }

    public static class MaskBitmapLoader implements Runnable {

        WeakReference<TaskWebView> webViewRef;
        private boolean applyToView;
        /**
         * Static and weak, so every view shares one decoded bitmap, and the garbage collector may
         * free it when no view holds it.
         */
        private static WeakReference<Bitmap> cachedBitmap;

        public MaskBitmapLoader(TaskWebView webView, boolean applyToView) {
            webViewRef = new WeakReference<TaskWebView>(webView);
            this.applyToView = applyToView;
        }

        public static Bitmap getCachedBitmap() {
            Bitmap bitmap = null;
            if (null != cachedBitmap) {
                bitmap = cachedBitmap.get();
                if (null == bitmap || bitmap.isRecycled()) {
                    bitmap = null;
                }
            }
            return bitmap;
        }

        @Override
        public void run() {
            // Decodes only while the requesting view is still alive. It reads the image bounds
            // first, picks a sample size from them, and then decodes the stream as RGB_565. Any
            // exception, including a failed decode or close, is swallowed and leaves the cache as
            // it was.
            Bitmap bitmap = null;
            try {

                if (null != webViewRef) {
                    TaskWebView webView = webViewRef.get();
                    if (null != webView) {
                        if (null == cachedBitmap || null == (bitmap = cachedBitmap.get())) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inJustDecodeBounds = true; // get image bounds
                            BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.raw.kg_task_center_default_bg_dmodel, options);

                            //calculate inSampleSize
                            int inSampleSize = calculateInSampleSize(options);

                            options.inJustDecodeBounds = false;
                            options.inSampleSize = inSampleSize;
                            InputStream in = AppContextHolder.getAppContext().getResources().openRawResource(R.raw.kg_task_center_default_bg_dmodel);
                            try {
                                bitmap = BitmapFactory.decodeStream(in, null, options);
                            } finally {
                                in.close();
                            }
                            if (null != bitmap) {
                                if (null != cachedBitmap) {
                                    cachedBitmap.clear();
                                }
                                cachedBitmap = new WeakReference<Bitmap>(bitmap);
                            }
                        }
                        // With applyToView false the bitmap is only cached, which is how the
                        // constructor warms the cache.
                        if (null != bitmap && applyToView) {
                            webView.setMaskBitmap(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sets the target width to half the screen width and rounds the ratio to the nearest integer.
     * Example: on a 1080 px wide screen the target is 540, so a 1440 px image gives 2.67 and a
     * sample size of 3. Images no wider than the target keep size 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int required = metrics.widthPixels / 2;
        int scaled = 1;
        if (options.outWidth > required) {
            scaled = Math.round((float) options.outWidth / required);
        }
        return scaled;
    }

    public interface OnWebClickListener {
        void onWebClick();
    }

    /**
     * Returns true so the detector keeps tracking the gesture and can report the tap on release.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (webClickListener != null) {
            webClickListener.onWebClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

}
