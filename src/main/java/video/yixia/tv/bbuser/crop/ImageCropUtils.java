package video.yixia.tv.bbuser.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import video.yixia.tv.lab.file.FileUtils;

/**
 * 头像裁剪等用到的图片工具
 */
public class ImageCropUtils {

    /**
     * @return {宽, 高}，读不出时为 {0, 0}
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return FileUtils.saveBitmap(path, bitmap);
    }

    /**
     * 按屏幕宽度缩小解码，读不出时返回 null
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        int[] size = getImageSize(path);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxWidth > 0 && size[0] / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
