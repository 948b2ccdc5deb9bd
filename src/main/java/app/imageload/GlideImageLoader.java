/*
 * Implements the app's ImageLoader contract by handing each call to imageloader.ImageLoader.
 * Placeholder types are first turned into resource ids by PlaceholderResolver. Three extra
 * overloads pass Glide RequestOptions through for Fragment, Context and Activity callers.
 */
package app.imageload;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Every request is forwarded to the imageloader.ImageLoader singleton.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView imageView, String imageUrl) {
        // Placeholder 0 is passed, which is also what PlaceholderResolver returns for TYPE_NONE.
        imageloader.ImageLoader.getInstance().loadImage(context, imageView, imageUrl, 0);
    }

    @Override
    public void loadWithPlaceholder(Context context, ImageView imageView, String imageUrl, int placeholderType) {
        // The type is mapped to a resource id first. For example, TYPE_DISK becomes the
        // avatar-waiting drawable.
        int holder = PlaceholderResolver.resolvePlaceholder(placeholderType);
        imageloader.ImageLoader.getInstance().loadImage(context, imageView, imageUrl, holder);
    }

    @Override
    public void loadTarget(Context context, String imageUrl, ImageTarget target) {
        // The bitmap goes to the target callback instead of being set on a view.
        imageloader.ImageLoader.getInstance().loadBitmap(context, imageUrl, target);
    }

    /**
     * These overloads are not part of the interface, so they are reachable only through the
     * concrete type that ImageLoaderProxy.getLoader returns.
     */
    public void loadWithOptions(Fragment context, @NonNull ImageView imageView,
                                String imageUrl, RequestOptions options) {
        imageloader.ImageLoader.getInstance().loadImage(context, imageView, imageUrl, options);
    }

    public void loadWithOptions(Context context, @NonNull ImageView imageView,
                           String imageUrl, RequestOptions options) {
        imageloader.ImageLoader.getInstance().loadImage(context, imageView, imageUrl, options);
    }

    public void loadWithOptions(Activity context, @NonNull ImageView imageView,
                           String imageUrl, RequestOptions options) {
        imageloader.ImageLoader.getInstance().loadImage(context, imageView, imageUrl, options);
    }
}
