package com.danikula.videocache;

import task.NewsTask;

/**
 * Callback taking a URL and its NewsTask.
 */
public interface PreCacheListener {

    void onResult(String url, NewsTask task);

}
