/*
 * Hosts the download machinery in an Android service: on creation it prepares a Wi-Fi lock, the
 * app context, a shared DownloadEnvironment and a task manager, then registers video, short-video
 * and APK downloaders that all report to one listener. Clients bind to reach the task manager.
 * When a task starts, the listener takes the Wi-Fi lock and may move the service into foreground
 * mode, and it drops both when downloaders report nothing left running.
 */
package com.download.v1;

import app.context.AppContextHolder;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import core.DownloadObject;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import downloadcore.DownloadEnvironment;
import downloadcore.ServiceRegistry;

import downloader.ApkDownloader;
import downloader.ShortVideoDownloader;
import downloader.VideoDownloader;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

/**
 *
 * 下载为service Binder
 *
 */
public class DownloadCenterService extends Service {
    private static final String TAG = "DownloadCenterService";
    /**
     * Shared by this service and ProguardService, so both foreground calls refer to the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1001;

    private ServiceTaskListener listener;
    private DownloadEnvironment downloadConfig;
    private DownloadTaskManager taskManager;
    private Downloader<VideoDownObject> videoDownloader;
    private Downloader<ShortVideoObject> shortVideoDownloader;
    private Downloader<ApkDownloadObject> apkDownloader;
    /**
     * Not reference counted, so one release frees it after any number of acquire calls.
     */
    private WifiManager.WifiLock wifiLock;

    @Override
    public void onCreate() {
        DebugLog.d(TAG, "onCreate()..");
        try {
            // Lock setup is wrapped in a catch, so a failure here leaves wifiLock null and the
            // rest of onCreate still runs.
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                wifiLock = wm.createWifiLock("acos_bb_download");
                wifiLock.setReferenceCounted(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //保存应用Context
        AppContextHolder.init(getApplicationContext());

        ServiceRegistry.getInstance().register(this);
        downloadConfig = new DownloadEnvironment();
        downloadConfig.init();

        //下载对象管理
        taskManager = new DownloadTaskManagerImpl(this);

        //下载监听
        listener = new ServiceTaskListener();

        //视频下载
        videoDownloader = new VideoDownloader(this, downloadConfig);
        videoDownloader.setListener(listener);

        //短视频下载
        shortVideoDownloader = new ShortVideoDownloader(this, downloadConfig);
        shortVideoDownloader.setListener(listener);

        //apk下载
        apkDownloader = new ApkDownloader(this, downloadConfig);
        apkDownloader.setListener(listener);

        //下载对象管理器：管理对象注册
        taskManager.registerDownloader(VideoDownObject.class, videoDownloader);
        taskManager.registerDownloader(ShortVideoObject.class, shortVideoDownloader);
        taskManager.registerDownloader(ApkDownloadObject.class, apkDownloader);

        //并自动开启下载
        taskManager.start();
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy()..");
        // Stops the task manager before leaving foreground mode, which also removes the
        // notification and releases the Wi-Fi lock.
        taskManager.stop();
        stopForegroundMode();
    }

    /**
     * 对外提供接口
     */
    public class LocalBinder extends Binder {
        /**
         * A plain Binder subclass, so the returned manager reference reaches clients in this
         * process.
         */
        public DownloadTaskManager getTaskManager() {
           return taskManager;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.d(TAG, "DownloadCenterService-->onBind!");
        // Each bind gets a new LocalBinder, but all of them return the same task manager.
        return new LocalBinder();
    }

    /**
     * 下载任务回调
     */
    private class ServiceTaskListener implements DownloadTaskListener {
        @Override
        public void onLoad2(List tasks) {
            DebugLog.d(TAG, "DownloadCenterService>>>onLoad()");
        }

        @Override
        public void onAdd2(List tasks) {
            DebugLog.d(TAG, "DownloadCenterService>>>onAdd()");
        }

        @Override
        public void onDelete2(List tasks) {
            DebugLog.d(TAG, "DownloadCenterService>>>onDelete()");
        }

        @Override
        public void onUpdate2(List tasks, int type) {
            DebugLog.d(TAG, "DownloadCenterService>>>onUpdate()");
        }

        @Override
        public void onStart2(DownloadObject task) {
            DebugLog.d(TAG, "DownloadCenterService>>>onStart()");
            // A null task is ignored; otherwise the task's own flag decides whether the service
            // goes foreground, while the Wi-Fi lock is taken either way.
            if(task != null){
                startForegroundMode(task.isForeground());
            }
        }

        // 暂停 ..
        @Override
        public void onPause2(DownloadObject task) {
            DebugLog.d(TAG, "DownloadCenterService>>>onPause()");
        }

        @Override
        public void onTaskCancel(DownloadObject task) {
        }

        @Override
        public void onComplete2(DownloadObject task) {
            DebugLog.d(TAG, "DownloadCenterService>>>onComplete()");
        }

        @Override
        public void onError2(DownloadObject task) {
            DebugLog.d(TAG, "DownloadCenterService>>>onError()");
        }

        @Override
        public void onTaskSkip(DownloadObject task) {
        }

        @Override
        public void onPauseAll() {
            DebugLog.d(TAG, "DownloadCenterService>>>onPauseAll");
            // Video, short-video and APK downloads are all consulted; any running one keeps
            // the service in foreground here.
            if (!videoDownloader.isRunning() && !shortVideoDownloader.isRunning()
                    && !apkDownloader.isRunning()) {
                stopForegroundMode();
            } else {
                DebugLog.d(TAG,"APK or Video has Task Running!");
            }
        }

        @Override
        public void onFinishAll2() {
            DebugLog.d(TAG, "DownloadCenterService>>>onFinishAll()");
            // Checks only the video downloader before leaving foreground mode.
            if (!videoDownloader.isRunning()) {
                stopForegroundMode();
            } else {
                DebugLog.d(TAG,"Video has Task Running!");
            }
        }

        @Override
        public void onNoDowningTask() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNoDowningTask");
            // Same three-way check as onPauseAll: foreground mode ends only when no downloader is
            // running.
            if (!videoDownloader.isRunning() && !shortVideoDownloader.isRunning()
                    && !apkDownloader.isRunning()) {
                stopForegroundMode();
            } else {
                DebugLog.d(TAG,"APK or Video has Task Running!!");
            }
        }

        @Override
        public void onNoNetwork2() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNoNetwork()");
        }

        @Override
        public void onNetworkNotWifi2() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNetworkNotWifi()");
        }

        @Override
        public void onNetworkWifi2() {
            DebugLog.d(TAG, "DownloadCenterService>>>onNetworkWifi()");
        }

        @Override
        public void onMountedSdCard2() {
            DebugLog.d(TAG, "DownloadCenterService>>>onMountedSdCard()");
        }

        @Override
        public void onUnmountedSdCard2(boolean started) {
            DebugLog.d(TAG, "DownloadCenterService>>>onUnmountedSdCard()");
        }

        @Override
        public void onPrepare2() {
            DebugLog.d(TAG, "DownloadCenterService>>>onPrepare()");
        }
    }

    /**
     * 通知栏
     */
    private void startForegroundMode(boolean isForeground) {
        // The Wi-Fi lock is acquired on every task start when it exists, independent of
        // isForeground.
        if (wifiLock != null) {
            DebugLog.d(TAG,"获取wifi锁");
            wifiLock.acquire();
        }
        if (isForeground) {
            // Below API 18 the service goes foreground directly with an empty Notification under
            // NOTIFICATION_ID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(NOTIFICATION_ID, new Notification());
            } else {
                // On API 18 and up, ProguardService is started first and both services use
                // NOTIFICATION_ID 1001; errors from either call are printed and ignored.
                try {
                    //先启动ProguardService，用相同的通知id进入前台再移除
                    startService(new Intent(this, ProguardService.class));
                    startForeground(NOTIFICATION_ID, new Notification());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    private void stopForegroundMode() {
        // true also removes the notification; the Wi-Fi lock is released afterwards.
        stopForeground(true);
        if(wifiLock != null){
            DebugLog.d(TAG,"释放wifi锁");
            wifiLock.release();
        }
    }

    /**
     * Helper service that enters foreground with the shared notification ID, immediately removes
     * it and stops itself on each start command.
     */
    public static class ProguardService extends Service {
        public ProguardService() {
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Notification notification = new Notification();
            startForeground(NOTIFICATION_ID, notification);//发送通知
            stopForeground(true);//移除通知
            stopSelf();//让后台服务立即停止运行
            // The notification is removed before stopSelf, and the default start-command result is
            // returned.
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
