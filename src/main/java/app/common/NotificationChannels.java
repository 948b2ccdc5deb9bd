/*
 * Maps notification categories to Android channel ids and names. On Android 8.0 and later it
 * creates the matching NotificationChannel when it does not yet exist. It returns a
 * NotificationCompat builder bound to that id.
 */
package app.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * 创建、查找通知Channel并构建通知的工具类，Channel只在8.0及以上创建。
 */
public final class NotificationChannels {

	public static final String CATEGORY_DOWNLOAD = "notification_download_category";
	public static final String CATEGORY_WIFI_CALENDAR = "notification_wifiCalendar_category";
	public static final String CATEGORY_LOCAL_MSG = "notification_localMsg_category";
	public static final String CATEGORY_APK_DOWNLOAD ="Notification_ApkDownload_category";
	public static final String CATEGORY_PUSH ="notification_push_category";


	/**
	 * CATEGORY_PUSH gets its own name; every other category, including unknown strings, shares a
	 * second name.
	 */
	public static  String getChannelDisplayName(Context context,@NonNull String category){
		if(TextUtils.equals(category,CATEGORY_PUSH)){
			return "视频推送";
		}else{
			return "消息提醒";
		}
	}

	/**
	 * Returns the same strings as getChannelDisplayName, so the channel id doubles as its visible
	 * name, and all non-push categories share one channel.
	 */
	public static String getChannelId(Context context,@NonNull String category){
		if(TextUtils.equals(category,CATEGORY_PUSH)){
			return "视频推送";
		}else{
			return "消息提醒";
		}
	}

	private static void createChannelIfAbsent(@NonNull Context context,@NonNull String category,NotificationManager manager) {
		if(manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			return;
		}
		String id = getChannelId(context,category);
		NotificationChannel channel = manager.getNotificationChannel(id);
		// Existing channels are left untouched. Because the non-push categories share one id,
		// whichever of them creates the channel first fixes its importance: HIGH for
		// CATEGORY_WIFI_CALENDAR, DEFAULT for the rest.
		if(channel == null){

			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			if(TextUtils.equals(category,CATEGORY_WIFI_CALENDAR) || TextUtils.equals(category,CATEGORY_PUSH)){
				importance = NotificationManager.IMPORTANCE_HIGH;
			}
			channel =  new NotificationChannel(id, getChannelDisplayName(context,category), importance);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * 构建通知Builder，8.0及以上先创建对应的Channel。
	 *
	 * @param context
	 * @return
	 */
	public static NotificationCompat.Builder createBuilder(@NonNull Context context,@NonNull String category) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationManager nm =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			createChannelIfAbsent(context,category, nm);
		}
		// On versions below 8.0 no channel is created, and the id is simply carried by the
		// builder.
		return new NotificationCompat.Builder(context, getChannelId(context,category));
	}

	/**
	 * createChannelIfAbsent repeats the version check and also returns early for a null manager.
	 */
	public static void createChannel(@NonNull Context context,@NonNull String category,NotificationManager manager) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			createChannelIfAbsent(context,category,manager);
		}
	}

}
