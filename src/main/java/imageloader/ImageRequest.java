package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 一次图片请求：加载源与选项，最后交给 Glide 加载到 View 或 Target。
 */
public class ImageRequest<T> {

    private final RequestBuilder<T> builder;
    private RequestOptions options = new RequestOptions();

    ImageRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequest<T> load(Object source) {
        builder.load(source);
        return this;
    }

    public ImageRequest<T> apply(RequestOptions requestOptions) {
        options = options.apply(requestOptions);
        return this;
    }

    public ImageRequest<T> placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public ImageRequest<T> placeholder(Drawable drawable) {
        options = options.placeholder(drawable);
        return this;
    }

    public ImageRequest<T> centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public ImageRequest<T> transform(Transformation<Bitmap> transformation) {
        options = options.transform(transformation);
        return this;
    }

    @SuppressWarnings("unchecked")
    public ImageRequest<T> transforms(Transformation<Bitmap>... transformations) {
        options = options.transforms(transformations);
        return this;
    }

    public ImageRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy);
        return this;
    }

    public ImageRequest<T> skipMemoryCache(boolean skip) {
        options = options.skipMemoryCache(skip);
        return this;
    }

    public ImageRequest<T> onlyRetrieveFromCache(boolean only) {
        options = options.onlyRetrieveFromCache(only);
        return this;
    }

    public ImageRequest<T> dontAnimate() {
        options = options.dontAnimate();
        return this;
    }

    public ImageRequest<T> sizeMultiplier(float multiplier) {
        options = options.sizeMultiplier(multiplier);
        return this;
    }

    public ImageRequest<T> override(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    /** 加载出的 Drawable 以此不透明度（0 到 1）显示 */
    public ImageRequest<T> alpha(final float alpha) {
        builder.addListener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof Drawable) {
                    ((Drawable) resource).mutate().setAlpha(Math.round(alpha * 255));
                }
                return false;
            }
        });
        return this;
    }

    /** 按此宽高解码 */
    public ImageRequest<T> size(int width, int height) {
        return override(width, height);
    }

    /** 先显示按 sizeMultiplier 缩小解码的缩略图 */
    public ImageRequest<T> thumbnail(float sizeMultiplier) {
        builder.thumbnail(sizeMultiplier);
        return this;
    }

    public ImageRequest<T> listener(RequestListener<T> listener) {
        builder.listener(listener);
        return this;
    }

    public void into(ImageView imageView) {
        builder.apply(options).into(imageView);
    }

    public <Y extends Target<T>> Y into(Y target) {
        return builder.apply(options).into(target);
    }

    public FutureTarget<T> submit() {
        return builder.apply(options).submit();
    }

    public FutureTarget<T> submit(int width, int height) {
        return builder.apply(options).submit(width, height);
    }
}
