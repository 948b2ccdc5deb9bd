/*
 * Serves one source URL: proxy socket requests and background pre-cache runs share one
 * HttpProxyCache that is created on first use and shut down when the last user releases it.
 * ensureProxyCache and releaseProxyCache must be called in pairs, counted by activeCount;
 * processRequest and preCacheFile wrap their work in this pair with the release in a finally
 * block. Along the way it collects playback statistics, such as request and miss counts, the last
 * error code and the resolved host IP, which getStatistics returns and then resets. The host IP is
 * looked up at construction, from a shared cache or on a background thread.
 */
package com.danikula.videocache;

import android.net.Uri;
import android.text.TextUtils;

import app.bridge2.AppHostBridge;
import app.component.precache.PreCacheModel;
import com.danikula.videocache.queue.PreCacheThreadPool;
import com.danikula.videocache.queue.StringLruCache;

import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UrlCacheClient implements HttpProxyCache.Client {

    /**
     * Number of current users of proxyCache; the cache is shut down when it drops to zero.
     */
    private final AtomicInteger activeCount = new AtomicInteger(0);
    private final String url;
    /**
     * MD5 of the URL, used to tag log lines and passed to each HttpProxyCache.
     */
    private final String cacheKey;
    private final Config config;
    /**
     * Always null here, so each created HttpProxyCache is registered with a null listener.
     */
    private final CacheListener listener;
    private final ConcurrentHashMap<String, String> stats;
    /**
     * Makes proxyCache.addStatistics(stats) run at most once per statistics cycle. getStatistics resets it.
     */
    private volatile boolean statsReported = false;
    private volatile PreCacheModel currentTask;
    private volatile HttpProxyCache proxyCache;
    /**
     * Set once a request fails with error code 100, 101 or 102 and passed to every later
     * proxyCache.processRequest call; nothing in this class clears it.
     */
    private volatile boolean serverError = false;
    private String videoId;
    private String urlIp;
    /**
     * notHintCount counts requests reported as cache misses, requestCount counts all requests;
     * getStatistics reads and zeroes both.
     */
    private AtomicInteger notHintCount;
    private AtomicInteger requestCount;

    public UrlCacheClient(String url, Config config) {
        this.url = Preconditions.checkNotNull(url);
        this.config = Preconditions.checkNotNull(config);
        this.listener = null;
        notHintCount = new AtomicInteger();
        requestCount = new AtomicInteger();
        stats = new ConcurrentHashMap<>();
        cacheKey = StringUtils.calcMd5(url);
        // Called last, after url is set, because the background lookup reads url.
        resolveHostIp();
    }

    public void setTask(PreCacheModel preCacheModel) {
        currentTask = preCacheModel;
        // The first non-empty video id is kept; later tasks do not replace it.
        if (TextUtils.isEmpty(videoId)) {
            videoId = preCacheModel.getVideoId();
        }
        // Seeds the source info storage with the task's known length and type "video/mp4", but
        // only when no stored entry has a positive length, so real data is not overwritten.
        if (currentTask != null && currentTask.getLength() > 0) {
            SourceInfo sourceInfo = config.sourceInfoStorage.get(url);
            if (sourceInfo == null || sourceInfo.length <= 0) {
                config.sourceInfoStorage.put(url, new SourceInfo(url, currentTask.getLength(), "video/mp4"));
            }
        }
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Throws whatever the cache throws, after recording errCode and errInfo. errCode is "0" on
     * success, otherwise the error's code; the reference is released in every case.
     */
    public void processRequest(GetRequest request, Socket socket, int socketKey) throws ProxyCacheException, IOException {
        ensureProxyCache();
        ProxyCacheException exception = null;
        try {
            proxyCache.processRequest(request, socket, serverError, socketKey);
        } catch (ProxyCacheException e) {
            exception = e;
            switch (e.getErrorDef()) {
                case 100:
                case 101:
                case 102:
                    serverError = true;
                    break;
            }
            throw e;
        } finally {
            stats.put("errCode", exception != null ? String.valueOf(exception.getErrorDef()) : "0");
            stats.put("errInfo", exception != null ? exception.toString() : "");
            releaseProxyCache();
        }
    }

    /**
     * Merges the cache's own statistics at most once per cycle, copies everything into a new map,
     * then zeroes the counters and clears stats so the next call starts a fresh cycle.
     */
    public Map<String, String> getStatistics(String videoId) {
        if (TextUtils.isEmpty(this.videoId)) {
            this.videoId = videoId;
        }
        synchronized (this) {
            // Holds the instance lock, the same lock as releaseProxyCache, so the cache cannot be
            // shut down and nulled between the check and addStatistics.
            if (!statsReported && proxyCache != null) {
                statsReported = true;
                proxyCache.addStatistics(stats);
            }
        }
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(stats);
        statMap.put("videoId", this.videoId == null ? "" : this.videoId);
        statMap.put("notHint", String.valueOf(notHintCount.get()));
        statMap.put("requestCount", String.valueOf(requestCount.get()));
        statMap.put("videoUrlIp", urlIp == null ? "" : urlIp);
        statMap.put("videoUrl", url);
        statMap.put("network", NetworkUtils.getNetWorkType(AppHostBridge.getInstance().getAppContext()));
        // Reset after the copy, so requests counted while the map was being built may be lost or
        // carried into the next cycle.
        notHintCount.getAndSet(0);
        requestCount.getAndSet(0);
        statsReported = false;
        stats.clear();
        return statMap;
    }

    /**
     * Called for every proxied request; a miss increments both counters, a hit only requestCount.
     */
    @Override
    public void onRequest(boolean cacheHit) {
        if (!cacheHit) {
            notHintCount.incrementAndGet();
        }
        requestCount.incrementAndGet();
    }

    /**
     * True when the attached task's status is 4, which preCacheAsync sets on the lowest-priority
     * task to evict it from a full queue.
     */
    @Override
    public boolean isCancelled() {
        return currentTask != null && currentTask.getStatus() == 4;
    }

    /**
     * Does nothing when no cache is active, for example after the last user released it.
     */
    public void releaseSocket(int socketKey) {
        if (VideoCacheLogger.isDebug())
            VideoCacheLogger.logDebug("VideoCache", "watchPreCache", cacheKey + ": proxyCache alive = " + (proxyCache != null) + "; socketKey = " + socketKey);
        if (proxyCache != null)
            proxyCache.releaseSocket(socketKey);
    }

    public void registerListener(CacheListener listener) {

    }

    public void unregisterListener(CacheListener listener) {

    }

    /**
     * The returned task is run on the server's task executor and reports to the given listener
     * when done.
     */
    PreCacheTask createTask(PreCacheModel preCacheModel, PreCacheListener listener) {
        return new PreCacheTask(preCacheModel, listener);
    }

    /**
     * Holds a reference to the shared cache for the whole download, so a socket request finishing
     * meanwhile does not shut it down.
     */
    private void preCacheFile() throws ProxyCacheException, IOException {
        ensureProxyCache();
        try {
            proxyCache.preCache();
        } finally {
            releaseProxyCache();
        }
    }

    /**
     * Creates the cache only for the first user; later users reuse it and only raise the count.
     */
    private synchronized void ensureProxyCache() throws ProxyCacheException {
        proxyCache = (proxyCache == null) ? createProxyCache() : proxyCache;
        activeCount.incrementAndGet();
    }

    private synchronized void releaseProxyCache() {
        // Example: two sockets raise the count to 2; the first release leaves 1 and keeps the
        // cache, the second reaches 0, reports statistics if not yet done, and shuts the cache
        // down.
        if (activeCount.decrementAndGet() <= 0) {
            // Clamps at zero so a release that follows shutdown(), which already set the count to
            // 0, does not leave it negative.
            activeCount.set(0);
            if (proxyCache == null) {
                return;
            }
            // Statistics are added here only if getStatistics has not already merged them this
            // cycle.
            if (!statsReported) {
                statsReported = true;
                proxyCache.addStatistics(stats);
            }
            proxyCache.shutdown();
            proxyCache = null;
        }
    }

    public void shutdown() {
        try {
            if (proxyCache != null) {
                // Detaching the listener before shutdown keeps the closing cache from reporting to
                // it.
                proxyCache.registerCacheListener(null);
                proxyCache.shutdown();
                proxyCache = null;
            }
        } catch (NullPointerException e) {
            // ignored
        }
        // The cache is dropped regardless of active users. The count is reset and isCancelled() returns
        // false afterwards.
        activeCount.set(0);
        currentTask = null;
    }

    public int getClientCount() {
        return activeCount.get();
    }

    /**
     * Each new cache reads from a network source built with the shared source info storage and
     * header injector, and writes to this URL's cache file under the configured disk limiter.
     */
    private HttpProxyCache createProxyCache() throws ProxyCacheException {
        Source source = SourceFactory.createSource(url, config.sourceInfoStorage, config.headerInjector);
        FileCache cache = new FileCache(config.generateCacheFile(url), config.diskUsage);
        HttpProxyCache proxyCache = new HttpProxyCache(this, source, cache, cacheKey);
        proxyCache.registerCacheListener(listener);
        return proxyCache;
    }

    /**
     * On a cache hit urlIp is ready at once; otherwise it stays empty until the background lookup
     * finishes, and statistics report "" until then.
     */
    private void resolveHostIp() {
        String host = Uri.parse(url).getHost();
        urlIp = StringLruCache.getInstance().get(host);
        if (TextUtils.isEmpty(urlIp)) {
            // Runs on a separate pool because DNS lookup can block; failures are ignored and leave
            // urlIp unset.
            PreCacheThreadPool.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        String host = Uri.parse(url).getHost();
                        long startTime = System.currentTimeMillis();
                        InetAddress inetAddress = InetAddress.getByName(host);
                        urlIp = inetAddress.getHostAddress();
                        if (VideoCacheLogger.isDebug())
                            VideoCacheLogger.logDebug("VideoCache", "preCacheStatistic", "url_ip = " + urlIp + "; " + (System.currentTimeMillis() - startTime) + "ms");
                        if (!TextUtils.isEmpty(urlIp))
                            StringLruCache.getInstance().put(host, urlIp);
                    } catch (Exception e) {
                        // ignore...
                    }
                }
            });
        }
    }

    /**
     * One run downloads this URL through preCacheFile and then always calls the listener, so the
     * queue learns the task ended even when the download throws.
     */
    class PreCacheTask implements Runnable {

        PreCacheModel task;

        PreCacheListener listener;

        PreCacheTask(PreCacheModel task, PreCacheListener listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void run() {
            long startTime = 0;
            String prefix = null;
            if (VideoCacheLogger.isDebug()) {
                startTime = System.currentTimeMillis();
                VideoCacheLogger.logDebug("VideoCache", "watchPreCache", (cacheKey + ": pre cache one file start"));
                prefix = "ok";
            }
            try {
                preCacheFile();
            } catch (Exception e) {
                e.printStackTrace();
                prefix = e.getMessage();
            } finally {
                if (VideoCacheLogger.isDebug())
                    VideoCacheLogger.logDebug("VideoCache", "watchPreCache", cacheKey + ": pre cache one file finish use time = " + (System.currentTimeMillis() - startTime) + "ms : " + prefix);
                // In the finally block, so failures and cancellations still report; the server's
                // callback marks the task finished and schedules more work.
                if (listener != null && task != null) {
                    listener.onResult(task.getVideoUri(), task);
                }
                // Clearing both references keeps a second run of the same object from notifying
                // again.
                task = null;
                listener = null;
            }
        }
    }

}
