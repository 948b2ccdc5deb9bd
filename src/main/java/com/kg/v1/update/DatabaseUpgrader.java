package com.kg.v1.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import app.common3.AppPreferences;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

/**
 * 版本升级：本地数据库的版本回退处理，新版本安装包的下载、安装与删除
 */
public class DatabaseUpgrader {

    private static final String TAG = "DatabaseUpgrader";

    /**
     * 本地库由更高版本写入时无法读取，删除后由当前版本重建
     */
    public static void upgradeDatabase(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    /**
     * 数据库重建后，缓存在本地的数据也一并清除
     */
    public static void onDatabaseUpgraded(Context context) {
        AppPreferences.getInstance().clear();
    }

    /**
     * 交给系统下载管理器下载安装包；自动更新只在 WiFi 下进行
     *
     * @return 下载 id，失败时为 -1
     */
    public static long enqueueDownload(Context context, DownloadRequest request, boolean isAuto) {
        if (!request.isValid()) {
            return -1;
        }
        try {
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(request.getUrl()));
            downloadRequest.setTitle(request.getTitle());
            downloadRequest.setMimeType(request.getMimeType());
            downloadRequest.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                    request.getApkPath() + "/" + request.getTargetFileName());
            if (isAuto) {
                downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return downloadManager.enqueue(downloadRequest);
        } catch (Exception e) {
            DebugLog.w(TAG, "enqueueDownload failed: " + e);
            return -1;
        }
    }

    public static void openApk(Context context, String apkPath) {
        AppUtils.install(context, apkPath);
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            DebugLog.w(TAG, "delete failed: " + file);
        }
    }
}
