package com.yixia.plugin.ui.drafts.data;

import android.content.ContentValues;

import app.tools.provider.ToolsContract.DraftColumns;

/**
 * One row of the draft table: the draft's id, the plugin package and activity that open it, its
 * thumbnail, title, update time and status (such as "NEW" or "DELETED").
 */
public class DraftItem {
    public String id;
    public String packageName;
    public String clazzName;
    public String thumbnailPath;
    public String title;
    public String updateTime;
    public String status;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DraftColumns.COLUMN_ID, id);
        values.put(DraftColumns.COLUMN_PACKAGE_NAME, packageName);
        values.put(DraftColumns.COLUMN_CLAZZ_NAME, clazzName);
        values.put(DraftColumns.COLUMN_THUMBNAIL_PATH, thumbnailPath);
        values.put(DraftColumns.COLUMN_TITLE, title);
        values.put(DraftColumns.COLUMN_UPDATE_TIME, updateTime);
        values.put(DraftColumns.COLUMN_STATUS, status);
        return values;
    }
}
