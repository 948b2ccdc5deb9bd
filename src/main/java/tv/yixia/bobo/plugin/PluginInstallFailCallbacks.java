package tv.yixia.bobo.plugin;

import android.content.Context;

import com.qihoo360.replugin.RePluginEventCallbacks;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * The host's answer to plugin install events: a failed install is logged with its file and
 * reason.
 */
public class PluginInstallFailCallbacks extends RePluginEventCallbacks {

    public PluginInstallFailCallbacks(Context context) {
        super(context);
    }

    @Override
    public void onInstallPluginFailed(String path, InstallResult result) {
        DebugLog.e("Replugin", "install plugin failed: " + path + " -> " + result);
        super.onInstallPluginFailed(path, result);
    }
}
