/*
 * Defines the upload-manager contract and hands out one shared implementation, created lazily as a
 * VSUploadManager on the first getInstance() call. DefaultUploadConfig drives it: initialize()
 * runs validate() on the singleton with the app credentials, and storeCredentials() later replaces
 * them. The other abstract methods create and look up upload entities by id and pause, resume,
 * cancel or remove them one at a time or all together. Listeners and optional per-entity callbacks
 * can be attached.
 */
package com.yixia.upload;

import android.content.Context;
import android.util.Pair;

import com.yixia.upload.entities.VSLocationEntity;
import com.yixia.upload.entities.VSUploadEntity;

import java.util.List;

import yixia.lib.core.exception.CodeException;

public abstract class UploadManager2 {
    /**
     * volatile lets other threads see a fully constructed instance once the double-checked lock
     * below publishes it.
     */
    private static volatile UploadManager2 instance;

    /**
     * Creates the singleton if needed and returns validate's result, so a failure shows up either
     * as false or as a thrown CodeException.
     */
    protected static boolean initialize(Context context, String appId, String appSecret) throws CodeException {
        return getInstance().validate(context, appId, appSecret);
    }

    /**
     * DefaultUploadConfig calls this only after init() has succeeded.
     */
    protected abstract void storeCredentials(String appId, String appSecret);

    protected abstract boolean validate(Context context, String appId, String appSecret) throws CodeException;

    public static UploadManager2 getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (UploadManager2.class) {
                if (instance == null) {
                    instance = new VSUploadManager();
                }
            }
        }
        return instance;
    }

    public abstract void addListener(UploadListener callback);

    public abstract void cancel(String id);

    public abstract void cancelAll();

    public abstract VSUploadEntity createEntity(String videoId, String videoPath, String coverPath, String accessKey, String secretKey, String location,
                                                String official, int chunkSize, int retryCount, List<Pair<String, String>> variables, VSLocationEntity locationEntity);

    /**
     * Same as the previous overload, with a callback attached to the new entity.
     */
    public abstract VSUploadEntity createEntity(String videoId, String videoPath, String coverPath, String accessKey, String secretKey, String location,
                                                String official, int chunkSize, int retryCount, List<Pair<String, String>> variables, VSLocationEntity locationEntity, UploadCallback2 callback);

    public abstract VSUploadEntity createEntity(String videoId, String videoPath, String coverPath, String accessKey, String secretKey, String apiKey,
                                                String appKey, String deviceId, String macAddress, String androidId, String appId, String appSecret,
                                                String userAgent, String sessionId, String screenSize, String type, String version, String boundary, int chunkSize,
                                                int sdkInt, int width, int height, long retryCount, VSLocationEntity location);

    /**
     * Same long-form parameter list as the overload above, plus a callback.
     */
    public abstract VSUploadEntity createEntity(String videoId, String videoPath, String coverPath, String accessKey, String secretKey, String apiKey,
                                                String appKey, String deviceId, String macAddress, String androidId, String appId, String appSecret,
                                                String userAgent, String sessionId, String screenSize, String type, String version, String boundary,
                                                int chunkSize, int sdkInt, int width, int height, long retryCount, VSLocationEntity location, UploadCallback2 callback);

    public abstract VSUploadEntity getEntity(String id);

    public abstract List<VSUploadEntity> getEntities(boolean status);

    public abstract List<VSUploadEntity> listEntities();

    public abstract void pause(String id);

    public abstract void pauseAll();

    public abstract void remove(String id);

    public abstract void removeListener(UploadListener callback);

    public abstract void resume(String id);

    public abstract void resumeAll();

    public abstract void startAll();

    public abstract void stopAll();
}
