/*
 * Turns a media item, share bean or video model into a download task and sends it through
 * checkAndDownload, which decides by task and network state. A paused task or a missing connection
 * only shows a tip, Wi-Fi queues the task at once, and any other network asks the user first.
 * addToDownload hands the task to the download controller looked up from ComponentManager. When
 * the controller reports a result, it calls the caller's callback, shows a tip that resumes the
 * feed player when tapped, and reports statistics. Ad creatives take their own path: a failed task
 * is retried, or the ad is downloaded if not yet installed. Every method is static and the class
 * keeps no state.
 */
package com.kg.v1.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.component.core.ComponentManager;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.DialogHelper;
import com.commonview.view.TipDialog;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 下载帮助类
 */

public class DownloadHelper {

    /**
     * 加入下载队列
     *
     * @param context
     * @param task    这里只传一个
     */
    public static void addToDownload(final Context context,
                                     final int position,
                                     final String channelId,
                                     final int statisticFromSource,
                                     DownloadTask task,
                                     final com.mirovex.commponent.download.DownloadCallback callback) {
        // Each entry point looks the controller up again through the same provider key instead of
        // keeping a reference.
        DownloadController DownloadController = (DownloadController) ComponentManager.getInstance().
                getProvider("component.bobo.download");
        // With a null controller nothing happens: no tip, no statistics, and the caller's callback
        // is never invoked.
        if (DownloadController != null) {
            // All follow-up work waits for the controller's result and runs in this order: the
            // caller's callback, then the tip, then the two reports.
            DownloadController.startDownload(context, task, new com.mirovex.commponent.download.DownloadCallback() {
                @Override
                public void onResult(Object result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    // The context must be an Activity or this cast throws ClassCastException;
                    // checkAndDownload always passes one, but this method is public, so direct
                    // callers must do the same.
                    Activity activity = (Activity) context;
                    TipDialog tipDialog = new TipDialog(activity, R.string.download_add_tips, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the tip resumes feed playback through FeedPlayerManager with
                            // the same context.
                            FeedPlayerManager.getInstance().onResume(context);
                        }
                    }, true);
                    tipDialog.show();
                    // The report takes its fields from the submitted task, not from the result
                    // object, so it records the task the caller built.
                    StatisticsReporter.getInstance().report(task.creativeId, task.source, position);
                    // Both the caller's channelId and the task's own channelId are passed, and the
                    // two can differ.
                    PlayerExtras.reportPlayRecord(task.creativeId, task.appPackageName, task.category, channelId, statisticFromSource, task.channelId);
                }
            });
        }
    }

    /**
     * 下载MediaItem
     **/
    public static void downloadMediaItem(final Activity activity,
                                         final int position,
                                         BbMediaItem item,
                                         com.mirovex.commponent.download.DownloadCallback callback) {
        // ShareHelper converts the item and checkAndDownload then gates it; the statistics source
        // and channel come from the item, not from the task.
        DownloadTask task = ShareHelper.mediaItemToDownload(item);
        checkAndDownload(activity, position, item.getStatisticFromSource(), item.getChannelId(), task, callback);
    }

    /**
     * 下载ShareBean
     *
     * @param activity
     * @param shareBean
     * @param callback
     */
    public static void downloadShareBean(final Activity activity,
                                         final int position,
                                         ShareBean shareBean,
                                         com.mirovex.commponent.download.DownloadCallback callback) {
        // Same flow as downloadMediaItem, with the statistics source and channel read from the
        // share bean.
        DownloadTask downloadTask = ShareHelper.shareBeanToDownload(shareBean);
        checkAndDownload(activity, position, shareBean.getSource(), shareBean.getChannelId(), downloadTask, callback);
    }

    /**
     * 全流程下载
     *
     * @param activity
     * @param source
     * @param videoModel
     * @param callback
     */
    public static void downloadVideoModel(final Activity activity,
                                          final int position,
                                          final String source,
                                          final String channel,
                                          VideoModel videoModel,
                                          com.mirovex.commponent.download.DownloadCallback callback) {
        // source and channel only feed the task conversion; the statistics source and channel id
        // passed on come from the model, so the two pairs can differ.
        DownloadTask task = ShareHelper.videoModelToDownload(videoModel, source, channel);
        checkAndDownload(activity, position, videoModel.getStatisticFromSource(), videoModel.getChannelId(), task, callback);
    }

    /**
     * 广告创意下载
     * @param context
     * @param ad
     */
    public static void downloadAdCreative(final Context context,
                                          final AdBeanContract ad) {
        final DownloadController controller = (DownloadController) ComponentManager.getInstance().
                getProvider("component.bobo.download");
        if (controller != null) {
            // Existing tasks are looked up by the ad's creative id.
            DownloadTask downloadTask = controller.getTaskByName(ad.getCreative_id());
            // A failed task is not restarted here. A listener is registered under the creative id,
            // and a fresh task built from the ad is queued only when that listener fires.
            if (downloadTask != null && downloadTask.status == DownloadStatus.FAILED) {
                // 下载失败时，在回调中重新下载
                controller.registerListener(ad.getCreative_id(), new com.mirovex.commponent.download.DownloadCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The controller takes a list, so the single new task is wrapped in one;
                        // the false flag and null callback are passed the same way in both
                        // branches.
                        List<DownloadTask> list = new ArrayList<>();
                        list.add(ShareHelper.adToDownload(ad));
                        controller.startDownloadsInOrder(context, false, list , null);
                    }
                });
            } else {
                // Every other case, including no existing task, queues the ad only if isInstalled
                // reports false for the creative id.
                boolean isInstall = controller.isInstalled(ad.getCreative_id());
                if (!isInstall) {
                    List<DownloadTask> list = new ArrayList<>();
                    list.add(ShareHelper.adToDownload(ad));
                    controller.startDownloadsInOrder(context, false, list , null);
                }
            }



        }
    }

    /**
     * The checks run in a fixed order. A paused task shows the already-added tip even with no
     * network, and Wi-Fi is tested only once a connection is known to exist.
     */
    private static void checkAndDownload(final Activity activity,
                                         final int position,
                                         final int statisticFromSource,
                                         final String channelId,
                                         final DownloadTask task,
                                         final com.mirovex.commponent.download.DownloadCallback callback) {
        final DownloadController downloadController = (DownloadController) ComponentManager.getInstance().
                getProvider("component.bobo.download");
        // A null controller skips this check and falls through to the network checks, after which
        // addToDownload finds no controller and does nothing.
        if (downloadController != null && downloadController.isPaused(task.creativeId)) {
            TipDialog tipDialog = new TipDialog(activity, R.string.download_already_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping either tip resumes the feed player, as the success tip in
                    // addToDownload does.
                    FeedPlayerManager.getInstance().onResume(activity);
                }
            }, true);
            tipDialog.show();
        } else if (!NetWorkTypeUtils.isNetworkAvailable(activity)) {
            TipDialog tipDialog = new TipDialog(activity, R.string.net_tip_no_connect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedPlayerManager.getInstance().onResume(activity);
                }
            }, true);
            tipDialog.show();
        } else if (NetWorkTypeUtils.getNetworkStatus(activity) == NetWorkTypeUtils.NetworkStatus.WIFI) {
            // On Wi-Fi the task is queued without asking.
            addToDownload(activity, position, channelId, statisticFromSource, task, callback);
        } else {
            // NetWorkTypeUtils.NetworkStatus.MOBILE, NetWorkTypeUtils.NetworkStatus.OTHERS
            DialogHelper.show(activity,
                    activity.getResources().getString(R.string.kg_mobile_net_tips),
                    activity.getResources().getString(R.string.down_yes),
                    activity.getResources().getString(R.string.down_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming queues the task with the same arguments the Wi-Fi branch
                            // uses.
                            addToDownload(activity, position, channelId, statisticFromSource, task, callback);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        // Declining only closes the dialog: nothing is queued and the callback is
                        // not invoked.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    null, null);
        }
    }
}
