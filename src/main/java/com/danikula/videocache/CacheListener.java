package com.danikula.videocache;

import java.io.File;

/**
 * Told how much of a url is cached.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
