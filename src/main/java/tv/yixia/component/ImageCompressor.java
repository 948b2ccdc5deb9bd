package tv.yixia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把一张图片缩到长边不超过 MAX_SIDE 并以 JPEG 写到输出目录:
 * ImageCompressor.with(context).load(path).quality(80).outputPath(dir).filter(..).listener(..).start()
 * <p>
 * start 在当前线程同步执行, 结果由 listener 回调
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1920;

    private String path;
    private int quality = 80;
    private String outputPath;
    private boolean useCache;
    private CompressFilter filter;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.outputPath = context.getCacheDir().getAbsolutePath();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    public ImageCompressor quality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor outputPath(String outputPath) {
        if (outputPath != null) {
            this.outputPath = outputPath;
        }
        return this;
    }

    /**
     * 同一原图已压缩过时直接用上次的结果
     */
    public ImageCompressor useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public ImageCompressor filter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImageCompressor listener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        try {
            File result = compress();
            if (listener != null) {
                listener.onSuccess(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no such image: " + path);
        }
        if (filter != null && !filter.accept(path)) {
            return source;
        }
        File dir = new File(outputPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + outputPath);
        }
        File target = new File(dir, Integer.toHexString((source.getAbsolutePath() + source.lastModified()).hashCode())
                + "_" + quality + ".jpg");
        if (useCache && target.isFile() && target.length() > 0) {
            return target;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
