/*
 * Supplies static pre-cache settings: how many tasks may run at once, the waiting-queue limit,
 * chunk and total cache sizes, and whether the current network allows pre-caching. The concurrent
 * count is computed lazily on first read and can be recomputed on network changes through
 * updateConcurrentTaskCount.
 */
package com.danikula.videocache.queue;

import com.danikula.videocache.VideoCacheLogger;

import app.bridge2.AppHostBridge;

import video.yixia.tv.lab.net.NetworkUtils;

public class PreCacheConfig {
    // 4 tasks
    private static final int DEFAULT_CONCURRENT_TASKS = 4;
    //maximum queue 12
    private static final int MAX_QUEUE_SIZE = 12;

    private static final long KB = 1024;
    private static final long SMALL_CACHE_THRESHOLD = 50 * KB;

    // concurrent pre cache task count
    private static int concurrentTaskCount = 0;
    private static int maxTaskOverride = 0;

    private static long sLastCheckTime = 0;
    private static long sLastCacheSize = 0;

    private static int queueCapacity = 20;

    public static int getQueueCapacity() {
        return queueCapacity;
    }

    public static int getConcurrentTaskCount() {
        // A count below one means not yet computed, so the first read fills it assuming Wi-Fi.
        if (concurrentTaskCount < 1) {
            concurrentTaskCount = calcConcurrentTaskCount(true);
        }

        return concurrentTaskCount;
    }

    public static void updateConcurrentTaskCount(boolean isWifi) {
        concurrentTaskCount = calcConcurrentTaskCount(isWifi);

        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug("VideoCache", "watchPreCache",
                    "mConcurrentTask: " + concurrentTaskCount);
        }
    }

    private static int calcConcurrentTaskCount(boolean isWifi) {
        // Both Wi-Fi and mobile callers get the default of four tasks.
        return DEFAULT_CONCURRENT_TASKS;
    }

    /**
     * Get the maximum capacity of the queue
     */
    public static int getMaxQueueSize() {
        return MAX_QUEUE_SIZE;
    }

    public static long getChunkSize() {
        // 1M 1024 * 1024
        return 1048576L;
    }

    public static long getMaxCacheSize() {
        // 50M
        return 52428800L;
    }

    public static boolean isCacheOnMobileAllowed() {
        return false;
    }


    public static boolean canPreCache() {
        // Wi-Fi always permits pre-caching; otherwise a connected network also needs the host
        // option enabled and mobile caching allowed, and isCacheOnMobileAllowed returns false, so
        // off Wi-Fi this returns false.
        if (NetworkUtils.isWifi(AppHostBridge.getInstance().getAppContext()))
            return true;
        if (NetworkUtils.isNetworkAvailabe(AppHostBridge.getInstance().getAppContext()) &&
                AppHostBridge.getInstance().isOptionOneEnabled() && isCacheOnMobileAllowed())
            return true;
        return false;
    }
}
