package com.download.v1;

import core.DownloadObject;

/**
 * Error listener of app.download.manager.DownloadManager2 for items of type B.
 */
public interface DownloadErrorListener<B extends DownloadObject> {
}
