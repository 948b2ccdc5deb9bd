package com.download.v1;

import android.content.Context;

import core.DownloadObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one downloader per bean class and starts or stops them all together.
 */
public class DownloadTaskManagerImpl implements DownloadTaskManager {

    private final Context context;
    private final Map<Class<?>, Downloader<?>> downloaders = new LinkedHashMap<>();

    public DownloadTaskManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public <T extends DownloadObject> void registerDownloader(Class<T> beanClass, Downloader<T> downloader) {
        downloaders.put(beanClass, downloader);
    }

    @Override
    public void start() {
        for (Downloader<?> downloader : downloaders.values()) {
            downloader.start();
        }
    }

    @Override
    public void stop() {
        for (Downloader<?> downloader : downloaders.values()) {
            downloader.stop();
        }
    }
}
