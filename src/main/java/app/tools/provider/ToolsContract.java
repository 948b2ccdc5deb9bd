/*
 * Central names for the tools database and its content URIs. Each nested interface gives one
 * table's name and column keys and inherits _ID from BaseColumns, while DraftUris and
 * MusicCollectUris build and take apart URIs for draft and music collection data.
 * ToolsDatabaseHelper builds its CREATE statements from these names, and DownloadTask uses the
 * download columns as ContentValues keys.
 */
package app.tools.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public final class ToolsContract {

    public static final String QUERY_LIMIT = "limit";
    public static final String QUERY_OFFSET = "offset";
    public static final String QUERY_DISTINCT = "distinct";
    /**
     * DRAFT_PATH is the segment that withDraftPath appends to a base URI.
     */
    public static final String DRAFT_PATH = "draft";
    public static final String MUSICCOLLECT_PATH = "musiccollect";

	public static String AUTHORITY = "com.example.plugin.tools.provider";

	public static interface PageColumns extends BaseColumns {
		public static String TABLE_NAME = "page";
		public static String COLUMN_DATA = "data";
	}

	public static interface PluginListColumns extends BaseColumns {
		/** 本地插件列表 */
		public static String TABLE_NAME = "plugin_list";
		// 包名
		public static String COLUMN_PACKAGE_NAME = "package_name";
		// 插件版本号
		public static String COLUMN_VERSION_CODE = "version_code";
		public static String COLUMN_ACTION = "action";
		public static String COLUMN_CLAZZ = "clazz";
		public static String COLUMN_STATUS_CODE = "status_code";
	}

	public static interface LibColumns extends BaseColumns {
		/** 库文件 */
		public static String TABLE_NAME = "lib";
		public static String COLUMN_NAME = "name";
		// 版本号
		public static String COLUMN_VERSION_CODE = "version_code";
		public static String COLUMN_TYPE = "type";
		public static String COLUMN_STATUS_CODE = "status_code";
	}

	public static interface DownloadTaskColumns extends BaseColumns {
		/** 下载任务列表 */
		public static String TABLE_NAME = "download_task_list";

		/**
		 * A separate column from the inherited _id primary key, which the database fills itself.
		 */
		public static String COLUMN_ID = "id";
		public static String COLUMN_URL = "url";
		public static String COLUMN_LOCAL_PATH = "local_path";
		public static String COLUMN_STATUS = "status";
		public static String COLUMN_DATE = "date";
		public static String COLUMN_TYPE = "type";
	}

	/**
	 * DraftTable and DraftColumns both name the table draft, the same text as DRAFT_PATH.
	 */
	public static interface DraftTable {
		public static String TABLE_NAME = "draft";
	}
	public static interface MusicCollectColumns extends BaseColumns {
		/** 本地音乐列表 */
		public static String TABLE_NAME = "musiccollect";
		public static String COLUMN_MEDIA_ID = "media_id";
        public static String COLUMN_IS_COLLECT = "is_collect";
		public static String COLUMN_CONTENT = "content";
	}

	public static interface DraftColumns extends BaseColumns {
		/** 草稿表 */
		public static String TABLE_NAME = "draft";
		public static String COLUMN_ID = "id";
		public static String COLUMN_PACKAGE_NAME = "package_name";
		public static String COLUMN_CLAZZ_NAME = "clazz_name";
		public static String COLUMN_THUMBNAIL_PATH = "thumbnail_path";
		public static String COLUMN_TITLE = "title";
		public static String COLUMN_UPDATE_TIME = "update_time";
		public static String COLUMN_STATUS = "status";
	}

	/**
	 * 设备分辨率表
	 */
	public static interface DevicesResolutionColumns extends BaseColumns {
		/**
		 * Device name is this table's unique key in ToolsDatabaseHelper, so a row for an existing
		 * name replaces the old one.
		 */
		public static String TABLE_NAME = "devices_resolution";
		public static String COLUMN_DEVICE_NAME = "device_name";
		public static String COLUMN_CAMERA_PREVIEW_WIDTH = "camera_preview_width";
		public static String COLUMN_CAMERA_PREVIEW_HEIGHT = "camera_preview_height";
		public static String COLUMN_SUPPORT_CAPTURE = "support_capture";
	}

	public static class DraftUris implements DraftColumns {

		/**
		 * MIME types for one draft row and for a set of draft rows, following the Android cursor
		 * item and dir convention.
		 */
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.plugin.draft";
		public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.plugin.draft";

		public static Uri withDraftPath(Uri base) {
			return base.buildUpon().appendPath(DRAFT_PATH).build();
		}

		public static Uri buildItemUri(Uri base, String packageName, String clazzName) {
			return withDraftPath(base).buildUpon().appendPath(packageName).appendPath(clazzName).build();
		}

		/**
		 * Index 1 is the package name only when the base URI has no path of its own, as in
		 * /draft/com.x/B, whose segments are draft, com.x and B. Fewer segments throw
		 * IndexOutOfBoundsException.
		 */
		public static String getDraftFirstSegment(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		/**
		 * Returns the class name segment under the same layout assumption.
		 */
		public static String getDraftSecondSegment(Uri uri) {
			return uri.getPathSegments().get(2);
		}

	}

	public static class MusicCollectUris implements MusicCollectColumns {
		public static Uri getMusicCollectUri(Context context) {
			// The authority is built from the caller's package name plus a fixed suffix, not taken
			// from AUTHORITY.
			return Uri.parse("content://" + context.getPackageName() + ".plu.ld.draft.provider/musiccollect");
		}
	}
}
