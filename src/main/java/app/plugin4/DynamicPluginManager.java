/*
 * Turns server JSON for each dynamic resource type into a download request, and loads the
 * installed play and sdt packages at start. Each public update method passes its type constant to
 * updateResource. That method reads version and url, using type-specific field names, saves the
 * raw JSON, and starts or queues a download only when the offered version is newer than the one
 * DynamicResourceStore holds. The download tasks write the newest folder and version after
 * install, and loadInstalledPlugins and the getters read them back.
 */
package app.plugin4;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.common3.PrefsStore;
import config.ConfigManager;
import dynamicso.DynamicSoManager;

import org.json.JSONObject;

public class DynamicPluginManager {

    private DynamicPluginManager() {}

    /**
     * Returns the holder's instance. The holder builds it when first touched, so the locked null
     * check only creates one if that field is still null.
     */
    public static DynamicPluginManager getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (DynamicPluginManager.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new DynamicPluginManager();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * 加载play和sdt两个插件。
     */
    public void loadInstalledPlugins() {
        String filePath = DynamicResourceStore.getInstance().getNewestFolder(DynamicResourceStore.PLAY_TYPE);
        // Play is loaded from its newest stored folder; only when the load succeeds is its version
        // marked as loaded and the config manager initialised.
        if (ConfigManager.getInstance().load(filePath)) {
            DynamicSoManager.getInstance().setLoadedVersion(DynamicResourceStore.getInstance().getNewestSoVersion(DynamicResourceStore.PLAY_TYPE));
            ConfigManager.getInstance().init(AppContextHolder.getAppContext());
        }
        filePath = DynamicResourceStore.getInstance().getNewestFolder(DynamicResourceStore.SDT_TYPE);
        // Sdt is loaded whatever the play result was.
        com.lanveto.sdt.Sdt.getInstance().load(filePath);
    }


    public boolean updatePlay(JSONObject jsonObject) {
        return updateResource(jsonObject, DynamicResourceStore.PLAY_TYPE, false);
    }

    public boolean updateSdt(JSONObject jsonObject) {
        return updateResource(jsonObject, DynamicResourceStore.SDT_TYPE, false);
    }

    /**
     * Only trade exposes isUrgent; every other type passes false and so always enqueues.
     */
    public boolean updateTrade(JSONObject jsonObject, boolean isUrgent) {
        return updateResource(jsonObject, DynamicResourceStore.TRADE_TYPE, isUrgent);
    }

    public boolean updateTheme(JSONObject jsonObject) {
        return updateResource(jsonObject, DynamicResourceStore.THEME_TYPE, false);
    }

    public boolean updateAdSdk(JSONObject jsonObject) {
        return updateResource(jsonObject, DynamicResourceStore.AD_SDK_TYPE, false);
    }

    public boolean updateWebResources(JSONObject jsonObject) {
        return updateResource(jsonObject, DynamicResourceStore.WEB_RESOURCES_TYPE, false);
    }

    private boolean updateResource(JSONObject jsonObject, String pluginType, boolean isUrgent) {
        boolean result = false;
        if (jsonObject != null) {
            int localVersion, netCode;
            String url, md5 = "";
            // The default of -1 makes a missing version fail the localVersion > 0 check below.
            localVersion = jsonObject.optInt("version", -1);
            url = jsonObject.optString("url");
            boolean canInstall = false;
            if (TextUtils.equals(pluginType, DynamicResourceStore.THEME_TYPE)) {
                // 主题数据检验
                int isOpen = jsonObject.optInt("isOpen", 0);
                // The isOpen flag is saved even when no download follows; only isOpen == 1 lets a
                // theme install.
                PrefsStore.getInstance().putBooleanAsync("kg_theme_resources_open", isOpen == 1);
                canInstall = (isOpen == 1);
            } else {
                canInstall = true;
            }
            // Web resources replace the values read above with their own fields ver, down_url and
            // md5. optInt without a default gives 0 when ver is absent, which skips the download.
            if (TextUtils.equals(pluginType, DynamicResourceStore.WEB_RESOURCES_TYPE)) {
                canInstall = true;
                md5 = jsonObject.optString("md5");
                url = jsonObject.optString("down_url");
                localVersion = jsonObject.optInt("ver");
            } else if (TextUtils.equals(pluginType, DynamicResourceStore.AD_SDK_TYPE)) {
                canInstall = true;
                url = jsonObject.optString("url_120");
                localVersion = jsonObject.optInt("version_120");
            }
            // Worked case: stored version 3 and offered version 5 pass, since 3 < 5, so the JSON
            // is saved and a download is requested. An offered 3, or an empty url, returns false
            // and leaves storage untouched.
            if (localVersion > 0 && !TextUtils.isEmpty(url)) {
                netCode = localVersion;
                int oldVersion = DynamicResourceStore.getInstance().getNewestSoVersion(pluginType);
                if (oldVersion < netCode) {
                    // Saved once the version is newer, even when canInstall is false, as for a
                    // theme with isOpen 0.
                    DynamicResourceStore.getInstance().setConfig(pluginType, jsonObject.toString());
                    if (canInstall) {
                        // Each type has its own item factory, and isUrgent picks downloadNow or
                        // enqueue. The result is the download manager's return value; a type with
                        // no branch returns false.
                        if (TextUtils.equals(pluginType, DynamicResourceStore.PLAY_TYPE) || TextUtils.equals(pluginType, DynamicResourceStore.SDT_TYPE)) {
                            if (isUrgent) {
                                result = PluginDownloadManager.getInstance().downloadNow(DownloadPaths.newSoItem(pluginType, url, netCode));
                            } else {
                                result = PluginDownloadManager.getInstance().enqueue(DownloadPaths.newSoItem(pluginType, url, netCode));
                            }
                        } else if (TextUtils.equals(pluginType, DynamicResourceStore.TRADE_TYPE)) {
                            if (isUrgent) {
                                result = PluginDownloadManager.getInstance().downloadNow(DownloadPaths.newPluginItem(pluginType, url, netCode));
                            } else {
                                result = PluginDownloadManager.getInstance().enqueue(DownloadPaths.newPluginItem(pluginType, url, netCode));
                            }
                        } else if (TextUtils.equals(pluginType, DynamicResourceStore.THEME_TYPE) || TextUtils.equals(pluginType, DynamicResourceStore.AD_SDK_TYPE)) {
                            if (isUrgent) {
                                result = PluginDownloadManager.getInstance().downloadNow(DownloadPaths.newGeneralItem(pluginType, url, netCode));
                            } else {
                                result = PluginDownloadManager.getInstance().enqueue(DownloadPaths.newGeneralItem(pluginType, url, netCode));
                            }
                        } else if (TextUtils.equals(pluginType, DynamicResourceStore.WEB_RESOURCES_TYPE)) {
                            if (isUrgent) {
                                result = PluginDownloadManager.getInstance().downloadNow(DownloadPaths.newResourceItem(pluginType, url, netCode, md5));
                            } else {
                                result = PluginDownloadManager.getInstance().enqueue(DownloadPaths.newResourceItem(pluginType, url, netCode, md5));
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public int getLoadedSoVersion() {
        return DynamicSoManager.getInstance().getLoadedVersion();
    }

    public int getVersion(String type) {
        return DynamicResourceStore.getInstance().getNewestSoVersion(type);
    }

    /**
     * Prefers the version loaded in this process. Before any load (0 or less) it falls back to the
     * stored newest play version, which is -1 when none is stored.
     */
    public int getPlayVersion() {
        int version = getLoadedSoVersion();
        if (version <= 0) {
            //未加载时回退
            version = getVersion(DynamicResourceStore.PLAY_TYPE);
        }
        return version;
    }

    public String getThemeFolder() {
        return DynamicResourceStore.getInstance().getNewestFolder(DynamicResourceStore.THEME_TYPE);
    }

    public String getAdSdkFolder() {
        return DynamicResourceStore.getInstance().getNewestFolder(DynamicResourceStore.AD_SDK_TYPE);
    }

    /**
     * Creates the instance eagerly when getInstance first uses this holder class.
     */
    private static class InstanceHolder {
        private static DynamicPluginManager INSTANCE = new DynamicPluginManager();
    }
}
