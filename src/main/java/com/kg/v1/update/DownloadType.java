package com.kg.v1.update;

/**
 * 下载类型
 */
public enum DownloadType {
    Apk
}
