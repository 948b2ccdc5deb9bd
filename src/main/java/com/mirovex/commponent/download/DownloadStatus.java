package com.mirovex.commponent.download;

/**
 * 下载任务状态
 */
public enum DownloadStatus {
    DEFAULT,
    WAITING,
    STARTING,
    DOWNLOADING,
    PAUSING,
    PAUSING_NO_NETWORK,
    PAUSING_NO_WIFI,
    PAUSING_SDFULL,
    PAUSING_SDREMOVE,
    FAILED,
    FINISHED,
    INSTALL,
    UNINSTALL,
    INSTALLFINISHED
}
