/*
 * Singleton that listens on the default EventBus. When a RangeHolder event with min 0 arrives, it
 * gathers every non-empty media_id from the music-collect content provider on a pool thread. It
 * passes those ids, joined with commas, to PluginDataCleaner.deleteMedia. The constructor
 * registers with the bus, so an instance must exist before events are posted.
 */
package app.mediasync;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import app.model.RangeHolder;

import app.plugin2.PluginDataCleaner;

import app.tools.provider.ToolsContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.context.AppContextHolder;
import yixia.lib.core.util.ThreadPools2;

/**
 * 视频id同步
 */
public class MediaIdSyncer {
	private static volatile MediaIdSyncer instance;

	/**
	 * Double-checked locking: the volatile field makes the fully constructed instance visible to
	 * threads that skip the synchronized block.
	 */
	public static MediaIdSyncer getInstance() {
		if(instance == null) {
			synchronized (MediaIdSyncer.class) {
				if(instance == null) {
					instance = new MediaIdSyncer();
				}
			}
		}

		return instance;
	}

	public MediaIdSyncer() {
		// 初始化事件
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onUserLoginEvent(RangeHolder event) {
		if(event.getMin() == 0) {
			syncMediaIds();

			Log.d("UserLoginEvent", "UserLoginEvent.LoginStatus.UserLoginSucceed");
		}
	}

	public void syncMediaIds() {
		ThreadPools2.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Application appContext = AppContextHolder.getApplication();
				if(null != appContext) {
					Cursor cursor = null;

					try {
						ContentResolver contentResolver = appContext.getContentResolver();
						// Rows come newest _id first, so the joined list keeps that order.
						cursor = contentResolver.query(ToolsContract.MusicCollectUris.getMusicCollectUri(appContext), null, null, null, "_id desc");
						if(null != cursor) {
							StringBuilder sb = new StringBuilder();

							while (cursor.moveToNext()) {
								String mediaId = cursor.getString(cursor.getColumnIndex("media_id"));
								if(!TextUtils.isEmpty(mediaId)) {
									sb.append(mediaId).append(",");
								}
							}

							// Drops the trailing comma, so "a,b," becomes "a,b". With no ids the
							// result is "", and deleteMedia is still called with it.
							String mediaIds = sb.length() - 1 > 0 ? sb.subSequence(0, sb.length() - 1).toString() : "";

							PluginDataCleaner.getInstance().deleteMedia(mediaIds);
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		});
	}

}
