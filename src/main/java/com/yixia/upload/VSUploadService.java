/*
 * Android service that takes upload commands as started intents, runs them through
 * UploadTaskManager, stores task state via UploadManager2, and reports outcomes as local
 * broadcasts. Static helpers pack an action code, an optional entity or task id, and the user's
 * credentials into an intent. handleIntent then decodes the action and routes it to the add,
 * start, stop, delete and list handlers. The service is also the task manager's callback:
 * progress, configuration, success and failure events update the in-memory entity map and the
 * database before broadcasting. Tasks paused by STOPALL, or by a failure under auto-start, are
 * kept in failedTaskIds and resumed by RESTART, by an add or start under auto-start, or when the
 * network becomes usable.
 */
package com.yixia.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.upload.db.UploadManager2;
import app.upload2.UploadTaskManager;
import com.yixia.upload.entities.UploadResult;
import com.yixia.upload.entities.UploadResultImpl;
import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;
import worker.BatchTaskRunner;
import upload.log.UploadLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.NetworkWatcher;
import yixia.lib.core.util.Logger;

public class VSUploadService extends Service implements app.upload2.UploadCallback {
    /**
     * Intent extra keys shared by the static senders and handleIntent. The action extra carries
     * UploadAction.code as an int.
     */
    private static final String EXTRA_ACTION = "extra_upload_action";
    private static final String EXTRA_ENTITY = "extra_upload_entity";
    private static final String EXTRA_TASK_ID = "extra_upload_taskId";
    private static final String EXTRA_USER_ID = "extra_upload_userId";
    private static final String EXTRA_TOKEN = "extra_upload_token";
    /**
     * In-memory tasks keyed by upload id. Because this is a LinkedHashMap, iteration order and the
     * GETALL/ADDALL list follow insertion order. Entries are added when an add succeeds and
     * removed on success, delete, error or missing file.
     */
    private HashMap<String, VSUploadEntityImpl> entities = new LinkedHashMap<>();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkListener = new NetworkChangeReceiver();
    /**
     * Ids of tasks paused by stopAllTasks or recorded on failure under auto-start;
     * restartPausedTasks drains the set. As a LinkedHashSet it keeps first-insertion order and
     * ignores duplicates.
     */
    private HashSet<String> failedTaskIds = new LinkedHashSet<>();

    /**
     * The last userId seen with a non-empty token in any intent, and likewise for token. The
     * network listener resumes tasks with these values, because its callback carries no
     * credentials.
     */
    private String userId;

    private String token;

    //////////////////////////////////////////////public static///////////////////////////////////////////////

    public static boolean addTask(Context context, String userId, String token, VSUploadEntityImpl entity) {
        // Returns false without a context. Otherwise the result only says whether startService was
        // accepted; whether the task was actually added arrives later as an ADD or ERROR
        // broadcast.
        if (context == null)
            return false;

        Intent intent = new Intent(context, VSUploadService.class);
        intent.putExtra(EXTRA_ACTION, UploadAction.ADD.code);
        intent.putExtra(EXTRA_ENTITY, entity);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        return startServiceSafely(context, intent);
    }

    /**
     * For actions that need no task id. The task id extra stays absent, so handleIntent reads it
     * as null.
     */
    public static boolean sendAction(Context context, String userId, String token, UploadAction action) {
        if (action == null || context == null)
            return false;

        Intent intent = new Intent(context, VSUploadService.class);
        intent.putExtra(EXTRA_ACTION, action.code);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);

        return startServiceSafely(context, intent);
    }

    /**
     * Same as sendAction plus a task id, which START, STOP and DELETE use to pick one task.
     */
    public static boolean sendTaskAction(Context context, String userId, String token, UploadAction action, String taskId) {
        if (action == null || context == null)
            return false;

        Intent intent = new Intent(context, VSUploadService.class);
        intent.putExtra(EXTRA_ACTION, action.code);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);

        return startServiceSafely(context, intent);
    }

    /**
     * Any Throwable from startService is logged and turned into false, so callers get a boolean
     * rather than an exception.
     */
    public static boolean startServiceSafely(Context context, Intent service) {
        if (context == null || service == null)
            return false;

        try {
            context.startService(service);
            return true;
        } catch (Throwable e) {
            Logger.d("start", e);
        }

        return false;
    }

    //////////////////////////////////////////////lifecycle///////////////////////////////////////////////

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients talk to the service only through start intents and listen
        // for local broadcasts.
        return null;
    }

    //////////////////////////////////////////////lifecycle///////////////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("VSUploadService.onCreate");

        // This must run before registerNetworkListener at the end of onCreate, which calls
        // NetworkWatcher.getInstance().
        NetworkWatcher.init(this);

        // UploadTaskManager is created from the config values before any handler runs, because
        // every action and callback reaches it through UploadTaskManager.getInstance().
        UploadTaskManager.create(getApplicationContext(), UploadConfig.getInstance().getTimeout(),
                UploadConfig.getInstance().getChunkSize(), UploadConfig.getInstance().getChunkSizeList(), UploadConfig.getInstance().getServerHost());

        // Called only for its side effect with the application context; the result is discarded
        // and handlers later use UploadManager2.getInstance().
        UploadManager2.get(getApplicationContext());

        UploadLogger.setDirectory(UploadConfig.getInstance().getCacheDirectory());

        // The returned instance is discarded; the call only obtains the local broadcast singleton
        // for this context ahead of the first broadcast.
        LocalBroadcastManager.getInstance(this);

        registerNetworkListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handleIntent(intent);

        // The base Service result is START_STICKY on current targets. After the process is killed,
        // the service may therefore restart with a null intent, which handleIntent reports as
        // error 1006.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        // A null intent has no task id, so ERROR is broadcast with "". handleTaskError also
        // removes key "" from the map and cancels "" in the manager.
        if (intent == null) {
            Logger.d("VSUploadService.action intent is null");
            handleTaskError("", new CodeException(1006, "onStartCommand intent is null"));
            return;
        }

        String taskId = intent.getStringExtra(EXTRA_TASK_ID);

        // This is checked before getIntExtra, whose default would otherwise turn a missing action
        // into UNKNOWN and error 1008 instead of 1007.
        if (!intent.hasExtra(EXTRA_ACTION)) {
            Logger.d("VSUploadService.action no find action");
            handleTaskError(taskId, new CodeException(1007, "no find action"));
            return;
        }

        int action = intent.getIntExtra(EXTRA_ACTION, UploadAction.UNKNOWN.code);
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        String token = intent.getStringExtra(EXTRA_TOKEN);

        // Credentials are cached only when both are non-empty, so an intent without them keeps the
        // previous pair. The local userId and token are still passed on exactly as received for
        // this intent.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            this.userId = userId;
            this.token = token;
        }

        // Codes with no matching constant fall back to UNKNOWN; for example, 42 becomes UNKNOWN
        // and is reported as error 1008.
        UploadAction uploadAction = UploadAction.find(action);

        Logger.d("VSUploadService.action action " + uploadAction);
        switch (uploadAction) {
            case ADD:
                addTaskEntity(intent, userId, token);
                break;
            case ADDALL:
                addAllLocalTasks();
                break;
            case START:
                // Under auto-start, previously paused tasks are resumed before the requested one.
                // A start that succeeds sends nothing here, because the callback is null. A failed
                // start broadcasts ERROR and cancels the task; a null result does the same with
                // code 1013.
                if (UploadConfig.getInstance().isAutoStart()) {
                    restartPausedTasks(userId, token);
                }
                dispatchResult(UploadTaskManager.getInstance().startTask(taskId, userId, token, this), taskId, UploadAction.START, taskId, null);
                break;
            case STARTALL:
                startAllTasks(userId, token);
                break;
            case RESTART:
                restartPausedTasks(userId, token);
                break;
            case STOP:
                // Success is silent. A failed stop goes through handleTaskError, which also drops
                // the task from memory and cancels it.
                dispatchResult(UploadTaskManager.getInstance().stopTask(taskId), taskId, UploadAction.STOP, taskId, null);
                break;
            case STOPALL:
                stopAllTasks();
                break;
            case DELETE: {
                UploadTaskManager.getInstance().cancelTask(taskId);
                // The task is cancelled and forgotten before its row is deleted. Only a failed
                // database delete is reported (code 1012); success broadcasts nothing.
                entities.remove(taskId);

                if (!UploadManager2.getInstance().delete(taskId)) {
                    dispatchResult(UploadResultImpl.ofException(new CodeException(1012, "failed for delete data from db")), taskId, UploadAction.DELETE,
                            taskId, null);
                }
                break;
            }
            case DELETEALL: {
                UploadTaskManager.getInstance().cancelAllTasks();
                entities.clear();

                // Same order as DELETE but for every task. Only a failed clear is reported.
                if (!UploadManager2.getInstance().clear()) {
                    dispatchResult(UploadResultImpl.ofException(new CodeException(1012, "failed for clear data from db")), taskId, UploadAction.DELETEALL,
                            taskId, null);
                }
                break;
            }
            case GETALL:
                // Replays the current map as an ADDALL broadcast, or sends nothing if the map is
                // empty.
                broadcastAddAll();
                break;
            case UNKNOWN:
            default:
                // UNKNOWN and any other unmatched value report code 1008.
                handleTaskError(taskId, new CodeException(1008, "unknown action"));
                break;
        }
    }

    private void addTaskEntity(Intent intent, String userId, String token) {
        // Stays null until the parcel is validated, so early failures dispatch with an empty task
        // id and null data.
        VSUploadEntityImpl entity = null;
        UploadResult result = null;
        try {
            if (intent == null)
                throw new CodeException(1006, "intent is null");
            if (!intent.hasExtra(EXTRA_ENTITY))
                throw new CodeException(1001, "no find task entity");

            Parcelable parcelable = intent.getParcelableExtra(EXTRA_ENTITY);
            if (parcelable == null)
                throw new CodeException(1001, "task entity is null");
            // The parcel must be a VSUploadEntityImpl or a subclass; any other Parcelable is code
            // 1011.
            if (!(parcelable instanceof VSUploadEntityImpl))
                throw new CodeException(1011, "task entity type is error");
            entity = (VSUploadEntityImpl) parcelable;

            // The task is registered with the manager first. Merging, saving and starting happen
            // only if that succeeds.
            result = UploadTaskManager.getInstance().addTask(entity);
            if (result.isSuccess()) {
                String taskId = entity.getUploadId();

                // When an entity with the same upload id is already in memory, that cached object
                // is updated in place and kept, so its progress and keys survive unless the files
                // changed.
                VSUploadEntityImpl cacheEntity = findEntity(taskId);
                if (cacheEntity != null) {
                    if (entity instanceof VSUploadVideoEntityImpl && cacheEntity instanceof VSUploadVideoEntityImpl) {
                        VSUploadVideoEntityImpl videoCacheEntity = (VSUploadVideoEntityImpl) cacheEntity;
                        VSUploadVideoEntityImpl videoEntity = (VSUploadVideoEntityImpl) entity;
                        // The comparison is null-safe via TextUtils.equals. A change in either the
                        // video path or the cover path resets both parts, not just the changed
                        // one.
                        if (!TextUtils.equals(videoCacheEntity.getVideoPath(), videoEntity.getVideoPath())
                                || !TextUtils.equals(videoCacheEntity.getCoverPath(), videoEntity.getCoverPath())) {
                            // 本地文件有更新
                            videoCacheEntity.setVideoFilePath(videoEntity.getVideoPath());
                            videoCacheEntity.setCoverFilePath(videoEntity.getCoverPath());

                            // 清除封面、视频key
                            videoCacheEntity.getCover().setFileKey("");
                            videoCacheEntity.getVideo().setFileKey("");

                            // 清除上传进度，重新上传
                            videoCacheEntity.setCoverProgress(0.0F);
                            videoCacheEntity.setVideoProgress(0.0F);

                            videoCacheEntity.setVideoDuration(videoEntity.getVideoDuration());
                        }
                        // Description and topics are refreshed for video entities even when the
                        // files are unchanged.
                        videoCacheEntity.setDescription(videoEntity.getDescription());
                        videoCacheEntity.setTopicIds(videoEntity.getTopicIds());
                    }

                    // Every cached entity takes the new title, extra info and this intent's
                    // userId. The database row is then replaced so it matches memory.
                    cacheEntity.setTitle(entity.getTitle());
                    cacheEntity.setUserId(userId);
                    cacheEntity.setExtraInfo(entity.getExtraInfo());
                    UploadManager2.getInstance().replace(taskId, cacheEntity);

                    // From here on, the cached object is the one that is started and returned in
                    // the ADD broadcast.
                    entity = cacheEntity;
                } else {
                    // A new task is stored in memory and persisted before it is started.
                    entities.put(taskId, entity);
                    UploadManager2.getInstance().save(entity);
                }

                if (UploadConfig.getInstance().isAutoStart()) {
                    restartPausedTasks(userId, token);
                }

                // The start result overwrites the add result, so a task that adds but fails to
                // start is reported as an error and cancelled.
                result = UploadTaskManager.getInstance().startTask(taskId, userId, token, VSUploadService.this);
            }
        } catch (CodeException e) {
            // A validation CodeException becomes a failed result, so it flows through
            // dispatchResult like any other failure.
            result = UploadResultImpl.ofException(e);
        }

        // On success, the cached or new entity is broadcast under ADD. On failure, ERROR carries
        // the entity's upload id, or "" if parsing never produced an entity.
        dispatchResult(result, entity == null ? "" : entity.getUploadId(), UploadAction.ADD, entity, new UploadCallback<VSUploadEntityImpl>() {
            @Override
            public void onResult(VSUploadEntityImpl result) {
                Intent data = new Intent();
                data.putExtra("com.yixia.qnUpload.Callback.Extra.addTaskSuccess", result);
                sendActionBroadcast(data, Common.BroadcastAction.BROADCAST_ACTION_ADD);
            }
        });
    }

    private void addAllLocalTasks() {
        // Loads every persisted task; a null or empty list returns without any broadcast.
        List<VSUploadEntityImpl> data = UploadManager2.getInstance().list();
        if (CommonUtils2.isEmpty(data))
            return;

        List<VSUploadVideoEntity> deleteEntities = new ArrayList<>();
        for (VSUploadEntityImpl entity : data) {
            if (entity == null)
                continue;

            // Completed rows are not re-queued. Completed video tasks are collected so their files
            // and rows can be removed.
            if (entity.isCompleted()) {
                if (entity instanceof VSUploadVideoEntity) {
                    deleteEntities.add((VSUploadVideoEntity) entity);
                }
            } else {
                // Unfinished tasks are re-registered but not started here; only tasks the manager
                // accepts enter the map.
                UploadResult result = UploadTaskManager.getInstance().addTask(entity);
                if (result.isSuccess()) {
                    entities.put(entity.getUploadId(), entity);
                }
            }
        }

        // 删除已完成的视频本地文件
        deleteVideoFiles(deleteEntities);

        // Broadcasts every in-memory task, including ones added before this call, not only those
        // loaded now.
        broadcastAddAll();
    }

    private void deleteVideoFiles(List<VSUploadVideoEntity> data) {
        if (CommonUtils2.isEmpty(data))
            return;

        try {

            // Copied into an array because BatchTaskRunner.execute takes varargs.
            VSUploadVideoEntity[] array = data.toArray(new VSUploadVideoEntity[data.size()]);

            new BatchTaskRunner<VSUploadVideoEntity>() {
                @Override
                protected void doInBackground(VSUploadVideoEntity... data) {
                    if (CommonUtils2.isEmpty(data))
                        return;

                    for (VSUploadVideoEntity item : data) {
                        // Null or not-completed items are skipped, so only entries whose
                        // isCompleted still holds when doInBackground runs are deleted.
                        if (item == null || !item.isCompleted())
                            continue;

                        // The cover and video deletes are each guarded, so one failing file
                        // neither stops the other nor prevents the row delete.
                        try {
                            FileUtils2.delete(item.getCoverPath());
                        } catch (Throwable e) {
                            Logger.e("dld cover file", e);
                        }

                        try {
                            FileUtils2.delete(item.getVideoPath());
                        } catch (Throwable e) {
                            Logger.e("dld video file", e);
                        }

                        // The row is deleted even if a file delete threw.
                        UploadManager2.getInstance().delete(item.getUploadId());
                    }
                }
            }.execute(array);
        } catch (Exception e) {
            // Catches failures in building or starting the runner; errors from individual files
            // are handled inside the loop.
            Logger.e("dld upload video", e);
        }
    }

    private void startAllTasks(String userId, String token) {
        Collection<VSUploadEntityImpl> entityCollection = entities.values();
        if (!entityCollection.isEmpty()) {
            Iterator<VSUploadEntityImpl> iterator = entityCollection.iterator();

            while (iterator.hasNext()) {
                VSUploadEntityImpl entity = iterator.next();
                // Only tasks owned by the requesting user are started. TextUtils.equals treats two
                // nulls as equal, so a null userId matches entities with no user. failedTaskIds is
                // left untouched.
                if (entity != null && TextUtils.equals(userId, entity.getUserId())) {
                    UploadTaskManager.getInstance().startTask(entity.getUploadId(), userId, token, VSUploadService.this);
                }
            }
        }
    }

    private void restartPausedTasks(String userId, String token) {
        if (CommonUtils2.isEmpty(failedTaskIds))
            return;

        // The ids are copied and the set cleared before restarting, so ids added to failedTaskIds
        // while the loop runs are kept for the next restart.
        ArrayList<String> taskIds = new ArrayList<>(failedTaskIds);
        // 清除失败任务
        failedTaskIds.clear();

        Collection<VSUploadEntityImpl> entityCollection = entities.values();
        // The ids are already cleared at this point, so when the map is empty those tasks will not
        // be resumed later.
        if (entityCollection.isEmpty())
            return;

        Iterator<VSUploadEntityImpl> iterator = entityCollection.iterator();
        while (iterator.hasNext()) {
            VSUploadEntityImpl entity = iterator.next();
            // Ids with no in-memory entity are dropped. For example, failed {a, b} with only b in
            // the map restarts b, and a is forgotten.
            if (entity != null && taskIds.contains(entity.getUploadId())) {
                UploadTaskManager.getInstance().startTask(entity.getUploadId(), userId, token, VSUploadService.this);
            }
        }
    }

    private void stopAllTasks() {
        UploadResult result = UploadTaskManager.getInstance().stopAllTasks();
        // Each id in the result's details is added to failedTaskIds, so restartPausedTasks can
        // resume exactly the tasks that were paused.
        if (result.isSuccess() && !CommonUtils2.isEmpty(result.getDetails())) {
            List<String> taskIds = result.getDetails();
            for (String taskId : taskIds) {
                if (!failedTaskIds.contains(taskId)) {
                    failedTaskIds.add(taskId);
                }
            }
        }
        // Success sends nothing. A failure or null result broadcasts ERROR with an empty task id.
        dispatchResult(result, "", UploadAction.STOPALL, "", null);
    }

    private void broadcastAddAll() {
        // Sends a copy of the map's values in insertion order; an empty map sends nothing, so
        // listeners get no message for zero tasks.
        if (!CommonUtils2.isEmpty(entities)) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("com.yixia.qnUpload.Callback.Extra.addAllSuccess",
                    new ArrayList<>(entities.values()));
            sendActionBroadcast(data, Common.BroadcastAction.BROADCAST_ACTION_ADDALL);
        }
    }

    private UploadCallback<String> createTaskCallback(final String action) {
        UploadCallback<String> callback = new UploadCallback<String>() {
            @Override
            public void onResult(String result) {
                Intent data = new Intent(action);
                data.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", result);
                sendBroadcast(data);
            }
        };

        return callback;
    }

    private <T> void dispatchResult(UploadResult result, String taskId, UploadAction action, T data,
                                    UploadCallback<T> callback) {
        // A null result becomes code 1013 whose message carries the numeric action, for example
        // "action is 2" for START.
        if (result == null) {
            handleTaskError(taskId, new CodeException(1013, String.format(Locale.getDefault(), "action is %d", action.code)));
        } else if (result.isSuccess()) {
            if (callback != null) {
                callback.onResult(data);
            }
        } else {
            // Failures use the result's own exception, and handleTaskError then also removes and
            // cancels the task.
            handleTaskError(taskId, result.getException());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate calls UploadTaskManager.create again on the next start of the service.
        UploadTaskManager.getInstance().reset();

        unregisterNetworkListener();
    }

    //////////////////////////////////////////////UploadTaskListener///////////////////////////////////////////////

    @Override
    public void onStart(String taskId) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_START);
    }

    @Override
    public void onRetry(String taskId) {
        Logger.d("onRetry and sendBroadcast");
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_RETRY);
    }

    @Override
    public void onCancel(String taskId) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_CANCELED);
    }

    @Override
    public void onResult(String taskId, String coverUrl, String videoUrl) {
        // The result is persisted first, then mirrored onto the entity if it is still in memory:
        // coverUrl goes to scid and videoUrl to storage.
        UploadManager2.getInstance().setResult(taskId, coverUrl, videoUrl);

        VSUploadEntityImpl entity = findEntity(taskId);
        if (entity != null) {
            entity.setScid(coverUrl);
            entity.setStorage(videoUrl);
        }
    }

    @Override
    public void onConfigured(String taskId, VSUploadDataEntity data, VSConfigDataEntity config) {
        if (data != null) {
            // setConfig is keyed by the part's current upload id, read before setUploadId below
            // replaces it with the config's value, so this order matters.
            UploadManager2.getInstance().setConfig(taskId, data.getUploadId(), config);

            // A null config blanks every field to "" rather than leaving stale values.
            data.setCoverUrl(config == null ? "" : config.getCoverUrl());
            data.setFileKey(config == null ? "" : config.getFileKey());
            data.setUploadId(config == null ? "" : config.getUploadId());
            data.setBase64Key(config == null ? "" : config.getBase64Key());
            data.setUploadToken(config == null ? "" : config.getToken());
        }
    }

    @Override
    public void onSuccess(String taskId, String data) {
        // The row is marked completed before the entity leaves memory. A later ADDALL therefore
        // treats the task as completed and queues its files for deletion instead of re-adding it.
        UploadManager2.getInstance().markCompleted(taskId, data);

        VSUploadEntityImpl completedEntity = findEntity(taskId);
        if (completedEntity != null) {
            completedEntity.setCompleted(true);
            entities.remove(taskId);
        }

        // 上传成功时，手动触发一次进度100
        Intent progressIntent = new Intent();
        // Sent before SUCCESS, so listeners see progress reach 100.0F first.
        progressIntent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        progressIntent.putExtra("com.yixia.qnUpload.Callback.Extra.progress", 100.0F);
        sendActionBroadcast(progressIntent, Common.BroadcastAction.BROADCAST_ACTION_PROGRESS);

        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        // The data string from the task manager is passed on as the video id.
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.videoId", data);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_SUCCESS);
    }

    @Override
    public void onEntityUploaded(String taskId, VSUploadDataEntity data) {
        if (data != null) {
            // Marks one part finished in the database, keyed by task id and the part's upload id,
            // then flags the in-memory part.
            UploadManager2.getInstance().setState(taskId, data.getUploadId());
            data.setFinished(true);
        }
    }

    @Override
    public void onProgress(String taskId, VSUploadDataEntity data, float progress) {
        VSUploadEntityImpl entity = findEntity(taskId);
        // Ignored when the task is no longer in memory or the part is null.
        if (entity != null && data != null) {
            // Progress only moves forward: a lower or equal value is neither stored nor persisted,
            // so 40 followed by 35 keeps 40. The broadcast still goes out and carries the entity's
            // overall progress, not this part's value.
            if (progress > data.getProgress()) {
                data.setProgress(progress);

                UploadManager2.getInstance().setProgress(taskId, data.getUploadId(), progress);
            }

            Intent intent = new Intent();
            intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
            intent.putExtra("com.yixia.qnUpload.Callback.Extra.progress", entity.getProgress());
            sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_PROGRESS);
        }
    }

    @Override
    public void onFailure(String taskId, CodeException e) {
        // Errors with code 1254 go to handleFileMissing instead of FAILED, which also skips the
        // auto-start pause.
        if (e != null && e.code == 1254) {
            handleFileMissing(taskId, e);
            return;
        }

        // With auto-start on, one failure pauses everything. The failed id and every id stopped by
        // stopAllTasks end up in failedTaskIds, so the next restart resumes them together.
        if (UploadConfig.getInstance().isAutoStart()) {
            // 记录失败任务，并暂停所有任务
            failedTaskIds.add(taskId);

            stopAllTasks();
        }

        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.failed", e);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_FAILED);
    }

    private void handleFileMissing(String taskId, CodeException e) {
        // Unlike onFailure, the task is dropped rather than paused, so it is not resumed on
        // reconnect.
        UploadTaskManager.getInstance().cancelTask(taskId);
        entities.remove(taskId);

        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.failed", e);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_FILE_MISSED);
    }

    private void handleTaskError(String taskId, CodeException e) {
        // Every error routed here both broadcasts and discards the task: it is removed from memory
        // and cancelled in the manager, but its database row is kept.
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.error", e);
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_ERROR);

        entities.remove(taskId);
        UploadTaskManager.getInstance().cancelTask(taskId);
    }

    private void broadcastNetworkChanged(Device.NetType netType) {
        Intent intent = new Intent();
        // Only called when a switch to mobile under wifi-only pauses tasks.
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.netWork", netType.getCode());
        sendActionBroadcast(intent, Common.BroadcastAction.BROADCAST_ACTION_NETWORK_CHANGED);
    }

    //////////////////////////////////////////////broadcast///////////////////////////////////////////////

    public void sendActionBroadcast(Intent intent, Common.BroadcastAction action) {
        // Proceeds when either argument is present and does nothing when both are null. A null
        // intent gets a fresh one, and the action string is set only when it is non-empty.
        if (action != null || intent != null) {
            if (intent == null) {
                intent = new Intent();
            }

            if (action != null && !TextUtils.isEmpty(action.code)) {
                intent.setAction(action.code);
            }
            Logger.d("sendBroadcast action : " + intent.getAction());
            sendBroadcast(intent);
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Overrides Context.sendBroadcast so every broadcast from this service stays in-process
        // through LocalBroadcastManager. Receivers registered with Context.registerReceiver do not
        // get them.
        if (intent != null) {
            Logger.d("sendBroadcast action : " + intent.getAction());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private VSUploadEntityImpl findEntity(String taskId) {
        // Null-safe lookup that returns null for unknown ids or an empty map.
        return CommonUtils2.isEmpty(entities) ? null : entities.get(taskId);
    }

    /**
     * With wifi-only on: wifi to mobile pauses all tasks into failedTaskIds and broadcasts; mobile
     * back to wifi passes the second check and resumes them; NONE resumes nothing. With wifi-only
     * off, any change other than NONE resumes paused tasks using the cached credentials.
     */
    private class NetworkChangeReceiver extends NetworkWatcher.Listener {

        @Override
        public void onNetworkChanged(Device.NetType type) {
            // Only a switch to a mobile type with wifi-only on stops all tasks and is broadcast;
            // other changes send no NETWORK_CHANGED.
            if (UploadConfig.getInstance().isWifiOnly() && isMobileNetwork(type)) {
                // 移动网络下暂停所有任务
                stopAllTasks();

                broadcastNetworkChanged(type);
            }

            // 网络可用时（非 isWifiOnly 或非移动网络）恢复暂停的任务
            if (type != Device.NetType.NONE &&
                    (!UploadConfig.getInstance().isWifiOnly() || !isMobileNetwork(type)))
                restartPausedTasks(userId, token);
        }

        private boolean isMobileNetwork(Device.NetType type) {
            // All four MOBILE types count as mobile; any other type, including NONE, does not.
            return (type == Device.NetType.MOBILE2 || type == Device.NetType.MOBILE3 || type == Device.NetType.MOBILE4 || type == Device.NetType.MOBILE);
        }
    }

    private void registerNetworkListener() {
        NetworkWatcher.getInstance().register(networkListener);
    }

    private void unregisterNetworkListener() {
        NetworkWatcher.getInstance().unregister(networkListener);
    }

    /**
     * Commands carried in EXTRA_ACTION as the int code. find maps a received code back to a
     * constant.
     */
    public enum UploadAction {
        UNKNOWN(-1, "unknown", "未知任务不进行操作"),
        ADD(0, "addTask", "添加任务"),
        ADDALL(1, "addAllTask", "添加本地库所有任务"),
        START(2, "startTask", "启动任务"),
        STARTALL(3, "startAllTask", "启动所有任务"),
        RESTART(4, "restartTask", "重启暂停的任务"),
        STOP(5, "stopTask", "暂停任务"),
        STOPALL(6, "stopAllTasks", "暂停所有任务"),
        DELETE(7, "deleteTask", "删除任务"),
        DELETEALL(8, "deleteAllTasks", "删除所有任务"),
        GETALL(9, "getAllTasks", "获取所有任务");

        public int code;
        public String name;
        public String desc;

        UploadAction(int code, String name, String desc) {
            this.code = code;
            this.name = name;
            this.desc = desc;
        }

        public static UploadAction find(int code) {
            // Linear scan over values(); a code that matches no constant returns UNKNOWN.
            for (UploadAction e : values()) {
                if (e.code == code)
                    return e;
            }

            return UNKNOWN;
        }
    }
}
