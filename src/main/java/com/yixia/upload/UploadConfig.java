/*
 * Abstract fluent configuration for the upload module, reached through one lazily created
 * process-wide instance. getInstance builds a DefaultUploadConfig on the first call and returns
 * that same object afterwards. Setters return a config so calls can be chained, and init may throw
 * CodeException. The upload service reads timeout, chunk sizes, server host, cache directory,
 * auto-start and wifi-only settings from this instance when it is created and while it handles
 * commands.
 */
package com.yixia.upload;

import android.content.Context;

import yixia.lib.core.exception.CodeException;

public abstract class UploadConfig {
    /**
     * Declared volatile so that double-checked creation in getInstance publishes a fully
     * constructed object to threads that read it without taking the lock.
     */
    private static volatile UploadConfig instance;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance, so all callers
     * share one object.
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

    public abstract UploadConfig setContext(Context context);

    public abstract UploadConfig setApiKey(String apiKey);

    public abstract UploadConfig setAppKey(String appKey);

    public abstract UploadConfig setDebug(boolean debug);

    public abstract UploadConfig setLogEnabled(boolean logEnabled);

    public abstract UploadConfig setRecordEnabled(boolean recordEnabled);

    public abstract UploadConfig setReportEnabled(boolean reportEnabled);

    public abstract UploadConfig setWifiOnly(boolean wifiOnly);

    public abstract UploadConfig setMaxThreads(int maxThreads);

    public abstract UploadConfig setWorkDir(String workDir);

    public abstract UploadConfig setUserAgent(String userAgent);

    public abstract UploadConfig setSessionId(String sessionId);

    public abstract UploadConfig setCredentials(String accessKey, String secretKey);

    public abstract UploadConfig setRetryCount(int retryCount);

    /**
     * Varargs, so callers may pass any number of sizes, including none or a single value, and the
     * method receives them as a long array.
     */
    public abstract UploadConfig setChunkSizeList(long... chunkSizes);

    public abstract UploadConfig init() throws CodeException;

    public abstract Context getContext();

    public abstract String getUserId();

    public abstract String getAccessKey();

    public abstract String getSecretKey();

    public abstract String getUploadPath();

    public abstract int getRetryCount();

    public abstract String getTaskDirectory();

    public abstract int getMaxThreads();

    public abstract boolean isDebug();

    public abstract boolean isResumable();

    public abstract boolean isWifiOnly();

    public abstract boolean isTrustAllCerts();

    public abstract String getCacheDirectory();

    public abstract String getServerHost();

    public abstract String getUploadHost();

    public abstract String getVideoHost();

    public abstract String getCoverHost();

    public abstract String getTokenUrl();

    public abstract boolean isAutoStart();

    public abstract int getTimeout();

    public abstract int getChunkSize();

    public abstract long[] getChunkSizeList();
}
