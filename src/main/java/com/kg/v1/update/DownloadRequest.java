/*
 * Holds the settings for one file download and derives names from them. Setting the URL takes its
 * last path segment, without any query string, as a default base name and title, and
 * getTargetFileName picks the saved file name from the explicit file name, the base name or the
 * title. Requests of type Apk also carry an apk name, which gives the relative folder apks/name,
 * and they add the .apk suffix. File and apk names are rejected if blank or if they contain &, the
 * character that joins task id and file name.
 */
package com.kg.v1.update;

import android.text.TextUtils;

public final class DownloadRequest {

    /**
     * Joins the task id and file name in APK target names, which is why validateName forbids it in
     * names.
     */
    private static final String SEPARATOR = "&";

    private static final String APK_DIR = "apks";

    private static final String APK_SUFFIX = ".apk";

    private DownloadType type;

    private String fileName; // 文件名

    private String url;      // 下载路径

    private String baseName; // 基本文件名称

    private String mimeType;

    private String title;

    private String apkName;

    /**
     * Used only as the prefix of APK target names that have a file name; UpdateChecker passes the
     * version code here.
     */
    private int taskId;

    /**
     * The type is fixed at construction and has no setter; isValid, getApkPath and
     * getTargetFileName all branch on it.
     */
    public DownloadRequest(DownloadType type) {
        if (type == null) {
            throw new IllegalArgumentException("DownloadType can't be null");
        }
        this.type = type;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * Throws IllegalArgumentException for a null, blank or &-containing name before storing it.
     */
    public void setApkName(String apkName) {
        validateName(apkName);
        this.apkName = apkName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("download url can't be null");
        }
        this.url = url;

        int index = this.url.indexOf("?");
        int lastSpashIndex = this.url.lastIndexOf("/");
        String name = null;
        if (lastSpashIndex > 0) {
            if (index > lastSpashIndex) {
                name = this.url.substring(lastSpashIndex + 1, index);
            } else {
                name = this.url.substring(lastSpashIndex + 1);
            }
        }

        if (!TextUtils.isEmpty(name)) {
            // Only empty fields are filled, so a base name or title set before the URL wins over
            // the URL segment.
            if (TextUtils.isEmpty(baseName)) {
                this.baseName = name;
            }
            if (TextUtils.isEmpty(title)) {
                this.title = name;
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * An empty name is ignored rather than rejected, so the field keeps its earlier value.
     */
    public void setFileName(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            validateName(fileName);
            this.fileName = fileName;
        }
    }

    public DownloadType getType() {
        return type;
    }

    public void setBaseName(String baseName) {
        // Trimmed but not validated, unlike file and apk names.
        this.baseName = baseName != null ? baseName.trim() : baseName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Apk requests need an apk name and a URL; other types need a base name and a URL.
     */
    public boolean isValid() {
        if (DownloadType.Apk == type) {
            return !TextUtils.isEmpty(apkName) && !TextUtils.isEmpty(url);
        }
        return !TextUtils.isEmpty(baseName) && !TextUtils.isEmpty(url);
    }

    /**
     * 安装包保存相对路径
     */
    public String getApkPath() {
        // Example: apk name base gives apks/base; other types get an empty string.
        return DownloadType.Apk == type ? (APK_DIR + "/" + apkName) : "";
    }

    /**
     * 获取目标文件名称
     */
    public String getTargetFileName() {
        // With no file name, the result is the base name plus .apk for Apk requests (foo-7 gives
        // foo-7.apk), the bare base name for other types, or the title when there is no base name.
        if (TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(baseName)) {
                return title;
            } else {
                return type == DownloadType.Apk ? baseName + APK_SUFFIX : baseName;
            }
        }

        // With a file name, Apk targets become taskId&fileName.apk; for example, task 12 and name
        // x give 12&x.apk.
        if (type == DownloadType.Apk) {
            return taskId + SEPARATOR + (TextUtils.isEmpty(fileName) ? "" : fileName) + APK_SUFFIX;
        }
        return fileName;
    }

    public static DownloadRequest fromApkUrl(String url) {
        // Only URLs containing /apks/ become requests; all others give null.
        if (!TextUtils.isEmpty(url) && url.contains("/" + APK_DIR + "/")) {
            return newApkRequest(url);
        }
        return null;
    }

    private static DownloadRequest newApkRequest(String url) {
        DownloadRequest request = null;
        try {
            request = new DownloadRequest(DownloadType.Apk);
            request.setUrl(url);
            // The base name taken from the URL becomes the apk name. If it is missing or contains
            // &, setApkName throws, and the catch returns the request without an apk name, so
            // isValid reports false.
            request.setApkName(request.baseName);
        } catch (Exception e) {
            //ignored.
        }
        return request;
    }

    private void validateName(String name) {
        if (name != null) {
            // Trimming happens before the checks, so a name of only spaces counts as empty, while
            // the caller still stores its untrimmed value.
            name = name.trim();
        }
        if (TextUtils.isEmpty(name) || name.contains(SEPARATOR)) {
            throw new IllegalArgumentException(name + " is null or contain \"" + SEPARATOR + "\" character");
        }
    }
}
