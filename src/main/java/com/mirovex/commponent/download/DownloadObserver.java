/*
 * Observer callbacks for task-level and overall state changes, plus shared constants: a
 * notification id, intent action strings with their apk id extra, and task message codes.
 */
package com.mirovex.commponent.download;

public interface DownloadObserver {

    /**
     * 任务状态改变回调
     */
    void onTaskStateChanged(DownloadTask downloadTask, int taskStatus);

    /**
     * 状态改变回调
     */
    void onStateChanged(int state);

    /**
     * Notification 定义
     */
    int notifyId = 15;
    String ACTION_PAUSE = "video.perfection.com.commonbusiness.APK_DOWNLOAD_PAUSE";
    String ACTION_RESUME = "video.perfection.com.commonbusiness.APK_DOWNLOAD_RESUME";
    String ACTION_RESTART = "video.perfection.com.commonbusiness.APK_DOWNLOAD_RESTART";
    String ACTION_INSTALL = "video.perfection.com.commonbusiness.APK_DOWNLOAD_INSTALL";
    String EXTRA_APK_ID = "downApkId";

    /**
     * 任务状态定义
     */
    int MSG_START = 0x1201;
    /**
     * Each code is an offset from MSG_START, e.g. MSG_PROGRESS is 0x1201 + 4 = 0x1205; no constant
     * here uses offsets 1 to 3.
     */
    int MSG_PROGRESS = MSG_START + 4;
    int MSG_PAUSED = MSG_START + 5;
    int MSG_RESUMED = MSG_START + 6;
    int MSG_COMPLETED = MSG_START + 7;
    int MSG_FAILED = MSG_START + 8;
    int MSG_INSTALLING = MSG_START + 9;
    int MSG_INSTALLED = MSG_START + 10;
    int MSG_CANCELLED = MSG_START + 11;
}
