package config;

import android.content.Context;
import android.util.Log;

import java.io.File;

import app.common3.AppPreferences;
import app.common3.PrefsStore;
import video.yixia.tv.lab.file.StorageUtils;

/**
 * Settings of the player stack. The in-app preloader (ACOS) comes with the downloaded "play"
 * plugin: once load has read its native libraries, pre-caching runs in the app; before that the
 * pre-cache component does it. Decoding follows the user's choice in the play settings, else the
 * server's "mediaDecodeTypeForMp4" (1 system, 2 soft, 3 hardware).
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private static volatile boolean loaded;

    private Context context;

    /**
     * Logging of the player stack's loading, set from the app's debug switch.
     */
    private volatile boolean debug;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(boolean debug) {
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Loads every native library of the plugin folder; false when one fails or there is none.
     */
    public boolean load(String folder) {
        File[] libs = folder == null ? null : new File(folder).listFiles();
        boolean any = false;
        if (libs != null) {
            for (File lib : libs) {
                if (!lib.getName().endsWith(".so")) {
                    continue;
                }
                try {
                    System.load(lib.getAbsolutePath());
                    any = true;
                } catch (Throwable e) {
                    if (debug) {
                        Log.w(TAG, "load " + lib + " failed: " + e);
                    }
                    return false;
                }
            }
        }
        loaded = any;
        return any;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isAcosEnabled() {
        return loaded;
    }

    public static boolean isConfigEnabled() {
        return loaded;
    }

    public static boolean isPreCacheEnabled() {
        return loaded;
    }

    /**
     * Proxy and pre-cache of the component stay on; nothing switches them off.
     */
    public static boolean isProxyDisabled() {
        return false;
    }

    public static boolean isPreCacheDisabled() {
        return false;
    }

    public static boolean isPreCacheReportDisabled() {
        return false;
    }

    public static boolean isReportEnabled() {
        return true;
    }

    public static boolean preferSoftDecode() {
        int type = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1);
        if (type == -1) {
            type = PrefsStore.getInstance().getInt("mediaDecodeTypeForMp4", 2);
        }
        return type == 2;
    }

    /**
     * The in-app preloader's cache folder.
     */
    public File getCacheDirectory(Context context) {
        return new File(StorageUtils.getIndividualCacheDirectory(context), "acos");
    }

    /**
     * Whether the preloader holds a finished video; it keeps none before it is loaded.
     */
    public boolean hasCache() {
        File[] files = context == null ? null : getCacheDirectory(context).listFiles();
        return loaded && files != null && files.length > 0;
    }

    /**
     * Nothing runs in the preloader before it is loaded, so there is nothing to stop.
     */
    public void cancelAll() {
        if (debug) {
            Log.d(TAG, "cancelAll, loaded: " + loaded);
        }
    }

    public void destroy() {
        context = null;
    }
}
