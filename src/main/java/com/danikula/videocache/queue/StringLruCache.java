/*
 * Holds one process-wide string-to-string LRU cache, created through the holder class and returned
 * by getInstance, with clearCache emptying it.
 */
package com.danikula.videocache.queue;

import android.support.v4.util.LruCache;

//双重检查 单例模式
public class StringLruCache extends LruCache<String, String> {

    public static StringLruCache getInstance() {
        if (StringCacheHolder.INSTANCE == null) {
            synchronized (StringLruCache.class) {
                if (StringCacheHolder.INSTANCE == null) {
                    StringCacheHolder.INSTANCE = new StringLruCache();
                }
            }
        }
        return StringCacheHolder.INSTANCE;
    }

    private StringLruCache() {
        // Each entry counts as one, so an eleventh put evicts the least recently used key.
        super(10);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        super.evictAll();
    }

    private static class StringCacheHolder {
        private static StringLruCache INSTANCE = new StringLruCache();
    }
}
