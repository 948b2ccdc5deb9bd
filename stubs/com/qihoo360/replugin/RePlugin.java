package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for RePlugin, the plugin host: plugin APKs can't be loaded here, so installs are only
 * recorded (package name and version read from the APK, kept in SharedPreferences), questions
 * about installed plugins are answered from that record, and starting a plugin's activity fails
 * as for a plugin that can't be loaded; only an installed plugin's activity that the host's manifest
 * declares in its place (the JS game platform's game screen, whose stand-in is in stubs/) starts
 * for its result.
 */
public class RePlugin {
    private static final String PREFS = "replugin_installed";
    private static final Set<String> certSignatures = new HashSet<>();
    private static Context context;
    private static RePluginConfig config;
    private static boolean debugger;

    private RePlugin() {
    }

    static void attach(Context base, RePluginConfig pluginConfig) {
        context = base;
        config = pluginConfig;
    }

    private static SharedPreferences record() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the APK at path as installed, under its package and its file's name; null when it is no readable APK. */
    public static PluginInfo install(String path) {
        SharedPreferences record = record();
        PackageInfo archive = record == null || path == null ? null
                : context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (archive == null) {
            if (config != null && config.getEventCallbacks() != null) {
                config.getEventCallbacks().onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
            }
            return null;
        }
        // known by its package and by the name its APK file gives it ("NAME.apk")
        String name = new java.io.File(path).getName().replaceFirst("\\.apk$", "");
        record.edit().putInt(archive.packageName, archive.versionCode)
                .putString(archive.packageName + ".path", path)
                .putInt(name, archive.versionCode).putString(name + ".path", path).apply();
        return getPluginInfo(archive.packageName);
    }

    public static PluginInfo getPluginInfo(String name) {
        SharedPreferences record = record();
        if (record == null || name == null || !record.contains(name)) {
            return null;
        }
        return new PluginInfo(name, record.getInt(name, -1), record.getString(name + ".path", null));
    }

    public static boolean isPluginInstalled(String name) {
        return getPluginInfo(name) != null;
    }

    /** The installed version, or -1. */
    public static int getPluginVersion(String name) {
        PluginInfo info = getPluginInfo(name);
        return info == null ? -1 : info.getVersion();
    }

    /** Plugins are never loaded here. */
    public static boolean isPluginRunning(String name) {
        return false;
    }

    /** Loading a plugin's code ahead is not possible here. */
    public static boolean preload(String name) {
        return false;
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, className));
        return intent;
    }

    /** A plugin's activity can't start here; the host's callbacks hear of it, and false is returned. */
    public static boolean startActivity(Context context, Intent intent) {
        if (config != null && config.getCallbacks() != null) {
            config.getCallbacks().onPluginNotExistsForActivity(context, intent.getAction(), intent, 0);
        }
        return false;
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        intent.setComponent(new ComponentName(pluginName, activity));
        return startActivity(context, intent);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        ComponentName plugin = intent.getComponent();
        Intent inHost = new Intent(intent).setClassName(activity, plugin == null ? "" : plugin.getClassName());
        if (plugin == null || !isPluginInstalled(plugin.getPackageName())
                || activity.getPackageManager().resolveActivity(inHost, 0) == null) {
            return startActivity(activity, intent);
        }
        activity.startActivityForResult(inHost, requestCode);
        return true;
    }

    public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
        return startActivity(context, intent);
    }

    public static void addCertSignature(String signature) {
        certSignatures.add(signature);
    }

    public static void enableDebugger(Context context, boolean enable) {
        debugger = enable;
    }
}
