/*
 * Rounds the corners of images loaded through Glide by drawing the source into a new ARGB_8888
 * bitmap of the same size. The drawing uses a bitmap-shader paint and fills only a rounded
 * rectangle, so the cut-off corner pixels stay transparent. The radius is fixed once at
 * construction. transform hands straight to transformBitmap and never uses outWidth or outHeight.
 */
package app.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels, already scaled by screen density; the same value is used for both
     * the x and y radius.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context, int radius) {
        // Converts dp to px with the system display density. For example, a radius of 8 at density
        // 2.0 becomes 16 px.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transformBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    private Bitmap transformBitmap(BitmapPool pool, Bitmap source) {
        // A null source passes straight through as null.
        if (source == null) return null;
        // The target size comes from the source, not from outWidth/outHeight, so the output always
        // keeps the source dimensions. ARGB_8888 is needed so the corners can be transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps source pixels one-to-one onto the canvas. The rectangle below is exactly
        // the source size, so clamping never stretches the edge pixels into view.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }
}
