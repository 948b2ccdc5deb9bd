/*
 * Holds, for the whole process, one lazily created HttpProxyCacheServer and one PreCacheManager,
 * each built under double-checked locking on the class. A static counter of pre-cache errors gates
 * caching: once it reaches MAX_ERROR_COUNT, canCache is false and getProxy returns null. It also
 * sends one statistics report at that moment. shutdown stops the proxy, prunes its cache files on
 * a background thread, resets the counter and empties both LRU caches.
 */
package com.danikula.videocache;

import android.content.Context;

import app.bridge2.AppHostBridge;
import cache.CacheLimiter;
import com.danikula.videocache.queue.BooleanLruCache;
import com.danikula.videocache.queue.PreCacheConfig;
import com.danikula.videocache.queue.StringLruCache;
import cache.Md5FileNameGenerator;
import yixia.lib.core.util.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import video.yixia.tv.lab.file.FileUtils;

public class ProxyCacheManager {

    /**
     * The fields are volatile so that the unlocked null checks in double-checked locking see a
     * fully built instance.
     */
    private static volatile HttpProxyCacheServer proxy;
    private static volatile PreCacheManager preCacheProxy;
    private static AtomicInteger errorCount = new AtomicInteger();
    private static final int MAX_ERROR_COUNT = 4; // 发生4次错误先停止所欲的预加载

    public static void init(Context context) {
        getProxy(context);
    }

    public static void shutdown() {
        // Cache files are pruned only when a proxy was running. The counter and LRU caches are
        // reset either way.
        if (proxy != null) {
            proxy.shutdown();
            proxy = null;
            trimCache();
        }
        errorCount.getAndSet(0);
        StringLruCache.getInstance().clearCache();
        BooleanLruCache.getInstance().clearCache();
    }

    /**
     * This is not gated by canCache. It uses the default directory rather than the proxy's cache
     * directory.
     */
    public static PreCacheManager getPreCacheProxy(Context context){
        if (preCacheProxy == null) {
            synchronized (ProxyCacheManager.class) {
                if (preCacheProxy == null) {
                    preCacheProxy = new PreCacheManager.Builder(context)
                            .setCacheDir(CacheDirectories.getDefaultDirectory(context))
                            .setCacheLimiter(CacheLimiter.getInstance())
                            .setFileNameGenerator(new Md5FileNameGenerator())
                            .build();
                }
            }
        }
        return preCacheProxy;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // Once caching is disabled, this returns null even if a proxy already exists.
        if (!canCache()) {
            return null;
        }
        if (proxy == null) {
            synchronized (ProxyCacheManager.class) {
                if (proxy == null) {
                    proxy = newProxy(context);
                }
            }
        }
        return proxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .setCacheDir(CacheDirectories.getCacheDir(context))
                .setMaxCacheFilesCount(PreCacheConfig.getQueueCapacity())
                .build();
    }

    public static void onPreCacheError() {
        int count = errorCount.incrementAndGet();
        // The comparison is == rather than >=, so the report is sent once per count cycle, when
        // the fourth error arrives. Only shutdown resets the count.
        if (count == MAX_ERROR_COUNT) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "1");
            params.put("proxy", CacheDirectories.getCacheDirPath(AppHostBridge.getInstance().getAppContext()));
            AppHostBridge.getInstance().reportStat("mp4PreCacheErr", params);
        }
        if (VideoCacheLogger.isDebug()){
            VideoCacheLogger.logWarn("VideoCache", "watchPreCache", "error count = " + errorCount.get());
        }
    }

    public static boolean canCache() {
        if (errorCount.get() >= MAX_ERROR_COUNT) {
            return false;
        }
        return AppHostBridge.getInstance().isOptionTwoEnabled();
    }

    public static File getCacheDirectory(Context context) {
        return CacheDirectories.getCacheDir(context);
    }

    private static void trimCache() {
        // Deletion runs on a new thread so that shutdown does not block on file I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> list = FileUtils2.listCacheFiles(getCacheDirectory(AppHostBridge.getInstance().getAppContext()));
                int size = list.size();
                // Every file but the last four in the list order returned by listCacheFiles is
                // deleted. With four files or fewer, nothing is deleted.
                for (int i = 0; i < size - 4; i++) {
                    // leave last 4 video caches.
                    FileUtils.simpleDeleteFile(list.get(i));
                }
            }
        }).start();
    }

    public static String getCachedPath(String originUrl) {
        // The volatile field is read once into a local, so a concurrent shutdown that sets proxy
        // to null cannot cause a failure between the check and the call.
        HttpProxyCacheServer current = proxy;
        if (current != null) {
            File cacheFile = current.getCacheFile(originUrl);
            if (cacheFile != null) {
                return cacheFile.getPath();
            }
        }
        return null;
    }
}
