/*
 * Loads bitmaps for a list of URLs on AsyncTasks and keeps them in an in-memory LruCache and a
 * DiskLruCache, all through one shared singleton. Each LoadTask looks in memory, then on disk,
 * then downloads, and hands what it finds to addBitmapToCache; getBitmap reads the same two layers
 * synchronously. The disk cache opens on a ThreadPools thread, and disk readers and writers wait
 * on diskLock while diskStarting is true. loadImages starts a batch, and the last task of that
 * batch resets the flags and size, then reports completion or, after requestCancel, clears the
 * disk cache.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.context.AppContextHolder;
import com.jakewharton.disklrucache.DiskLruCache;
import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Bitmap 缓存管理工具类
 */
public class BitmapCache {
    private static final String logTag = "BitmapCacheUtil";
    /** 文件名 */
    private static final String DISK_DIR_NAME = "image";
    /** 最大缓存 */
    private static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 5;
    /** 内存缓存 */
    private LruCache<String, Bitmap> memoryCache;
    /** 磁盘缓存 */
    private DiskLruCache diskCache;
    /** 磁盘缓存对象 */
    private final Object diskLock = new Object();
    /**
     * 缓存是否开启磁盘加载
     */
    private boolean diskStarting = true;
    /**
     * Target decode size used by downloadBitmap; a sampled decode happens only when both are above
     * zero, and both are set to -1 when a batch finishes.
     */
    private int reqWidth;
    private int reqHeight;
    /**
     * Number of URLs in the current batch; completion fires when finishedCount reaches it, so an
     * empty or null list never triggers the listener.
     */
    private int taskCount;
    /** 完成数量 */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    /** 内存缓存开关 */
    private boolean memCacheEnabled = false;
    /** 磁盘缓存开关 */
    private boolean diskCacheEnabled = false;
    /** 停止标识 */
    private boolean cancelled = false;
    /**
     * Replaced on every loadImages call, so only the listener of the latest batch receives
     * callbacks.
     */
    private CacheListener listener;
    /**
     * Every LoadTask created by loadImages is added here; cancelAll and requestCancel walk this
     * set.
     */
    private Set<LoadTask> tasks;
    /**
     * Incremented once per loadImages call; each LoadTask copies it at construction so results
     * from an older batch are not counted toward the current one.
     */
    private int batch;

    /**
     * Holder idiom: the instance is created when getInstance first touches InstanceHolder.
     */
    private static class InstanceHolder {
        private static BitmapCache instance = new BitmapCache();
    }

    public static BitmapCache getInstance() {
        return InstanceHolder.instance;
    }

    private void reserved() {
    }

    /**
     * 设置宽度，用于加载指定大小的图片
     */
    public BitmapCache setWidth(int width) {
        this.reqWidth = width;
        return this;
    }

    /**
     * 设置高度，用于加载指定大小的图片
     */
    public BitmapCache setHeight(int height) {
        this.reqHeight = height;
        return this;
    }

    /**
     * 启动内存缓存
     */
    public BitmapCache enableMemoryCache() {
        // The LruCache is built once and kept; after a batch ends only the flag is cleared, so the
        // next batch must call this again to cache in memory.
        if (memoryCache == null) {
            initMemoryCache();
        }
        memCacheEnabled = true;
        return this;
    }

    /**
     * 启动磁盘缓存
     */
    public BitmapCache enableDiskCache() {
        // initDiskCache only posts the open to a pool thread, so the disk cache may still be
        // opening when this returns.
        if (diskCache == null) {
            initDiskCache();
        }
        diskCacheEnabled = true;
        return this;
    }

    /**
     * load one bitmap
     */
    public void loadImage(String url) {
        List<String> urls = new ArrayList<>(1);
        urls.add(url);
        loadImages(urls);
    }

    /**
     * load bitmap list
     */
    public void loadImages(List<String> urls) {
        loadImages(urls, null);
    }

    /**
     * 加载bitmap到内存，在UI主线程中使用
     */
    public void loadImages(List<String> urls, CacheListener listener) {
        // The batch number is incremented before the tasks are created, so each new LoadTask
        // captures the new value. Example: a previous batch of 2 is still running and this call
        // loads 3 URLs; the old tasks hold an older batch value and are ignored, and completion
        // fires when the third new task finishes.
        this.listener = listener;
        taskCount = urls != null ? urls.size() : 0;
        finishedCount.getAndSet(0);
        batch++;
        if (tasks == null) {
            tasks = new HashSet<>();
        }
        if (taskCount > 0) {
            for (int i = 0; i < taskCount; i++) {
                String url = urls.get(i);
                LoadTask task = new LoadTask();
                tasks.add(task);
                task.execute(url);
            }
        }
    }

    /**
     * 清空内存缓存
     */
    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
            DebugLog.e(logTag, "clearMemoryCache");
        }
    }

    /**
     * 清空磁盘缓存
     */
    public void clearDiskCache() {
        if (diskCache != null) {
            try {
                diskCache.delete();
                DebugLog.e(logTag, "clearDiskCache");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从内存或磁盘获取图片，如果不存在则返回空
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // The disk lookup runs only on a memory miss; getFromDisk already puts a hit into
            // memory, and putMemory skips keys that are present, so the second put adds nothing.
            bitmap = getFromMemory(url);
            if (bitmap != null) {
                DebugLog.e(logTag, "retrieveBitmapFromMemCache url == " + url + " width == "
                        + bitmap.getWidth() + " height == " + bitmap.getHeight());
            } else {
                bitmap = getFromDisk(url);
                if (bitmap != null) {
                    DebugLog.e(logTag, "retrieveBitmapFrommDiskCache url == " + url + " width == "
                            + bitmap.getWidth() + " height == " + bitmap.getHeight());
                    putMemory(url, bitmap);
                }
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 请求取消所有
     */
    public void requestCancel() {
        // Only sets the cancelled flag, and only if some task is currently running; the tasks
        // themselves keep going and the flag is read by the last task of the batch.
        if (tasks != null && tasks.size() > 0) {
            for (LoadTask task : tasks) {
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    DebugLog.e(logTag, "cancelCache");
                    cancelled = true;
                }
            }
        }
    }

    /**
     * 加载网络图片
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        Bitmap bitmap = null;

        try {
            final URL mURL = new URL(url);
            urlConnection = (HttpURLConnection) mURL.openConnection();
            // Three-second connect and read limits; a timeout throws and is handled like any other
            // download failure.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            final int httpStatus = urlConnection.getResponseCode();
            // Any status other than 200 leaves bitmap null, so the task caches nothing for this
            // URL.
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(urlConnection.getInputStream());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len;
                while ((len = in.read(buff, 0, buff.length)) > 0) {
                    baos.write(buff, 0, len);
                }
                in.close();
                byte[] result = baos.toByteArray();
                baos.close();

                // Two-pass decode: the first pass reads only the image bounds,
                // calculateInSampleSize picks a divisor from them and the requested size, and the
                // second pass decodes the sampled pixels.
                if (reqWidth > 0 && reqHeight > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(result, 0, result.length, options);

                    // Calculate inSampleSize
                    options.inSampleSize = AssistantTools.calculateInSampleSize(options, reqWidth, reqHeight);

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Without a requested size the image is always halved in each dimension, e.g.
                    // 800x600 decodes to 400x300, and stored at 16 bits per pixel.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);

                }
            }
        } catch (final Exception e) {
            // An error is reported and cancellation requested only when a listener is set; either
            // way the method returns null.
            if (listener != null) {
                listener.onCacheError();
                requestCancel();
            }
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bitmap;
    }

    private void initMemoryCache() {
        // Heap limit in kilobytes; one eighth of it becomes the cache size. Example: a 256 MB heap
        // gives 262144 KB and a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 图片缓存使用的内存大小
        final int cacheSize = maxMemory / 8;
        DebugLog.e(logTag, "BitmapCacheUtil memoryCache maxMemory == " + maxMemory + "  cacheSize == " + cacheSize);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // Sizes are reported in kilobytes so they use the same unit as the cache size computed
            // above.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return getBitmapSize(bitmap) / 1024;
            }
        };
    }

    private void initDiskCache() {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Opens under diskLock so waiting readers and writers see either a finished cache
                // or a failed attempt.
                synchronized (diskLock) {
                    try {
                        if (diskCache == null || diskCache.isClosed()) {
                            File diskCacheDir = getDiskCacheDir(DISK_DIR_NAME);
                            // The app version code is the cache version, so DiskLruCache discards
                            // old entries after an app update; each entry holds one value.
                            diskCache = DiskLruCache.open(diskCacheDir, CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()), 1, MAX_DISK_CACHE_SIZE);
                        }
                        DebugLog.e(logTag, "diskCache create journal");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when opening throws, so threads waiting on diskLock are always
                        // released; diskCache may then remain null and callers treat that as a
                        // miss.
                        diskStarting = false;
                        diskLock.notifyAll();
                    }
                }
            }
        });
    }

    /**
     * 将图片存入内存
     */
    private void putMemory(String key, Bitmap bitmap) {
        // Never replaces a bitmap already held under the same key.
        if (memCacheEnabled && getFromMemory(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * 从内存中获取图片
     */
    private Bitmap getFromMemory(String key) {
        Bitmap bitmap = null;
        if (memoryCache != null) {
            // LruCache.get also marks the entry as recently used, so each lookup here affects
            // eviction order.
            if (memoryCache.get(key) != null) {
                DebugLog.e(logTag, "getBitmapFromMemCache key == " + key + "  bitmap == " + memoryCache.get(key));

            }
            bitmap = memoryCache.get(key);
        }
        return bitmap;
    }

    /**
     * 存入磁盘与内存
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        DebugLog.e(logTag, "addBitmapToCache key == " + key + "  bitmap == " + bitmap);
        // The memory put happens outside diskLock; the disk part below is serialized with
        // getFromDisk and the opener.
        if (memCacheEnabled && getFromMemory(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        synchronized (diskLock) {
            DiskLruCache.Editor editor = null;
            try {
                if (diskCache == null || diskCache.isClosed()) {
                    // Set before posting the open so the wait loop below blocks until the pool
                    // thread clears it.
                    diskStarting = true;
                    initDiskCache();
                }
                // 此处阻塞量线程
                while (diskStarting) {
                    // wait releases diskLock, which lets the opener thread take the lock, open the
                    // cache and call notifyAll.
                    diskLock.wait();
                }
                // Nothing is written unless disk caching was enabled for this batch; a disk hit
                // passed in from LoadTask is encoded and written again here.
                if (diskCacheEnabled && diskCache != null && bitmap != null && !diskCache.isClosed()) {
                    // Entries are keyed by StringUtils.calcMd5 of the URL, not the raw URL; the
                    // same transform is used in getFromDisk. edit returns null while another edit
                    // of that key is open, in which case nothing is written.
                    editor = diskCache.edit(StringUtils.calcMd5(key));
                    DebugLog.e(logTag, "addBitmapToCache editor == " + editor);
                    if (editor != null) {
                        // Commit only after a successful compress; a failed compress aborts so no
                        // partial entry is kept.
                        if (writeBitmap(bitmap, editor)) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                        diskCache.flush();
                    }
                }
            } catch (Exception e) {
                // Any disk failure reports an error and requests cancellation when a listener is
                // set, then aborts the open edit.
                if (listener != null) {
                    listener.onCacheError();
                    requestCancel();
                }
                DebugLog.e(logTag, "diskCacheError : " + e.getMessage());
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }

    /**
     * write bitmap to editor
     */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            // Writes to value index 0, the single value per entry set when the cache was opened,
            // through an 8 KB buffer.
            out = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
            // JPEG at quality 100; transparency is not kept in this format. The result decides
            // commit or abort.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            if (out != null) {
                try {
                    // Closing here flushes the buffer before the caller commits.
                    out.close();
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * 从磁盘获取图片
     */
    private Bitmap getFromDisk(String key) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        FileDescriptor fileDescriptor = null;
        DebugLog.e(logTag, "getBitmapFromDiskCache mDiskLruCache == " + diskCache + "  mDiskCacheStarting == " + diskStarting);
        synchronized (diskLock) {
            // This path posts the open without setting diskStarting, so the loop below waits only
            // while a first open is still pending.
            if (diskCache == null) {
                initDiskCache();
            }
            // 此处阻塞量线程
            while (diskStarting) {
                try {
                    diskLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (diskCache != null) {
                    String decodedKey = StringUtils.calcMd5(key);
                    DiskLruCache.Snapshot snapShot = diskCache.get(decodedKey);
                    if (snapShot != null) {
                        // The value stream is cast to FileInputStream so the bitmap can be decoded
                        // straight from its file descriptor, at full size without sampling.
                        fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                        fileDescriptor = fileInputStream.getFD();
                    }
                }
                if (fileDescriptor != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    if (bitmap != null) {
                        putMemory(key, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed only after decoding, since the descriptor belongs to it.
                if (fileDescriptor != null && fileInputStream != null) {
                    try {
                        DebugLog.e(logTag, "getBitmapFromDiskCache fileInputStream close ");
                        fileInputStream.close();
                    } catch (IOException e) {
                        DebugLog.e(logTag, "getBitmapFromDiskCache fileInputStream close Exception == " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            DebugLog.e(logTag, "finaly getBitmapFromDiskCache key == " + key + "  bitmap == " + bitmap);
            return bitmap;
        }
    }

    private int getBitmapSize(Bitmap bitmap) {
        // Byte count of the bitmap by platform level: allocation size from KitKat, byte count from
        // Honeycomb MR1, otherwise row bytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 获取磁盘缓存目录
     */
    private File getDiskCacheDir(String uniqueName) {
        // External cache is used when storage is mounted or not removable; otherwise the internal
        // cache directory.
        String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable() ? AppContextHolder.getAppContext().getExternalCacheDir().getPath() : AppContextHolder.getAppContext().getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        if (tasks != null && tasks.size() > 0) {
            for (LoadTask task : tasks) {
                // cancel(false) does not interrupt a running doInBackground; a cancelled task
                // skips onPostExecute, so it adds nothing to finishedCount.
                task.cancel(false);
            }
        }
    }

    /**
     * 开启异步加载
     */
    private class LoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Captured when the task is constructed, which loadImages does after incrementing batch.
         */
        private final int taskBatch = batch;

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            DebugLog.e(logTag, "doInBackground");
            // Memory first, then disk, then network; disk and network results both go to
            // addBitmapToCache.
            Bitmap bitmap = getFromMemory(url);
            if (bitmap == null) {
                bitmap = getFromDisk(url);
                if (bitmap == null) {
                    bitmap = downloadBitmap(url);
                }
                if (bitmap != null) {
                    addBitmapToCache(url, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Only tasks of the current batch count; a null result still counts as finished.
            if (taskBatch == batch) {
                finishedCount.incrementAndGet();
            }
            // 回收内存中的bitmap
            if (!memCacheEnabled && bitmap != null
                    && (memoryCache == null || !memoryCache.snapshot().containsValue(bitmap))) {
                // When memory caching is off, the bitmap is recycled unless the LruCache still
                // holds that same object, so the returned bitmap is not used after this point.
                bitmap.recycle();
            }
            // 回调
            if (taskBatch == batch && taskCount > 0 && taskCount == finishedCount.get()) {
                cancelAll();
                memCacheEnabled = false;
                diskCacheEnabled = false;
                reqWidth = -1;
                reqHeight = -1;
                taskCount = 0;
                // A completed batch notifies the listener unless cancellation was requested; a
                // cancelled batch clears the disk cache and resets the flag instead.
                if (listener != null && !cancelled) {
                    DebugLog.e(logTag, "BitmapWorkerTask onPostExecute cacheComplete ");
                    listener.onCacheComplete();
                } else if (cancelled) {
                    clearDiskCache();
                    cancelled = false;
                }
            }

        }

    }

    /**
     * 加载监听器
     */
    public interface CacheListener {
        /**
         * 加载完成
         */
        void onCacheComplete();


        /**
         * Called on a failed download or disk write, together with requestCancel.
         */
        void onCacheError();
    }
}
