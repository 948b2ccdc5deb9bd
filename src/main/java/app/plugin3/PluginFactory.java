/*
 * Maps plugin kinds to their cache directories and builds download items from game extra data.
 * Each get*Dir call asks StorageUtils2 for the cache file under a fixed key, and the item classes
 * use these directories in computeSavePath. createItem picks a builder by the extra data's type
 * string. It returns null when extraData is null, when the type is not js, apk or h5, or when a
 * builder throws.
 */
package app.plugin3;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

import download.BaseDownloadItem;
import tv.yixia.bbgame.model.GameExtraData;
import app.util.StorageUtils2;

public class PluginFactory {
    private static final String JS_KEY = "bb_game_plugin_js";
    private static final String APK_KEY = "bb_game_plugin_apk";
    private static final String SO_KEY = "bb_game_plugin_so";
    private static final String ZIP_KEY = "bb_game_plugin_zip";

    public static File getJsDir(Context context) {
        return StorageUtils2.getCacheFile(context, JS_KEY);
    }

    public static File getApkDir(Context context) {
        return StorageUtils2.getCacheFile(context, APK_KEY);
    }

    public static File getSoDir(Context context) {
        return StorageUtils2.getCacheFile(context, SO_KEY);
    }

    public static File getZipDir(Context context) {
        return StorageUtils2.getCacheFile(context, ZIP_KEY);
    }

    @Nullable
    public static BaseDownloadItem createItem(int downloadType, GameExtraData extraData,
            Bundle bundle) {
        // Stays null unless the build in one of the branches succeeds.
        BaseDownloadItem item = null;
        if (extraData != null) {
            if (TextUtils.equals(extraData.getType(), "js")) {
                try {
                    // The extra data's name serves as both item name and zip name, so the files
                    // land under <js dir>/<name>/<version>/.
                    item = new JsDownloadItem.Builder(extraData.getName())
                            .setUrl(extraData.getDownload_url())
                            .setVersion(extraData.getVersion())
                            .setName(extraData.getName())
                            .setPriority(downloadType)
                            .setExtras(bundle)
                            .setMd5(extraData.getMd5_file())
                            .build();
                } catch (Exception e) {
                    // Invalid parameters make build throw IllegalArgumentException, which is
                    // caught here, so the caller just receives null.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(extraData.getType(), "apk")) {
                try {
                    // The same name is used as item name, plugin name and zip name. setPluginName
                    // strips spaces, so the disk path and the PluginMetaManager keys use the
                    // stripped form while the item name keeps them.
                    item = new ApkDownloadItem.Builder(extraData.getName())
                            .setUrl(extraData.getDownload_url())
                            .setVersion(extraData.getVersion())
                            .setPluginName(extraData.getName())
                            .setZipName(extraData.getName())
                            .setPriority(downloadType)
                            .setExtras(bundle)
                            .setMd5(extraData.getMd5_file())
                            .setEnter(extraData.getEnter())
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(extraData.getType(), "h5")) {
                try {
                    // The h5 type uses PluginDownloadItem, whose builder takes downloadType
                    // through setCode rather than setPriority.
                    item = new PluginDownloadItem.Builder(extraData.getName())
                            .setUrl(extraData.getDownload_url())
                            .setVersion(extraData.getVersion())
                            .setName(extraData.getName())
                            .setCode(downloadType)
                            .setExtra(bundle)
                            .setMd5(extraData.getMd5_file())
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return item;
    }
}
