package tv.yixia.component.third.sample;

import android.graphics.Bitmap;

/**
 * PhotoView 显示的图片: 文件路径或已解码的 Bitmap
 */
public final class ImageSource {

    final String path;
    final Bitmap bitmap;

    private ImageSource(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(String path) {
        return new ImageSource(path, null);
    }

    public static ImageSource fromBitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }
}
