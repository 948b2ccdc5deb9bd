package com.download.v1;

public class DownloadPageState {

    /**
     * 下载页面是否在前台
     */
    public static boolean isDownloadPageVisible;
}
