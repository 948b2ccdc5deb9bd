/*
 * Installs and launches one RePlugin plugin, identified by PLUGIN_NAME, whose main screen is
 * MAIN_ACTIVITY. The singleton caches the plugin's PluginInfo in pluginInfo. installPlugin and
 * installAndLaunch fill it from a fresh install, while isPluginReady and launchPlugin fill it
 * lazily from what RePlugin already has installed. installAndLaunch first copies the newest APK
 * from the DynamicResourceStore trade folder into the app's files directory and installs that
 * copy. isUpdateNeeded reads a preference switch before asking RePlugin whether the running plugin
 * has an update pending.
 */
package app.plugin5;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import app.common3.PrefsStore;
import app.plugin4.DynamicResourceStore;

import java.io.File;

import video.yixia.tv.lab.logger.DebugLog;

public class PluginManager {
    private static class SingletonHolder {
        static PluginManager instance = new PluginManager();
    }

    public static final String PLUGIN_NAME = "BBTrade";

    public static final String MAIN_ACTIVITY = "tv.yixia.bobo.trade.BBTradeMainActivity";

    public static final String APK_FILE_NAME = "BBTrade.apk";

    private PluginInfo pluginInfo = null;

    private PluginManager() {
    }

    /**
     * The holder creates the instance when its class is first loaded, so the locked branch only
     * runs if the field has been cleared.
     */
    public static PluginManager getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (PluginManager.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new PluginManager();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * Returns whether the plugin is usable afterwards. A missing file still returns true if
     * RePlugin already has the plugin. A failed install returns false at once, without looking at
     * the cache.
     */
    public boolean installPlugin(String filePath) {
        if (new File(filePath).exists()) {
            PluginInfo info = RePlugin.install(filePath);
            if (info == null) {
                return false;
            }
            pluginInfo = info;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>> file not exist");
            }
        }
        return isPluginReady();
    }

    /**
     * Asks RePlugin only while no value is cached, so a cached PluginInfo is never replaced here.
     */
    private void loadPluginInfo() {
        if (pluginInfo == null) {
            pluginInfo = RePlugin.getPluginInfo(PLUGIN_NAME);
        }
    }

    public boolean isPluginReady() {
        // try to load plugin
        loadPluginInfo();
        return pluginInfo != null;
    }

    /**
     * The preference defaults to true, so an unset switch lets the check run. An update is
     * reported only while the plugin is running.
     */
    public boolean isUpdateNeeded() {
        boolean forceUpdateSwitch = PrefsStore.getInstance().getBoolean("bb_answer_force_switch", true);
        if (!forceUpdateSwitch) {
            return false;
        }

        if (RePlugin.isPluginRunning(PLUGIN_NAME)) {
            PluginInfo info = RePlugin.getPluginInfo(PLUGIN_NAME);
            return info.isNeedUpdate();
        }

        return false;
    }

    private boolean starting;

    /**
     * The starting flag turns away a call that arrives while a launch is in progress, and it is
     * cleared on both paths. Without a PluginInfo the user sees a short toast instead.
     */
    public void launchPlugin(Activity activity) {
        if (starting) {
            return;
        }
        starting = true;
        loadPluginInfo();
        if (pluginInfo != null) {
            Intent intent = RePlugin.createIntent(pluginInfo.getName(), MAIN_ACTIVITY);
            RePlugin.startActivity(activity, intent);
            // Zero resources turn off the enter and exit animations.
            activity.overridePendingTransition(0, 0);
        } else {
            Toast.makeText(activity, "尚未完成初始化", Toast.LENGTH_SHORT).show();
        }
        starting = false;
    }


    /**
     * Copies and installs only when no PluginInfo is cached; otherwise it launches straight away.
     */
    public void installAndLaunch(Activity activity) {
        if (pluginInfo == null) {
            // The newest folder path is joined to the file name with no separator added here.
            String apkPath = DynamicResourceStore.getInstance().getNewestFolder(DynamicResourceStore.TRADE_TYPE) + APK_FILE_NAME;
            String destPath = activity.getFilesDir().getAbsolutePath() + File.separator + APK_FILE_NAME;
            File destFile = new File(destPath);
            // The old copy is removed first, so the destination holds only the APK copied next.
            if (destFile.exists()) {
                com.qihoo360.replugin.utils.FileUtils.deleteQuietly(destFile);
            }
            try {
                com.qihoo360.replugin.utils.FileUtils.copyFile(new File(apkPath), destFile, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(activity, "尚未完成初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            PluginInfo info = null;
            if (destFile.exists()) {
                info = RePlugin.install(destPath);
            }
            Log.d("PluginInfo", String.valueOf(info));
            // A failed install leaves pluginInfo null, so nothing launches and no message is
            // shown.
            if (info != null) {
                pluginInfo = info;
            }
        }
        if (pluginInfo != null) {
            Intent intent = RePlugin.createIntent(pluginInfo.getName(), MAIN_ACTIVITY);
            RePlugin.startActivity(activity, intent);
        }
    }
}
