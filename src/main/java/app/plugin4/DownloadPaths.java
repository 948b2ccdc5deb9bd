/*
 * Maps download owners ("who") to folders under the app's files directory and builds the typed
 * download item for each resource kind. The four item factories share one guard and catch builder
 * exceptions, returning null, so callers must check the result. Items later compute their own save
 * paths through the directory getters here.
 */
package app.plugin4;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import download.BaseDownloadItem;

import video.yixia.tv.lab.file.StorageUtils;

/**
 * 管理系统动态下载资源存放目录
 */

public class DownloadPaths {

    /**
     * Folder names shared by every owner that has no folder of its own.
     */
    private static final String DIR_APK = "dynamic_apk";
    private static final String DIR_SO = "dynamic_so";
    private static final String DIR_THEME = "dynamic_theme";
    private static final String DIR_WEB_RESOURCE = "dynamic_web_resource";

    public static File getThemeDir(@NonNull Context ctx, @NonNull String who) {
        // Only the "theme" owner gets a folder named by its DynamicResourceStore key; every other
        // owner shares dynamic_theme.
        if (TextUtils.equals(who, "theme")) {
            return StorageUtils.getFilesDirectory(ctx, DynamicResourceStore.getInstance().dynamicKey
                    (who));
        } else {
            return StorageUtils.getFilesDirectory(ctx, DIR_THEME);
        }
    }

    /**
     * The who argument is ignored, so all web resources share one folder.
     */
    public static File getWebResourceDir(@NonNull Context ctx, @NonNull String who) {
        return StorageUtils.getFilesDirectory(ctx, DIR_WEB_RESOURCE);
    }

    /**
     * All plugin apks share this folder; each plugin gets its own path beneath it from the item's
     * computeSavePath.
     */
    public static File getApkDir(@NonNull Context ctx, @NonNull String who) {
        return StorageUtils.getFilesDirectory(ctx, DIR_APK);
    }

    public static File getSoDir(@NonNull Context ctx, @NonNull String who) {
        // Only "play" and "sdt" get folders named by their DynamicResourceStore key; every other
        // library shares dynamic_so.
        if (TextUtils.equals(who, "play") ||
                TextUtils.equals(who, "sdt")) {
            return StorageUtils.getFilesDirectory(ctx, DynamicResourceStore.getInstance()
                    .dynamicKey(who));
        } else {
            return StorageUtils.getFilesDirectory(ctx, DIR_SO);
        }
    }

    @Nullable
    public static BaseDownloadItem newGeneralItem(@NonNull String who, @NonNull String url, int
            version) {
        BaseDownloadItem item = null;
        // An empty who or url, or a version of 0 or less, yields null without calling the builder.
        if (!TextUtils.isEmpty(who) && !TextUtils.isEmpty(url) && version > 0) {
            try {
                item = new ThemeDownloadItem.ThemeDownloadItemBuilder(who).setUrl(url)
                        .setVersion(version).setPluginType(who).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Nullable
    public static BaseDownloadItem newPluginItem(@NonNull String who, @NonNull String url, int
            version) {
        BaseDownloadItem item = null;
        if (!TextUtils.isEmpty(who) && !TextUtils.isEmpty(url) && version > 0) {
            try {
                // who serves as both name and alias. Because a non-empty alias wins for the item's
                // name, the item keeps who unchanged, while the plugin name gets its spaces
                // removed. Overwrite true makes PluginInstallTask install the apk.
                item = new PluginDownloadItem.PluginDownloadItemBuilder(who).setUrl(url)
                        .setVersion(version).setName(who).setAlias(who).setOverwrite(true)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Nullable
    public static BaseDownloadItem newResourceItem(@NonNull String who, @NonNull String url, int
            version, String md5) {
        BaseDownloadItem item = null;
        if (!TextUtils.isEmpty(who) && !TextUtils.isEmpty(url) && version > 0) {
            try {
                // The md5 is passed through as given, null included.
                item = new ArchiveDownloadItem.ArchiveDownloadItemBuilder(who).setUrl(url)
                        .setVersion(version).setPluginType(who).setMd5(md5).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Nullable
    public static BaseDownloadItem newSoItem(@NonNull String who, @NonNull String url, int version) {
        BaseDownloadItem item = null;
        if (!TextUtils.isEmpty(who) && !TextUtils.isEmpty(url) && version > 0) {
            try {
                item = new PlayOrSdtDownloadItem.PlayOrSdtDownloadItemBuilder(who).setUrl(url)
                        .setVersion(version).setPluginType(who).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
