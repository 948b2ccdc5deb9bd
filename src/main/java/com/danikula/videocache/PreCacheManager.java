/*
 * Pre-downloads videos into a local cache directory. addTasks adds models to a TaskQueue and
 * drains it at once: a model whose finished cache file already exists is handed back with put, and
 * any other model is wrapped in a CacheTask and run on the shared TaskExecutor. Each CacheTask
 * gets the QueueListener; onResult hands the model back to the queue and posts a delayed message
 * so the dedicated HandlerThread drains the queue again. checkCachedNews reads a per-video journal
 * to decide whether a cached copy is still usable against server time.
 */
package com.danikula.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.component.precache.PreCacheModel;
import com.danikula.newscache.queue.TaskExecutor;
import com.danikula.newscache.queue.TaskQueue;
import task.CacheTask;
import cache.CacheLimiter;
import cache.FileCountLimiter;
import cache.FileNameGenerator;
import yixia.lib.core.util.FileUtils2;
import cache.Md5FileNameGenerator;
import cache.TotalSizeLimiter;
import clock.ClockUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreCacheManager {
    private final static String TAG = "PreCache";

    /**
     * The numeric order matters: isCachedTask treats any status >= STATUS_CACHED as done, so
     * STATUS_CACHED must stay the highest value.
     */
    private final static int STATUS_NONE = -1;
    private final static int STATUS_DOWNLOADING_SMALL = 1;
    private final static int STATUS_DOWNLOADING_LARGE = 2;
    private final static int STATUS_CACHED = 3;

    private QueueListener mPreCacheListener;

    /**
     * The only message WorkHandler acts on; it reruns submitPendingTasks on the work thread.
     */
    private static final int MSG_CHECK_QUEUE = 1;

    private HandlerThread mWorkThread;
    private WorkHandler mWorkHandler;

    private TaskQueue mPreCacheQueueManager;

    public PreCacheManager(Context context) {
        this(new Builder(context).createConfig());
    }

    private PreCacheManager(ProxyConfig config) {
        this.config = Preconditions.checkNotNull(config);

        init();
    }

    public File getCachedFile(String url) {
        File cachedFile = null;

        if (!TextUtils.isEmpty(url)) {
            File file = getFileForUrl(url);
            if (file.exists()) {
                cachedFile = file;
            }
        }

        return cachedFile;
    }

    /**
     * The thread must be started before getLooper, because HandlerThread.getLooper returns null
     * for a thread that has not been started.
     */
    private void init() {

        mPreCacheQueueManager = new TaskQueue();
        mPreCacheListener = new QueueListener();

        mWorkThread = new HandlerThread("pre-cache-news");
        mWorkThread.start();

        mWorkHandler = new WorkHandler(mWorkThread.getLooper());
    }

    /**
     * After this runs, addTasks logs and returns and QueueListener skips both steps, because they
     * check these fields for null.
     */
    private void release() {

        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
        }

        if (mWorkThread != null) {
            mWorkThread.quit();
        }

        if (mPreCacheQueueManager != null) {
            mPreCacheQueueManager.clear();
        }

        mWorkHandler = null;
        mWorkThread = null;
        mPreCacheQueueManager = null;
    }

    /**
     * @return 返回 非null表示命中缓存
     */
    public String checkCachedNews(PreCacheModel model, boolean foreground) {
        // Example: a journal reading "a;5000" gives url "a" and timeOut 5000; with server time
        // 4000 and foreground false, "a" is returned. With server time 6000, the journal exists
        // and the cache is expired, so both files are deleted, the model is queued again and null
        // is returned. A missing or empty journal, or any exception, also gives null. An
        // unparsable expiry leaves timeOut at 0.
        if (model == null) {
            return null;
        }
        String url = null;
        long timeOut = 0;
        File journalFile = null;
        File cacheFile  = null;
        boolean cacheValide = true;
        try {
            cacheFile = config.getCacheFile(model.getVideoId());
            File journalDirecotry = new File(cacheFile.getParentFile(), "journal");
            journalFile = new File(journalDirecotry, cacheFile.getName() + ".journal");

            // journal content: "url;timeOut"
            String journal = FileUtils2.readText(journalFile);
            if (!TextUtils.isEmpty(journal)) {
                String[] array = journal.split(";");
                if (array != null && array.length >= 2) {
                    url = array[0];
                    try {
                        timeOut = Long.parseLong(array[1]);
                    } catch (Exception e) {
                    }
                }
            }
            cacheValide = (timeOut > ClockUtils.getServerTime());

            if (VideoCacheLogger.isDebug()) {
                VideoCacheLogger.logError(TAG, "check news valid, cacheValide = " + cacheValide
                        + ",timeOut = " + timeOut
                        + "; serverTime = " + ClockUtils.getServerTime());
            }

            // With foreground true, an existing journal forces deletion and a fresh download even
            // while the cache is still valid.
            if (journalFile != null && journalFile.exists() && (!cacheValide || foreground)) {
                FileUtils2.deleteFile(cacheFile);
                FileUtils2.deleteFile(journalFile);
                url = null;
                List<PreCacheModel> models = new ArrayList<>();
                models.add(model);
                addTasks(models);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Draining runs on the caller's thread here, and on the work thread when MSG_CHECK_QUEUE
     * arrives, so both threads use the same queue.
     */
    public void addTasks(List<PreCacheModel> preCacheModels) {
        if (mPreCacheQueueManager == null) {
            VideoCacheLogger.logError(TAG, "mPreCacheQueueManager is null when process pre load async, has destroy?");
            return;
        }

        mPreCacheQueueManager.addAll(preCacheModels);
        submitPendingTasks();
    }

    /**
     * Loops until the queue reports nothing pending or poll yields null. Each polled model is
     * either found already cached and handed back with put, or submitted as a CacheTask.
     */
    private void submitPendingTasks() {
        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug(TAG, "check have task need submit");
        }

        while (hasPendingTask()) {
            PreCacheModel preCacheModel = null;
            if (mPreCacheQueueManager != null) {
                preCacheModel = mPreCacheQueueManager.poll();
            }

            if (preCacheModel != null) {

                // Passing true also touches the finished file in the cache limiter.
                boolean cacheFileExist = isCachedTask(preCacheModel, true);
                if (VideoCacheLogger.isDebug()) {
                    VideoCacheLogger.logDebug(TAG, "cache file exist = " + cacheFileExist);
                }

                if (cacheFileExist) {

                    if (VideoCacheLogger.isDebug()) {
                        VideoCacheLogger.logWarn(TAG, "cache file exist so not need submit it,just ignore it ");
                    }

                    if (mPreCacheQueueManager != null) {
                        // Handed back keyed by video URI, while the cache lookup above used the
                        // video id.
                        mPreCacheQueueManager.put(preCacheModel.getVideoUri(), preCacheModel);
                    }

                } else {

                    boolean hasPutInto = submitTask(preCacheModel);

                    if (VideoCacheLogger.isDebug()) {
                        VideoCacheLogger.logDebug(TAG, "submit task result = " + hasPutInto);
                    }

                    if (!hasPutInto) {
                        if (VideoCacheLogger.isDebug()) {
                            VideoCacheLogger.logWarn(TAG, "not need submit it,just ignore it (should never execute this code)");
                        }
                        if (mPreCacheQueueManager != null) {
                            mPreCacheQueueManager.put(preCacheModel.getVideoUri(), preCacheModel);
                        }
                    }
                }
            } else {
                break;
            }
        }

        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug(TAG, "check have task need submit == " + "no more allow just wait");
        }
    }

    private boolean hasPendingTask() {
        if (mPreCacheQueueManager == null) {
            VideoCacheLogger.logError(TAG, "mPreCacheQueueManager is null, has destroy?");
            return false;
        }

        return ((mPreCacheQueueManager != null && mPreCacheQueueManager.hasPending()));
    }


    /**
     * Returns false only when building the CacheTask or handing it to the executor throws.
     */
    private boolean submitTask(PreCacheModel preCacheModel) {

        boolean hasPutInto = false;
        try {
            CacheTask runnable = new CacheTask(config, preCacheModel, mPreCacheListener);
            TaskExecutor.getInstance().execute(runnable);
            hasPutInto = true;
        } catch (Exception e) {
            e.printStackTrace();
            hasPutInto = false;
        }

        return hasPutInto;
    }


    /**
     * Partial downloads (STATUS_DOWNLOADING_SMALL or STATUS_DOWNLOADING_LARGE) do not count as
     * cached, so such models are submitted again.
     */
    private boolean isCachedTask(PreCacheModel preCacheModel, boolean touchFileLastModifyTime) {
        int status = getCacheStatus(preCacheModel.getVideoId(), touchFileLastModifyTime);
        return status >= STATUS_CACHED;
    }

    /**
     * Example: an empty key gives STATUS_NONE. An existing final file gives STATUS_CACHED, touched
     * if asked. Otherwise the sibling "<name>.download" decides: 2000 bytes gives
     * STATUS_DOWNLOADING_LARGE, and exactly 1024 bytes gives STATUS_DOWNLOADING_SMALL because the
     * test is strictly greater. With no temp file the result is STATUS_NONE.
     */
    public int getCacheStatus(String key, boolean touchFileLastModifyTime) {
        int status = STATUS_NONE;
        if (!TextUtils.isEmpty(key)) {
            File cacheFile = getFileForUrl(key);
            if (cacheFile.exists()) {

                if (touchFileLastModifyTime) {
                    try {
                        config.cacheLimiter.touch(cacheFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                status = STATUS_CACHED;
            } else {
                File tmpFile = new File(cacheFile.getParentFile(), cacheFile.getName() + ".download");
                if (tmpFile.exists()) {
                    status = (tmpFile.length() > 1024) ? STATUS_DOWNLOADING_LARGE : STATUS_DOWNLOADING_SMALL;
                }
            }
        }
        return status;
    }

    /**
     * The path is config.cacheDir plus the generator's output for the given string; getCacheStatus
     * passes a video id here, not a URL.
     */
    private File getFileForUrl(String url) {
        File mCacheDir = config.cacheDir;
        String fileName = config.fileNameGenerator.generate(url);
        File cacheFile = new File(mCacheDir, fileName);
        return cacheFile;
    }

    /**
     * An IOException from the limiter is only logged, not rethrown.
     */
    private void touchFile(File cacheFile) {
        try {
            config.cacheLimiter.touch(cacheFile);
        } catch (IOException e) {
            VideoCacheLogger.logError(TAG, "Error touching file " + cacheFile + "\n" + e);
        }
    }

    private void logServerError(Throwable throwable) {
        VideoCacheLogger.logError(TAG, "HttpProxyCacheServer error:\n" + throwable);
    }

    /**
     * Shared with every CacheTask this manager creates.
     */
    private final ProxyConfig config;

    /**
     * build fills any unset field with a default: a total-size limiter of DEFAULT_CACHE_SIZE, MD5
     * file names, and the directory from CacheDirectories. setCacheSize, setCacheCount and
     * setCacheLimiter all write cacheLimiter, so the last one called wins.
     */
    public static final class Builder {

        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes, computed in int arithmetic without overflow.
         */
        private static final long DEFAULT_CACHE_SIZE = 100 * 1024 * 1024;

        private File cacheDir;
        private CacheLimiter cacheLimiter;
        private FileNameGenerator fileNameGenerator;
        private Context context;

        public Builder(Context context) {
            this.context = Preconditions.checkNotNull(context);
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = Preconditions.checkNotNull(cacheDir);
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = Preconditions.checkNotNull(fileNameGenerator);
            return this;
        }

        public Builder setCacheSize(long maxSize) {
            this.cacheLimiter = new TotalSizeLimiter(maxSize);
            return this;
        }

        public Builder setCacheCount(int maxCount) {
            this.cacheLimiter = new FileCountLimiter(maxCount);
            return this;
        }

        public Builder setCacheLimiter(CacheLimiter cacheLimiter) {
            this.cacheLimiter = Preconditions.checkNotNull(cacheLimiter);
            return this;
        }

        /**
         * Returns null when the constructor throws, so callers must check the result.
         */
        public PreCacheManager build() {

            if (cacheLimiter == null) {
                cacheLimiter = new TotalSizeLimiter(DEFAULT_CACHE_SIZE);
            }

            if (fileNameGenerator == null) {
                fileNameGenerator = new Md5FileNameGenerator();
            }

            if (cacheDir == null) {
                cacheDir = CacheDirectories.getCacheDirectory(context);
            }

            ProxyConfig config = createConfig();
            PreCacheManager preCacheManager = null;
            try {
                preCacheManager = new PreCacheManager(config);
            } catch (Exception e) {
                preCacheManager = null;
                e.printStackTrace();
            }
            return preCacheManager;
        }

        private ProxyConfig createConfig() {
            return new ProxyConfig(cacheDir, fileNameGenerator, cacheLimiter, null, null);
        }
    }

    /**
     * Given to every CacheTask. Rather than draining inline, it schedules the drain on the work
     * thread.
     */
    private class QueueListener implements PreCacheListener {

        @Override
        public void onResult(String notifyId, PreCacheModel preCacheModel) {

            if (mPreCacheQueueManager != null) {
                mPreCacheQueueManager.put(notifyId, preCacheModel);
            }

            if (mWorkHandler != null) {
                // Handler does not merge these messages, so several results within 200 ms each
                // queue their own drain.
                mWorkHandler.sendEmptyMessageDelayed(MSG_CHECK_QUEUE, 200);
            }
        }
    }

    /**
     * Bound to mWorkThread's looper, so drains started by task results run one at a time on that
     * thread.
     */
    private class WorkHandler extends Handler {
        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_QUEUE:
                    submitPendingTasks();
                    break;
                default:
                    break;
            }
        }

    }

}
