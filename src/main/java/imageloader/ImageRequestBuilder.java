package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * 按页面（Context、Activity 或 Fragment）建立图片请求，生命周期跟随该页面。
 */
public class ImageRequestBuilder {

    private final RequestManager manager;

    private ImageRequestBuilder(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(Glide.with(context));
    }

    public static ImageRequestBuilder with(Activity activity) {
        return new ImageRequestBuilder(Glide.with(activity));
    }

    public static ImageRequestBuilder with(Fragment fragment) {
        return new ImageRequestBuilder(Glide.with(fragment));
    }

    public ImageRequest<Drawable> load(Object source) {
        return new ImageRequest<>(manager.asDrawable()).load(source);
    }

    /** 加载时先显示占位图；不再 load 别的图时，加载的就是这张图 */
    public ImageRequest<Drawable> placeholder(int resId) {
        return load(resId).placeholder(resId);
    }

    public ImageRequest<Bitmap> asBitmap() {
        return new ImageRequest<>(manager.asBitmap());
    }

    public ImageRequest<File> asFile() {
        return new ImageRequest<>(manager.asFile());
    }

    /** 只下载到磁盘缓存 */
    public ImageRequest<File> downloadOnly() {
        return new ImageRequest<>(manager.downloadOnly());
    }

    public void clear(View view) {
        manager.clear(view);
    }
}
