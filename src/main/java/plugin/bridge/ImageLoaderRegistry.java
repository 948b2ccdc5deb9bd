/*
 * Process-wide holder of a weakly referenced ImageLoader; getLoader returns the registered loader
 * while it is still reachable, and otherwise a Glide-backed loader.
 */
package plugin.bridge;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class ImageLoaderRegistry {
    private WeakReference<ImageLoader> listener = null;

    private ImageLoaderRegistry()
    {}

    public void setLoader(ImageLoader loader)
    {
        // Null unregisters the loader, clearing the old weak reference first.
        if(loader == null)
        {
            if(listener != null)
            {
                listener.clear();
            }
            listener = null;
        }
        else
        {
            listener = new WeakReference<>(loader);
        }
    }

    public ImageLoader getLoader()
    {

        ImageLoader loader = null;
        if(listener != null)
        {
            loader = listener.get();
        }

        // The fallback is built anew on every call that finds no registered or reachable loader,
        // and it is not stored.
        if(loader == null)
        {
            loader = new ImageLoader() {
                @Override
                public void load(ImageView imageView, Uri path) {
                    Glide.with(imageView.getContext()).load(path).into(imageView);
                }
            };
        }

        return loader;
    }

    public static ImageLoaderRegistry getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created on the first getInstance call, through class initialization.
     */
    private static final class SingletonHolder
    {
        private static final ImageLoaderRegistry instance = new ImageLoaderRegistry();
    }
}
