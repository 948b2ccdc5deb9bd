/*
 * Keeps up to twenty UrlCacheClient objects by string key and shuts down each client the cache
 * drops.
 */
package com.danikula.videocache.queue;

import android.support.v4.util.LruCache;

import com.danikula.videocache.UrlCacheClient;

import java.util.Collection;

public class ProxyLruCache extends LruCache<String, UrlCacheClient> {
    public ProxyLruCache() {
        super(20);
    }

    //清理缓存
    public void clearCache() {
        super.evictAll();
    }

    //返回当前内容的快照
    public Collection<UrlCacheClient> getValues() {
        return snapshot().values();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, UrlCacheClient oldValue, UrlCacheClient newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Evictions, including clearCache, and removals shut the old client down; replacing a
        // key's value with put does not.
        if ((evicted || newValue == null) && oldValue != null) {
            oldValue.shutdown();
        }
    }
}
