/*
 * Collects upload settings through chained setters. init() then checks them, reads device details,
 * prepares a working directory and starts the shared UploadManager2 singleton. Most setters only
 * store a value and return this. setDebug also flips the global Logger flag, and setCredentials
 * pushes new credentials to the manager once init() has succeeded. Device-derived values stay
 * empty until init() runs, and each getter returns one stored field or a fixed value.
 */
package com.yixia.upload;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.DirMgmt;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.Logger;
import yixia.lib.core.util.DisplayUtils;

public class DefaultUploadConfig extends UploadConfig {
    private Context context;
    private String apiKey, appKey, deviceId, macAddress, androidId, workDir, userAgent, appId, appSecret;
    private int sdkInt, maxThreads, retryCount;
    private String sessionId, screenSize;
    /**
     * initialized becomes true only after the manager accepts init(); setCredentials reads it to
     * decide whether to forward credentials.
     */
    private boolean initialized, debug, logEnabled, recordEnabled, reportEnabled, wifiOnly;
    /**
     * Holds the chunk sizes passed to setChunkSizeList; null until that setter runs.
     */
    private long[] durations;

    /**
     * Most strings start empty rather than null, but apiKey, sessionId, context and durations stay
     * null until their setters run.
     */
    public DefaultUploadConfig() {
        this.appKey = "";
        this.deviceId = "";
        this.macAddress = "";
        this.androidId = "";
        this.sdkInt = 0;
        this.workDir = "";
        this.userAgent = "";
        this.screenSize = "";
        this.appId = "";
        this.appSecret = "";
        this.debug = false;
        this.logEnabled = false;
        this.recordEnabled = false;
        this.reportEnabled = false;
        this.wifiOnly = false;
        // With no setters called, maxThreads is 1 and retryCount is 3.
        this.maxThreads = 1;
        this.retryCount = 3;
        this.initialized = false;
    }

    @Override
    public UploadConfig setContext(Context context) {
        // Stores the application context instead of the caller's, so a short-lived Activity passed
        // in is not retained; null stays null.
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    @Override
    public UploadConfig setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public UploadConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    @Override
    public UploadConfig setDebug(boolean debug) {
        // Also changes the process-wide Logger flag immediately, not just this config.
        Logger.setDebug(debug);
        this.debug = debug;
        return this;
    }

    @Override
    public UploadConfig setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    @Override
    public UploadConfig setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
        return this;
    }

    @Override
    public UploadConfig setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    @Override
    public UploadConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    @Override
    public UploadConfig setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
        return this;
    }

    @Override
    public UploadConfig setWorkDir(String workDir) {
        this.workDir = workDir;
        return this;
    }

    @Override
    public UploadConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    @Override
    public UploadConfig setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public UploadConfig setCredentials(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        // Once initialized, the manager must learn about changed credentials directly
        if (this.initialized) {
            UploadManager2.getInstance().storeCredentials(appId, appSecret);
        }
        return this;
    }

    @Override
    public UploadConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    public UploadConfig setChunkSizeList(long... chunkSizes) {
        // Keeps the varargs array itself, so a caller passing an existing array shares it with
        // this config.
        this.durations = chunkSizes;
        return this;
    }

    @Override
    public UploadConfig init() throws CodeException {
        // Context is checked first because every device lookup below needs it; both validation
        // failures use code 996.
        if (this.context == null) {
            throw new CodeException(996, "context is null");
        } else if (TextUtils.isEmpty(getUploadPath())) {
            throw new CodeException(996, "apiKey is Empty");
        } else {
            this.deviceId = Device.Info.getDeviceId(this.context);
            this.macAddress = Device.Info.getMacAddress(this.context);
            this.androidId = Device.Info.getAndroidId(this.context);
            this.sdkInt = Device.Info.getSdkInt(this.context);
            // A 1080 by 1920 display gives "1080x1920"; the default locale is used for the number
            // formatting.
            this.screenSize = String.format(Locale.getDefault(), "%dx%d", Integer.valueOf(DisplayUtils.getScreenWidth(this.context)), Integer.valueOf(DisplayUtils.getScreenHeight(this.context)));
            // Falls back to the DirMgmt OTHER directory only when no work directory was set, and
            // DirMgmt must be initialised with the context before getDir is called.
            if (TextUtils.isEmpty(this.workDir)) {
                DirMgmt mgmt = DirMgmt.getInstance();
                mgmt.init(this.context);
                this.workDir = mgmt.getDir(DirMgmt.WorkDir.OTHER);
            }
            // Both a caller-supplied and a fallback path are normalised and created here, and the
            // log and recorder paths are later appended to this value.
            this.workDir = FileUtils2.normalizeDir(this.workDir);
            FileUtils2.makeDirs(this.workDir);
            // If validate returns false, this throws 999 and initialized stays false; validate may
            // also throw its own CodeException.
            if (UploadManager2.initialize(this.context, this.appId, this.appSecret)) {
                this.initialized = true;
                return this;
            }
            throw new CodeException(999, "VSUploadManager initialization failed");
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getUploadPath() {
        return this.apiKey;
    }

    @Override
    public String getUploadHost() {
        return this.appKey;
    }

    @Override
    public String getUserId() {
        // Returns the value read in init(), which is empty before init() runs.
        return this.macAddress;
    }

    @Override
    public String getAccessKey() {
        return this.deviceId;
    }

    @Override
    public String getSecretKey() {
        return this.androidId;
    }

    @Override
    public int getRetryCount() {
        // Returns sdkInt, which is 0 until init() runs, not the count set by setRetryCount.
        return this.sdkInt;
    }

    @Override
    public String getTaskDirectory() {
        return "1.0";
    }

    @Override
    public int getMaxThreads() {
        // Fixed value; setMaxThreads does not affect it and only feeds getTimeout.
        return 10001;
    }

    @Override
    public boolean isResumable() {
        return this.debug;
    }

    @Override
    public boolean isDebug() {
        return this.logEnabled;
    }

    @Override
    public boolean isWifiOnly() {
        return this.recordEnabled;
    }

    @Override
    public boolean isTrustAllCerts() {
        return this.reportEnabled;
    }

    @Override
    public String getCacheDirectory() {
        // Appends "log" to workDir, so the result depends on init() having normalised workDir;
        // before init() it uses the raw setter value.
        return FileUtils2.normalizeDir(this.workDir + "log");
    }

    @Override
    public String getServerHost() {
        return FileUtils2.normalizeDir(this.workDir + "recorder");
    }

    @Override
    public String getCoverHost() {
        return this.userAgent;
    }

    @Override
    public String getVideoHost() {
        return this.sessionId;
    }

    @Override
    public String getTokenUrl() {
        return this.screenSize;
    }

    @Override
    public boolean isAutoStart() {
        return this.wifiOnly;
    }

    @Override
    public int getTimeout() {
        // With wifiOnly false and setMaxThreads(4), this returns 4; with wifiOnly true it returns
        // 1 whatever maxThreads is.
        return isAutoStart() ? 1 : this.maxThreads;
    }

    @Override
    public int getChunkSize() {
        return this.retryCount;
    }

    @Override
    public long[] getChunkSizeList() {
        // Null if setChunkSizeList was never called.
        return this.durations;
    }
}
