/*
 * Stores upload tasks and the per-file upload records that belong to them in two SQLite tables,
 * upload_task and upload_task_data, where each data row's taskId holds the id of its task row.
 * open keeps the application context and lazily creates the DatabaseHelper, and every public
 * operation first calls isUnavailable, answering false, null or an empty list when no helper can
 * be made. save and replace write a task row together with its data rows inside one transaction,
 * which is rolled back if any data row fails to insert. The set* and markCompleted methods patch a
 * few columns as an upload advances. find and list rebuild entities through readTask and
 * readTaskData, which read most columns by position in the order declared by the two static
 * SQLCreator schemas.
 */
package app.upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSLocationEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadDataVideoEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.util.ArrayList;
import java.util.List;

import yixia.lib.core.db.DatabaseHelper;
import yixia.lib.core.util.SQLCreator;
import yixia.lib.core.util.SQLCreator.Format;
import yixia.lib.core.util.Logger;
import yixia.lib.core.util.CommonUtils2;

/**视频发布管理。
 */
public class UploadTaskDb extends UploadManager2 implements DatabaseHelper.Callback {
    /**
     * Schema version steps. Each version above 1 names a case in onUpgrade, and CURRENT_VERSION is
     * the version the helper is created with, so a schema change needs a new constant, a new
     * upgrade case and this alias moved forward.
     */
    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;
    private static final int VERSION_6 = 6;
    private static final int VERSION_7 = 7;
    private static final int VERSION_8 = 8;
    private static final int VERSION_9 = 9;
    private static final int VERSION_10 = 10;
    private static final int VERSION_11 = 11;
    private static final int CURRENT_VERSION = VERSION_11;
    /**
     * Stays null until ensureHelper succeeds; every operation's isUnavailable check turns on this
     * field.
     */
    private DatabaseHelper dbHelper;
    /**
     * Kept from open so that isUnavailable can retry helper creation later; it stays null if open
     * was given a null context, and then every operation keeps failing.
     */
    private Context appContext;

    @Override
    public UploadManager2 open(Context context) {
        // Keeping the application context rather than the caller's avoids holding on to a
        // shorter-lived context such as an activity.
        appContext = context == null ? null : context.getApplicationContext();
        ensureHelper(appContext);
        // Returns this even when no helper could be created; the failure only shows when later
        // calls return false, null or an empty list.
        return this;
    }

    /**
     * Creates the helper at most once and does nothing while the context is null. It passes this
     * as the callback, so the helper's create, upgrade and downgrade events come back to the
     * methods below.
     */
    private void ensureHelper(Context context) {
        if (dbHelper == null && context != null) {
            dbHelper = DatabaseHelper.getInstance(context.getApplicationContext(),
                    DatabaseHelper.Config.create("", CURRENT_VERSION, this));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A database handed over closed is first passed to the helper's onOpen before any SQL runs
        // on it.
        if (!db.isOpen()) {
            dbHelper.onOpen(db);
        }
        // A fresh install gets the full current schema from the two builders, so none of the
        // upgrade steps run for it.
        db.execSQL(TASK_TABLE.createTableSql());
        db.execSQL(TASK_DATA_TABLE.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!db.isOpen()) {
            dbHelper.onOpen(db);
        }
        // The cases have no break, so each one falls through to every later case. For example, an
        // old version of 8 adds topicId, then runs the version 9 and version 10 steps, and stops
        // at default.
        switch (oldVersion) {
            case VERSION_1:
                db.execSQL(TASK_TABLE.createTableSql());
                db.execSQL(TASK_DATA_TABLE.createTableSql());
            case VERSION_2:
                // add audio id column
                TASK_TABLE.addColumn(db, "audioId", Format.TEXT);
            case VERSION_3:
                // add scid and storage columns
                TASK_TABLE.addColumn(db, "scid", Format.TEXT);
                TASK_TABLE.addColumn(db, "storage", Format.TEXT);
                TASK_DATA_TABLE.addColumn(db, "token", Format.TEXT);
                TASK_DATA_TABLE.addColumn(db, "uploadId", Format.TEXT);
                TASK_DATA_TABLE.addColumn(db, COLUMN_BASE64_KEY, Format.TEXT);
            case VERSION_4:
                // 添加音乐名和封面信息
                TASK_TABLE.addColumn(db, "musicName", Format.TEXT);
                TASK_TABLE.addColumn(db, "musicCover", Format.TEXT);
            case VERSION_5:
                // 添加视频拍摄来源类型, 拍摄入口, 位置文字描述, 位置精度, 纬度, 经度, 位置来源
                TASK_TABLE.addColumn(db, "videosSource", Format.TEXT);
                TASK_TABLE.addColumn(db, "launch", Format.TEXT);
                TASK_TABLE.addColumn(db, "locationText", Format.TEXT);
                TASK_TABLE.addColumn(db, "accuracy", Format.FLOAT);
                TASK_TABLE.addColumn(db, "latitude", Format.DOUBLE);
                TASK_TABLE.addColumn(db, "longitude", Format.DOUBLE);
                TASK_TABLE.addColumn(db, "source", Format.INTEGER);
            case VERSION_6:
                // 视频文件上传的存放文件夹
                TASK_TABLE.addColumn(db, "remoteFolder", Format.TEXT);
            case VERSION_7:
                TASK_TABLE.addColumn(db, "vsCode", Format.TEXT);
                TASK_TABLE.addColumn(db, "vsName", Format.TEXT);
                TASK_TABLE.addColumn(db, "pkgName", Format.TEXT);
                TASK_TABLE.addColumn(db, "followVideo", Format.TEXT);
                TASK_TABLE.addColumn(db, "templateId", Format.TEXT);
                TASK_TABLE.addColumn(db, "filter", Format.TEXT);
                TASK_TABLE.addColumn(db, "effects", Format.TEXT);
            case VERSION_8:
                TASK_TABLE.addColumn(db, "topicId", Format.TEXT);
            case VERSION_9:
                TASK_TABLE.addColumn(db, "publicStatus", Format.INTEGER);
            case VERSION_10:
                TASK_TABLE.addColumn(db, "publicStatus", Format.INTEGER);
                TASK_TABLE.addColumn(db, "linkUrl", Format.TEXT);
                TASK_TABLE.addColumn(db, "linkTitle", Format.TEXT);
            // An old version outside 1 to 10 gets no changes.
            default:
                break;
        }
    }

    /**
     * A downgrade leaves both tables as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Used by setConfig to blank the five upload-config columns when no config is given.
     */
    private static final String EMPTY_VALUE = "";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BASE64_KEY = "base64Key";
    /**
     * Each WHERE fragment carries one placeholder, and the value is always bound through selection
     * args. WHERE_UPLOAD_ID matches the data table's own uploadId column, not the task id.
     */
    private static final String WHERE_ID = " id = ? ";
    private static final String WHERE_UPLOAD_ID = " uploadId = ? ";
    /**
     * Type codes are stored as text in each table's type column, and readTask and readTaskData
     * switch on them; changing a value would make existing rows read back as a different class.
     */
    private static final String TASK_TYPE_DEFAULT = "1";
    private static final String TASK_TYPE_VIDEO = "2";
    private static final String DATA_TYPE_VIDEO = "1";
    private static final String DATA_TYPE_NORMAL = "2";
    private static final String TABLE_TASK = "upload_task";
    private static final String TABLE_TASK_DATA = "upload_task_data";
    /**
     * This one definition drives onCreate, the addColumn calls in onUpgrade and the select SQL
     * used by find and list.
     */
    private static final SQLCreator TASK_TABLE = SQLCreator.forTable(TABLE_TASK);

    static {
        // Declaration order matters: readTask reads indexes 0 to 29 by position and only the last
        // three columns by name, so a new column belongs at the end of this chain, and it also
        // needs an onUpgrade case.
        TASK_TABLE
            .primaryKey(COLUMN_ID, Format.TEXT)
            .column("remoteId", Format.TEXT, true)
            .column("audioId", Format.TEXT, true)
            .column("musicName", Format.TEXT, true)
            .column("musicCover", Format.TEXT, true)
            .column("title", Format.TEXT, true)
            .column("description", Format.TEXT, true)
            .column("userId", Format.TEXT, true)
            .column("completed", Format.TEXT, true)
            .column("type", Format.TEXT, false)
            .column("scid", Format.TEXT, true)
            .column("storage", Format.TEXT, true)
            .column("videosSource", Format.TEXT, true)
            .column("launch", Format.TEXT, true)
            .column("remoteFolder", Format.TEXT, true)
            .column("vsCode", Format.TEXT, true)
            .column("vsName", Format.TEXT, true)
            .column("pkgName", Format.TEXT, true)
            .column("followVideo", Format.TEXT, true)
            .column("templateId", Format.TEXT, true)
            .column("filter", Format.TEXT, true)
            .column("effects", Format.TEXT, true)
            .column("topicId", Format.TEXT, true)
            .column("locationText", Format.TEXT, true)
            .column("accuracy", Format.FLOAT, true)
            .column("latitude", Format.DOUBLE, true)
            .column("longitude", Format.DOUBLE, true)
            .column("source", Format.INTEGER, true)
            .column("createTime", Format.LONG, true)
            .column("lastModified", Format.LONG, true)
            .column("publicStatus", Format.INTEGER, true)
            .column("linkUrl", Format.TEXT, true)
            .column("linkTitle", Format.TEXT, true)
            .build();
    }

    /**
     * The data table links each file record to its task through taskId.
     */
    private static final SQLCreator TASK_DATA_TABLE = SQLCreator.forTable(TABLE_TASK_DATA);

    static {
        // readTaskData reads indexes 0 to 15 in exactly this order, so inserting a column in the
        // middle would shift every later field.
        TASK_DATA_TABLE
            .primaryKey(COLUMN_ID, Format.TEXT)
            .column("taskId", Format.TEXT, false)
            .column("path", Format.TEXT, false)
            .column("url", Format.TEXT, true)
            .column("fileKey", Format.TEXT, true)
            .column("token", Format.TEXT, true)
            .column("uploadId", Format.TEXT, true)
            .column(COLUMN_BASE64_KEY, Format.TEXT, true)
            .column("completed", Format.TEXT, true)
            .column("type", Format.TEXT, false)
            .column("progress", Format.FLOAT, true)
            .column("width", Format.INTEGER, true)
            .column("height", Format.INTEGER, true)
            .column("createTime", Format.LONG, true)
            .column("lastModified", Format.LONG, true)
            .column("duration", Format.LONG, true)
            .build();
    }

    @Override
    public boolean save(VSUploadEntity task) {
        if (isUnavailable() || task == null || !task.isValid()) {
            return false;
        }
        boolean ok = false;
        SQLiteDatabase db = null;
        try {
            // If getDatabase throws, db stays null, and endTransaction in the finally block skips
            // it.
            db = dbHelper.getDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            // The task's upload id is the primary key, so with CONFLICT_REPLACE a second save
            // under the same id deletes the old row and inserts the new one.
            values.put(COLUMN_ID, task.getUploadId());
            values.put("remoteId", task.getVideoId());
            values.put("audioId", task.getAudioId());
            values.put("musicName", task.getMusicName());
            values.put("musicCover", task.getMusicCover());
            values.put("title", task.getTitle());
            values.put("description", task.getDescription());
            values.put("userId", task.getUserId());
            // Booleans are stored as the text "true" or "false" and are read back with
            // Boolean.parseBoolean.
            values.put("completed", String.valueOf(task.isCompleted()));
            // The stored type decides which entity class readTask builds for this row.
            values.put("type", getTaskType(task));
            values.put("scid", task.getScid());
            values.put("storage", task.getStorage());
            values.put("videosSource", task.getVideosSource());
            values.put("launch", task.getLaunch());
            values.put("remoteFolder", "");
            values.put("vsCode", task.getVsCode());
            values.put("vsName", task.getVsName());
            values.put("pkgName", task.getPkgName());
            values.put("followVideo", task.getFollowVideo());
            values.put("templateId", task.getTemplateId());
            values.put("filter", task.getFilter());
            values.put("effects", task.getEffects());
            values.put("topicId", task.getTopicIds());
            values.put("publicStatus", task.getStatus());
            values.put("linkUrl", task.getShareUrl());
            values.put("linkTitle", task.getShareTitle());
            // With no location, the four location columns are left out. Because REPLACE deletes
            // the old row, earlier location values are not kept.
            if (task.getLocation() != null) {
                values.put("locationText", task.getLocation().getAddress());
                values.put("accuracy", task.getLocation().getAccuracy());
                values.put("latitude", task.getLocation().getLatitude());
                values.put("longitude", task.getLocation().getLongitude());
            }
            values.put("source", task.getSource());
            values.put("createTime", task.getCreateTime());
            // lastModified is the time of saving, while createTime comes from the task itself.
            values.put("lastModified", System.currentTimeMillis());

            // insertWithOnConflict returns -1 on failure, so only a real row id starts writing the
            // data rows.
            if (db.insertWithOnConflict(TABLE_TASK, null, values, SQLiteDatabase.CONFLICT_REPLACE) > -1) {
                ok = true;

                // A VSUploadVideoEntityImpl persists exactly its cover and video records, not
                // getItems(); readTask later needs exactly these two rows to rebuild it.
                if (task instanceof VSUploadVideoEntityImpl) {
                    ok &= insertTaskData(db, task.getUploadId(), ((VSUploadVideoEntityImpl) task).getCover());
                    ok &= insertTaskData(db, task.getUploadId(), ((VSUploadVideoEntityImpl) task).getVideo());
                } else {
                    // Other tasks store each item. An empty item list leaves ok true, so the task
                    // row alone is committed.
                    for (VSUploadDataEntity data : task.getItems()) {
                        ok &= insertTaskData(db, task.getUploadId(), data);
                    }
                }

                // Any data row that failed leaves the transaction unmarked, so endTransaction
                // rolls back the task row as well. Older data rows under this task id survive
                // unless they share a data id; replace is the method that clears them.
                if (ok) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // An exception counts as failure, and the open transaction is rolled back in finally.
            Logger.error("addTask", e);
            ok = false;
        } finally {
            endTransaction(db);
        }

        return ok;
    }

    private String getTaskType(VSUploadEntity task) {
        // Tests the VSUploadVideoEntity type, which may be wider than the VSUploadVideoEntityImpl
        // branch that save uses for its data rows.
        return task instanceof VSUploadVideoEntity ? TASK_TYPE_VIDEO : TASK_TYPE_DEFAULT;
    }

    /**
     * Writes one file record and reports whether the row was stored. It returns false without
     * writing when the data is null, has no file path, or when db or taskId is missing. For
     * example, a video task whose cover has no file path makes save fail as a whole.
     */
    private boolean insertTaskData(SQLiteDatabase db, String taskId, VSUploadDataEntity data) {
        boolean ok = false;
        if (data != null
                && data.hasFilePath()
                && db != null
                && !TextUtils.isEmpty(taskId)) {
            ContentValues values = new ContentValues();
            // The data id is the primary key, so a record with the same id replaces the earlier
            // row.
            values.put(COLUMN_ID, data.getId());
            values.put("taskId", taskId);
            values.put("path", data.getFilePath());
            values.put("url", data.getRemoteUrl());
            values.put("fileKey", data.getFileKey());
            values.put("token", data.getUploadToken());
            values.put("uploadId", data.getUploadId());
            values.put(COLUMN_BASE64_KEY, data.getBase64Key());
            values.put("completed", String.valueOf(data.isFinished()));
            values.put("progress", data.getProgress());

            // Only video records set width, height and duration; other rows leave these columns
            // out.
            if (data instanceof VSUploadDataVideoEntity) {
                VSUploadDataVideoEntity videoData = (VSUploadDataVideoEntity) data;
                values.put("width", videoData.getWidth());
                values.put("height", videoData.getHeight());
                values.put("duration", videoData.getDuration());
            }
            values.put("type", getDataType(data));
            // Start and end times go into createTime and lastModified; readTaskData maps indexes
            // 13 and 14 back to them.
            values.put("createTime", data.getStartTime());
            values.put("lastModified", data.getEndTime());

            ok = db.insertWithOnConflict(TABLE_TASK_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE) > -1;
        }
        return ok;
    }

    private String getDataType(VSUploadDataEntity data) {
        return data instanceof VSUploadDataVideoEntity ? DATA_TYPE_VIDEO : DATA_TYPE_NORMAL;
    }

    @Override
    public boolean replace(String uploadId, VSUploadEntity task) {
        if (isUnavailable() || TextUtils.isEmpty(uploadId) || task == null || !task.isValid()) {
            return false;
        }
        boolean ok = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            // 如果不存在记录, 直接保存
            if (!rowExists(db, TABLE_TASK, COLUMN_ID, uploadId)) {
                // save opens and ends its own transaction and keys the row by task.getUploadId(),
                // not by the uploadId argument. The finally block then finds no open transaction
                // and does nothing.
                ok = save(task);
            } // 否则更新记录
            else {
                // One transaction covers the row update, the data delete and the reinsertion, so a
                // failure in any of them undoes all three.
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, uploadId);
                values.put("remoteId", task.getVideoId());
                values.put("audioId", task.getAudioId());
                values.put("musicName", task.getMusicName());
                values.put("musicCover", task.getMusicCover());
                values.put("title", task.getTitle());
                values.put("description", task.getDescription());
                values.put("userId", task.getUserId());
                // The update leaves out type and createTime, so both keep their stored values.
                // Unlike REPLACE in save, location columns left out when the location is null also
                // keep their old values.
                values.put("completed", String.valueOf(task.isCompleted()));
                values.put("scid", task.getScid());
                values.put("storage", task.getStorage());
                values.put("videosSource", task.getVideosSource());
                values.put("launch", task.getLaunch());
                values.put("remoteFolder", "");
                values.put("vsCode", task.getVsCode());
                values.put("vsName", task.getVsName());
                values.put("pkgName", task.getPkgName());
                values.put("followVideo", task.getFollowVideo());
                values.put("templateId", task.getTemplateId());
                values.put("filter", task.getFilter());
                values.put("effects", task.getEffects());
                values.put("topicId", task.getTopicIds());
                values.put("publicStatus", task.getStatus());
                values.put("linkUrl", task.getShareUrl());
                values.put("linkTitle", task.getShareTitle());
                if (task.getLocation() != null) {
                    values.put("locationText", task.getLocation().getAddress());
                    values.put("accuracy", task.getLocation().getAccuracy());
                    values.put("latitude", task.getLocation().getLatitude());
                    values.put("longitude", task.getLocation().getLongitude());
                }
                values.put("source", task.getSource());
                values.put("lastModified", System.currentTimeMillis());

                // The row is known to exist from the check above, so the update targets that
                // single row.
                if (db.update(TABLE_TASK, values, WHERE_ID, new String[] {
                    uploadId
                }) > -1) {
                    // 先删除所有task data, 再执行插入操作
                    db.delete(TABLE_TASK_DATA, WHERE_TASK_ID, new String[] {
                        uploadId
                    });

                    // Every data row for the task was just deleted, so records missing from
                    // getItems() are gone after the commit. An empty list leaves the task with no
                    // data rows.
                    ok = true;
                    for (VSUploadDataEntity data : task.getItems()) {
                        ok &= insertTaskData(db, uploadId, data);
                    }

                    if (ok) {
                        db.setTransactionSuccessful();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception returns false and rolls back the open transaction.
            Logger.error("updatePlayLog", e);
            ok = false;
        } finally {
            endTransaction(db);
        }

        return ok;
    }

    /**
     * Upserts one file record by its data id, inserting it when absent and updating it otherwise.
     * It needs the same inputs as insertTaskData. The update leaves createTime untouched and can
     * move the record to another taskId.
     */
    private boolean updateTaskData(SQLiteDatabase db, String taskId, VSUploadDataEntity data) {
        boolean ok = false;
        if (data != null
                && data.hasFilePath()
                && db != null
                && !TextUtils.isEmpty(taskId)) {
            if (!rowExists(db, TABLE_TASK_DATA, COLUMN_ID, data.getId())) {
                ok = insertTaskData(db, taskId, data);
            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, data.getId());
                values.put("taskId", taskId);
                values.put("path", data.getFilePath());
                values.put("url", data.getRemoteUrl());
                values.put("fileKey", data.getFileKey());
                values.put("token", data.getUploadToken());
                values.put("uploadId", data.getUploadId());
                values.put(COLUMN_BASE64_KEY, data.getBase64Key());
                values.put("completed", String.valueOf(data.isFinished()));
                values.put("type", getDataType(data));
                values.put("progress", data.getProgress());

                if (data instanceof VSUploadVideoEntity) {
                    VSUploadDataVideoEntity videoData = (VSUploadDataVideoEntity) data;
                    values.put("width", videoData.getWidth());
                    values.put("height", videoData.getHeight());
                    values.put("duration", videoData.getDuration());
                }
                values.put("lastModified", data.getEndTime());

                // update returns the count of changed rows, so this check passes even when no row
                // matched.
                ok = db.update(TABLE_TASK_DATA, values, WHERE_ID, new String[] {
                    data.getId()
                }) > -1;
            }
        }
        return ok;
    }

    @Override
    public boolean setProgress(String taskId, String uploadId, float progress) {
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(uploadId) || isUnavailable()) {
            return false;
        }
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("progress", progress);
            // The joined clause reads " uploadId = ? " AND " taskId = ? ", so the args must stay
            // in the same order: uploadId first, then taskId.
            return (db.update(TABLE_TASK_DATA, values, CommonUtils2.join(" AND ", new Object[] {
                WHERE_UPLOAD_ID, WHERE_TASK_ID
            }), new String[] {
                uploadId, taskId
            })) > 0;
        } catch (Exception e) {
            // Failures are swallowed and reported only as false.
            return false;
        }
    }

    @Override
    public boolean setResult(String taskId, String scid, String storage) {
        if (TextUtils.isEmpty(taskId)
                || isUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("scid", scid);
            values.put("storage", storage);
            return db.update(TABLE_TASK, values, WHERE_ID, new String[] {
                taskId
            }) > 0;
        } catch (Exception e) {
            Logger.error("refreshConfig", e);
            return false;
        }
    }

    @Override
    public boolean setConfig(String taskId, String uploadId, VSConfigDataEntity config) {
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(uploadId)
                || isUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("url", config == null ? EMPTY_VALUE : config.getCoverUrl());
            values.put("fileKey", config == null ? EMPTY_VALUE : config.getFileKey());
            values.put("token", config == null ? EMPTY_VALUE : config.getToken());
            values.put("uploadId", config == null ? EMPTY_VALUE : config.getUploadId());
            values.put(COLUMN_BASE64_KEY, config == null ? EMPTY_VALUE : config.getBase64Key());

            return db.update(TABLE_TASK_DATA, values, CommonUtils2.join(" AND ", new Object[] {
                WHERE_UPLOAD_ID, WHERE_TASK_ID
            }), new String[] {
                uploadId, taskId
            }) > 0;
        } catch (Exception e) {
            Logger.error("refreshConfig", e);
            return false;
        }
    }

    @Override
    public boolean setState(String taskId, String uploadId) {
        if (TextUtils.isEmpty(taskId)
                || TextUtils.isEmpty(uploadId)
                || isUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("progress", 100f);
            values.put("completed", String.valueOf(true));

            return db.update(TABLE_TASK_DATA, values, CommonUtils2.join(" AND ", new Object[] {
                WHERE_UPLOAD_ID, WHERE_TASK_ID
            }), new String[] {
                uploadId, taskId
            }) > 0;
        } catch (Exception e) {
            Logger.error("completed", e);
            return false;
        }
    }

    @Override
    public boolean markCompleted(String uploadId, String scid) {
        if (isUnavailable() || TextUtils.isEmpty(uploadId)) {
            return false;
        }

        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("remoteId", scid);
            values.put("completed", String.valueOf(true));

            return db.update(TABLE_TASK, values, WHERE_ID, new String[] {
                uploadId
            }) > 0;
        } catch (Exception e) {
            Logger.error("completed", e);
            return false;
        }
    }

    @Override
    public boolean delete(String uploadId) {
        if (isUnavailable() || TextUtils.isEmpty(uploadId)) {
            return false;
        }

        boolean ok = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();

            int row = db.delete(TABLE_TASK, WHERE_ID, new String[] {
                uploadId
            });
            // Data rows are deleted and the transaction committed only when a task row was
            // removed.
            if (row > 0) {
                db.delete(TABLE_TASK_DATA, WHERE_TASK_ID, new String[] {
                    uploadId
                });

                db.setTransactionSuccessful();
            }

            // With no task row under this id, the result is false and any data rows filed under it
            // stay in place.
            ok = row > 0;

        } catch (Exception e) {
            ok = false;
        } finally {
            endTransaction(db);
        }

        return ok;
    }

    @Override
    public boolean clear() {
        if (isUnavailable()) {
            return false;
        }

        boolean ok = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();

            db.delete(TABLE_TASK, null, null);
            db.delete(TABLE_TASK_DATA, null, null);

            db.setTransactionSuccessful();

            ok = true;

        } catch (Exception e) {
            ok = false;
        } finally {
            endTransaction(db);
        }

        return ok;
    }

    @Override
    public VSUploadEntityImpl find(String uploadId) {
        if (isUnavailable() || TextUtils.isEmpty(uploadId)) {
            return null;
        }
        VSUploadEntityImpl result = null;
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            // The id is the primary key, so at most one row is expected.
            Cursor cursor = db.rawQuery(TASK_TABLE.selectWhereSql(new String[] {
                WHERE_ID
            }), new String[] {
                uploadId
            });
            if (cursor != null) {
                // the last row read is returned when no valid task is found
                VSUploadEntityImpl task = null;
                while (cursor.moveToNext()) {
                    task = readTask(db, cursor);
                    if (task != null && task.isValid()) {
                        break;
                    }
                }
                cursor.close();
                // Unlike list, this can return a task that fails isValid, since only null rows are
                // skipped by the loop.
                result = task;
            }
        } catch (Exception e) {
            Logger.error("getTask", e);
            result = null;
        }
        return result;
    }

    @Override
    public List<VSUploadEntityImpl> list() {
        List<VSUploadEntityImpl> result = new ArrayList<VSUploadEntityImpl>();
        if (isUnavailable()) {
            return result;
        }

        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            Cursor cursor = db.rawQuery(TASK_TABLE.selectAllSql(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VSUploadEntityImpl task = readTask(db, cursor);
                    if (task != null && task.isValid()) {
                        result.add(task);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error("getAllTasks", e);
        }
        return result;
    }

    private VSUploadEntityImpl readTask(SQLiteDatabase db, Cursor cursor) {
        // Rebuilds one task from the current row. Its file records are loaded first through a
        // second query while this cursor stays open, and the stored type picks the entity class.
        // It returns null for a video task that lacks a usable cover and video.
        VSUploadEntityImpl task = null;

        // Index 0 is the id column, which also serves as the taskId of the data rows.
        String uploadId = cursor.getString(0);
        List<VSUploadDataEntity> datas = queryTaskData(db, uploadId);
        String type = cursor.getString(cursor.getColumnIndex("type"));
        // A null type would throw from the string switch; the exception reaches the catch in find
        // or list.
        switch (type) {
            case TASK_TYPE_DEFAULT:
            // Unknown type codes are treated the same as TASK_TYPE_DEFAULT and keep every data row
            // as items.
            default:
                task = new VSUploadEntityImpl();
                task.setItems(datas);
                break;
            case TASK_TYPE_VIDEO:
                task = new VSUploadVideoEntityImpl();
                // A video task needs exactly two usable data rows. For example, three rows, or one
                // row left after dropping a row without a path, gives null.
                if (datas != null && datas.size() == 2) {
                    VSUploadDataVideoEntity videoData = null;
                    VSUploadDataEntity coverData = null;
                    for (VSUploadDataEntity d : datas) {
                        if (d == null || !d.hasFilePath()) {
                            continue;
                        }
                        // Rows are sorted by the class readTaskData chose: a type "1" row counts
                        // as the video, anything else as the cover. Two type "1" rows leave
                        // coverData null, and the task is rejected.
                        if (d instanceof VSUploadDataVideoEntity) {
                            videoData = (VSUploadDataVideoEntity) d;
                        } else {
                            coverData = d;
                        }
                    }
                    if (coverData == null || videoData == null) {
                        task = null;
                    } else {
                        ((VSUploadVideoEntityImpl) task).setMedia(coverData, videoData);
                        // The paths are not columns of the task table; a video task is valid
                        // with its cover and video files, as VSUploadManager creates it.
                        task.setImagePath(coverData.getFilePath());
                        task.setVideoPath(videoData.getFilePath());
                    }
                } else {
                    task = null;
                }
                break;
        }

        // The fields are filled by position in TASK_TABLE's declared order.
        if (task != null) {
            task.setUploadId(uploadId);
            task.setVideoId(cursor.getString(1));
            task.setAudioId(cursor.getString(2));
            task.setMusicName(cursor.getString(3));
            task.setMusicCover(cursor.getString(4));
            task.setTitle(cursor.getString(5));
            task.setDescription(cursor.getString(6));
            task.setUserId(cursor.getString(7));
            // parseBoolean treats only "true", in any case, as true; NULL or any other text reads
            // as false.
            task.setCompleted(Boolean.parseBoolean(cursor.getString(8)));
            // Index 9 (type) was already used above, and index 14 (remoteFolder) is not read into
            // the task.
            task.setScid(cursor.getString(10));
            task.setStorage(cursor.getString(11));
            task.setVideosSource(cursor.getString(12));
            task.setLaunch(cursor.getString(13));
            task.setVsCode(cursor.getString(15));
            task.setVsName(cursor.getString(16));
            task.setPkgName(cursor.getString(17));
            task.setFollowVideo(cursor.getString(18));
            task.setTemplateId(cursor.getString(19));
            task.setFilter(cursor.getString(20));
            task.setEffects(cursor.getString(21));
            task.setTopicIds(cursor.getString(22));
            // A location object is attached even to tasks that were saved without one.
            VSLocationEntity location = new VSLocationEntity().setAddress(cursor.getString(23))
                    .setAccuracy(cursor.getFloat(24)).setLatitude(cursor.getDouble(25))
                    .setLongitude(cursor.getDouble(26));
            task.setLocation(location);
            task.setSource(cursor.getInt(27));
            task.setCreateTime(cursor.getLong(28));
            task.setUpdateTime(cursor.getLong(29));
            // The last three columns are looked up by name instead of by position.
            task.setStatus(cursor.getInt(cursor.getColumnIndex("publicStatus")));
            task.setShareUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
            task.setShareTitle(cursor.getString(cursor.getColumnIndex("linkTitle")));

        }
        return task;
    }

    /**
     * Returns the data rows whose taskId equals the given task id, dropping any without a file
     * path. It never returns null, so callers can check the size directly.
     */
    private List<VSUploadDataEntity> queryTaskData(SQLiteDatabase db, String uploadId) {
        Cursor cursor = db.rawQuery(TASK_DATA_TABLE.selectWhereSql(new String[] {
            WHERE_TASK_ID
        }), new String[] {
            uploadId
        });

        List<VSUploadDataEntity> result = new ArrayList<VSUploadDataEntity>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                VSUploadDataEntity d = readTaskData(cursor);
                if (d != null && d.hasFilePath()) {
                    result.add(d);
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Used for every data-row lookup and delete that goes through the owning task.
     */
    private static final String WHERE_TASK_ID = " taskId = ? ";

    private VSUploadDataEntity readTaskData(Cursor cursor) {
        // Builds one file record from the current row. Type "1" gives a video record, while "2" or
        // any other code gives a plain record.
        VSUploadDataEntity data;
        String type = cursor.getString(cursor.getColumnIndex("type"));
        switch (type) {
            case DATA_TYPE_NORMAL:
                data = new VSUploadDataEntity();
                break;
            case DATA_TYPE_VIDEO:
                data = new VSUploadDataVideoEntity();
                break;
            default:
                data = new VSUploadDataEntity();
                break;
        }
        // Indexes follow TASK_DATA_TABLE's order; index 1 (taskId) and index 9 (type) are not
        // copied into the entity.
        data.setId(cursor.getString(0));
        data.setFilePath(cursor.getString(2));
        data.setRemoteUrl(cursor.getString(3));
        data.setFileKey(cursor.getString(4));
        data.setUploadToken(cursor.getString(5));
        data.setUploadId(cursor.getString(6));
        data.setBase64Key(cursor.getString(7));
        data.setFinished(Boolean.parseBoolean(cursor.getString(8)));
        data.setProgress(cursor.getFloat(10));

        // Width, height and duration are read for every row but applied only to video records.
        int width = cursor.getInt(11);
        int height = cursor.getInt(12);
        data.setStartTime(cursor.getLong(13));
        data.setEndTime(cursor.getLong(14));
        long duration = cursor.getLong(15);

        if (data instanceof VSUploadDataVideoEntity) {
            ((VSUploadDataVideoEntity) data).setWidth(width);
            ((VSUploadDataVideoEntity) data).setHeight(height);
            ((VSUploadDataVideoEntity) data).setDuration(duration);
        }
        return data;
    }

    private boolean isUnavailable() {
        // While no helper exists, each call retries creation with the stored context; once
        // creation succeeds, this check stops retrying.
        if (dbHelper == null) {
            ensureHelper(appContext);
        }
        return dbHelper == null;
    }

    /**
     * Reports whether sqlite_master holds a table with this name whose stored sql is non-empty. It
     * answers false for a null db or when no such row exists. The name is formatted into the
     * query, not bound.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean ok = false;
        if (db != null) {
            String sql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'",
                tableName);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                try {
                    ok = cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sql")));
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Reports whether any row's column equals value. The column name is used both in the select
     * list and in the WHERE clause, and value is bound as String.valueOf(value), so a null value
     * is matched against the text "null".
     */
    private boolean rowExists(SQLiteDatabase db, String table, String columnValue, Object value) {
        boolean exists = false;
        Cursor cursor = null;
        String sql = String.format("SELECT %s FROM %s where %s = ? ", columnValue, table, columnValue);
        try {
            cursor = db.rawQuery(sql, new String[] {
                String.valueOf(value)
            });
            // True as soon as one row exists; a query error is reported as false.
            exists = cursor != null && cursor.moveToNext();
        } catch (Exception e) {
            exists = false;
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * db is null when getDatabase threw. The inTransaction check lets replace call this after save
     * has already ended its own transaction. Unless setTransactionSuccessful ran first, ending the
     * transaction rolls back its changes.
     */
    private void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }
}
