package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载入口，所有请求交给 Glide；网址与本地文件路径都可加载。
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    private final List<Target<?>> preloadTargets = new ArrayList<>();

    private ImageLoader() {
        // Glide keeps its request under its own tag id, so views that carry the app's own tag
        // (list items, the game centre's banners) can still load images.
        ViewTarget.setTagId(tv.bobo.lite.R.id.glide_request_tag);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private static RequestManager manager(Context context) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return context == null ? null : Glide.with(context);
    }

    private static RequestManager manager(Fragment fragment) {
        return fragment == null || fragment.getActivity() == null ? null : Glide.with(fragment);
    }

    private static RequestOptions placeholderOptions(int placeholder) {
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        load(manager(context), imageView, url, placeholderOptions(placeholder));
    }

    public void loadImage(Fragment fragment, ImageView imageView, String url, int placeholder) {
        load(manager(fragment), imageView, url, placeholderOptions(placeholder));
    }

    public void loadImage(Context context, ImageView imageView, String url, RequestOptions options) {
        load(manager(context), imageView, url, options);
    }

    public void loadImage(Fragment fragment, ImageView imageView, String url, RequestOptions options) {
        load(manager(fragment), imageView, url, options);
    }

    /** listener 收到加载成功或失败 */
    public void loadImage(Context context, ImageView imageView, String url, RequestOptions options, RequestListener<Drawable> listener) {
        RequestManager manager = manager(context);
        if (manager == null || imageView == null) {
            return;
        }
        manager.load(url).apply(options == null ? new RequestOptions() : options).listener(listener).into(imageView);
    }

    private void load(RequestManager manager, ImageView imageView, String url, RequestOptions options) {
        if (manager == null || imageView == null) {
            return;
        }
        manager.load(url).apply(options == null ? new RequestOptions() : options).into(imageView);
    }

    /** 异步取位图，失败时回调 null */
    public void loadBitmap(Context context, String url, final BitmapLoadCallback callback) {
        RequestManager manager = manager(context);
        if (manager == null || callback == null) {
            return;
        }
        manager.asBitmap().load(url).into(new SimpleTarget<Bitmap>(callback.width, callback.height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onBitmapLoaded(null);
            }
        });
    }

    /** 同步取位图，须在后台线程调用，失败返回 null */
    public Bitmap loadBitmapSync(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /** 图片是否已在磁盘缓存中，须在后台线程调用 */
    public boolean isCached(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 下载到磁盘缓存，须在后台线程调用 */
    public File downloadImage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    public void preloadImage(Context context, String url) {
        preload(manager(context), url);
    }

    public void preloadImage(Fragment fragment, String url) {
        preload(manager(fragment), url);
    }

    private void preload(RequestManager manager, String url) {
        if (manager == null || TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (preloadTargets) {
            preloadTargets.add(manager.load(url).preload());
        }
    }

    public void cancelPreload() {
        List<Target<?>> targets;
        synchronized (preloadTargets) {
            targets = new ArrayList<>(preloadTargets);
            preloadTargets.clear();
        }
        for (Target<?> target : targets) {
            if (target.getRequest() != null) {
                target.getRequest().clear();
            }
        }
    }

    public void clear(View view) {
        if (view != null) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        }
    }

    public void pauseRequests(Context context) {
        RequestManager manager = manager(context);
        if (manager != null) {
            manager.pauseRequests();
        }
    }

    public void resumeRequests(Context context) {
        RequestManager manager = manager(context);
        if (manager != null) {
            manager.resumeRequests();
        }
    }

    /** 清空磁盘缓存，须在后台线程调用 */
    public void clearCache(Context context) {
        if (context != null) {
            Glide.get(context).clearDiskCache();
        }
    }

    public File getCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public void onTrimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    public void onLowMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
