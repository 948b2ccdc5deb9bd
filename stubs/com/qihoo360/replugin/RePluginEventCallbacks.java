package com.qihoo360.replugin;

import android.content.Context;

/**
 * Stand-in for RePlugin's RePluginEventCallbacks: what the host hears of plugin installs and
 * starts. By default nothing.
 */
public class RePluginEventCallbacks {
    protected final Context mContext;

    public RePluginEventCallbacks(Context context) {
        mContext = context;
    }

    public void onInstallPluginFailed(String path, InstallResult result) {
    }

    public void onStartActivityCompleted(String plugin, String version, boolean important) {
    }

    public enum InstallResult {
        SUCCEED, READ_PKG_INFO_FAIL
    }
}
