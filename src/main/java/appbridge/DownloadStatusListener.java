/*
 * Receives callbacks from the download component and turns them into bus events and statistics.
 * List changes are posted on the default EventBus as ListState, and progress goes to
 * StatisticsReporter. Pause changes and install requests look up the DownloadTask from the
 * provider registered as "component.bobo.download". They then branch on whether the task's viewId
 * is "BB_GAME_PARAMS": game tasks report numbered events through GameComponentImpl, and other
 * tasks go to StatisticsDeliver with a business code and to AdMonitorDeliver. Package add and
 * remove broadcasts arrive with an empty task id and also post ApkInstallEvent.
 */
package appbridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.component.core.ComponentManager;
import app.component.game.GameComponentImpl;
import app.model.ListState;
import com.ads.utils.ApkDownloadHelper;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadListener2;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.download.v1.signUtills.SignUtils;
import com.kg.v1.eventbus.ApkInstallEvent;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

public class DownloadStatusListener implements DownloadListener2 {

    public static final String TAG = "DownLoadStatustIfaceImpl";

    @Override
    public void onDownloadListUpdated(List<String> taskIds) {
        // A null or empty id list posts nothing, so subscribers only ever receive a non-empty
        // ListState.
        if (taskIds != null && !taskIds.isEmpty()) {
            ListState event = new ListState(taskIds);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onProgressUpdated(String taskId, int progress, int speed, String fileName, String desc) {
        StatisticsReporter.getInstance().reportProgress(taskId, progress, speed, fileName, desc);
    }

    @Override
    public void onPauseChanged(String taskId, boolean pause) {

        // When the download provider is absent, the task stays null and nothing is reported. The
        // lookup here is by task id.
        DownloadController downloadCmp = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        DownloadTask downloadTask = null;
        if (downloadCmp != null) {
            downloadTask = downloadCmp.getTaskById(taskId);
        }
        // Only tasks whose status is FINISHED are reported; pause changes on tasks in any other
        // state are dropped.
        if (downloadTask != null && downloadTask.status == DownloadStatus.FINISHED) {
            // Game tasks report event 5 on every call and add event 6 when pause is true. Both
            // events share the map that holds the creative id and package name.
            if (TextUtils.equals(downloadTask.viewId, "BB_GAME_PARAMS")) {
                Map<String, String> map = new HashMap<>();
                map.put("videoId", downloadTask.creativeId);
                map.put("contentId", downloadTask.appPackageName);
                GameComponentImpl.getInstance().reportGameEvent(5, map);
                if (pause) {
                    GameComponentImpl.getInstance().reportGameEvent(6, map);
                }
            } else {
                // Non-game tasks always send code 318 and the download report, and add code 319
                // plus the install-start report when pause is true. Both codes use the task's own
                // statisticFromSource.
                StatisticsDeliver.sendDownloadClickStatistics(downloadTask, null, 3, 318, downloadTask.statisticFromSource);
                AdMonitorDeliver.reportAppDownloads(downloadTask);
                if (pause) {
                    StatisticsDeliver.sendDownloadClickStatistics(downloadTask, null, 3, 319, downloadTask.statisticFromSource);
                    AdMonitorDeliver.reportAppInstallStarts(downloadTask);
                }
            }
        }
    }

    @Override
    public void onInstallRequested(Context context, String packageName, String taskId, String action) {
        // An empty or null task id means the call comes from a package broadcast rather than from
        // a download action.
        if (TextUtils.isEmpty(taskId)) {
            // 下载ID为空，视为安装/卸载事件
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                // 安装app
                ApkInstallEvent event = new ApkInstallEvent(packageName, true);
                // The install event is posted before the task lookup, so subscribers hear about
                // every added package, even one with no matching download task.
                EventBus.getDefault().post(event);
                DownloadController downloadCmp = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                DownloadTask downloadTask = null;
                if (downloadCmp != null) {
                    downloadTask = downloadCmp.getTaskByPackage(event.packageName);
                }
                // A game task reports only game event 7. Any other task found by package gets the
                // md5 of its installed APK attached to code 320.
                if (downloadTask != null && TextUtils.equals(downloadTask.viewId, "BB_GAME_PARAMS")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("videoId", downloadTask.creativeId);
                    map.put("contentId", downloadTask.appPackageName);
                    GameComponentImpl.getInstance().reportGameEvent(7, map);
                } else if (downloadTask != null) {
                    String apkMd5 = "";
                    // If the package cannot be resolved or hashed, apkMd5 stays "" and code 320
                    // and the install report are still sent.
                    try {
                        String sourceDir = context.getPackageManager().getApplicationInfo(downloadTask.appPackageName, 0).sourceDir;
                        apkMd5 = SignUtils.getApkMd5(sourceDir);
                        DebugLog.w(TAG, "ApkHttpDownloadTask : " + apkMd5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StatisticsDeliver.sendDownloadClickStatistics(downloadTask, apkMd5, 3, 320, downloadTask.statisticFromSource);
                    AdMonitorDeliver.reportAppInstalls(downloadTask);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // 卸载App
                DebugLog.i("TAG", "onReceive 卸载应用 packageName = " + packageName);
                // Removal posts an ApkInstallEvent with false, and only when a package name is
                // present. No task is looked up on this path.
                if (!TextUtils.isEmpty(packageName)) {
                    ApkInstallEvent event = new ApkInstallEvent(packageName, false);
                    EventBus.getDefault().post(event);
                }
            }
        } else {
            // 下载ID不为空，视为下载事件
            DownloadController downloadCmp = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            DownloadTask downloadTask = null;
            if (downloadCmp != null) {
                downloadTask = downloadCmp.getTaskById(taskId);
            }
            // A task id with no matching task, or no download provider, ends the call without any
            // report.
            if (downloadTask == null) {
                return;
            }
            // -1 means "nothing to report": an action other than pause, resume or install leaves
            // it unchanged and sends no statistic.
            int businessCode = -1;
            if ("video.perfection.com.commonbusiness.APK_DOWNLOAD_PAUSE".equals(action)) {
                // 暂停下载
                DebugLog.i(TAG, "onReceive 暂停下载 apkId = " + taskId);
                businessCode = 301;
            } else if ("video.perfection.com.commonbusiness.APK_DOWNLOAD_RESUME".equals(action)) {
                // 继续下载
                DebugLog.i(TAG, "onReceive 继续下载 apkId = " + taskId);
                businessCode = 302;
            } else if ("video.perfection.com.commonbusiness.APK_DOWNLOAD_INSTALL".equals(action)) {
                // 安装应用
                DebugLog.i(TAG, "onReceive 安装应用 apkId = " + taskId);
                // Install succeeding yields code 303. Failure falls back to the default ad click
                // flow and leaves businessCode at -1, so no install statistic is sent for that
                // attempt.
                boolean isInstall = AppUtils.install(context, downloadTask.getFilePath());
                if (isInstall) {
                    businessCode = 303;
                } else {
                    // 如果安装失败，直接走默认下载安装的流程
                    AdBeanContract adData = downloadTask.toAdBean();
                    if (downloadCmp != null) {
                        // The listener registered under the task's creativeId is removed before
                        // the task is handed to ApkDownloadHelper as an ad bean.
                        downloadCmp.unregisterListener(downloadTask.creativeId, (DownloadCallback) null);
                    }
                    ApkDownloadHelper.handleAppClickAndReport(context, adData, downloadTask.statisticFromSource, null);
                }
            }
            if (businessCode != -1) {
                // These codes are sent with the fixed source 36, not the task's
                // statisticFromSource.
                StatisticsDeliver.sendDownloadClickStatistics(downloadTask, null, 3, businessCode, 36);
            }
        }

    }

    @Override
    public Object invoke(int method, Object from, Object... params) {
        // Returns null for every method id.
        return null;
    }
}
