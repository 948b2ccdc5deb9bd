package com.download.v1.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.context.AppContextHolder;

/**
 * 下载模块的设置（保存到系统相册、列表排序、仅 WiFi 下载），存于应用默认的 SharedPreferences
 */
public class PreferenceUtils {

    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getAppContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }
}
