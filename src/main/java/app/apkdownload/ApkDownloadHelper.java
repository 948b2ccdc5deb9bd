/*
 * Decides, for one download task, whether to queue a new download, open the system installer for
 * an already finished APK, or start the installed app, and forwards download progress to a
 * listener. The constructor gets the download controller from the component registry; each public
 * method does nothing, or returns false, when that lookup gave null. register() hands the
 * controller a TaskObserver that posts each callback as a Message to a main-looper MainHandler,
 * which turns one message code into dispatchProgress calls. unregister() drops pending messages
 * and passes the same key to removeFile.
 */
package app.apkdownload;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.component.core.ComponentManager;
import app.report.EventReporter;
import app.report.ReportParams;
import app.util.Logger;

import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;

import java.lang.ref.WeakReference;

/**
 * 单个链接下载，需要更新则添加新的下载任务，已下载完毕但未安装则直接安装，如果已经安装过就直接启动。
 */
public class ApkDownloadHelper {

    private static final String TAG = "ApkDownloadHelper";
    /**
     * Only its decimal string is used, as the key shared by register() and unregister().
     */
    private static final int BUFFER_SIZE = 8192;

    private DownloadController downloader;
    private Context context;
    private MainHandler handler;
    /**
     * Weak, so this helper does not keep the listener alive; once the listener is collected,
     * progress updates are dropped.
     */
    private WeakReference<DownloadProgressListener> listenerRef;

    public ApkDownloadHelper(Context context, DownloadProgressListener listener) {
        this.context = context;
        listenerRef = new WeakReference<>(listener);
        // Bound to the main looper, so observer callbacks from any thread reach dispatchProgress
        // on the main thread.
        handler = new MainHandler(Looper.getMainLooper());
        downloader = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
    }

    /**
     * Returns true only after launching the installed app or opening the installer for a finished
     * APK; queueing a download, a null task or a missing controller all give false. An existing
     * task with a lower statisticFromSource than the given one counts as outdated, and the new
     * task is queued even if the package is installed. For example, existing 3 and new 5 downloads
     * again, while equal values fall through to the launch and install checks.
     */
    public boolean download(final DownloadTask task, final String activityClass,
                            final String from) {
        if (downloader != null && task != null) {
            boolean started = false;
            DownloadTask clientTask = downloader.getTaskByUrl(task.appPackageName);
            if (clientTask != null && clientTask.statisticFromSource < task.statisticFromSource) {
                // 表示客户端已经有这个下载的游戏，并且需要更新，所以再下一个新的游戏
                downloader.installTask(context, task, new com.mirovex.commponent.download.DownloadCallback() {
                    @Override
                    public void onResult(Object result) {
                        Logger.logDebug(TAG, "新版本更新，添加下载任务：" + result);
                    }
                });
            } else {
                if (isInstalled(task.appPackageName)) {
                    // 表示游戏已经安装，直接启动就行了
                    launchComponent(new ComponentName(task.appPackageName, activityClass));
                    Logger.logDebug(TAG, "游戏安装完毕，可以直接启动。");
                    ReportParams gameParam = new ReportParams();
                    gameParam.setFrom(from);
                    gameParam.setBtnFrom("116");
                    gameParam.setGameId(task.creativeId);
                    gameParam.setGameVersion(task.statisticFromSource + "");
                    EventReporter.reportAppHomeClick(gameParam);
                    started = true;
                } else {
                    boolean installApk = false;
                    // If the existing task is in any other state, or there is no task, the given
                    // task is queued instead.
                    if (clientTask != null && clientTask.status == DownloadStatus.FINISHED) {
                        // 表示客户端已经有这个下载游戏，并且已经下载完毕，但是没安装，所以直接安装
                        String apkFilePath = clientTask.getFilePath();
                        installApk(apkFilePath);
                        installApk = true;
                        Logger.logDebug(TAG, "游戏下载完毕，可以直接安装。");
                    }

                    if (!installApk) {
                        downloader.installTask(context, task, new com.mirovex.commponent.download.DownloadCallback() {
                            @Override
                            public void onResult(Object result) {
                                Logger.logDebug(TAG, "添加下载任务：" + result);
                            }
                        });
                    }
                    started = installApk;
                }
            }
            return started;
        }
        return false;
    }

    public void register() {
        if (downloader != null) {
            TaskObserver downloadObserver = new TaskObserver();
            downloader.replaceObserver(String.valueOf(BUFFER_SIZE), downloadObserver);
        }
    }

    public void unregister() {
        // 清理掉所有的下载回调
        if (downloader != null) {
            // Removes already-posted progress messages so the listener hears nothing after
            // unregistering.
            handler.removeCallbacksAndMessages(null);
            downloader.removeFile(String.valueOf(BUFFER_SIZE));
        }
    }

    /**
     * Clamps both sizes to zero or more and caps the downloaded size at the total: a total of -1
     * with 500 downloaded is reported as 0 of 0.
     */
    private void dispatchProgress(DownloadTask task) {
        long total = Math.max(0, task.totalSize);
        long current = Math.max(0, task.getDownloadedSize());
        current = Math.min(current, total);
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onProgress(task, total, current);
        }
    }

    private void installApk(String path) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // A new task is required when starting an activity from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void launchComponent(ComponentName componentName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A package unknown to the PackageManager raises NameNotFoundException and reads as not
     * installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private class TaskObserver implements DownloadObserver {
        @Override
        public void onTaskStateChanged(DownloadTask task, int state) {
            if (handler != null) {
                Message message = new Message();
                message.obj = task;
                message.what = state;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onStateChanged(int state) {
            if (handler != null) {
                handler.sendEmptyMessage(state);
            }
        }
    }

    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 4613 is handled, and its obj must be the DownloadTask set by
            // onTaskStateChanged; other codes are ignored.
            switch (msg.what) {
                case 4613:
                    dispatchProgress((DownloadTask) msg.obj);
                    break;
                default:
            }
        }
    }
}
