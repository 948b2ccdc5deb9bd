package com.kg.v1.screen_lock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import org.greenrobot.eventbus.EventBus;

import app.common3.AppPreferences;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;

/**
 * Process-wide lock screen state: the last screen action and battery event from
 * ScreenLockReceiver, the feed refresh time, and the switches that enable the lock screen.
 */
public class ScreenLockState {

    /**
     * The feed reloads when it was last refreshed longer ago than this.
     */
    private static final long RELOAD_INTERVAL = 10 * 60 * 1000L;

    /**
     * Last of ACTION_USER_PRESENT and ACTION_SCREEN_OFF received; empty before either.
     */
    public static String screenAction = "";
    public static ScreenLockEvent batteryEvent;
    /**
     * Set when a card opens its content, so the lock screen closes once it is left.
     */
    public static boolean closeRequested;

    private static long lastRefreshTime;
    private static PowerManager powerManager;

    public static void init() {
        powerManager = (PowerManager) AppContextHolder.getAppContext().getSystemService(Context.POWER_SERVICE);
    }

    public static boolean isScreenOn() {
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * On while both the server config and the user's setting allow it.
     */
    public static boolean isEnabled() {
        return BoboConfigStore.getInstance().getBoolean("bobo.screen_lock.open", true)
                && AppPreferences.getInstance().getBoolean("kg_wifi_screen_lock_setting_open", true);
    }

    public static void onActivityPause() {
        if (closeRequested) {
            closeRequested = false;
            EventBus.getDefault().post(new ScreenLockEvent(3));
        }
    }

    public static float getStatusBarHeight() {
        Context context = AppContextHolder.getAppContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimension(id) : 0;
    }

    public static void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public static boolean needReload() {
        return System.currentTimeMillis() - lastRefreshTime > RELOAD_INTERVAL;
    }

    /**
     * Opens the app's system settings, where showing on the lock screen is allowed.
     */
    public static void onPermissionConfirmed() {
        Context context = AppContextHolder.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
