/*
 * Implements the publish manager on top of UploadManager2. initialize builds UploadConfig from
 * PublishConfig once and registers this object as an upload listener, and each publish overload
 * checks the stored user id and token before creating an upload entity with its own
 * PublishTaskCallback. The PublishParams path may first create a new topic and submit only once it
 * arrives. Listener methods log analytics events through PublishConfig and react to login-expired
 * error codes, and the started flag, set by login and cleared by stop, picks how they react.
 */
package com.yixia.publish;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.plugin.ui.drafts.data.DraftNotifier;
import com.yixia.topic.TopicHistory;
import com.yixia.topic.model.TopicAdder;
import com.yixia.topic.model.TopicEntityCallback;
import com.yixia.upload.UploadCallback2;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.UploadListener;
import com.yixia.upload.UploadManager2;
import com.yixia.upload.entities.VSLocationEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadVideoEntity;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.event.bus.EventBus2;
import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.DirMgmt;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.Logger;

public class PublishManagerImpl extends PublishManager implements UploadListener {
    private Context context;
    /**
     * Logged for added, canceled and failed tasks, with postResult telling them apart;
     * uploadStartEvent is logged only from PublishTaskCallback.onAdd.
     */
    private final String buttonClickEvent = "post_button_click";
    private final String uploadStartEvent = "post_start_upload";
    /**
     * Maps upload error codes to PublishErrorCode values; lookups default to 0, so an unmapped
     * code never triggers login-expired handling.
     */
    private final SparseIntArray errorCodes = new SparseIntArray();
    /**
     * Set only after UploadConfig init and listener registration both succeed; cleared again by
     * release or by a failed init.
     */
    private boolean initialized = false;
    /**
     * True between login and stop; handleLoginExpired uses it to choose between pausing uploads
     * and re-initializing PublishConfig.
     */
    private boolean started;

    public PublishManagerImpl() {
        // Both 1201 and 1202 are treated as an expired login by onTaskError and onTaskFileMissed.
        errorCodes.put(1201, PublishCallback.PublishErrorCode.ERROR_LOGIN_EXPIRED);
        errorCodes.put(1202, PublishCallback.PublishErrorCode.ERROR_LOGIN_EXPIRED);
    }

    /**
     * PublishManager.getInstance calls this on every lookup; once initialized it only logs and
     * returns this, so the config is not rebuilt. A failure is logged and leaves initialized
     * false, so the next getInstance call tries again.
     */
    protected PublishManager initialize(Context context) {
        Logger.d("VSPublish initialized");
        if (isInitialized()) {
            Logger.d("VSPublish reInitialize refuse");
        } else {
            Logger.d("VSPublish initialized start");
            // The stored context is replaced by the app context from PublishConfig before any
            // later step uses it.
            this.context = PublishConfig.getInstance().getAppContext(context);
            try {
                // DirMgmt has to be initialized first because setWorkDir below reads a directory
                // from it.
                DirMgmt.getInstance().init(this.context);
                UploadConfig.getInstance()
                        .setContext(this.context)
                        .setApiKey(PublishConfig.getInstance().getUploadTag())
                        .setAppKey(PublishConfig.getInstance().getSecret())
                        .setRecordEnabled(PublishConfig.getInstance().isRetryEnabled())
                        .setWifiOnly(PublishConfig.getInstance().isCompressEnabled())
                        .setRetryCount(PublishConfig.getInstance().getThreadCount())
                        .setChunkSizeList(PublishConfig.getInstance().getRetryDelays())
                        .setMaxThreads(PublishConfig.getInstance().getMaxSize())
                        .setReportEnabled(PublishConfig.getInstance().isTrackingEnabled())
                        .setUserAgent(PublishConfig.getInstance().getChannelName(this.context))
                        .setDebug(PublishConfig.getInstance().isReady())
                        .setLogEnabled(PublishConfig.getInstance().isTestEnv())
                        .setWorkDir(DirMgmt.getInstance().getDir(DirMgmt.WorkDir.OTHER))
                        .setSessionId(PublishConfig.getInstance().getDeviceId(this.context))
                        .setCredentials(PublishConfig.getInstance().getUserId(), PublishConfig.getInstance().getToken())
                        .init();
                // Registered only after a successful config init; release removes the listener
                // again.
                UploadManager2.getInstance().addListener(this);
                initialized = true;
                Logger.d("VSPublish initialized success");
            } catch (Exception e) {
                Logger.e("VSUpload.build", e);
                Logger.d("VSPublish initialized failed");
                initialized = false;
            }
        }
        return this;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化发布任务，进行参数设置
     *
     * @param userId
     * @param token
     */
    @Override
    public void login(String userId, String token) {
        // Only UploadConfig gets the new credentials; publish reads the user id and token from
        // PublishConfig and sets them on UploadConfig again before each submit.
        started = true;
        UploadConfig.getInstance().setCredentials(userId, token);
    }

    @Override
    public void stop() {
        // Clearing started means the next login-expired error takes the re-initialize branch of
        // handleLoginExpired.
        started = false;
        UploadManager2.getInstance().pauseAll();
    }

    /**
     * 发布任务
     *
     * @param params   参数
     * @param callback 回调
     */
    @Override
    public void publish(PublishParams params, PublishCallback callback) {
        Logger.d("publish video task");
        // A null params does nothing at all, and the callback is not called.
        if (params != null) {
            String userId = PublishConfig.getInstance().getUserId(),
                    token = PublishConfig.getInstance().getToken();
            // The user id and token are read once here and captured by the topic callback, so the
            // submit after topic creation uses these values; an empty one fails with
            // ERROR_LOGIN_EXPIRED.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                //需要新建topic
                if (TopicLabelUtil.isTopicLabelEnabled() && (TextUtils.isEmpty(params.getTopicId()) || params.getTopicId().length() < 8)
                        && !TextUtils.isEmpty(params.getTopicNewName())) {
                    // A topic is created first only when labels are enabled, the given topic id is
                    // empty or shorter than 8 characters, and a new name is set; e.g. topicId
                    // "123" with topicNewName "cats" goes this way, while a 10-character id
                    // submits directly.
                    TopicAdder.create().setCallback(new TopicEntityCallback() {
                        @Override
                        public void onError(Throwable e) {
                            // If topic creation fails, a toast is shown and the publish callback
                            // gets a failure; nothing is submitted without the new topic.
                            Logger.d("publish_net", "TopicEntity onSuccess onFailed");
                            Toast.makeText(context, R.string.topic_create_failed, Toast.LENGTH_SHORT).show();
                            if (callback != null)
                                callback.onFailed(PublishCallback.PublishErrorCode.ERROR_CODE_101);
                        }

                        @Override
                        public void onConnectError(ConnectException e) {
                            // Connection failures report the same code 101 but show no toast.
                            Logger.d("publish_net", "TopicEntity add onConnectFailed");
                            if (callback != null)
                                callback.onFailed(PublishCallback.PublishErrorCode.ERROR_CODE_101);
                        }

                        @Override
                        public void onTopic(TopicEntity entity) {
                            // With a null entity nothing is submitted and neither callback method
                            // runs.
                            if (entity != null) {
                                // The new topic id is submitted wrapped in brackets, e.g. id 42
                                // becomes "[42]", while the other branch passes
                                // params.getTopicId() unchanged.
                                TopicHistory.create(context).addHistory(entity.getId() + "");
                                submitTask(userId, token, params, "[" + entity.getId() + "]", callback);
                                Logger.d("publish_net", "TopicEntity onSuccess" + String.valueOf(params));
                                final Bundle bundle = new Bundle();
                                bundle.putString("topicId", String.valueOf(entity.getId()));
                                bundle.putString("topicName", entity.getName());
                                // Sent through EventBus2; with the delegate installed by
                                // PublishPlugin it reaches PublishEventListener, which forwards
                                // the bundle to PublishDelegate.
                                EventBus2.getInstance().dispatch("topic_create", bundle);
                            }
                        }
                    }).add2(userId, params.getTopicNewName(), "");
                } else {
                    Logger.d("publish video task start");
                    // The topic id is passed through as given, which may be null or empty.
                    submitTask(userId, token, params, params.getTopicId(), callback);
                }
            } else {
                Logger.d("publish video logout");
                if (callback != null)
                    callback.onFailed(PublishCallback.PublishErrorCode.ERROR_LOGIN_EXPIRED);
            }
        }
    }

    /**
     * Credentials are set on UploadConfig before createEntity, and the location is filled from the
     * device when the params carry none; the caller's callback is wrapped in a new
     * PublishTaskCallback per task.
     */
    private void submitTask(final String userId, final String token, final PublishParams params, final String topicIds, PublishCallback callback) {
        UploadConfig.getInstance().setCredentials(userId, token);
        // Reusing the draft id means submitting the same draft again gives the same task id;
        // without one, each submit gets a fresh random UUID.
        String id = TextUtils.isEmpty(params.getDraftId()) ? UUID.randomUUID().toString() : params.getDraftId();
        UploadManager2.getInstance().createEntity(id, params.getTitle(),
                params.getTitle(), params.getCover(), params.getVideo(),
                params.getAudioId(), params.getFirstMusicName(), params.getFirstMusicCover(), params.getVideosSource(), params.getLaunch(),
                params.getVsCode(), params.getVsName(), params.getPkgName(), params.getFollowVideo(), params.getTemplateId(), params.getFilter(),
                params.getEffects(), topicIds, params.getPublicStatus(), params.getSource(),
                params.getWidth(), params.getHeight(), params.getDuration(), resolveLocation(params.getLocation()), new PublishTaskCallback(this, callback));
    }

    /**
     * @param video     上传视频
     * @param cover     上传封面
     * @param source    视频来源
     * @param callback  上传回调
     */
    @Override
    public void publish(String video, String cover, int source, List<String> covers, PublishCallback callback) {
        // Uses an empty title, status 2 and no location, so resolveLocation falls back to the
        // device location.
        publish(video, cover, "", 2, source, covers, null, callback);
    }

    /**
     * @param video    上传视频
     * @param cover    上传封面
     * @param title    上传title
     * @param poi      PoiEntity
     * @param covers   多封面图
     * @param callback 上传回调
     */
    @Override
    public void publish(String video, String cover, String title, int status, int source, List<String> covers, VSLocationEntity poi,
                        PublishCallback callback) {
        // Each non-empty URL is paired with its own random UUID key; e.g. ["a", "", "b"] gives two
        // pairs, and a null or empty list gives an empty list.
        List<Pair<String, String>> coverImgs = new ArrayList<>();
        if (!CommonUtils2.isEmpty(covers)) {
            for (String url : covers) {
                if (!TextUtils.isEmpty(url)) {
                    coverImgs.add(Pair.create(UUID.randomUUID().toString(), url));
                }
            }
        }
        // A new random UUID is used as the id on every call, so these uploads are never matched to
        // a draft.
        publish(UUID.randomUUID().toString(), video, null, null, cover, title, status, source, coverImgs, poi, callback);
    }

    /**
     * 创建publish任务
     *
     * @param vidDraft  vid
     * @param video     视频路径
     * @param cover     视频封面
     * @param coverImgs 内容多封面图
     * @param callback  上传回调
     */
    @Override
    public void publish(String vidDraft, String video, String cover, int source, List<Pair<String, String>> coverImgs,
                        PublishCallback callback) {
        // Uses status 2, an empty title, null extra fields and no location.
        publish(vidDraft, video, null, null, cover, "", 2, source, coverImgs, null, callback);
    }

    /**
     * @param shootId         草稿id
     * @param title           标题
     * @param cover           封面
     * @param video           视频路径
     * @param mediaId         草稿媒体id
     * @param location        位置
     * @param videoInfoLaunch 上传附带参数
     * @param status          公开状态
     * @param source          视频来源
     * @param callback        上传回调
     */
    @Override
    public void publish(String shootId, String title, String cover, String video, String mediaId, String videoInfoLaunch,
                        int status, int source, List<Pair<String, String>> coverImgs, VSLocationEntity location,
                        PublishCallback callback) {
        // Same credential check as the PublishParams path; when it fails and the callback is null,
        // the call does nothing.
        String userId = PublishConfig.getInstance().getUserId(), token = PublishConfig.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            UploadConfig.getInstance().setCredentials(userId, token);
            // An empty shootId gets a random UUID; a given one is reused as the task id.
            String id = TextUtils.isEmpty(shootId) ? UUID.randomUUID().toString() : shootId;
            UploadManager2.getInstance().createEntity(id, title, cover, video, title, mediaId, videoInfoLaunch, status,
                    source, coverImgs, resolveLocation(location), new PublishTaskCallback(this, callback));
        } else if (callback != null) {
            callback.onFailed(PublishCallback.PublishErrorCode.ERROR_LOGIN_EXPIRED);
        }
    }

    private VSLocationEntity resolveLocation(VSLocationEntity location) {
        // A location with hasLocation is returned as is; otherwise the last known device location
        // is copied with an empty address, and if there is none an empty VSLocationEntity is used
        // rather than null.
        if (location == null || !location.hasLocation()) {
            final Location loc = Device.LocationUtil.getLastKnownLocation(context);
            if (loc == null) {
                location = new VSLocationEntity();
            } else {
                location = new VSLocationEntity().setAddress("")
                        .setAccuracy(loc.getAccuracy())
                        .setLatitude(loc.getLatitude())
                        .setLongitude(loc.getLongitude());
            }
        }
        return location;
    }

    /**
     * 释放对象
     */
    @Override
    public void release() {
        // Does not call the base release, so the shared instance stays; with initialized cleared,
        // the next getInstance runs initialize again.
        initialized = false;
        UploadManager2.getInstance().removeListener(this);
        context = null;
    }

    @Override
    public void onTaskStart(VSUploadEntity task) {

    }

    @Override
    public void onTasksAdded(List<VSUploadEntity> tasks) {
        try {
            // Snapshots the manager's entities, logs them as JSON with their count and the user
            // id, and only logs any Throwable, so a serialization failure does not reach the
            // upload manager.
            List<VSUploadEntity> entities = UploadManager2.getInstance().getEntities(false);
            if (!CommonUtils2.isEmpty(entities)) {
                String json = new Gson().toJson(entities);
                Map<String, String> params = new HashMap<>();
                params.put("oldTasks", json);
                params.put("taskCount", String.valueOf(entities.size()));
                params.put("userId", PublishConfig.getInstance().getUserId());
                PublishConfig.getInstance().logEvent(getContext(), params, "post_all_old_task");
            }
        } catch (Throwable throwable) {
            Logger.d("post_all_old_task", throwable);
        }
    }

    @Override
    public void onTaskRetry(VSUploadEntity task) {

    }

    @Override
    public void onTaskCanceled(VSUploadEntity task) {
        Logger.d("onRetry for Publish");
        // Canceled tasks are logged with postResult "0".
        PublishConfig.getInstance().logEvent(context, buildResultParams(task, false), buttonClickEvent);
    }

    @Override
    public void onTaskSuccess(VSUploadEntity task) {

    }

    @Override
    public void onTaskAdded(VSUploadEntity task) {
        Logger.d("onSuccess for Publish");
        // Added tasks are logged with postResult "1" and the video id.
        PublishConfig.getInstance().logEvent(context, buildResultParams(task, true), buttonClickEvent);
    }

    @Override
    public void onTaskProgress(VSUploadEntity task, float progress) {

    }

    @Override
    public void onTaskError(VSUploadEntity entity, CodeException e) {
        Logger.d("onFailed for Publish");
        PublishConfig.getInstance().logEvent(context, buildResultParams(entity, false), buttonClickEvent);
        // Only codes mapped in errorCodes count; e.g. code 1201 maps to 100 and triggers
        // handleLoginExpired, while an unmapped code maps to 0 and is ignored.
        if (e != null && errorCodes.get(e.code, 0) == PublishCallback.PublishErrorCode.ERROR_LOGIN_EXPIRED) {
            handleLoginExpired();
        }
    }

    @Override
    public void onTaskFileMissed(VSUploadEntity entity, CodeException e) {
        Logger.d("onError for Publish");
        // Unlike onTaskError, a missing file logs no analytics event; only the login-expired check
        // runs.
        if (e != null && errorCodes.get(e.code, 0) == PublishCallback.PublishErrorCode.ERROR_LOGIN_EXPIRED) {
            handleLoginExpired();
        }
    }

    @Override
    public void onNetworkChanged(Device.NetType type) {

    }

    private void handleLoginExpired() {
        // If login was called, stop pauses uploads and clears started, so a second expired error
        // in a row takes the else branch and re-initializes PublishConfig.
        if (started) stop();
        else PublishConfig.getInstance().initialize(context);
    }


    /**
     * One per submitted task: the manager is held strongly and the caller's callback softly, so
     * the callback can be reclaimed. After the first onAdd or onError both are dropped, so later
     * events skip logging and find no callback.
     */
    private static class PublishTaskCallback implements UploadCallback2 {
        private PublishManagerImpl owner;
        private SoftReference<PublishCallback> callback;

        private PublishTaskCallback(PublishManagerImpl manager, PublishCallback callback) {
            this.owner = manager;
            this.callback = new SoftReference<>(callback);
        }

        @Override
        public void onAdd(VSUploadEntity task) {
            Logger.d("onAdd AddTaskCallback");
            // owner is null after clearReferences, so a repeated onAdd skips the analytics event
            // and draft deletion.
            if (owner != null) {
                PublishConfig.getInstance().logEvent(owner.getContext(), owner.buildSendParams(task), owner.uploadStartEvent);
                deleteDraft(owner.getContext(), task);
            }
            PublishCallback cb = getCallback();
            // Success is reported before the task is canceled and references are cleared.
            if (cb != null) cb.onSuccess();
            // Cancels the task in UploadManager2 by its upload id, removing the entry once it was
            // added.
            removeTask(task);
            clearReferences();
        }

        @Override
        public void onError(VSUploadEntity task, CodeException e) {
            PublishCallback cb = getCallback();
            // The upload error code is passed through unchanged, so callers may get codes outside
            // PublishErrorCode.
            if (cb != null) cb.onFailed(e.code);
            removeTask(task);
            clearReferences();
        }

        @Override
        public void onStart(VSUploadEntity entity) {

        }

        @Override
        public void onRetry(VSUploadEntity task) {

        }

        @Override
        public void onCanceled(VSUploadEntity task) {

        }

        @Override
        public void onSuccess(VSUploadEntity task) {

        }

        @Override
        public void onProgress(VSUploadEntity task, float progress) {

        }

        @Override
        public void onFailed(VSUploadEntity task, CodeException code) {
            // Routed to onError so both failure paths share reporting and cleanup.
            onError(task, code);
        }

        @Override
        public void onNetWorkChanged(Device.NetType type) {

        }

        private void removeTask(VSUploadEntity task) {
            if (task != null)
                UploadManager2.getInstance().cancel(task.getUploadId());
        }

        private PublishCallback getCallback() {
            // Null once the soft reference is cleared, by the garbage collector or by
            // clearReferences.
            return callback == null ? null : callback.get();
        }

        private void clearReferences() {
            owner = null;
            // Only the referent is cleared; the field stays set, so getCallback returns null
            // afterwards instead of dereferencing null.
            callback.clear();
        }

        private void deleteDraft(Context context, VSUploadEntity task) {
            try {
                // Nothing is done without a context, a task or an upload id, and any exception is
                // only logged, so onAdd still reports success.
                if (context == null || task == null || TextUtils.isEmpty(task.getUploadId())) return;
                DraftNotifier.markDeleted(context, task.getUploadId());
            } catch (Exception e) {
                Logger.d("deleteDraft", e);
            }
        }
    }


    private Context getContext() {
        // Goes through PublishConfig.getAppContext on each call instead of returning the stored
        // field directly.
        return PublishConfig.getInstance().getAppContext(context);
    }

    private Map<String, String> buildResultParams(VSUploadEntity entity, boolean result) {
        Logger.d("createResultParams for Publish");
        final Map<String, String> params = buildSendParams(entity);
        // A null entity gives an empty map, which is returned without postResult; otherwise e.g. a
        // successful task adds postResult "1" and its vid.
        if (CommonUtils2.isMapEmpty(params)) {
            Logger.d("createResultParams for Publish params empty");
        } else {
            Logger.d("createResultParams for Publish addParams");
            params.put("postResult", result ? "1" : "0");
            if (result) {
                params.put("vid", entity.getVideoId());
            }
        }
        return params;
    }

    private Map<String, String> buildSendParams(VSUploadEntity entity) {
        Logger.d("createSendParams for Publish");
        final Map<String, String> params = new HashMap<>();
        // A null entity gives an empty map.
        if (entity != null) {
            Logger.d("createSendParams for Publish add Params");
            params.put("shootId", entity.getUploadId());
            // Video entities get mediaType "11" and the size of their video file; any other entity
            // gets "10" and no fileSize.
            if (entity instanceof VSUploadVideoEntity) {
                params.put("mediaType", "11");
                params.put("fileSize",
                        String.valueOf(FileUtils2.getFileSize(((VSUploadVideoEntity) entity).getVideoPath())));
            } else {
                params.put("mediaType", "10");
            }
            params.put("type", String.valueOf(entity.getStatus()));
            params.put("source", String.valueOf(entity.getSource()));
            params.put("pvsCode", entity.getVsCode());
            params.put("pvsName", entity.getVsName());
            params.put("ppkgName", entity.getPkgName());
            params.put("followVideo", entity.getFollowVideo());
            params.put("templateId", entity.getTemplateId());
            params.put("filter", entity.getFilter());
            params.put("effects", entity.getEffects());
            params.put("musicId", entity.getAudioId());
            params.put("topicIds", entity.getTopicIds());
            // The status is written twice, under "type" and "publicStatus".
            params.put("publicStatus", entity.getStatus() + "");
        }
        return params;
    }
}
