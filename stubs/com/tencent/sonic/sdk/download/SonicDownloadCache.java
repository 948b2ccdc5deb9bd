package com.tencent.sonic.sdk.download;

import com.tencent.sonic.sdk.SonicEngine;

import java.io.File;

/**
 * Stand-in for Sonic's SonicDownloadCache: the files of cached sub-resources, by url. Nothing
 * downloads into it here, so a file is found only where one was put.
 */
public class SonicDownloadCache {
    private final File dir;

    private SonicDownloadCache(File dir) {
        this.dir = dir;
    }

    public static SonicDownloadCache getSubResourceCache() {
        return new SonicDownloadCache(new File(SonicEngine.getInstance().getCacheDir(), "res"));
    }

    public File getResourceCacheFile(String url) {
        File file = new File(dir, SonicEngine.makeSessionId(url, true));
        return file.exists() ? file : null;
    }
}
