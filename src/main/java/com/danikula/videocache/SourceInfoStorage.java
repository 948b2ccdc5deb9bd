package com.danikula.videocache;

/**
 * Keeps the source info of each url, so its length and mime type are fetched once.
 */
public interface SourceInfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);

    void release();
}
