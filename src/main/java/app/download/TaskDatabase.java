/*
 * Stores download tasks as rows of the download_task_list table and reads them back. It is a
 * singleton whose public methods each post a runnable to the shared IO executor and hand the
 * result to a callback on that executor thread, not on the caller's thread. A task's id is
 * computed from its url and local path by TaskIdGenerator, so adding the same pair twice updates
 * one row instead of creating two. refreshTasks serves rows with status 0 and queryTasks rows with
 * status 1, both filtered by type and returned newest date first. queryTask and checkTaskExists
 * look up a single id.
 */
package app.download;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.tools.provider.ToolsDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import downloadutil.TaskIdGenerator;

import app.context.AppContextHolder;
import yixia.lib.core.util.ThreadPools2;

/**
 * @model 数据层任务数据库
 */
public class TaskDatabase implements DownloadCallbacks {

    private static final String LOG_TAG = TaskDatabase.class.getSimpleName();

    /**
     * Source of the SQLite database; every method opens it through getWritableDatabase, reads
     * included.
     */
    private final ToolsDatabaseHelper dbHelper;
    /**
     * Supplies the IO executor that each public method posts its work to.
     */
    private ThreadPools2 threadPool;

    /**
     * Private so the only instance comes from the holder; the context is read from
     * AppContextHolder once, on the first getInstance call.
     */
    private TaskDatabase() {
        dbHelper = ToolsDatabaseHelper.getInstance(AppContextHolder.getContext());
        threadPool = ThreadPools2.getInstance();
    }

    /**
     * Created lazily on first call through the holder class, which the JVM initializes once.
     */
    public static TaskDatabase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addTask(final int type, final String url, final String localPath, final TaskCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean successful = false;

                // If either path is empty, nothing is stored and callback gets null.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
                    if (callback != null) {
                        callback.onTask(null);
                    }
                    return;
                }

                // Counts rows with this id to decide between update and insert.
                String prepareSql = String.format("SELECT count(*) FROM %s WHERE %s=?",
                        "download_task_list", "id");
                // The same url and path give the same id, so adding a task again reuses its row.
                int taskId = TaskIdGenerator.generateId(url, localPath);

                // prepare object
                DownloadTask task = new DownloadTask();
                task.id = taskId;
                task.url = url;
                task.localPath = localPath;
                task.type = type;
                // Status 0 is the value refreshTasks filters on.
                task.status = 0;
                // Current time in milliseconds; both list queries sort by it.
                task.date = System.currentTimeMillis();

                // check task exists, insert or update
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    cursor = db.rawQuery(prepareSql, new String[]{(String.valueOf(taskId))});
                    if (null != cursor) {
                        // The count query yields one row; if the cursor has none, successful stays
                        // false.
                        if (cursor.moveToNext()) {
                            if (cursor.getInt(0) > 0) {
                                int affected = db.update("download_task_list", task.toContentValues(),
                                        "id=?", new String[]{String.valueOf(taskId)});
                                // Zero affected rows counts as failure.
                                successful = affected != 0;
                                Log.d(LOG_TAG, "update succeed: " + successful);
                            } else {
                                // insert returns -1 on failure, otherwise the new row id.
                                successful = db.insert("download_task_list", null, task.toContentValues()) != -1;
                                Log.d(LOG_TAG, "insert succeed: " + successful);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any database error is only logged and leaves successful false, so callback
                    // gets null.
                    Log.e(LOG_TAG, "add task occurred error! " + e.getMessage());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                if (callback != null) {
                    // The caller gets back the object built above, not a row read back from the
                    // table.
                    callback.onTask(successful ? task : null);
                }
            }
        };
        threadPool.getIoExecutor().execute(runnable);
    }

    @Override
    public void refreshTasks(final int type, final TaskListLoadCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> tasks = new ArrayList<>();

                String prepareSql = String.format("SELECT * FROM %s WHERE %s=? AND %s=? ORDER BY %s ASC",
                        "download_task_list", "type", "status", "date");

                Cursor cursor = null;
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Status is fixed to 0 here; queryTasks runs the same query with status 1.
                    cursor = db.rawQuery(prepareSql, new String[]{
                            String.valueOf(type),
                            "0",
                    });
                    if (null != cursor) {
                        // 从最后一条开始倒序读取
                        if (cursor.moveToLast()) {
                            do {
                                DownloadTask task = new DownloadTask();
                                task.id = cursor.getInt(cursor.getColumnIndex("id"));
                                task.url = cursor.getString(cursor.getColumnIndex("url"));
                                task.localPath = cursor.getString(cursor.getColumnIndex("local_path"));
                                task.date = cursor.getLong(cursor.getColumnIndex("date"));
                                // Status and type come from the query arguments rather than from
                                // the row.
                                task.status = 0;
                                task.type = type;

                                tasks.add(task);
                            } while (cursor.moveToPrevious());
                        }
                    }
                } catch (Exception e) {
                    // Rows read before an error stay in the list handed to callback.
                    Log.e(LOG_TAG, "get downloading task list occurred error! " + e.getMessage());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                if (callback != null) {
                    callback.onTaskList(tasks);
                }
            }
        };
        threadPool.getIoExecutor().execute(runnable);
    }

    @Override
    public void queryTasks(final int type, final TaskListCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> tasks = new ArrayList<>();

                String prepareSql = String.format("SELECT * FROM %s WHERE %s=? AND %s=? ORDER BY %s ASC",
                        "download_task_list", "type", "status", "date");

                Cursor cursor = null;
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    cursor = db.rawQuery(prepareSql, new String[]{
                            String.valueOf(type),
                            "1",
                    });
                    if (null != cursor) {
                        // 从最后一条开始倒序读取
                        if (cursor.moveToLast()) {
                            do {
                                DownloadTask task = new DownloadTask();
                                task.id = cursor.getInt(cursor.getColumnIndex("id"));
                                task.url = cursor.getString(cursor.getColumnIndex("url"));
                                task.localPath = cursor.getString(cursor.getColumnIndex("local_path"));
                                task.date = cursor.getLong(cursor.getColumnIndex("date"));
                                task.type = type;
                                task.status = 1;

                                tasks.add(task);
                            } while (cursor.moveToPrevious());
                        }
                    }
                } catch (Exception e) {
                    // Rows read before an error still reach callback.
                    Log.e(LOG_TAG, "get downloaded task list occurred error! " + e.getMessage());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                if (callback != null) {
                    callback.onTaskList(tasks);
                }
            }
        };
        threadPool.getIoExecutor().execute(runnable);
    }

    @Override
    public void queryTask(final String url, final String localPath, final TaskItemCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DownloadTask task = null;
                String prepareSql = String.format("SELECT * FROM %s WHERE %s=?",
                        "download_task_list", "id");
                Cursor cursor = null;
                try {
                    int taskId = TaskIdGenerator.generateId(url, localPath);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    cursor = db.rawQuery(prepareSql, new String[]{
                            String.valueOf(taskId)
                    });
                    if (null != cursor) {
                        // Only the first matching row is read, and here status and type come from
                        // the row itself.
                        if (cursor.moveToNext()) {
                            task = new DownloadTask();
                            task.id = cursor.getInt(cursor.getColumnIndex("id"));
                            task.url = cursor.getString(cursor.getColumnIndex("url"));
                            task.localPath = cursor.getString(cursor.getColumnIndex("local_path"));
                            task.date = cursor.getLong(cursor.getColumnIndex("date"));
                            task.status = cursor.getInt(cursor.getColumnIndex("status"));
                            task.type = cursor.getInt(cursor.getColumnIndex("type"));
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "get task occurred error! " + e.getMessage());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                if (callback != null) {
                    callback.onTask(task);
                }
            }
        };
        threadPool.getIoExecutor().execute(runnable);
    }

    @Override
    public void checkTaskExists(final String url, final String localPath, final BooleanCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int affected = 0;
                try {
                    int taskId = TaskIdGenerator.generateId(url, localPath);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Counts rows with the id; a positive count reports true, while an error
                    // leaves 0 and reports false.
                    affected = (int) DatabaseUtils.queryNumEntries(db, "download_task_list", "id=?", new String[]{String.valueOf(taskId)});
                } catch (Exception e) {
                    Log.e(LOG_TAG, "check task occurred an error! " + e.getMessage());
                }

                if (callback != null) {
                    callback.onResult(affected > 0);
                }
            }
        };
        threadPool.getIoExecutor().execute(runnable);
    }

    /**
     * Holds the instance so it is built only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final TaskDatabase INSTANCE = new TaskDatabase();
    }
}
