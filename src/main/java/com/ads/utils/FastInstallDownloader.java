package com.ads.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import video.yixia.tv.lab.system.AppUtils;

/**
 * 广告应用的快速安装：交给系统下载管理器下载，下载完成后直接打开安装界面，不进入应用内的下载列表
 */
public class FastInstallDownloader {

    /**
     * 下载 id -> 包名，装好之前一直算作待安装
     */
    private static final Map<Long, String> pendingDownloads = new ConcurrentHashMap<>();

    public static boolean tryInstallSilently(Context context, AdBeanContract adBean) {
        if (adBean == null || TextUtils.isEmpty(adBean.getDownload_url()) || TextUtils.isEmpty(adBean.getApp_package_name())) {
            return false;
        }
        // 静默安装要系统授予的安装权限（系统应用才有）；没有时交回应用自己的下载和弹窗
        if (context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        for (Map.Entry<Long, String> pending : pendingDownloads.entrySet()) {
            if (pending.getValue().equals(adBean.getApp_package_name())) {
                // 已下载完却还没装好（安装界面被关掉或安装失败）时再打开安装界面
                String path = downloadedPath(context, pending.getKey());
                if (path != null) {
                    AppUtils.install(context, path);
                }
                return true;
            }
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adBean.getDownload_url()));
            request.setTitle(TextUtils.isEmpty(adBean.getApp_name()) ? adBean.getCreative_title() : adBean.getApp_name());
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, adBean.getApp_package_name() + ".apk");
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            pendingDownloads.put(manager.enqueue(request), adBean.getApp_package_name());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPending(String packageName) {
        return packageName != null && pendingDownloads.containsValue(packageName);
    }

    /**
     * 下载完成时打开安装界面；应用装好后不再算作待安装
     */
    public static void registerInstallReceiver(Context context) {
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (pendingDownloads.containsKey(id)) {
                    String path = downloadedPath(context, id);
                    if (path == null) {
                        pendingDownloads.remove(id);
                    } else {
                        AppUtils.install(context, path);
                    }
                }
            }
        }, downloadFilter);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                pendingDownloads.values().remove(packageName);
            }
        }, packageFilter);
    }

    /**
     * 下载成功时为本地文件路径，否则为 null
     */
    private static String downloadedPath(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                return localUri == null ? null : new File(Uri.parse(localUri).getPath()).getAbsolutePath();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
