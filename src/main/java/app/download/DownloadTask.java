/*
 * Mutable record of one download task, whose public fields map one-to-one onto the
 * download_task_list columns.
 */
package app.download;

import android.content.ContentValues;

import app.tools.provider.ToolsContract;

/**
 * Value object representing a download task.
 */
public class DownloadTask {
    public int id;
    public String url;
    public String localPath;
    public long date;
    public int type;
    public int status;

    /**
     * Builds a fresh ContentValues holding all six fields under the DownloadTaskColumns keys; _ID
     * is not included, so the database assigns it on insert.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ToolsContract.DownloadTaskColumns.COLUMN_ID, id);
        values.put(ToolsContract.DownloadTaskColumns.COLUMN_URL, url);
        values.put(ToolsContract.DownloadTaskColumns.COLUMN_LOCAL_PATH, localPath);
        values.put(ToolsContract.DownloadTaskColumns.COLUMN_DATE, date);
        values.put(ToolsContract.DownloadTaskColumns.COLUMN_STATUS, status);
        values.put(ToolsContract.DownloadTaskColumns.COLUMN_TYPE, type);
        return values;
    }
}
