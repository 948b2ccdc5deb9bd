package com.danikula.videocache;

import android.content.Context;

import java.io.File;

import video.yixia.tv.lab.file.StorageUtils;

/**
 * Cache folders: videos under the app's cache folder, pre-cached news pages beside them.
 */
public class CacheDirectories {

    /**
     * 视频缓存目录
     */
    public static File getCacheDir(Context context) {
        return StorageUtils.getIndividualCacheDirectory(context);
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context).getAbsolutePath();
    }

    /**
     * 新闻预加载目录
     */
    public static File getDefaultDirectory(Context context) {
        File dir = new File(getCacheDir(context).getParentFile(), "news-cache");
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDirectory(Context context) {
        return getDefaultDirectory(context);
    }
}
