/*
 * Shows a bitmap snapshot of a view and moves it across the window. createFromView or
 * createFromBitmap adds it to the activity's decor view at wrap-content size, onMeasure sizes it
 * to the bitmap, and flyTo runs a 230 ms accelerating TranslateAnimation. When the animation ends,
 * release removes it from targetView (the decor view in both factories) and recycles the bitmap,
 * unless a FlyListener's onFlyFinished returns true. The base onFlyFinished returns true, so a
 * listener that doesn't override it stops the automatic release.
 */
package com.kg.v1.index.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class FlyImageView extends ImageView {
    private Bitmap bitmap;
    private View targetView;
    private FlyListener animListener;
    private int[] windowLocation = new int[2];

    public FlyImageView(Context context, View target) {
        super(context);
        targetView = target;
        target.getLocationInWindow(windowLocation);

    }

    public void setDisplayView(View view) {
        setImageBitmap(buildViewBitmap(view));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a bitmap, the measure specs are ignored and the view takes the bitmap's pixel size;
        // for example, a 200 by 80 bitmap gives a 200 by 80 view. Without a bitmap, the ImageView
        // rules apply.
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public void flyTo(int x1, int y1, int x2, int y2) {
        // TranslateAnimation takes fromX, toX, fromY, toY, so the arguments are reordered to move
        // from (x1, y1) to (x2, y2); both points are offsets from the view's laid-out position.
        TranslateAnimation anim = new TranslateAnimation(x1, x2, y1, y2);
        anim.setDuration(230);
        // MATRIX with the default identity matrix draws the bitmap unscaled from the top-left
        // corner.
        setScaleType(ScaleType.MATRIX);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null) {
                    animListener.onFlyStart(FlyImageView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animListener == null || !animListener.onFlyFinished(FlyImageView.this)) {
                    clearAnimation();
                    release();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);

    }

    /**
     * For normal between 0 and 1, places the view by translation along the line from (orl, ort) to
     * (ol, ot); for example, orl 0, ol 100 and normal 0.5 give translationX 50. A normal of 0 also
     * fires onFlyStart, and only a normal of exactly 1.3f triggers the finish handling.
     */
    private void updateFrame(int orl, int ort, int ol, int ot, float normal) {
        if (normal <= 1) {
            float dx = ((ol - orl) * normal);
            float dy = ((ot - ort) * normal);
            setTranslationX(orl + dx);
            setTranslationY(ort + dy);
            if (normal == 0 && animListener != null)
                animListener.onFlyStart(this);
        }
        if (normal == 1.3f) {
            if (animListener == null || !animListener.onFlyFinished(this)) {
                clearAnimation();
                release();
            }
        }
    }

    /**
     * Returns v's top-left corner in window coordinates as {x, y}.
     */
    public static int[] locationOf(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        return loc;
    }


    /**
     * Callbacks with default bodies, so subclasses override only what they need; flyTo calls
     * onFlyStart and onFlyFinished.
     */
    public abstract static class FlyListener {
        public void onFlyStart(View v) {
        }

        public boolean onFlyFinished(View v) {
            return true;
        }

        public void onFlyProgress(View v, float progress) {
        }
    }

    public void setmAnimListener(FlyListener listener) {
        this.animListener = listener;
    }

    /**
     * targetView must be a ViewGroup. The references are cleared and the bitmap recycled only when
     * a bitmap is present.
     */
    public void release() {
        ((ViewGroup) targetView).removeView(this);
        if (bitmap != null) {
            bitmap.recycle();
            targetView = null;
            animListener = null;
            bitmap = null;
        }
    }

    public static FlyImageView createFromView(Activity activity, View view) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        FlyImageView flyView = new FlyImageView(activity, rootView);
        flyView.setDisplayView(view);
        rootView.addView(flyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return flyView;
    }

    public static FlyImageView createFromBitmap(Activity activity, Bitmap bitmap) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        FlyImageView flyView = new FlyImageView(activity, rootView);
        flyView.setImageBitmap(bitmap);
        rootView.addView(flyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return flyView;
    }

    /**
     * Renders view through its drawing cache, copies the result into a bitmap this view owns, then
     * recycles the cache bitmap and turns caching off. The copy is what survives that recycle. The
     * result is null when the cache gives no bitmap.
     */
    public Bitmap buildViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingBitmap = view.getDrawingCache(true);
        Bitmap bitmap = copyBitmap(drawingBitmap);
        if (drawingBitmap != null && !drawingBitmap.isRecycled()) {
            drawingBitmap.recycle();
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Draws the source one to one onto a new ARGB_8888 bitmap of the same size; a null source
     * gives null.
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap bmp = null;
        if (null != bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (null != bmp) {
                Canvas canvas = new Canvas(bmp);
                Rect src = new Rect(0, 0, w, h);
                Rect dst = new Rect(0, 0, w, h);
                canvas.drawBitmap(bitmap, src, dst, null);
            }
        }
        return bmp;
    }

}
