/*
 * Declares a media source that opens at a byte offset, takes request headers, reports its length,
 * reads into buffers and closes.
 */
package com.danikula.videocache;

import java.util.Map;

/**
 *  输入流接口定义
 *
 */


public interface MediaSource {

    //	Content-Type ，其中包含的就是我们对哪一种媒体类型感兴趣
    String MIME_TYPE = "video/mp4";

    String open(long offset) throws ProxyCacheException;

    void setRequestHeaders(Map<String, String> headers);

    long length() throws ProxyCacheException;

    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
