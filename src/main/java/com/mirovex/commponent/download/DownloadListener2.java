/*
 * Callbacks a download component implements so that DownloadManager2 can forward install requests,
 * progress, pause changes and download-list updates to it, keyed by apk id.
 */
package com.mirovex.commponent.download;

import android.content.Context;

import java.util.List;

import app.module.ComponentCall;

public interface DownloadListener2 extends ComponentCall {

    void onInstallRequested(Context context, String apkId, String filePath, String fileName);

    void onProgressUpdated(String apkId, int current, int all, String filePath, String fileName);

    /**
     * 下载暂停状态变化
     */
    void onPauseChanged(String pauseKey, boolean type);

    void onDownloadListUpdated(List<String> apkIdList);
}
