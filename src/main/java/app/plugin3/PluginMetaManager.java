/*
 * Keeps per-plugin install metadata in PrefsStore and removes replaced install directories. Each
 * value lives under a fixed prefix plus the plugin name: the current install path, the newest
 * installed version and the path of the install it replaced. The download tasks write all three
 * after a successful install, reading the current path first so it can become the old path.
 * clearOldFilesInBackground later deletes every recorded old directory along with its key.
 */
package app.plugin3;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import video.yixia.tv.lab.file.FileUtils;
import app.util.Logger;
import app.common3.PrefsStore;

public class PluginMetaManager {
    private static final String OLD_PATH_PREFIX = "plugin_old_path_";
    public static final String NEW_VERSION_PREFIX = "plugin_new_v_";
    private static final String PLUGIN_PATH_PREFIX = "plugin_path_";

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization makes that creation happen once across threads.
     */
    private static class Holder {
        static PluginMetaManager INSTANCE = new PluginMetaManager();
    }

    public static PluginMetaManager getInstance() {
        return Holder.INSTANCE;
    }

    private PluginMetaManager() {
    }

    /**
     * Returns -1 both for an empty name and for a plugin with no stored version.
     */
    public int getNewVersion(@NonNull String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return -1;
        }
        String key = newVersionKey(pluginName);
        return PrefsStore.getInstance().getInt(key, -1);
    }

    /**
     * An empty string means no install path is recorded.
     */
    public String getPluginPath(@NonNull String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return "";
        }
        String key = pluginPathKey(pluginName);
        return PrefsStore.getInstance().getString(key, "");
    }

    public void setNewVersion(String pluginName, int version) {
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        String key = newVersionKey(pluginName);
        PrefsStore.getInstance().putInt(key, version);
    }

    /**
     * An empty old path, as on a first install, leaves any earlier old-path entry untouched.
     */
    public void setOldPath(String pluginName, String oldPath) {
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(oldPath)) {
            return;
        }
        String key = oldPathKey(pluginName);
        PrefsStore.getInstance().putString(key, oldPath);
    }

    public void setPluginPath(String pluginName, String pluginPath) {
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(pluginPath)) {
            return;
        }
        String key = pluginPathKey(pluginName);
        PrefsStore.getInstance().putString(key, pluginPath);
    }

    public void clearOldFilesInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Logger.isEnabled()) {
                    Logger.logDebug("PluginMetaManager", "execute clear old file start");
                }
                clearOldFiles();
                if (Logger.isEnabled()) {
                    Logger.logDebug("PluginMetaManager", "execute clear old file finish");
                }
            }
        }).start();
    }

    /**
     * Walks every stored entry, and for each key starting with the old-path prefix deletes the
     * directory it names and then the key. Exceptions are caught per entry, so one bad path does
     * not stop the rest. If the delete throws, that key is kept for a later run.
     */
    private void clearOldFiles() {
        Map<String, ?> allPrefs = PrefsStore.getInstance().getPreferences().getAll();
        if (allPrefs != null && !allPrefs.isEmpty()) {
            for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().startsWith(OLD_PATH_PREFIX)) {
                    if (Logger.isEnabled()) {
                        Logger.logDebug("PluginMetaManager", "execute clear old file " + entry.getValue());
                    }
                    try {
                        // String.valueOf turns whatever value type was stored into a path string.
                        String oldPath = String.valueOf(entry.getValue());
                        FileUtils.clearDirectory(new File(oldPath), true);
                        PrefsStore.getInstance().remove(entry.getKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private String oldPathKey(String pluginName) {
        return OLD_PATH_PREFIX + pluginName;
    }

    private String newVersionKey(String pluginName) {
        return NEW_VERSION_PREFIX + pluginName;
    }

    private String pluginPathKey(String pluginName) {
        return PLUGIN_PATH_PREFIX + pluginName;
    }
}
