/*
 * Holds one process-wide string-to-boolean LRU cache, reached through getInstance and emptied with
 * clearCache.
 */
package com.danikula.videocache.queue;

import android.support.v4.util.LruCache;

/**
 * 线程安全的 boolean cache
 */
public class BooleanLruCache extends LruCache<String, Boolean> {

    public static BooleanLruCache getInstance() {
        if (BooleanCacheHolder.INSTANCE == null) {
            synchronized (BooleanLruCache.class) {
                if (BooleanCacheHolder.INSTANCE == null) {
                    BooleanCacheHolder.INSTANCE = new BooleanLruCache();
                }
            }
        }
        return BooleanCacheHolder.INSTANCE;
    }

    private BooleanLruCache() {
        // Default LruCache sizing counts each entry as one, so ten entries fit before the least
        // recently used one is evicted.
        super(10);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        super.evictAll();
    }

    private static class BooleanCacheHolder {
        private static BooleanLruCache INSTANCE = new BooleanLruCache();
    }
}
