/*
 * Turns system broadcasts about the screen, unlocking and the home key into integer events for one
 * listener, and on Android N and later also registers a WifiCalendarReceiver for network, time,
 * package and custom actions. register adds each receiver only while its field is null, so
 * repeated calls register nothing twice. unregister removes whichever receivers are present and
 * clears their fields, so register can set them up again later. Both methods go through the
 * application context, so registration and removal always act on the same context.
 */
package com.kg.v1.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import video.yixia.tv.lab.logger.DebugLog;

public class ScreenEventMonitor {

    private Context context;
    private ScreenReceiver screenReceiver;
    private WifiCalendarReceiver wifiReceiver;

    private ScreenEventListener listener;

    // event: 0 screen off, 1 screen on, 2 user present, 3 home key
    public interface ScreenEventListener {
        void onScreenEvent(int event);
    }

    private static final String HOME_KEY_REASON = "homekey";

    public ScreenEventMonitor(Context context, ScreenEventListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            screenReceiver = new ScreenReceiver();
            context.registerReceiver(screenReceiver, filter);
        }

        // The network receiver is set up only from API 24; on older releases wifiReceiver stays
        // null and unregister skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wifiReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction("tv.yixia.bobo.ADD_APK_DOWNLOAD");
            filter.addAction("tv.yixia.bobo.WIFI_CALENDAR_CLOSE");
            wifiReceiver = new WifiCalendarReceiver();
            context.registerReceiver(wifiReceiver, filter);
            // Package added and removed broadcasts carry a package: URI, and a filter with no data
            // scheme would not match them, so they need this separate filter; the same receiver
            // object serves both filters.
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addDataScheme("package");
            context.registerReceiver(wifiReceiver, packageFilter);
        }
    }

    public void unregister() {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (wifiReceiver != null) {
            // unregisterReceiver drops every filter registered for a receiver, so this one call
            // covers both filters added in register.
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(DebugLog.isDebug()) {
                DebugLog.d(WifiCalendarNotification.TAG, "onReceive action = " + action);
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenEvent(1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenEvent(0);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                onScreenEvent(2);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Dialogs close for several reasons. Only the home-key reason becomes event 3; any
                // other reason, or a missing extra (equalsIgnoreCase on null is false), sends
                // nothing.
                String reason = intent.getStringExtra("reason");
                if(DebugLog.isDebug()) {
                    DebugLog.d(WifiCalendarNotification.TAG, "onReceive reason = " + reason);
                }
                if (HOME_KEY_REASON.equalsIgnoreCase(reason)) {
                    onScreenEvent(3);
                }
            }
        }
    }

    /**
     * Events are dropped when no listener was given.
     */
    private void onScreenEvent(int screenEvent) {
        if (listener != null) {
            listener.onScreenEvent(screenEvent);
        }
    }
}
