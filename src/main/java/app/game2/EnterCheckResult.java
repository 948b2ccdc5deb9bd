/*
 * Carries the verdict of EnterGameManager.checkEnterState, which writes these package-private
 * fields directly: whether the game can start, its local path, a status code, whether a download
 * is needed, and the plugin to launch.
 */
package app.game2;

import com.qihoo360.replugin.model.PluginInfo;

public class EnterCheckResult {

    boolean ok;
    String path;
    int code;
    boolean needDownload;
    PluginInfo plugin;

    public int getCode() {
        return code;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public boolean isOk() {
        return ok;
    }

    public String getPath() {
        return path;
    }

    public PluginInfo getPlugin() {
        return plugin;
    }

}
