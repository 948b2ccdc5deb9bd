/*
 * Creates and migrates the SQLite database holding the plugin list, lib, download task, draft,
 * music collection and device resolution tables, using the names from ToolsContract. getInstance
 * hands out one shared helper. onCreate builds every table at the current schema, and onUpgrade
 * brings older databases forward step by step. Each CREATE string joins column names with type
 * suffixes and ends in a UNIQUE clause whose ON CONFLICT REPLACE makes an insert that repeats the
 * unique key replace the existing row.
 */
package app.tools.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.tools.provider.ToolsContract.DevicesResolutionColumns;
import app.tools.provider.ToolsContract.DownloadTaskColumns;
import app.tools.provider.ToolsContract.DraftColumns;
import app.tools.provider.ToolsContract.LibColumns;
import app.tools.provider.ToolsContract.MusicCollectColumns;
import app.tools.provider.ToolsContract.PluginListColumns;

/**
 * 插件列表数据库
 *
 */
public class ToolsDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 利用volatile关键字对 保证保证所有定义volatile的属性 在单个线程更改之后该更改立即对所有线程可见
	 */
	private volatile static ToolsDatabaseHelper instance;

	private static final int VERSION_1 = 1;

	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file and calls
	 * onCreate for a new file, or onUpgrade when the stored value is lower.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "module_tools.db";
	/**
	 * Leading spaces keep each type apart from the column name it follows.
	 */
	private static final String TYPE_INTEGER = " INTEGER";
	private static final String TYPE_TEXT = " TEXT";
	/**
	 * Same text as TYPE_INTEGER and used only for the is_collect column.
	 */
	private static final String TYPE_INTEGER_B = " INTEGER";
	private static final String SEPARATOR = ",";
	private static final String CREATE_PLUGIN_LIST_TABLE = "CREATE TABLE "
			+ PluginListColumns.TABLE_NAME + " ("
			+ PluginListColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ PluginListColumns.COLUMN_PACKAGE_NAME + TYPE_TEXT + SEPARATOR
			+ PluginListColumns.COLUMN_VERSION_CODE + TYPE_INTEGER + SEPARATOR
			+ PluginListColumns.COLUMN_ACTION + TYPE_TEXT + SEPARATOR
			+ PluginListColumns.COLUMN_CLAZZ + TYPE_TEXT + SEPARATOR
			+ PluginListColumns.COLUMN_STATUS_CODE + TYPE_INTEGER + SEPARATOR
			+ "UNIQUE (" + PluginListColumns._ID + ") ON CONFLICT REPLACE)";

	private static final String CREATE_LIB_TABLE = "CREATE TABLE "
			+ LibColumns.TABLE_NAME + " ("
			+ LibColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ LibColumns.COLUMN_NAME + TYPE_TEXT + SEPARATOR
			+ LibColumns.COLUMN_VERSION_CODE + TYPE_INTEGER + SEPARATOR
			+ LibColumns.COLUMN_TYPE + TYPE_INTEGER + SEPARATOR
			+ LibColumns.COLUMN_STATUS_CODE + TYPE_INTEGER + SEPARATOR
			+ "UNIQUE (" + LibColumns._ID + ") ON CONFLICT REPLACE)";

	private static final String CREATE_DOWNLOAD_TASK_LIST_TABLE = "CREATE TABLE "
			+ DownloadTaskColumns.TABLE_NAME + " ("
			+ DownloadTaskColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ DownloadTaskColumns.COLUMN_ID + TYPE_TEXT + SEPARATOR
			+ DownloadTaskColumns.COLUMN_URL + TYPE_TEXT + SEPARATOR
			+ DownloadTaskColumns.COLUMN_LOCAL_PATH + TYPE_TEXT + SEPARATOR
			+ DownloadTaskColumns.COLUMN_DATE + TYPE_TEXT + SEPARATOR
			+ DownloadTaskColumns.COLUMN_STATUS + TYPE_INTEGER + SEPARATOR
			+ DownloadTaskColumns.COLUMN_TYPE + TYPE_INTEGER + SEPARATOR
			+ "UNIQUE (" + DownloadTaskColumns._ID + ") ON CONFLICT REPLACE)";

	private static final String CREATE_DRAFT_TABLE = "CREATE TABLE "
			+ DraftColumns.TABLE_NAME + " ("
			+ DraftColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ DraftColumns.COLUMN_ID + TYPE_TEXT + SEPARATOR
			+ DraftColumns.COLUMN_PACKAGE_NAME + TYPE_TEXT + SEPARATOR
			+ DraftColumns.COLUMN_CLAZZ_NAME + TYPE_TEXT + SEPARATOR
			+ DraftColumns.COLUMN_THUMBNAIL_PATH + TYPE_TEXT + SEPARATOR
			+ DraftColumns.COLUMN_TITLE + TYPE_TEXT + SEPARATOR
			+ DraftColumns.COLUMN_UPDATE_TIME + TYPE_TEXT + SEPARATOR
			+ DraftColumns.COLUMN_STATUS + TYPE_TEXT + SEPARATOR
			+ "UNIQUE (" + DraftColumns._ID + ") ON CONFLICT REPLACE)";

	private static final String CREATE_MUSICCOLLECT_TABLE = "CREATE TABLE "
			+ MusicCollectColumns.TABLE_NAME + " ("
			+ MusicCollectColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ MusicCollectColumns.COLUMN_CONTENT + TYPE_TEXT + SEPARATOR
			+ MusicCollectColumns.COLUMN_IS_COLLECT + TYPE_INTEGER_B
			+ SEPARATOR+ MusicCollectColumns.COLUMN_MEDIA_ID + TYPE_TEXT + SEPARATOR
			+ "UNIQUE (" + MusicCollectColumns._ID + ") ON CONFLICT REPLACE)";
	/**
	 * Device table without support_capture, used only on the upgrade path from version 1, where
	 * the column is added right after; it is unique on device name, so saving an existing name
	 * replaces its row.
	 */
	private static final String CREATE_DEVICES_RESOLUTION_TABLE = "CREATE TABLE "
			+ DevicesResolutionColumns.TABLE_NAME + " ("
			+ DevicesResolutionColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_DEVICE_NAME + TYPE_TEXT + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_CAMERA_PREVIEW_WIDTH + TYPE_INTEGER + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_CAMERA_PREVIEW_HEIGHT + TYPE_INTEGER + SEPARATOR
			+ "UNIQUE (" + DevicesResolutionColumns.COLUMN_DEVICE_NAME + ") ON CONFLICT REPLACE)";
	// 包含 support_capture 字段
	private static final String CREATE_DEVICES_RESOLUTION_TABLE_V2 = "CREATE TABLE "
			+ DevicesResolutionColumns.TABLE_NAME + " ("
			+ DevicesResolutionColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_DEVICE_NAME + TYPE_TEXT + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_CAMERA_PREVIEW_WIDTH + TYPE_INTEGER + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_CAMERA_PREVIEW_HEIGHT + TYPE_INTEGER + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_SUPPORT_CAPTURE + TYPE_INTEGER + SEPARATOR
			+ "UNIQUE (" + DevicesResolutionColumns.COLUMN_DEVICE_NAME + ") ON CONFLICT REPLACE)";
	/**
	 * Brings a table created from the earlier definitions up to the column set of the V2
	 * definition.
	 */
	private static final String ADD_SUPPORT_CAPTURE_COLUMN = "ALTER TABLE "
			+ DevicesResolutionColumns.TABLE_NAME + " ADD COLUMN "
			+ DevicesResolutionColumns.COLUMN_SUPPORT_CAPTURE + TYPE_INTEGER;
	/**
	 * Same columns as the earlier definition but with IF NOT EXISTS, so running it when the table
	 * already exists does nothing.
	 */
	private static final String CREATE_DEVICES_RESOLUTION_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS "
			+ DevicesResolutionColumns.TABLE_NAME + " ("
			+ DevicesResolutionColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_DEVICE_NAME + TYPE_TEXT + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_CAMERA_PREVIEW_WIDTH + TYPE_INTEGER + SEPARATOR
			+ DevicesResolutionColumns.COLUMN_CAMERA_PREVIEW_HEIGHT + TYPE_INTEGER + SEPARATOR
			+ "UNIQUE (" + DevicesResolutionColumns.COLUMN_DEVICE_NAME + ") ON CONFLICT REPLACE)";


	/**
	 * Double-checked locking on the volatile field means only the first call's context builds the
	 * helper, and later contexts are ignored.
	 */
	public static ToolsDatabaseHelper getInstance(Context context) {
		if(instance == null) {
			synchronized (ToolsDatabaseHelper.class) {
				if(instance == null) {
					instance = new ToolsDatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private ToolsDatabaseHelper(Context context) {
		// A null factory selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh database gets all six tables at once, with the V2 device table, so it never
		// passes through onUpgrade.
		db.execSQL(CREATE_PLUGIN_LIST_TABLE);
		db.execSQL(CREATE_DOWNLOAD_TASK_LIST_TABLE);
		db.execSQL(CREATE_DRAFT_TABLE);
		db.execSQL(CREATE_LIB_TABLE);
		db.execSQL(CREATE_MUSICCOLLECT_TABLE);
		db.execSQL(CREATE_DEVICES_RESOLUTION_TABLE_V2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Case 1 has no break, so a version 1 database also runs the version 2 steps after
		// creating the lib, music collection and device tables.
		switch (oldVersion) {
			case VERSION_1:
				db.execSQL(CREATE_LIB_TABLE);
				db.execSQL(CREATE_MUSICCOLLECT_TABLE);
				// 创建设备分辨率表，继续执行版本2的升级
				db.execSQL(CREATE_DEVICES_RESOLUTION_TABLE);
			// Reached directly from version 2 or by falling through from 1, and either way the
			// device table exists after the IF NOT EXISTS step, so the ALTER has a table to
			// change. For example, a version 1 database gets the table from
			// CREATE_DEVICES_RESOLUTION_TABLE, the IF NOT EXISTS statement then does nothing, and
			// the column is added.
			case 2:
				// 从版本2升级到版本3：检查并添加 devices_resolution 表和 support_capture 字段
				// 如果表不存在，创建它
				db.execSQL(CREATE_DEVICES_RESOLUTION_TABLE_IF_NOT_EXISTS);
				// 添加 support_capture 字段
				db.execSQL(ADD_SUPPORT_CAPTURE_COLUMN);
				break;
			// Any other stored version leaves the schema unchanged.
			default:
				break;
		}
	}
}
