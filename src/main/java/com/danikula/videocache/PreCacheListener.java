package com.danikula.videocache;

import app.component.precache.PreCacheModel;

/**
 * Callback taking a URL and its PreCacheModel.
 */
public interface PreCacheListener {

    void onResult(String url, PreCacheModel task);

}
