package com.download.v1;

import core.DownloadObject;

/**
 * Downloads the items of one bean class; DownloadTaskManager starts and stops it.
 */
public interface Downloader<T extends DownloadObject> {
    void setListener(DownloadTaskListener listener);

    boolean isRunning();

    void start();

    void stop();
}
