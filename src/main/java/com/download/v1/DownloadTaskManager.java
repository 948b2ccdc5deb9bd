package com.download.v1;

import core.DownloadObject;

/**
 * The download engine's task manager, handed out by DownloadCenterService's binder.
 */
public interface DownloadTaskManager {
    <T extends DownloadObject> void registerDownloader(Class<T> beanClass, Downloader<T> downloader);

    void start();

    void stop();
}
