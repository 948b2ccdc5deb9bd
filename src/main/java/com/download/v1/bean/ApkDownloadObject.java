package com.download.v1.bean;

import core.DownloadObject;

/**
 * An app package downloaded by the download engine; ApkDownloadNotification shows it.
 */
public class ApkDownloadObject extends DownloadObject {

    public String apkId;
    public String packageName;
    public String iconUrl;
    public String deepLink;

    public String getAppName() {
        return title;
    }
}
