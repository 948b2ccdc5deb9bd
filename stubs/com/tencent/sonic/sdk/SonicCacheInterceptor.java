package com.tencent.sonic.sdk;

/**
 * Stand-in for Sonic's SonicCacheInterceptor: the host's hook on a page's cached data. Pages load
 * directly here, so it is never asked.
 */
public abstract class SonicCacheInterceptor {
    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public abstract String getCacheData(SonicSession session);

    public void onCacheUpdate(String url) {
        if (next != null) {
            next.onCacheUpdate(url);
        }
    }
}
