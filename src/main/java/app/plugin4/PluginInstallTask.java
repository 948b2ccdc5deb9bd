/*
 * Installs a downloaded plugin once PackageLoadTask has verified and unzipped it. It finds an apk
 * in the folder, installs it with RePlugin when the item asks for overwrite and, on success,
 * records the folder and version in DynamicResourceStore. Errors are 101 for no apk and 102 for a
 * failed install; on either error the version folder is deleted.
 */
package app.plugin4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import download.DownloadListener2;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 插件安装task
 */
public class PluginInstallTask extends PackageLoadTask<PluginDownloadItem> {

    public PluginInstallTask(@NonNull PluginDownloadItem item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }

    /**
     * path is the unzip folder with a trailing separator, as built by PackageLoadTask.
     */
    @Override
    protected int installFrom(String path) {
        File pluginApk = null;
        int errorCode = 0;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            pluginApk = findApk(file);
        }
        if (pluginApk == null || !pluginApk.exists()) {
            errorCode = 101;
        } else {
            // Without overwrite the apk is left uninstalled but the result still counts as
            // success, so the store is updated below.
            if (downloadItem.isOverwrite()) {
                boolean installSuccess = installPlugin(pluginApk);
                if (!installSuccess) {
                    errorCode = 102;
                }
            }
        }
        if (errorCode == 0) {
            // 安装成功，在更新新版本路径
            String newestFolder = DynamicResourceStore.getInstance().getNewestFolder(downloadItem.getWho());
            DynamicResourceStore.getInstance().setOldFolder(downloadItem.getWho(), newestFolder);
            DynamicResourceStore.getInstance().setNewestSoVersion(downloadItem.getWho(), downloadItem.getVersion());
            DynamicResourceStore.getInstance().setNewestFolder(downloadItem.getWho(), path);
        } else {
            downloadItem.deleteSaveFile();
        }
        return errorCode;
    }

    private File findApk(File file) {
        // Returns the first plain file ending in ".apk". listFiles gives no fixed order, so a
        // folder with several apks may yield any of them.
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                if (!child.isDirectory() && child.getName().endsWith(".apk")) {
                    return child;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private boolean installPlugin(File apkFile) {
        boolean success = false;
        if (apkFile.exists() && apkFile.isFile()) {
            // A null PluginInfo is treated as a failed install.
            PluginInfo info = RePlugin.install(apkFile.getPath());
            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>>" + info);
            }
            if (info != null) {
                success = true;
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>> file not exist");
            }
        }
        return success;
    }
}
