package com.download.v1;

import core.AdItem;

/**
 * Downloads the items of one bean class; DownloadTaskManager starts and stops it.
 */
public interface Downloader<T extends AdItem> {
    void setListener(DownloadTaskListener listener);

    boolean isRunning();

    void start();

    void stop();
}
