package com.download.v1.bean;

import core.DownloadObject;

/**
 * A task of app.download.manager.DownloadManager2 that holds an item of type B.
 */
public interface TaskBean<B extends DownloadObject> {
}
