/*
 * Stores drafts in the draft table of the shared ToolsDatabaseHelper database, keyed by id and
 * package name. Counting runs synchronously on the caller's thread. Loading, saving and deleting
 * are posted as Runnables to the ThreadPools2 executor and report through the DraftRepository
 * callbacks on that worker thread. getInstance creates one process-wide instance lazily.
 */
package com.yixia.plugin.ui.drafts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.tools.provider.ToolsDatabaseHelper;
import yixia.lib.core.util.Logger;
import yixia.lib.core.util.ThreadPools2;

public class SqliteDraftRepository implements DraftRepository {

    private static final String TAG = SqliteDraftRepository.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SqliteDraftRepository instance = null;

    private final ToolsDatabaseHelper dbHelper;

    private ThreadPools2 executor;

    private SqliteDraftRepository(@NonNull Context context) {
        dbHelper = ToolsDatabaseHelper.getInstance(context);
        executor = ThreadPools2.getInstance();
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static SqliteDraftRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (SqliteDraftRepository.class) {
                if (instance == null) {
                    instance = new SqliteDraftRepository(context);
                }
            }
        }
        return instance;
    }

    @Override
    public int countByStatus(String status) {
        Cursor cursor = null;
        int count = 0;
        String sql = "";
        try {
            // count(*) yields one row, so getCount is 1 and the real number is read from column 0;
            // for example, three NEW drafts give 3. Any exception is logged and reported as 0.
            sql = String.format("SELECT count(*) FROM %s where status=?;", "draft");
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery(sql, new String[] { status });
            count = cursor.getCount();
            if (count > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    private interface DraftCol {

        String ID = "id";

        String PACKAGE_NAME = "package_name";

        String CLAZZ_NAME = "clazz_name";

        String TITLE = "title";

        String THUMBNAIL_PATH = "thumbnail_path";

        String UPDATE_TIME = "update_time";

        String STATUS = "status";

        /**
         * Sets the column order for the loadAll SELECT. Values are read by column name, so
         * reordering does not shift fields.
         */
        String[] ALL = new String[] { ID, PACKAGE_NAME, CLAZZ_NAME, THUMBNAIL_PATH, TITLE, UPDATE_TIME, STATUS };
    }

    @Override
    public void loadAll(DraftListCallback callback) {
        // The list is filled on the worker thread and handed straight to the callback, so callers
        // receive it off the main thread.
        final List<DraftItem> items = new ArrayList<>();
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // 查询所有草稿
                String columns = TextUtils.join(",", DraftCol.ALL);
                // Rows come back ordered by update_time descending, so the callback list puts the
                // newest stored value first.
                String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC", columns,
                        "draft", DraftCol.UPDATE_TIME);
                Cursor cursor = null;
                try {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    cursor = database.rawQuery(sql, null);

                    while (cursor != null && cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.ID));
                        String packageName = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.PACKAGE_NAME));
                        String clazzName = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.CLAZZ_NAME));
                        String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.THUMBNAIL_PATH));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.TITLE));
                        String updateTime = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.UPDATE_TIME));
                        String status = cursor.getString(cursor.getColumnIndexOrThrow(DraftCol.STATUS));

                        DraftItem item = new DraftItem();
                        item.id = id;
                        item.packageName = packageName;
                        item.clazzName = clazzName;
                        item.thumbnailPath = thumbnail;
                        item.title = title;
                        item.updateTime = updateTime;
                        item.status = status;
                        items.add(item);
                    }

                    if (callback != null) {
                        // An empty table goes to onEmpty rather than onLoaded with an empty list;
                        // with a null callback the query still runs.
                        if (items.size() == 0) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(items);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        };
        executor.getExecutor().execute(task);
    }

    @Override
    public void save(final DraftItem item, final DraftResultCallback callback) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Looks for an existing row with the same id and package_name to choose between
                // update and insert.
                String sql = String.format("SELECT count(*) FROM %s WHERE %s=? AND %s=?", "draft",
                        DraftCol.ID, DraftCol.PACKAGE_NAME);
                Cursor cursor = null;

                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // The same id and package name pair serves as the parameters for both the count
                // query and the update.
                ContentValues cv = item.toContentValues();
                String[] params = new String[] { item.id, item.packageName };
                long insert = -1;

                try {
                    cursor = database.rawQuery(sql, params);
                    if (cursor != null && cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count > 0) {
                            // 更新逻辑
                            int update = database.update("draft", cv, DraftCol.ID + "=? AND " + DraftCol.PACKAGE_NAME + "=?",
                                    params);
                            // insert holds either the updated row count or the new row id, so one
                            // check covers both. An update of one row gives 1 and succeeds; a
                            // failed insert gives -1 and fails.
                            insert = update;
                        } else {
                            // 插入
                            insert = database.insert("draft", null, cv);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // If the count query returned no row, insert stays -1 and onFailure is called.
                if (callback != null) {
                    if (insert > 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }

            }
        };

        // Returns at once; the outcome arrives only through the callback.
        executor.getExecutor().execute(task);
    }

    @Override
    public void delete2(final String id, final String packageName, final DraftResultCallback callback) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // Rows are matched on both id and package_name. Deleting nothing, for instance a
                // draft that is already gone, reports onFailure.
                int delete = database.delete("draft", DraftCol.ID + "=? AND " + DraftCol.PACKAGE_NAME + "=?",
                        new String[] { id, packageName });
                if (callback != null) {
                    if (delete > 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }

        };

        executor.getExecutor().execute(task);
    }

}
