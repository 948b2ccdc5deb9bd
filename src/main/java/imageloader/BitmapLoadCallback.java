package imageloader;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

/**
 * ImageLoader.loadBitmap 的回调，加载失败时收到 null。
 */
public abstract class BitmapLoadCallback {

    final int width;
    final int height;

    public BitmapLoadCallback() {
        this(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public BitmapLoadCallback(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
    }
}
