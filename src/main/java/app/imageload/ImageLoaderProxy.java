/*
 * Lazily created singleton that wraps one GlideImageLoader. Its interface methods forward to that
 * loader, and getLoader exposes the loader itself.
 */
package app.imageload;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderProxy implements ImageLoader {

    private static volatile ImageLoaderProxy instance;

    private GlideImageLoader loader = new GlideImageLoader();

    private ImageLoaderProxy() {

    }

    /**
     * Returns the wrapped GlideImageLoader rather than the proxy, which gives callers the
     * RequestOptions overloads.
     */
    public static GlideImageLoader getLoader() {
        if (instance == null) {
            // Double-checked locking. Because the field is volatile, other threads see a fully
            // built instance.
            synchronized (ImageLoaderProxy.class) {
                if (instance == null) {
                    instance = new ImageLoaderProxy();
                }
            }
        }
        return instance.loader;
    }

    @Override
    public void load(Context context, ImageView imageView, String imageUrl) {
        loader.load(context, imageView, imageUrl);
    }

    @Override
    public void loadWithPlaceholder(Context context, ImageView imageView, String imageUrl, int placeholderType) {
        loader.loadWithPlaceholder(context, imageView, imageUrl, placeholderType);
    }

    @Override
    public void loadTarget(Context context, String imageUrl, ImageTarget target) {
        loader.loadTarget(context, imageUrl, target);
    }
}
