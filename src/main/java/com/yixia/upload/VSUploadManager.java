/*
 * Keeps an in-app copy of an upload service's task list and passes the service's events on to
 * listeners. Commands go to VSUploadService as actions that carry the stored userId and
 * userSecret. Results come back as local broadcasts, which UploadBroadcastReceiver decodes into
 * the on* methods; these update the tasks map and notify every global UploadListener and the one
 * UploadCallback2 stored for that task id. validate has to run first to capture the context and
 * register the receiver, and it also tries initService, which marks the service ready once its
 * ADDALL send succeeds. The map is filled only from ADD and ADDALL broadcasts, so lookups and
 * listings see a task only after the service reports it.
 */
package com.yixia.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.yixia.upload.entities.VSLocationEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import yixia.lib.core.exception.CodeException;
import video.yixia.tv.lab.system.CommonUtils;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.Logger;

public class VSUploadManager extends UploadManager2 {

    /**
     * Application context, taken in validate or loaded lazily from UploadConfig by getContext;
     * every service call and the local broadcast registration use it.
     */
    private Context context;

    /**
     * Created and registered in validate; stopAll unregisters and detaches it, and after that
     * incoming broadcasts are dropped.
     */
    private UploadBroadcastReceiver broadcastReceiver;

    /**
     * Sent with every service action and stamped on each new entity; listEntities keeps only the
     * tasks whose userId equals it.
     */
    private String userId;

    private String userSecret;

    /**
     * Set to true only when validate succeeds, and from then on validate returns at once. stopAll
     * does not reset it, so a later validate does not register a new receiver.
     */
    private boolean initialized = false;

    /**
     * Becomes true the first time initService manages to send ADDALL and is never reset here;
     * while it is false, several commands call initService again before acting.
     */
    private boolean serviceReady = false;

    /**
     * Holds the result of the last STARTALL send from resumeAll; once it is true,
     * autoStartAllTasks no longer calls resumeAll.
     */
    private boolean autoStarted = false;

    /**
     * Counts the GETALL requests that addListener makes while no tasks are known; it is capped at
     * three.
     */
    private int retryCount = 0;

    /**
     * Known tasks keyed by upload id. They are added only from ADD and ADDALL broadcasts and
     * removed on success or on a missing file. The LinkedHashMap keeps first-insertion order, so
     * listings come back in the order tasks were first seen; putting an existing id again replaces
     * the entity but keeps its position.
     */
    private HashMap<String, VSUploadEntityImpl> tasks = new LinkedHashMap<>();

    /**
     * Global listeners that are told about every task event; because this is a set, adding the
     * same listener twice registers it once.
     */
    private HashSet<UploadListener> callbacks = new HashSet<>();

    /**
     * Holds at most one per-task callback for each task id, and registering another for the same
     * id replaces it. Entries stay after a task finishes until cancel removes them.
     */
    private HashMap<String, UploadCallback2> taskCallbacks = new HashMap<>();

    /**
     * Turns local broadcasts into manager calls: each supported action is decoded from its intent
     * extras and forwarded to the matching on* method.
     */
    private static class UploadBroadcastReceiver extends BroadcastReceiver {
        /**
         * Cleared by detach; while it is null, onReceive ignores every intent.
         */
        private VSUploadManager manager;

        private UploadBroadcastReceiver(VSUploadManager manager) {
            this.manager = manager;
        }

        /**
         * 注册
         */
        private boolean register(Context context) {
            boolean success = false;
            if (context != null) {
                // Listens for the code of every BroadcastAction value and skips null values and
                // empty codes, so a new action only needs an enum entry to be received.
                IntentFilter filter = new IntentFilter();

                Common.BroadcastAction[] values = Common.BroadcastAction.values();
                if (values != null && values.length > 0) {
                    for (Common.BroadcastAction action : values) {
                        if (action != null && !TextUtils.isEmpty(action.code)) {
                            filter.addAction(action.code);
                        }
                    }
                }
                // LocalBroadcastManager delivers only the broadcasts sent inside this process
                // through the same manager.
                LocalBroadcastManager.getInstance(context)
                        .registerReceiver(this, filter);
                success = true;
            }
            return success;
        }

        /**
         * 注销
         */
        private void unregister(Context context) {
            // Without a context nothing is unregistered, and the receiver stays registered.
            if (context != null) {
                LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(this);
            }
        }

        /**
         * 清理
         */
        private void detach() {
            // Once the manager reference is dropped, any broadcast that still arrives does nothing
            // in onReceive.
            this.manager = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // An empty action or a detached receiver ends the handling here with no effect.
                if (!TextUtils.isEmpty(action) && manager != null) {
                    Logger.d("onReceive action : " + action);
                    Common.BroadcastAction broadcastAction = Common.BroadcastAction.find(action);
                    switch (broadcastAction) {
                        case BROADCAST_ACTION_ADD:
                            // A single added task arrives as a Parcelable; anything that is not a
                            // VSUploadEntityImpl is ignored.
                            Parcelable addEntity = intent.getParcelableExtra("com.yixia.qnUpload.Callback.Extra.addTaskSuccess");
                            if (addEntity != null && addEntity instanceof VSUploadEntityImpl) {
                                manager.onAdd((VSUploadEntityImpl) addEntity);
                            }
                            break;
                        case BROADCAST_ACTION_ADDALL:
                            // Only VSUploadEntityImpl items are kept, and if none remain
                            // onAllTasks is not called, so listeners never get an empty list. For
                            // example, a list of two entities and one null forwards two entities.
                            ArrayList<Parcelable> tasks = intent.getParcelableArrayListExtra("com.yixia.qnUpload.Callback.Extra.addAllSuccess");
                            if (!CommonUtils.isEmpty(tasks)) {
                                List<VSUploadEntityImpl> array = new ArrayList<>();
                                for (Parcelable parcelable : tasks) {
                                    if (parcelable != null && parcelable instanceof VSUploadEntityImpl) {
                                        VSUploadEntityImpl data = (VSUploadEntityImpl) parcelable;
                                        array.add(data);
                                    }
                                }
                                if (!CommonUtils.isEmpty(array)) {
                                    manager.onAllTasks(array);
                                }
                            }
                            break;
                        case BROADCAST_ACTION_START:
                            // Start, retry, cancel and progress carry only the task id, and the
                            // manager looks up the entity itself, so ids it does not know produce
                            // no callbacks.
                            String startTaskId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                            manager.onStart(startTaskId);
                            break;
                        case BROADCAST_ACTION_RETRY:
                            String retryTaskId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                            manager.onRetry(retryTaskId);
                            break;
                        case BROADCAST_ACTION_CANCELED:
                            String stopTaskId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                            manager.onCanceled(stopTaskId);
                            break;
                        case BROADCAST_ACTION_PROGRESS:
                            String progressTaskId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                            // Progress defaults to 0 when the extra is absent.
                            float percent = intent.getFloatExtra("com.yixia.qnUpload.Callback.Extra.progress", 0.0f);
                            manager.onProgress(progressTaskId, percent);
                            break;
                        case BROADCAST_ACTION_SUCCESS:
                            String taskId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                            // The video id is passed on so that onSuccess can store it on the
                            // entity before it notifies anyone.
                            String videoId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.videoId");
                            manager.onSuccess(taskId, videoId);
                            break;
                        case BROADCAST_ACTION_FILE_MISSED:
                            Serializable fileMissedEntity = intent.getSerializableExtra("com.yixia.qnUpload.Callback.Extra.failed");
                            // A missing extra, or one that is not a CodeException, is replaced by
                            // a new CodeException with code 1014, so this path always hands the
                            // manager a non-null exception.
                            CodeException fileMissException = fileMissedEntity != null && fileMissedEntity instanceof CodeException ? (CodeException) fileMissedEntity :
                                    new CodeException(1014);
                            manager.onFileMissed(intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId"), fileMissException);
                            break;
                        case BROADCAST_ACTION_FAILED:
                            Serializable failedEntity = intent.getSerializableExtra("com.yixia.qnUpload.Callback.Extra.failed");
                            CodeException failedException = failedEntity != null && failedEntity instanceof CodeException ? (CodeException) failedEntity :
                                    new CodeException(1014);
                            manager.onFailed(intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId"), failedException);
                            break;
                        case BROADCAST_ACTION_ERROR:
                            // The error case reads a different extra key from the file-missed and
                            // failed cases.
                            Serializable errorSerializable = intent.getSerializableExtra("com.yixia.qnUpload.Callback.Extra.error");
                            CodeException errorException = errorSerializable != null && errorSerializable instanceof CodeException ? (CodeException) errorSerializable :
                                    new CodeException(1014);
                            manager.onError(intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId"), errorException);
                            break;
                        case BROADCAST_ACTION_NETWORK_CHANGED:
                            // A missing network extra falls back to the UNKNOWN code before it is
                            // mapped back to a NetType.
                            int netCode = intent.getIntExtra("com.yixia.qnUpload.Callback.Extra.netWork", Device.NetType.UNKNOWN.getCode());
                            Device.NetType netType = Device.NetType.find(netCode);
                            manager.onNetWorkChanged(netType);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * 初始化
     */
    @Override
    public boolean validate(Context context, String userId, String secret) {
        Logger.d("VSUploadManager.init");
        // After one successful run, later calls return true without touching any state.
        boolean success = initialized;
        if (!success) {
            Logger.d("VSUploadManager.init.start");
            // Only the application context is kept, so a passed Activity is not retained; for a
            // null argument, getContext later falls back to UploadConfig.
            this.context = context == null ? null : context.getApplicationContext();
            this.userId = userId;
            this.userSecret = secret;
            success = getContext() != null;
            // The non-short-circuit & makes the receiver register even when no context was found;
            // the result is true only if both steps succeed.
            success = initBroadcastReceiver() & success;
            // 服务启动结果不计入初始化结果
            initService();
            initialized = success;
            Logger.d("VSUploadManager.init.success");
        }
        return success;
    }

    @Override
    public VSUploadEntity getEntity(String taskId) {
        // Looks only in the local map, so it returns null for ids that no ADD or ADDALL broadcast
        // has reported yet.
        return findTask(taskId);
    }

    /**
     * 设置用户信息
     */
    @Override
    public void storeCredentials(String userId, String secret) {
        Logger.d("VSUploadManager.setUser");
        this.userId = userId;
        this.userSecret = secret;
        // New credentials can trigger the one-time automatic resumeAll if the other conditions in
        // autoStartAllTasks now hold.
        autoStartAllTasks();
    }

    /**
     * 添加视频上传任务，并绑定任务回调
     */
    @Override
    public VSUploadEntity createEntity(String taskId, String title, String description, String coverPath, String videoPath, String audioId, String musicName,
                                       String musicCover, String videosSource, String launch, String vsCode, String vsName, String pkgName, String followVideo,
                                       String templateId, String filter, String effects, String topicIds, int publicStatus, int source,
                                       int videoWidth, int videoHeight, long duration, VSLocationEntity location, UploadCallback2 callback) {
        // The callback is stored before the task is created, so the ADD broadcast for this id can
        // already reach it; a null callback leaves any earlier callback for the id in place.
        if (callback != null) {
            taskCallbacks.put(taskId, callback);
        }
        Logger.d("VSUploadManager.addTask has callback");
        return createEntity(taskId, title, description, coverPath, videoPath, audioId, musicName, musicCover, videosSource, launch,
                vsCode, vsName, pkgName, followVideo, templateId, filter, effects, topicIds, publicStatus,
                source, videoWidth, videoHeight, duration, location
        );
    }

    @Override
    public VSUploadEntity createEntity(String taskId, String title, String description, String coverPath, String videoPath, String audioId, String musicName,
                                       String musicCover, String videosSource, String launch, String vsCode, String vsName, String pkgName, String followVideo,
                                       String templateId, String filter, String effects, String topicIds, int publicStatus, int source,
                                       int videoWidth, int videoHeight, long duration, VSLocationEntity location) {
        Logger.d("VSUploadManager.addTask no callback");
        // Builds the entity locally with the current userId; each path is stored both as the plain
        // path and as the file path.
        VSUploadVideoEntityImpl entity = new VSUploadVideoEntityImpl();
        entity.setUploadId(taskId);
        entity.setUserId(userId);
        entity.setTitle(title);
        entity.setDescription(description);
        entity.setImagePath(coverPath);
        entity.setVideoPath(videoPath);
        entity.setCoverFilePath(coverPath);
        entity.setVideoFilePath(videoPath);
        entity.setAudioId(audioId);
        entity.setMusicName(musicName);
        entity.setMusicCover(musicCover);
        entity.setVideosSource(videosSource);
        entity.setLaunch(launch);
        entity.setVsCode(vsCode);
        entity.setVsName(vsName);
        entity.setPkgName(pkgName);
        entity.setFollowVideo(followVideo);
        entity.setTemplateId(templateId);
        entity.setFilter(filter);
        entity.setEffects(effects);
        entity.setTopicIds(topicIds);
        entity.setStatus(publicStatus);
        entity.setLocation(location);
        entity.setSource(source);
        entity.setVideoWidth(videoWidth);
        entity.setVideoHeight(videoHeight);
        entity.setVideoDuration(duration);
        VSUploadVideoEntityImpl result;
        // The service is contacted only if it is already ready or initService can start it now.
        if (serviceReady || initService()) {
            // If the service rejects addTask, the method returns null.
            if (!VSUploadService.addTask(getContext(), userId, userSecret, entity)) {
                entity = null;
            }
            result = entity;
        } else {
            // If the service cannot be reached, the entity is still returned without being added
            // to tasks, and onFailed is called with a CodeException of code 1015.
            onFailed(taskId, new CodeException(1015));
            result = entity;
        }
        return result;
    }

    /**
     * 上传图片
     */
    @Override
    public VSUploadEntity createEntity(String taskId, String path, String title, String category, String imagePath, String location,
                                       String address, int type, int priority, List<Pair<String, String>> dataArray, VSLocationEntity locationEntity,
                                       UploadCallback2 callback) {
        // As in the video variant, the per-task callback is stored before the entity is built.
        if (callback != null) {
            taskCallbacks.put(taskId, callback);
        }
        Logger.d("VSUploadManager.addTask for image has callback");
        return createEntity(taskId, path, title, category, imagePath, location, address, type,
                priority, dataArray, locationEntity
        );
    }

    /**
     * 上传图片
     */
    @Override
    public VSUploadEntity createEntity(String taskId, String path, String title, String category, String imagePath, String location,
                                       String address, int type, int priority, List<Pair<String, String>> dataArray, VSLocationEntity locationEntity) {
        Logger.d("VSUploadManager.addTask for image no callback");
        VSUploadEntityImpl entity = new VSUploadEntityImpl();
        entity.setUploadId(taskId);
        entity.setUserId(userId);
        entity.setImagePath(path);
        entity.setVideoPath(imagePath);
        entity.setPhone(location);
        entity.setLocation(locationEntity);
        entity.setPriority(priority);
        entity.setIconUrl(address);
        entity.setTopicIds(address);
        entity.setStatus(type);
        entity.setExtraInfo(title);
        entity.setSignature(category);
        // Each pair becomes one data item, with first as its upload id and second as its file
        // path; pairs that are null or have an empty path are skipped. For example, [("a",
        // "/x.jpg"), ("b", "")] adds one item.
        if (!CommonUtils.isEmpty(dataArray)) {
            for (Pair<String, String> pair : dataArray) {
                if (pair != null && !TextUtils.isEmpty(pair.second)) {
                    VSUploadDataEntity data = new VSUploadDataEntity();
                    data.setUploadId(pair.first);
                    data.setFilePath(pair.second);
                    entity.addItem(data);
                }
            }
        }
        VSUploadEntityImpl result;
        if (serviceReady || initService()) {
            // A rejected addTask gives null, and an unreachable service takes the same fallback as
            // the video variant.
            result = VSUploadService.addTask(getContext(), userId, userSecret, entity) ? entity : null;
        } else {
            onFailed(taskId, new CodeException(1015));
            result = entity;
        }
        return result;
    }

    @Override
    public List<VSUploadEntity> listEntities() {
        Logger.d("VSUploadManager.allTasks");
        List<VSUploadEntity> array = new ArrayList<>();
        // Always builds a new list, so callers can change it without touching the map.
        if (!CommonUtils.isEmpty(tasks)) {
            Collection<VSUploadEntityImpl> entries = tasks.values();
            for (VSUploadEntity entity : entries) {
                if (entity != null) {
                    String temp = entity.getUserId();
                    // TextUtils.equals treats two nulls as equal, so while no user is set, tasks
                    // without a user id are listed.
                    if (TextUtils.equals(temp, userId)) {
                        array.add(entity);
                    }
                }
            }
        }
        Logger.d("VSUploadManager.allTasks & size" + array.size());
        return array;
    }

    @Override
    public List<VSUploadEntity> getEntities(boolean isUser) {
        List<VSUploadEntity> array = null;
        // Both branches return a list, never null: isUser true filters by the current user through
        // listEntities, and false copies every known task whatever its owner.
        if (CommonUtils.isEmpty(tasks)) {
            array = new ArrayList<>();
        } else {
            if (isUser) {
                array = listEntities();
            } else {
                array = new ArrayList<VSUploadEntity>(tasks.values());
            }
        }
        return array;
    }

    public VSUploadEntityImpl findTask(String taskId) {
        Logger.d("VSUploadManager.find");
        VSUploadEntityImpl task = null;
        // A null or empty id and an empty map both give null.
        if (!CommonUtils.isEmpty(tasks)) {
            if (!TextUtils.isEmpty(taskId)) {
                task = tasks.get(taskId);
            }
        }
        return task;
    }

    @Override
    public void pauseAll() {
        Logger.d("VSUploadManager.restartTask");
        if (serviceReady || initService()) {
            // Sends the RESTART action; when the service cannot be reached, onError is called with
            // an empty id, which matches no task in findTask.
            VSUploadService.sendAction(getContext(), userId, userSecret, VSUploadService.UploadAction.RESTART);
        } else {
            onError("", new CodeException(1015));
        }
    }

    @Override
    public void resumeAll() {
        Logger.d("VSUploadManager.startAllTask");
        if (serviceReady || initService()) {
            // Storing the send result stops autoStartAllTasks from issuing STARTALL again once it
            // has worked.
            autoStarted = VSUploadService.sendAction(getContext(), userId, userSecret, VSUploadService.UploadAction.STARTALL);
        } else {
            onError("", new CodeException(1015));
        }
    }


    /**
     * 开始上传任务
     */
    @Override
    public void resume(String taskId) {
        Logger.d("VSUploadManager.startTask taskId : " + taskId);
        // When the service cannot be started, nothing is sent and no error is reported.
        if (serviceReady || initService()) {
            VSUploadService.sendTaskAction(getContext(), userId, userSecret, VSUploadService.UploadAction.START, taskId);
        }
    }

    @Override
    public void pause(String taskId) {
        Logger.d("VSUploadManager.stopTask taskId : " + taskId);
        // Acts only once the service is ready and does not try initService first.
        if (serviceReady) {
            VSUploadService.sendTaskAction(getContext(), userId, userSecret, VSUploadService.UploadAction.STOP, taskId);
        }
    }

    @Override
    public void cancelAll() {
        Logger.d("VSUploadManager.stopAllTask");
        // Like pause, this only sends when serviceReady is already true.
        if (serviceReady) {
            VSUploadService.sendAction(getContext(), userId, userSecret, VSUploadService.UploadAction.STOPALL);
        }
    }

    @Override
    public void remove(String taskId) {
        Logger.d("VSUploadManager.delTask taskId : " + taskId);
        // Sends DELETE without checking serviceReady, and this method leaves the local tasks map
        // as it is.
        VSUploadService.sendTaskAction(getContext(), userId, userSecret, VSUploadService.UploadAction.DELETE, taskId);
    }

    @Override
    public void startAll() {
        Logger.d("VSUploadManager.delAllTask");
        // Sends DELETEALL without checking serviceReady and leaves the local map as it is.
        VSUploadService.sendAction(getContext(), userId, userSecret, VSUploadService.UploadAction.DELETEALL);
    }

    @Override
    public void addListener(UploadListener callback) {
        Logger.d("VSUploadManager.register callBack isEmpty" + String.valueOf(callback == null));
        if (callback != null) {
            // With no tasks known yet, GETALL is requested instead of a replay, at most three
            // times over the manager's life; for example, the fourth listener added while the map
            // is still empty is only stored. Otherwise the new listener gets the current user's
            // tasks at once.
            if (CommonUtils.isEmpty(tasks) || CommonUtils.isEmpty(tasks.values())) {
                if (retryCount < 3) {
                    ++retryCount;
                    if (serviceReady || initService()) {
                        VSUploadService.sendAction(getContext(), userId, userSecret, VSUploadService.UploadAction.GETALL);
                    }
                }
            } else {
                callback.onTasksAdded(listEntities());
            }
            // The listener is stored in both branches, so it can also receive the onAllTasks
            // notification that follows a later ADDALL broadcast.
            callbacks.add(callback);
        }
    }

    @Override
    public void removeListener(UploadListener callback) {
        Logger.d("VSUploadManager.unRegister callBack isEmpty" + String.valueOf(callback == null));
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void cancel(String taskId) {
        Logger.d("VSUploadManager.removeTaskCallBack taskId : " + taskId);
        // Drops only the per-task callback for this id; the upload itself and the global listeners
        // are not affected.
        if (!TextUtils.isEmpty(taskId)) {
            if (taskCallbacks.containsKey(taskId)) {
                taskCallbacks.remove(taskId);
            }
        }
    }

    @Override
    public void stopAll() {
        Logger.d("VSUploadManager.destroy");
        // Later broadcasts are ignored, and since initialized stays true, validate will not
        // register the receiver again.
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister(getContext());
            broadcastReceiver.detach();
        }
    }

    private boolean initBroadcastReceiver() {
        Logger.d("VSUploadManager.initBroadcastReceiver");
        // Each call replaces the receiver reference, and registration fails when no context is
        // available.
        broadcastReceiver = new UploadBroadcastReceiver(this);
        return broadcastReceiver.register(getContext());
    }

    private boolean initService() {
        Logger.d("VSUploadManager.initService");
        boolean success = false;
        // Readiness depends only on whether the ADDALL action could be sent.
        success = VSUploadService.sendAction(getContext(), userId, userSecret, VSUploadService.UploadAction.ADDALL);
        if (success) {
            // serviceReady is set before autoStartAllTasks so that the nested resumeAll finds the
            // service ready and does not call initService again.
            serviceReady = true;
            autoStartAllTasks();
        }
        return success;
    }

    private void autoStartAllTasks() {
        Logger.d("VSUploadManager.autoStartAllTask");
        // Auto-start needs all of these: no successful STARTALL yet, the trust-all-certs setting
        // on, and a non-empty user id and secret.
        if (!autoStarted && UploadConfig.getInstance().isTrustAllCerts() && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSecret)) {
            Logger.d("VSUploadManager.autoStartAllTask start");
            resumeAll();
        }
    }

    private Context getContext() {
        Logger.d("VSUploadManager.getContext");
        if (context == null) {
            Logger.d("VSUploadManager.getContext old context is null");
            // The fallback is cached once found; while both sources are null, every call tries
            // again.
            context = UploadConfig.getInstance().getContext() == null ? null : UploadConfig.getInstance().getContext().getApplicationContext();

        }
        Logger.d("VSUploadManager.getContext context isEmpty = " + String.valueOf(context == null));
        return context;
    }

    public void onAdd(final VSUploadEntityImpl entity) {
        Logger.d("VSUploadManager.onAdd");
        if (entity != null) {
            // The task is put before notifying, so listeners that call listEntities or getEntity
            // already see it.
            tasks.put(entity.getUploadId(), entity);
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskAdded(entity);
                }
            });
            notifyTask(entity.getUploadId(), new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onAdd(entity);
                }
            });
        }
    }

    public void onAllTasks(List<VSUploadEntityImpl> entities) {
        Logger.d("onAllTask for UploadManager");
        if (!CommonUtils.isEmpty(entities)) {
            Logger.d("onAllTask for UploadManager for tasks");
            for (VSUploadEntityImpl task : entities) {
                if (task != null) {
                    // A task whose id is already stored replaces the stored entity.
                    tasks.put(task.getUploadId(), task);
                }
            }
            Logger.d("onAllTask for UploadManager notifyAll");
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    Logger.d("onAllTask for UploadManager notifyAll " + callback.hashCode());
                    // Every listener gets the full list for the current user, not just the
                    // entities in this broadcast.
                    callback.onTasksAdded(listEntities());
                }
            });
        }
    }

    public void onStart(String taskId) {
        Logger.d("VSUploadManager.onStart taskId " + taskId);
        // Ids that are not in the map produce no notification at all.
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskStart(entity);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onStart(entity);
                }
            });
        }
    }

    public void onRetry(String taskId) {
        Logger.d("VSUploadManager.onRetry taskId " + taskId);
        Logger.d("onRetry for UploadManager");
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            Logger.d("onRetry for UploadManager notify");
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    Logger.d("onRetry for UploadManager notifyAll " + callback.hashCode());
                    callback.onTaskRetry(entity);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    Logger.d("onRetry for UploadManager notifyTask " + callback.hashCode());
                    callback.onRetry(entity);
                }
            });
        }
    }

    public void onCanceled(String taskId) {
        Logger.d("VSUploadManager.onCanceled taskId " + taskId);
        final VSUploadEntityImpl entity = findTask(taskId);

        if (entity != null) {
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskCanceled(entity);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onCanceled(entity);
                }
            });
        }
    }

    public void onSuccess(String taskId, String videoId) {
        Logger.d("VSUploadManager.onSuccess taskId " + taskId);
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            entity.setTitle(videoId);
            entity.setVideoId(videoId); // as the card's and the publish report's requests read it
            // Removed before notifying, so listings taken inside the callbacks no longer contain
            // it; the captured entity is still delivered.
            tasks.remove(taskId);
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskSuccess(entity);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onSuccess(entity);
                }
            });
        }
    }


    public void onFileMissed(String taskId, final CodeException e) {
        Logger.d("VSUploadManager.onFileMissed taskId " + taskId);
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            // The task leaves the map as a successful one does; per-task callbacks receive it
            // through onFailed, because UploadCallback2 has no file-missed method.
            tasks.remove(taskId);
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskFileMissed(entity, e);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onFailed(entity, e);
                }
            });
        }
    }

    public void onProgress(String taskId, final float progress) {
        Logger.d("VSUploadManager.onProgress taskId " + taskId);
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskProgress(entity, progress);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onProgress(entity, progress);
                }
            });
        }
    }

    public void onFailed(String taskId, final CodeException e) {
        // Failures reach global listeners as onTaskError and per-task callbacks as onFailed; e may
        // be null, which is logged as -1.
        Logger.d("VSUploadManager.onFailed taskId " + taskId + "code id " + String.valueOf(e == null ? -1 : e.code));
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskError(entity, e);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onFailed(entity, e);
                }
            });
        }
    }

    public void onError(String taskId, final CodeException e) {
        // Global listeners get the same onTaskError as in onFailed, but per-task callbacks get
        // onError.
        Logger.d("VSUploadManager.onFailed onError " + taskId + "code id " + String.valueOf(e == null ? -1 : e.code));
        final VSUploadEntityImpl entity = findTask(taskId);
        if (entity != null) {
            notifyCallbacks(new UploadCallback<UploadListener>() {
                @Override
                public void onResult(UploadListener callback) {
                    callback.onTaskError(entity, e);
                }
            });
            notifyTask(taskId, new UploadCallback<UploadCallback2>() {
                @Override
                public void onResult(UploadCallback2 callback) {
                    callback.onError(entity, e);
                }
            });
        }
    }


    public void onNetWorkChanged(final Device.NetType netType) {
        Logger.d("VSUploadManager.onNetWorkChanged ");
        // Network changes go to all global listeners and all per-task callbacks, whether or not
        // their tasks are still known.
        notifyCallbacks(new UploadCallback<UploadListener>() {
            @Override
            public void onResult(UploadListener callback) {
                callback.onNetworkChanged(netType);
            }
        });
        if (!CommonUtils.isEmpty(taskCallbacks)) {
            // The values are copied first, so a callback that calls cancel during the loop does
            // not disturb the iteration.
            ArrayList<UploadCallback2> array = new ArrayList<>(taskCallbacks.values());
            for (UploadCallback2 callback : array) {
                if (callback != null) {
                    callback.onNetWorkChanged(netType);
                }
            }
        }
    }

    private void notifyCallbacks(UploadCallback<UploadListener> notify) {
        Logger.d("notifyAll for UploadManager");
        if (!CommonUtils.isEmpty(callbacks)) {
            Logger.d("notifyAll for UploadManager callBacks size : " + callbacks.size());
            // Iterates over a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException.
            ArrayList<UploadListener> array = new ArrayList<>(callbacks);
            for (UploadListener callback : array) {
                if (callback != null && notify != null) {
                    notify.onResult(callback);
                }
            }
        }
    }

    private void notifyTask(String taskId, UploadCallback<UploadCallback2> notify) {
        Logger.d("VSUploadManager.notifyTask taskId " + taskId);
        // Only the one callback stored for this id is called, and ids without one are skipped.
        if (!CommonUtils.isEmpty(taskCallbacks) && taskCallbacks.containsKey(taskId)) {
            UploadCallback2 callback = taskCallbacks.get(taskId);
            if (callback != null) {
                notify.onResult(callback);
            }
        }
    }
}
