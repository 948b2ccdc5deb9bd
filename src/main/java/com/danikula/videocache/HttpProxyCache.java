package com.danikula.videocache;

import com.danikula.videocache.queue.PreCacheConfig;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves one url to the player from its file cache, filling the cache from the source as the
 * player reads on. A request past the cached part, or after a cache error, is passed straight
 * from the source without caching. Pre-caching fills the first chunk ahead of playback.
 */
class HttpProxyCache {

    /**
     * The url's client: counts the requests and tells when its pre-cache task is cancelled.
     */
    interface Client {
        void onRequest(boolean cacheHit);

        boolean isCancelled();
    }

    private static final int BUFFER_SIZE = 8 * 1024;

    private final Client client;
    private final Source source;
    private final FileCache cache;
    private final String cacheKey;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Integer, Source> directSources = new ConcurrentHashMap<>();
    private volatile CacheListener listener;
    private volatile boolean stopped;
    /**
     * Where the source's open stream stands; -1 when none is open.
     */
    private long sourcePosition = -1;

    HttpProxyCache(Client client, Source source, FileCache cache, String cacheKey) {
        this.client = client;
        this.source = source;
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    void registerCacheListener(CacheListener listener) {
        this.listener = listener;
    }

    void processRequest(GetRequest request, Socket socket, boolean serverError, int socketKey) throws ProxyCacheException, IOException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        long offset = request.rangeOffset;
        long available = cache.available();
        boolean cacheHit = cache.isCompleted() || offset < available;
        client.onRequest(cacheHit);
        long length = cache.isCompleted() ? available : source.getLength();
        if (serverError || length <= 0 || (!cache.isCompleted() && offset > available)) {
            responseFromSource(out, offset, socketKey);
            return;
        }
        out.write(responseHeaders(request, length).getBytes("UTF-8"));
        byte[] buffer = new byte[BUFFER_SIZE];
        long position = offset;
        while (position < length && !stopped) {
            available = cache.available();
            if (position < available) {
                int read = cache.read(buffer, position, (int) Math.min(buffer.length, available - position));
                out.write(buffer, 0, read);
                position += read;
            } else if (writeLock.tryLock()) {
                try {
                    fetchNext(length);
                } finally {
                    writeLock.unlock();
                }
            } else {
                // another request or the pre-cache is filling the cache
                waitForData();
            }
        }
        out.flush();
    }

    /**
     * Fills the cache up to the pre-cache chunk, or less when the source is shorter.
     */
    void preCache() throws ProxyCacheException {
        long length = source.getLength();
        if (length <= 0) {
            throw new ProxyCacheException(200, "Unknown length of " + source.getUrl());
        }
        long target = Math.min(length, PreCacheConfig.getChunkSize());
        while (!stopped && !client.isCancelled() && !cache.isCompleted() && cache.available() < target) {
            writeLock.lock();
            try {
                fetchNext(length);
            } finally {
                writeLock.unlock();
            }
        }
    }

    void addStatistics(Map<String, String> statistics) {
        source.addStatistics(statistics);
        try {
            statistics.put("cachedLength", String.valueOf(cache.available()));
        } catch (ProxyCacheException e) {
            statistics.put("cachedLength", "0");
        }
    }

    /**
     * The player closed its socket: a direct source serving it is closed too.
     */
    void releaseSocket(int socketKey) {
        Source direct = directSources.remove(socketKey);
        if (direct != null) {
            closeQuietly(direct);
        }
    }

    void shutdown() {
        stopped = true;
        for (Source direct : directSources.values()) {
            closeQuietly(direct);
        }
        directSources.clear();
        writeLock.lock();
        try {
            closeQuietly(source);
            sourcePosition = -1;
            cache.close();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Reads the next piece of the source into the cache. Runs under writeLock.
     */
    private void fetchNext(long length) throws ProxyCacheException {
        if (cache.isCompleted()) {
            return;
        }
        long available = cache.available();
        if (sourcePosition != available) {
            closeQuietly(source);
            source.getHeaders(available);
            sourcePosition = available;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        int read = source.read(buffer);
        if (read <= 0) {
            sourcePosition = -1;
            if (available < length) {
                throw new ProxyCacheException(201, "Source " + source.getUrl() + " ended at " + available + " of " + length);
            }
        } else {
            cache.append(buffer, read);
            sourcePosition += read;
        }
        if (cache.available() >= length) {
            cache.complete();
            closeQuietly(source);
            sourcePosition = -1;
        }
        CacheListener cacheListener = listener;
        if (cacheListener != null) {
            cacheListener.onCacheAvailable(cache.getFile(), source.getUrl(), (int) (cache.available() * 100 / length));
        }
    }

    private void responseFromSource(OutputStream out, long offset, int socketKey) throws ProxyCacheException, IOException {
        Source direct = SourceFactory.createSource(source);
        directSources.put(socketKey, direct);
        try {
            String headers = direct.getHeaders(offset);
            if (headers == null) {
                throw new ProxyCacheException(200, "Unknown answer of " + direct.getUrl());
            }
            out.write(headers.getBytes("UTF-8"));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (!stopped && (read = direct.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            directSources.remove(socketKey);
            closeQuietly(direct);
        }
    }

    private String responseHeaders(GetRequest request, long length) throws ProxyCacheException {
        long offset = request.rangeOffset;
        StringBuilder headers = new StringBuilder();
        headers.append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n");
        headers.append("Accept-Ranges: bytes\n");
        headers.append("Content-Length: ").append(length - offset).append('\n');
        if (request.partial) {
            headers.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append('\n');
        }
        headers.append("Content-Type: ").append(source.getMime()).append('\n');
        return headers.append('\n').toString();
    }

    private void waitForData() throws ProxyCacheException {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new InterruptedProxyCacheException(101, "Waiting for " + cacheKey + " is interrupted", e);
        }
    }

    private static void closeQuietly(Source source) {
        try {
            source.close();
        } catch (ProxyCacheException e) {
            VideoCacheLogger.logWarn("VideoCache", "Error closing source " + source + ": " + e);
        }
    }
}
