package com.mirovex.commponent.download;

/**
 * 下载操作完成回调
 */
public interface DownloadCallback {

    void onResult(Object result);
}
