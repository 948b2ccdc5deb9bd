package com.danikula.videocache;

import java.util.Map;

/**
 * Where the proxy reads a url's bytes from.
 */
public interface Source {

    long getLength() throws ProxyCacheException;

    /**
     * Opens the source at offset; returns the answer's status line and headers, or null when the
     * status is unknown.
     */
    String getHeaders(long offset) throws ProxyCacheException;

    /**
     * Bytes read into buffer, -1 at the end.
     */
    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    String getMime() throws ProxyCacheException;

    String getUrl();

    void addStatistics(Map<String, String> statistics);
}
