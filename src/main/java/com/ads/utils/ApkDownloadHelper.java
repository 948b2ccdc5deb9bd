/*
 * Turns a click on an app-download ad into one action and reports it: launching an installed app,
 * installing a finished package, cancelling, resuming or queuing a download. handleAdClick is the
 * top entry. It calls handleAppClickAndReport, which runs handleAppClick with autoInstall on and
 * may show a popup, and then sends statistics based on the action code returned. handleAppClick
 * reads state from a DownloadController fetched from ComponentManager under one provider key,
 * looking tasks up by package name and by creative id. When no other action applies it falls back
 * to startDownload, which checks task count, install state and network before queuing a task built
 * by buildDownloadTask. updateAppDownloadButton and updateButtonByStatus show the same state on a
 * button and progress bar, and prefetchDownloadUrl fetches a download link over the network before
 * calling handleAdClick again.
 */
package com.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.ClickTrackInfo;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.model.ServerDataResult;

import statistics.AdMacroHelper;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;

import ad.promote.AdPopupLauncher;
import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import app.toast.ToastHelper;
import com.commonview.view.TipDialog;

import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.CommonTools;

public class ApkDownloadHelper {

    private static final String TAG = "ApkDownLoadUtils";
    /**
     * Sentinel returned by handleAppClick after the silent-install path; handleAppClickAndReport
     * turns it back into 106, so its callers never see it and handleAdClick treats it as a started
     * download.
     */
    private static final int ALREADY_ADDED_CODE = 9000001;

    /**
     * True only for the raw status code 3; takes an int rather than a DownloadStatus.
     */
    public static boolean isInstallStatus(int downloadStatus) {
        return downloadStatus == 3;
    }

    /**
     * Performs the click action and returns a code: 304 after launching an installed app, 303
     * after a successful install, 301 after cancelTask, 302 after resumeTask, ALREADY_ADDED_CODE
     * after silent install, -1 for a null ad or controller or a missing task, and 106 otherwise,
     * including when a download is started.
     */
    public static int handleAppClick(final Context context, final AdBeanContract bbAdBean, final int fromSourceCode, final DownloadCallback clickStateListener, boolean autoInstall) {
        // The controller is looked up on every call and may be null; that case goes to the final
        // else and returns -1.
        final DownloadController downloadController = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        int clickEvent = 106;
        if ((bbAdBean != null) && (downloadController != null)) {
            // An installed package takes priority over any download state: the app is launched
            // with its schema url and no download logic runs.
            if (AppUtils.isInstalled(context, bbAdBean.getApp_package_name())) {
                AppUtils.launch(context, bbAdBean.getApp_package_name(), bbAdBean.getSchema_url());
                clickEvent = 304;
            } else {
                // A value is assigned only when the ad has no positive gold coin value and source
                // 0; it is written into the bean, so buildDownloadTask copies it and
                // handleAppClickAndReport passes it to the popup.
                if (bbAdBean.getGoldCoin() <= 0 && bbAdBean.getSource() == 0) {
                    bbAdBean.setGoldCoin(AdPopupLauncher.getRandomDelay());
                }
                // dataBackUp is found through the package name and feeds the install paths;
                // beanRefresh is found by creative id and decides whether this creative already
                // has a task.
                DownloadTask dataBackUp = downloadController.getTaskByUrl(bbAdBean.getApp_package_name());
                DownloadTask beanRefresh = downloadController.getTaskById(bbAdBean.getCreative_id());
                // Branch for a bean with no status or a creative with no task: silent install is
                // tried first, then install of a finished package-name task, then a new download
                // when the controller has not completed the creative; if none returns, control
                // falls through to the shared checks below.
                if ((bbAdBean.getAppDownloadStatus() == null) || (beanRefresh == null)) {
                    // Short-circuit evaluation means tryInstallSilently is only called when
                    // autoInstall is true.
                    if (autoInstall && FastInstallDownloader.tryInstallSilently(context, bbAdBean)) {
                        // 已加入下载
                        if (clickStateListener != null) {
                            // The listener is notified with null before the bean is updated and
                            // the method returns.
                            clickStateListener.onResult(null);
                        }
                        // fromSource is stored on the bean, and returning the sentinel makes
                        // handleAppClickAndReport skip the popup.
                        bbAdBean.setFromSource(fromSourceCode);
                        showTip(context, R.string.kg_apk_down_already_add, fromSourceCode);
                        return ALREADY_ADDED_CODE;
                    } else if ((dataBackUp != null) && (dataBackUp.status == DownloadStatus.FINISHED)) {
                        DebugLog.i(TAG, " clickStateListener DownloadStatus apk status = " + bbAdBean.getAppDownloadStatus() + " ,download status = " + dataBackUp.status);
                        // If installing the finished file fails, unregisterListener is given a
                        // callback that calls startDownload if invoked; the code stays 106 in that
                        // case.
                        if (AppUtils.install(context, dataBackUp.getFilePath())) {
                            clickEvent = 303;
                        } else {
                            downloadController.unregisterListener(bbAdBean.getCreative_id(), new DownloadCallback() {
                                @Override
                                public void onResult(Object data) {
                                    startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                                }
                            });
                        }
                        return clickEvent;
                    } else if (!downloadController.isCompleted(bbAdBean.getCreative_id())) {
                        startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                        return clickEvent;
                    }
                } else if (bbAdBean.getAppDownloadStatus() == DownloadStatus.FINISHED) {
                    if ((dataBackUp != null) && AppUtils.install(context, dataBackUp.getFilePath())) {
                        return 303;
                    }
                    downloadController.unregisterListener(bbAdBean.getCreative_id(), new DownloadCallback() {
                        @Override
                        public void onResult(Object data) {
                            startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                        }
                    });
                    return clickEvent;
                }

                // Reached when the bean has a status other than FINISHED and a task exists, or
                // from the first branch when nothing there returned; finished packages are
                // installed first, then the bean status and the task status decide the action.
                if ((dataBackUp != null) && ((bbAdBean.getAppDownloadStatus() == DownloadStatus.FINISHED) || (dataBackUp.status == DownloadStatus.FINISHED))) {
                    DebugLog.i(TAG, " clickStateListener DownloadStatus apk status = " + bbAdBean.getAppDownloadStatus() + " ,download status = " + dataBackUp.status);
                    if (AppUtils.install(context, dataBackUp.getFilePath())) {
                        clickEvent = 303;// 安装apk
                    } else {
                        downloadController.unregisterListener(bbAdBean.getCreative_id(), new DownloadCallback() {
                            @Override
                            public void onResult(Object data) {
                                startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                            }
                        });
                    }
                } else if (bbAdBean.getAppDownloadStatus() == DownloadStatus.UNINSTALL) {
                    startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                } else {
                    // The task is read again by creative id; a null here returns -1.
                    DownloadTask bbDownloadBean = downloadController.getTaskById(bbAdBean.getCreative_id());
                    if (bbDownloadBean == null) {
                        DebugLog.i(TAG, " clickStateListener data NULL ERROR");
                        clickEvent = -1;
                    } else {
                        switch (bbDownloadBean.status) {
                            case STARTING:
                            case DEFAULT:
                            case DOWNLOADING:
                                // For the source codes in isDownloadErrorCode a running download
                                // is left alone, only the tip is shown and -1 returned; any other
                                // source cancels the task and returns 301.
                                if (isDownloadErrorCode(fromSourceCode)) {
                                    showTip(context, R.string.kg_apk_down_already_add, fromSourceCode);
                                    clickEvent = -1;
                                } else {
                                    downloadController.cancelTask(bbDownloadBean);
                                    clickEvent = 301;
                                }
                                break;
                            case WAITING:
                            case PAUSING_NO_NETWORK:
                            case PAUSING_NO_WIFI:
                            case PAUSING_SDFULL:
                            case PAUSING_SDREMOVE:
                            case PAUSING:
                            case FAILED:
                                // Waiting, paused and failed tasks are always resumed and 302
                                // returned; the tips are shown first but do not stop resumeTask.
                                NetWorkTypeUtils.NetworkStatus netType = NetWorkTypeUtils.getNetworkStatus(context);
                                if (NetWorkTypeUtils.NetworkStatus.OFF == netType) {
                                    showTip(context, R.string.kg_down_net_error_tips, fromSourceCode);
                                }
                                if (downloadController.isEnabled()) {
                                    showTip(context, R.string.kg_down_sdcard_is_full_error_tips, fromSourceCode);
                                }
                                downloadController.resumeTask(bbDownloadBean);
                                clickEvent = 302;
                                break;
                            case FINISHED:
                                // Installs from this task's own file path, unlike the earlier
                                // checks, which use the package-name task.
                                if (AppUtils.install(context, bbDownloadBean.getFilePath())) {
                                    clickEvent = 303;
                                } else {
                                    downloadController.unregisterListener(bbAdBean.getCreative_id(), new DownloadCallback() {
                                        @Override
                                        public void onResult(Object data) {
                                            startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                                        }
                                    });
                                    clickEvent = 106;
                                }
                                break;
                            case UNINSTALL:
                                startDownload(context, bbAdBean, fromSourceCode, clickStateListener);
                                clickEvent = 106;
                                break;
                            // Any status without a case, including INSTALL, gives -1.
                            default:
                                clickEvent = -1;
                                break;
                        }
                    }
                }
            }
        } else {
            DebugLog.i(TAG, " clickStateListener BbAdBean NULL ERROR : " + (downloadController == null));
            clickEvent = -1;
        }
        return clickEvent;
    }

    /**
     * Source codes for which handleAppClick shows a tip and leaves a running download alone
     * instead of cancelling it.
     */
    public static boolean isDownloadErrorCode(int fromSource) {
        return fromSource == 13 || fromSource == 64
                || fromSource == 103
                || fromSource == 37
                || fromSource == 104
                || fromSource == 105;
    }

    /**
     * Returns handleAppClick's code, except that ALREADY_ADDED_CODE becomes 106. The popup appears
     * only when the context is an Activity, the source is not 100, the code is 106 or 302, and the
     * screen is not landscape.
     */
    public static int handleAppClickAndReport(Context context, AdBeanContract adBean, int fromSourceCode, DownloadCallback downloadCallback) {
        int realFrom = 106;
        int downloadAction = handleAppClick(context, adBean, fromSourceCode, downloadCallback, true);
        if (downloadAction == ALREADY_ADDED_CODE) {
            return realFrom;
        }

        if (context instanceof Activity) {
            if ((fromSourceCode != 100)
                    && ((downloadAction == 106)
                    || (downloadAction == 302))) { //开始下载或者继续下载
                if (!CommonTools.isLandscape(context)) {
                    AdPopupLauncher.showPopup(context, adBean.getCreative_id(), adBean.getGoldCoin(), adBean.getSource(), fromSourceCode);
                }
            }
        }
        realFrom = downloadAction;
        return realFrom;
    }

    /**
     * 根据安装和下载状态更新下载按钮和进度条
     */
    public static void updateAppDownloadButton(final Context context, TextView tvDownload, ProgressBar pbDowning, AdBeanContract bbAdBean) {
        // Order of checks: an installed app shows the launch text; a FINISHED task found through
        // the package name shows install; no task for the creative id shows the ad's button text
        // or the default download text; otherwise progress and status text come from the
        // creative-id task. A null TextView or empty package name leaves the views unchanged, and
        // a null ProgressBar is allowed throughout.
        String pkgName = bbAdBean.getApp_package_name();
        String id = bbAdBean.getCreative_id();
        if ((tvDownload == null) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (AppUtils.isInstalled(context, pkgName)) { //已安装 直接启动
            tvDownload.setText(context.getString(R.string.kg_v1_square_ad_app_launch));
            if (pbDowning != null) {
                pbDowning.setVisibility(View.GONE);
            }
            return;
        }
        DownloadController downloadController = (DownloadController) ComponentManager.getInstance()
                .getProvider("component.bobo.download");
        // With no controller the button keeps its current text.
        if (downloadController != null) {
            final DownloadTask bbDownloadBean = downloadController.getTaskByUrl(pkgName);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " AppDownloadProgress----> data = " + bbDownloadBean);
            }
            if ((bbDownloadBean != null) && (bbDownloadBean.status == DownloadStatus.FINISHED)) {
                tvDownload.setText(context.getString(R.string.kg_apk_down_state_feed_install));
                if (pbDowning != null) {
                    pbDowning.setVisibility(View.GONE);
                }
                return;
            }
            DownloadTask beanRefresh = downloadController.getTaskById(id);
            if (beanRefresh == null) { //未开始下载
                String btnTxt = !TextUtils.isEmpty(bbAdBean.getBtn_text()) ? bbAdBean.getBtn_text() : context
                        .getString(R.string.kg_v1_square_ad_app_down);
                tvDownload.setText(btnTxt);
                if (pbDowning != null) {
                    pbDowning.setVisibility(View.GONE);
                }
            } else {//正在下载中
                // Progress is applied before the status text because updateDownloadProgress makes
                // the bar visible and updateButtonByStatus then hides it for FINISHED and INSTALL.
                updateDownloadProgress(beanRefresh, pbDowning);
                updateButtonByStatus(context, bbAdBean, beanRefresh.status, tvDownload, pbDowning);
            }
        }
    }

    /**
     * Max and progress are the task's byte counts cast to int, so sizes above Integer.MAX_VALUE do
     * not fit; for a 52428800-byte file half downloaded, max is 52428800 and progress 26214400.
     */
    public static void updateDownloadProgress(DownloadTask bbDownloadBean, ProgressBar pbDowning) {
        if (bbDownloadBean == null) {
            return;
        }
        if (pbDowning != null) {
            pbDowning.setVisibility(View.VISIBLE);
            pbDowning.setMax((int) bbDownloadBean.totalSize);
            pbDowning.setProgress((int) bbDownloadBean.getDownloadedSize());
        }
    }

    /**
     * Maps a status to button text, and only FINISHED and INSTALL hide the bar. Statuses without a
     * case, such as STARTING, DEFAULT and PAUSING_NO_WIFI, leave the text as it was; switching on
     * a null status throws NullPointerException.
     */
    public static void updateButtonByStatus(Context context, AdBeanContract bbAdBean, DownloadStatus downloadStatus, TextView tvDownload, ProgressBar pbDowning) {
        if (tvDownload == null) {
            return;
        }
        String info;
        switch (downloadStatus) {
            case DOWNLOADING:
                info = context.getString(R.string.kg_apk_down_state_feed_stop);
                tvDownload.setText(info);
                break;
            case WAITING: //排队
            case PAUSING_NO_NETWORK: //无网络暂停 这两种状态，单纯显示下载暂停，点击继续下载。
            case PAUSING_SDFULL:
            case PAUSING_SDREMOVE:
            case PAUSING: //用户手动暂停
                info = context.getString(R.string.kg_apk_down_state_feed_start);
                tvDownload.setText(info);
                break;
            case FAILED:
                info = context.getString(R.string.kg_apk_down_state_feed_restart);
                tvDownload.setText(info);
                break;
            case FINISHED: //下载成功 直接安装启动
                info = context.getString(R.string.kg_apk_down_state_feed_install);
                tvDownload.setText(info);
                if (pbDowning != null) {
                    pbDowning.setVisibility(View.GONE);
                }
                break;
            case UNINSTALL:  //未下载 未安装 下载
                String btnTxt = !TextUtils.isEmpty(bbAdBean.getBtn_text()) ? bbAdBean.getBtn_text() : context
                        .getString(R.string.kg_v1_square_ad_app_down);
                tvDownload.setText(btnTxt);
                break;
            case INSTALL:  //已安装 直接启动
                info = context.getString(R.string.kg_v1_square_ad_app_launch);
                tvDownload.setText(info);
                if (pbDowning != null) {
                    pbDowning.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: 15 or more tasks shows the limit tip, an installed app is launched, a
     * completed creative shows the already-added tip, no network shows the offline tip, and only
     * after all of these is a task built and queued.
     */
    public static void startDownload(Context context, AdBeanContract bbAdBean, int fromSource, DownloadCallback downloadCallback) {
        DownloadController downloadController = (DownloadController) ComponentManager.getInstance()
                .getProvider("component.bobo.download");
        if ((downloadController != null) && (downloadController.getTotalCount() >= 15)) {
            showTip(context, R.string.kg_apk_down_max_size, fromSource);
        } else if (AppUtils.isInstalled(context, bbAdBean.getApp_package_name())) {
            AppUtils.launch(context, bbAdBean.getApp_package_name(), bbAdBean.getSchema_url());
        } else if (downloadController.isCompleted(bbAdBean.getCreative_id())) {
            showTip(context, R.string.kg_apk_down_already_add, fromSource);
        } else if (!checkNetworkAvailable(context, fromSource)) {
            return;
        } else {
            // The task records fromSource as its statistic source, and a jump type of 3 is passed
            // along as jumpToInstall.
            addToDownloadQueue(context, buildDownloadTask(bbAdBean, fromSource), downloadCallback, bbAdBean.getJump_type() == 3
                    , fromSource);
        }
    }

    /**
     * Copies the ad fields the download component needs into a new task; macros in the download
     * url are replaced from the bean first, and monitor info is stored as a JSON string.
     */
    public static DownloadTask buildDownloadTask(AdBeanContract bbAdBean, int fromSource) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.downloadUrl = AdMacroHelper.replaceMacros(bbAdBean.getDownload_url(), bbAdBean);
        downloadTask.appIcon = bbAdBean.getApp_icon();
        downloadTask.appName = bbAdBean.getApp_name();
        downloadTask.creativeId = bbAdBean.getCreative_id();
        downloadTask.appPackageName = bbAdBean.getApp_package_name();
        downloadTask.schemaUrl = bbAdBean.getSchema_url();
        downloadTask.channelId = bbAdBean.getChannelId();
        downloadTask.viewId = bbAdBean.getView_id();
        downloadTask.viewTime = bbAdBean.getViewTime();
        downloadTask.source = bbAdBean.getSource();
        downloadTask.statisticFromSource = fromSource;
        downloadTask.position = bbAdBean.getPosition();
        downloadTask.conversionUrl = bbAdBean.getConversion_url();
        downloadTask.creativeType = bbAdBean.getCreative_type();
        downloadTask.goldCoin = bbAdBean.getGoldCoin();
        downloadTask.monitorInfoJson = GsonUtils.toJson(bbAdBean.getMonitor_info());
        // appId holds the literal text "null" when the package name is empty, and ""
        // otherwise.
        if (TextUtils.isEmpty(bbAdBean.getApp_package_name())) {
            downloadTask.appId = "null";
        } else {
            downloadTask.appId = "";
        }
        return downloadTask;
    }

    /**
     * Sources 32, 33 and 34 get a short toast. Other sources get a TipDialog only when the context
     * is an Activity, raised by a bottom offset: the margin_50 dimension for source 101, the main
     * tab height when the feed player reports available, else 0.
     */
    public static void showTip(Context context, int key, int fromSourceCode) {
        if ((fromSourceCode == 32) || (fromSourceCode == 33)
                || (fromSourceCode == 34)) {
            ToastHelper.showShort(context.getString(key));
            return;
        }
        int bottom = 0;
        if (fromSourceCode == 101) {
            bottom = context.getResources().getDimensionPixelSize(R.dimen.margin_50);
        } else if (FeedPlayerManager.getInstance().isAvailable(context)) {
            bottom = ScreenLayoutUtil.getMainTabHeight(AppContextHolder.getAppContext());
        }
        if (context instanceof Activity) {
            new TipDialog((Activity) context, key, null, false, bottom).show();
        }
    }

    /**
     * Shows the no-connection tip whenever it returns false.
     */
    public static boolean checkNetworkAvailable(Context context, int fromSource) {
        if (!NetWorkTypeUtils.isNetworkAvailable(context)) {
            showTip(context, R.string.net_tip_no_connect, fromSource);
            return false;
        }
        return true;
    }

    /**
     * Hands the task and callback to the controller's installTask, then shows the added tip; with
     * no controller nothing happens.
     */
    private static void addToDownloadQueue(Context context, DownloadTask downloadTask, DownloadCallback downloadCallback, boolean jumpToInstall, int fromSource) {
        DownloadController downloadController = (DownloadController) ComponentManager.getInstance()
                .getProvider("component.bobo.download");
        if (downloadController != null) {
            downloadController.installTask(context, downloadTask, downloadCallback);
            showTip(context, R.string.kg_apk_down_add, fromSource);
        }
    }

    /**
     * A 106 result sends the start-download monitor report, becomes 321, and sends a download
     * statistic unless this is a second jump click. Source 100 always reports a click; other
     * sources report one unless the action is -1, 301 or 302. Any action except -1 then sends a
     * statistic with that action; a resume (302), for example, sends no click monitor but a
     * statistic with 302.
     */
    public static void handleAdClick(Context context, AdBeanContract adBean, int fromSourceCode, boolean isSecondJumpClick, DownloadCallback callback) {
        int action = ApkDownloadHelper.handleAppClickAndReport(context, adBean, fromSourceCode, callback);
        if (action == 106) {
            AdMonitorDeliver.reportAppStartDownloads(adBean);
            action = 321;
            if (!isSecondJumpClick) {
                StatisticsDeliver.sendAdClickStatistics(adBean, 1, 106, fromSourceCode);//下载统计
            }
        }
        if (fromSourceCode == 100) {
            StatisticsDeliver.sendAdClickStatistics(adBean, 4, 401, fromSourceCode);
            AdMonitorDeliver.reportClicks(adBean);
        } else if (action != -1 && action != 301 && action != 302) {
            AdMonitorDeliver.reportClicks(adBean);
        }
        if (action != -1) {
            StatisticsDeliver.sendAdClickStatistics(adBean, 3, action, fromSourceCode);
        }
    }

    /**
     * 预获取下载广告跳转链接
     *
     * @return 是否发起了请求
     */
    public static boolean prefetchDownloadUrl(final Context context, final AdBeanContract adBean, final int fromSource, final boolean fromClick, final StringCallback callback) {
        // Returns true once a request is sent, before any response. On success with both a
        // destination link and a click id, the link replaces the download url, the click id is
        // filled in, and handleAdClick runs with fromClick as isSecondJumpClick and no callback.
        // The finally block calls onSuccess(null) even if data is incomplete or handling throws;
        // failures pass the NetException on.
        boolean prefetch = false;
        if (adBean != null) {
            // The landing url with macros replaced is the request target; if the result is empty,
            // no request is made and false is returned.
            String clickParams = AdMacroHelper.replaceMacros(adBean.getLanding_url(), adBean);
            if (!TextUtils.isEmpty(clickParams)) {
                prefetch = true;

                AdMonitorDeliver.requestAd(clickParams, new JavaBeanCallback<ServerDataResult<ClickTrackInfo>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<ClickTrackInfo>> response) {
                        try {
                            ClickTrackInfo trackInfo = response != null && response.getBody() != null ? response.getBody().getData() : null;
                            if (trackInfo != null && !TextUtils.isEmpty(trackInfo.getDstLink()) && !TextUtils.isEmpty(trackInfo.getClickId())) {
                                adBean.setDownload_url(trackInfo.getDstLink());
                                AdMacroHelper.fillClickId(adBean, trackInfo.getClickId());
                                ApkDownloadHelper.handleAdClick(context, adBean, fromSource, fromClick, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
            }
        }
        return prefetch;
    }

}
