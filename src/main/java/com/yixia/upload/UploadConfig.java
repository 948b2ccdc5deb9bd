package com.yixia.upload;

import android.content.Context;

import yixia.lib.core.exception.CodeException;

/**
 * Abstract configuration read by the upload service for timeout, chunk sizes, hosts, directories,
 * auto-start and wifi-only. Setters return the config, so calls can be chained before build.
 */
public abstract class UploadConfig {
    private static UploadConfig instance;

    /**
     * The first call creates a DefaultUploadConfig under the class lock; later calls return that
     * same object.
     */
    public static UploadConfig getInstance() {
        if (instance == null) {
            synchronized (UploadConfig.class) {
                if (instance == null) {
                    instance = new DefaultUploadConfig();
                }
            }
        }
        return instance;
    }

    public abstract UploadConfig setTimeout(int timeout);

    public abstract UploadConfig setContext(Context context);

    public abstract UploadConfig setUserId(String userId);

    public abstract UploadConfig setCredentials(String accessKey, String secretKey);

    public abstract UploadConfig setDebugMode(boolean mode);

    public abstract UploadConfig setChunkSizes(long... chunkSizes);

    /**
     * Throws CodeException when the collected settings cannot be built.
     */
    public abstract UploadConfig build() throws CodeException;

    public abstract UploadConfig setChunkSize(int chunkSize);

    public abstract UploadConfig setToken(String token);

    public abstract UploadConfig setResumable(boolean resumable);

    public abstract Context getContext();

    public abstract UploadConfig setUploadPath(String uploadPath);

    public abstract UploadConfig setWifiOnly(boolean wifiOnly);

    public abstract UploadConfig setTaskDirectory(String directory);

    public abstract UploadConfig setSecure(boolean secure);

    public abstract String getUserId();

    public abstract UploadConfig setCacheDirectory(String directory);

    public abstract UploadConfig setAutoStart(boolean autoStart);

    public abstract String getToken();

    public abstract String getAccessKey();

    public abstract String getSecretKey();

    public abstract String getUploadPath();

    public abstract int getRetryCount();

    public abstract String getTaskDirectory();

    public abstract int getMaxThreads();

    public abstract boolean isDebug();

    public abstract boolean isResumable();

    public abstract boolean isWifiOnly();

    public abstract boolean isSecure();

    public abstract String getCacheDirectory();

    public abstract String getServerHost();

    public abstract String getUploadHost();

    public abstract String getVideoHost();

    public abstract String getCoverHost();

    public abstract boolean isAutoStart();

    public abstract int getTimeout();

    public abstract int getChunkSize();

    public abstract long[] getChunkSizeList();
}
