/*
 * Singleton that forwards download events to the DownloadListener2 component held by
 * ComponentHolder. Each public method checks the held component first. When no component is held,
 * the call is dropped without error, so callers need not know whether a download component is
 * present.
 */
package com.mirovex.commponent.download;

import android.content.Context;

import java.util.List;

import app.module.ComponentHolder;

/**
 * <p/>
 * 新版下载 Manager，将调用转发给已注册的下载组件.
 */
public class DownloadManager2 extends ComponentHolder<DownloadListener2> {

    private DownloadManager2() {
    }

    private static class SingletonHolder {
        static DownloadManager2 instance = new DownloadManager2();
    }

    /**
     * The holder's static field is created when SingletonHolder is first touched, so the instance
     * appears on the first getInstance call; the locked check only builds one if that field is
     * null.
     */
    public static DownloadManager2 getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (DownloadManager2.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new DownloadManager2();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * 更新下载列表
     */
    public void updateDownloadList(List<String> apkIds) {
        if (component != null) {
            component.onDownloadListUpdated(apkIds);
        }
    }


    /**
     * 通知下载进度
     *
     * @param downSize  下载已完成部分
     * @param totalSize 需要下载总量
     */
    public void notifyProgress(String apkId, int downSize, int totalSize, String url, String filePath) {
        if (component != null) {
            component.onProgressUpdated(apkId, downSize, totalSize, url, filePath);
        }
    }

    public void notifyPauseChanged(String pauseKey, boolean from) {
        if (component != null) {
            component.onPauseChanged(pauseKey, from);
        }
    }

    public void requestInstall(Context context, String apkId, String filePath, String fileName) {
        if (component != null) {
            component.onInstallRequested(context, apkId, filePath, fileName);
        }
    }


}
