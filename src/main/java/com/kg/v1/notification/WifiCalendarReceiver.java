package com.kg.v1.notification;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.common3.AppPreferences;

/**
 * Keeps the wifi/calendar notification current: network and time changes refresh it, an
 * install or removal of the advertised app refreshes its button, the button downloads the app
 * when it is missing, and the close button switches the notification off.
 */
public class WifiCalendarReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        WifiCalendarNotification notification = WifiCalendarNotification.getInstance(context.getApplicationContext());
        if ("tv.yixia.bobo.WIFI_CALENDAR_CLOSE".equals(action)) {
            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_closed", true);
            notification.switchOff();
        } else if ("tv.yixia.bobo.ADD_APK_DOWNLOAD".equals(action)) {
            downloadApp(context, notification.config);
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            notification.scheduleWifiUpdate(wifi != null && wifi.isConnected());
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            notification.showNotification(new FreeFlowStatusEvent());
        }
    }

    /**
     * Hands the app's download to the system and keeps its id.
     */
    private void downloadApp(Context context, FreeFlowStatusEvent config) {
        if (config == null || TextUtils.isEmpty(config.downloadUrl)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.downloadUrl));
        request.setTitle(config.perfectName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long taskId = manager.enqueue(request);
        AppPreferences.getInstance().putLong("kg_wifi_calendar_download_task_id", taskId);
    }
}
