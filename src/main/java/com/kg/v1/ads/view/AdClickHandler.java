/*
 * Routes ad clicks and impressions to their actions and to reporting. Each click entry point first
 * checks whether the bean is a third-party SDK ad: SDK ads go to handleSdkClick, and other ads
 * branch on jump type into a phone call, an APK download, an app launch, a scheme jump or the
 * landing page. openAdTarget, openLandingUrl and startWebView are called in that order to open the
 * landing page. Download ads that have no URL share the static pendingViewIds map, so only one URL
 * prefetch runs per view id. Click statistics are sent after the action, and impressions stamp the
 * bean's view time before they are reported.
 */
package com.kg.v1.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.ads.utils.ApkDownloadHelper;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;
import com.kg.v1.webview.WebViewLauncher;

import app.component.core.ComponentManager;
import app.dislike.DislikeCheckView;
import app.share.MineComponentProxy;

import statistics.AdMacroHelper;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import java.io.Serializable;

import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

import clock.ClockUtils;

/**
 * 广告点击与曝光的处理
 */
public class AdClickHandler {

    /**
     * Holds the view ids whose download URL prefetch is still running, keyed by the id's hashCode.
     * An entry is put just before a prefetch starts and is removed in both onSuccess and
     * onFailure. A repeat click while the request runs therefore finds a non-empty value and
     * starts no second request. The map is static, so handleAdClick and handleAdClickInternal
     * share it across all callers.
     */
    private static SparseArrayCompat<String> pendingViewIds = new SparseArrayCompat<String>();

    /**
     * Handles a click on an ad's action control, passing fromSource through to the download helper
     * and to the click statistic. The log action is chosen from the jump type before acting. A
     * branch may override it, and it is sent only if it is no longer -1.
     */
    public static void handleAdClick(View view, Context context, final AdBeanContract bean, final int fromSource) {
        int logAction = -1;
        boolean isHandleByButton = false;
        // Only a KgAdActionButton clicked with fromSource 101 counts as handled by the button; any
        // other view or source passes false to the download helpers.
        if (view instanceof KgAdActionButton) {
            if (fromSource == 101) {
                isHandleByButton = true;
            }
        }
        // Jump types 1, 2, 5, 6 and 4 map to log actions 104, 105, 106, 111 and 112. Type 3 and
        // any other type leave the action at -1 here.
        if (bean.getJump_type() == 1) {
            logAction = 104;
        } else if (bean.getJump_type() == 2) {
            logAction = 105;
        } else if (bean.getJump_type() == 5) {
            logAction = 106;
        } else if (bean.getJump_type() == 6) {
            logAction = 111;
        } else if (bean.getJump_type() == 4) {
            logAction = 112;
        }
        if (!bean.isSdkAd()) {
            switch (bean.getJump_type()) {
                // Case 1 falls through to cases 4 and 6, so all three open the ad target.
                case 1:
                    // web跳转
                case 4:
                case 6:
                    // 打开配置的广告url或微信小程序
                    openAdTarget(context, bean);
                    break;
                case 2:
                    // 打电话
                    IntentUtils.callPhone(context, Uri.parse("tel:" + bean.getPhone_number()));
                    AdMonitorDeliver.reportClicks(bean);
                    break;
                case 3:
                    //app 下载
                    if (!StringUtils.isEmpty(bean.getDownload_url())) {
                        ApkDownloadHelper.handleAdClick(context, bean, fromSource, isHandleByButton, (DownloadCallback) null);
                    } else {
                        // A missing entry makes get return null, which TextUtils.isEmpty treats as
                        // empty, so the first click for a view id starts the prefetch.
                        if (TextUtils.isEmpty(pendingViewIds.get(bean.getView_id().hashCode()))) {
                            pendingViewIds.put(bean.getView_id().hashCode(), bean.getView_id());
                            ApkDownloadHelper.prefetchDownloadUrl(context, bean, fromSource, isHandleByButton, new StringCallback() {
                                @Override
                                public void onSuccess(NetResponse<String> response) {
                                    pendingViewIds.remove(bean.getView_id().hashCode());
                                }

                                @Override
                                public void onFailure(NetException e) {
                                    pendingViewIds.remove(bean.getView_id().hashCode());
                                }
                            });
                        }
                    }
                    break;
                case 5:
                    // 如果本地已经安装 则直接跳转到原生app页面
                    if (AppUtils.isInstalled(context, bean.getApp_package_name())) {
                        logAction = 304;
                        AppUtils.launch(context, bean.getApp_package_name(), bean.getSchema_url());
                    } else {
                        //未安装时先跳转下载链接
                        openAdTarget(context, bean);
                    }
                    break;
            }
        } else {
            // 上报活动
            if (bean.getJump_type() == 3) {
                logAction = 106;
            }
            handleSdkClick(view, context, bean);
        }
        if (logAction != -1) {
            StatisticsDeliver.sendAdClickStatistics(bean, 1, logAction, fromSource);
        }
    }

    /**
     * 处理广告点击，事件id为-1，动作为1
     *
     * @param view
     * @param context
     * @param bean
     */
    public static void handleAdClickWithPosition(View view, Context context,
                                                 final AdBeanContract bean, final int fromSource, int position) {
        // Uses the fixed event id -1 and action id 1, and passes the card's position as
        // actualPosition.
        handleAdClickInternal(-1, view, context, bean, 1, fromSource, position);
    }

    /**
     * @param event_id
     * @param view
     * @param context
     * @param bean
     * @param action_id
     * @param fromSource
     *            这个是用过来区分到底是单点击、下载按钮点击、外层点击等各种来源的
     * @param actualPosition
     */
    public static void handleAdClickInternal(int event_id, final View view, final Context context,
                                             final AdBeanContract bean, final int action_id, final int fromSource,
                                             int actualPosition) {
        // Non-SDK clicks try these steps in order and stop at the first that applies: launch or
        // install an existing app, start a download, build an in-app video for source 0 with
        // creative type 4, and finally openAdTarget.
        if (!bean.isSdkAd()) {
            if (tryLaunchApp(context, bean)) {
                // 已拉起app或开始安装
            } else if (isDownloadAd(bean)) {
                if (!StringUtils.isEmpty(bean.getDownload_url())) {
                    // Unlike handleAdClick, this passes actualPosition instead of fromSource to
                    // the helper, and handled-by-button is always true.
                    ApkDownloadHelper.handleAdClick(context, bean, actualPosition, true, (DownloadCallback) null);
                } else {
                    if (TextUtils.isEmpty(pendingViewIds.get(bean.getView_id().hashCode()))) {
                        pendingViewIds.put(bean.getView_id().hashCode(), bean.getView_id());
                        ApkDownloadHelper.prefetchDownloadUrl(context, bean, actualPosition, true, new StringCallback() {
                            @Override
                            public void onSuccess(NetResponse<String> response) {
                                pendingViewIds.remove(bean.getView_id().hashCode());
                            }

                            @Override
                            public void onFailure(NetException e) {
                                pendingViewIds.remove(bean.getView_id().hashCode());
                            }
                        });
                    }
                }
            } else {
                if (bean.getSource() == 0 && bean.getCreative_type() == 4) {// 广告
                    CardEventHandler.createAdVideoModel(context, true, bean);
                } else {
                    openAdTarget(context, bean);
                }
            }
        } else {
            // 上报
            handleSdkClick(view, context, bean);
        }
        // A fromSource of -1 suppresses the click statistic entirely.
        if (fromSource != -1) {
            // 上报点击
            StatisticsDeliver.sendAdClickStatistics(event_id, bean, action_id, fromSource, actualPosition);
        }
    }

    /**
     * 检测并且返回是否已经拉起了正确的app
     *
     * @param context
     * @param bean
     * @return 拉起了app或开始安装时返回真
     */
    public static boolean tryLaunchApp(Context context, AdBeanContract bean) {
        // Only jump types 5 and 3 can return true. Type 5 launches the app only when it is
        // installed. Type 3 also launches an installed app; otherwise it consults the download
        // component.
        boolean result = false;
        if (bean.getJump_type() == 5) {
            if (AppUtils.isInstalled(context, bean.getApp_package_name())) {//安装
                result = AppUtils.launch(context, bean.getApp_package_name(), bean.getSchema_url());
            }
        } else if (bean.getJump_type() == 3) {
            if (AppUtils.isInstalled(context, bean.getApp_package_name())) {
                result = AppUtils.launch(context, bean.getApp_package_name(), bean.getSchema_url());
            } else {
                // The task is looked up by package name through getTaskByUrl, then by creative id.
                // A task in INSTALL state that has a package name is launched, and a FINISHED task
                // is installed from its file path. A missing component or task leaves the result
                // false.
                DownloadController controller = (DownloadController) ComponentManager
                        .getInstance().getProvider("component.bobo.download");
                if (controller != null) {
                    DownloadTask task = controller
                            .getTaskByUrl(bean.getApp_package_name());
                    if (task == null) {
                        task = controller.getTaskById(bean.getCreative_id());
                    }
                    if (task != null
                            && task.status == DownloadStatus.INSTALL
                            && !TextUtils.isEmpty(task.appPackageName)) {
                        result = AppUtils.launch(context, task.appPackageName, bean.getSchema_url());
                    } else if (task != null
                            && (task.status == DownloadStatus.FINISHED || bean.getAppDownloadStatus() == DownloadStatus.FINISHED)) {
                        result = AppUtils.install(context, task.getFilePath());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 处理用户点击广告的dislike事件
     */
    public static void handleDislike(Activity activity, AdBeanContract bean, View view) {
        // Shows the dislike reasons anchored to the given view. It then sends the dislike
        // statistic with the bean's view id, view time and position, and reports event 1.
        DislikeCheckView.DislikeReasonContent.create()
                .show(activity, bean, null, view);
        StatisticsDeliver.sendAdDislikeClickStatistics(bean.getView_id(),
                bean.getViewTime(), bean.getPosition(), 1,
                101, null, bean.getSource());
        StatisticsReporter.getInstance().report(1);
    }

    public static void shareAd(Activity activity, AdBeanContract bean, View view, int from) {
        // Builds the share payload from the ad's title, image and landing URL, with share type 3
        // and dislike enabled. The ad and the anchor view are attached only when a share view is
        // created.
        ShareBean shareBean = new ShareBean()
                .setChannelId(bean.getChannelId())
                .setShareTitle(bean.getCreative_title())
                .setShareImageUrl(bean.getImg_url())
                .setShareWebUrl(bean.getLanding_url())
                .setStatisticFromSource(bean.getStatisticFromSource())
                .setShareType(3)
                .setFrom(from)
                .setShowDisLike(true);
        // Any exception while creating the share view is printed and also skips the 3/314 click
        // statistic.
        try {
            ShareView shareView = MineComponentProxy.getInstance().createShareView(activity, 0, shareBean);
            if (shareView != null && shareBean.isShowDisLike()) {
                shareView.setAdData(bean);
                shareView.setAnchorView(view);
            }
            StatisticsDeliver.sendAdClickStatistics(bean, 3, 314, from);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Monitor clicks are reported before the third-party click, so they go out even if that call
     * throws. The down and up coordinates stored on the bean are forwarded to the third-party
     * bean. Exceptions are caught, so callers still send their statistics afterwards.
     */
    private static void handleSdkClick(View view, Context context, AdBeanContract bean) {
        AdMonitorDeliver.reportClicks(bean);
        try {
            // 上报
            if (bean.getThridSdkAdBean() != null) {
                bean.getThridSdkAdBean().handleClick(view, bean.getDownPosX(), bean.getDownPosY(), bean.getUpPosX(), bean.getUpPosY());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bean is never a download ad. Source 0 needs jump type 3, a non-empty landing URL and
     * a landing URL equal to the download URL. For example, type 3 with both URLs set to "a.apk"
     * is a download ad, but different URLs are not. Other sources need only jump type 3.
     */
    public static boolean isDownloadAd(AdBeanContract bean) {
        boolean result = true;
        if (bean == null) {
            result = false;
        } else {
            if (bean.getSource() == 0) {
                result = bean.getJump_type() == 3 && !TextUtils.isEmpty(bean.getLanding_url()) && TextUtils.equals(bean.getLanding_url(), bean.getDownload_url());
            } else {
                result = bean.getJump_type() == 3;
            }
        }
        return result;
    }

    /**
     * Rewrites the bean in place before opening it. Type 5 with a download URL replaces both the
     * landing URL and the schema URL with it, and macros in the landing URL are then replaced
     * using the bean. The monitor click is reported before navigating.
     */
    public static void openAdTarget(Context context, AdBeanContract bean) {
        // 转化访问
        if (bean.getJump_type() == 5 && !TextUtils.isEmpty(bean.getDownload_url())) {
            bean.setLanding_url(bean.getDownload_url());
            bean.setSchema_url(bean.getDownload_url());
        }
        bean.setLanding_url(AdMacroHelper.replaceMacros(bean.getLanding_url(), bean));
        AdMonitorDeliver.reportClicks(bean);

        // Types 4, 5 and 6 try the schema URL first and fall back to the landing page only when
        // the jump neither succeeded nor set its flag. The context is cast to Activity here, so
        // these types need an Activity context.
        if (bean.getJump_type() == 4 || bean.getJump_type() == 5 || bean.getJump_type() == 6) {// 先尝试scheme跳转app，失败时打开落地页
            SchemeJumpHelper.SchemeJumpInfo schemeJumpInfo = SchemeJumpHelper.resolveSchemeJump((Activity) context, bean.getSchema_url(),
                    2);
            if (!schemeJumpInfo.toSchemeSuccess &&  !schemeJumpInfo.flag) {
                openLandingUrl(context, bean);
            }
        } else {
            openLandingUrl(context, bean);
        }
    }

    public static void openLandingUrl(Context context, AdBeanContract bean) {
        // Always opens the regular launcher, with business type 2 and without the bb web view.
        startWebView(context, bean , 0, false, false);
    }

    public static void startWebView(Context context, AdBeanContract bean,
                                    int statisticFromSource, boolean isLiveShowAd, boolean isToBbWebview) {
        // A null bean or an empty landing URL opens nothing.
        if (bean != null && !TextUtils.isEmpty(bean.getLanding_url())) {
            // The bb web view path hands the bean and the URL in a Bundle to the feed player
            // manager, and the bean must be Serializable for the cast to succeed.
            if (isToBbWebview) {
                Bundle webViewBundle = new Bundle();
                webViewBundle.putBoolean("is_to_bbWebview", true);
                webViewBundle.putSerializable("paramsBoboAd", (Serializable) bean);
                webViewBundle.putString("webUrl", bean.getLanding_url());
                webViewBundle.putInt("businessType", isLiveShowAd ? 1 : 2);

                FeedPlayerManager.getInstance().onResumeWithBundle(context, webViewBundle);
            } else {
                // Inside this branch isToBbWebview is false, so the launcher is always swipeable.
                // Business type is 1 for live show ads and 2 otherwise.
                new WebViewLauncher.Builder(context)
                        .setUrl(bean.getLanding_url())
                        .setAdsParams(bean)
                        .setBusinessType(isLiveShowAd ? 1 : 2)
                        .setSwipeable(isToBbWebview ? false : true).build().launch();
            }
        }
    }

    public static void recordImpressionDefault(View v, AdBeanContract bean) {
        // Uses fromSource -1 for the show statistic.
        recordImpression2(v, bean, -1);
    }

    public static void recordImpression2(View v, AdBeanContract bean, final int fromSource) {
        // Stamps the view time first, so the show statistic and the third-party impression carry
        // the same time; that time is passed as both timestamps. The third-party impression is
        // skipped when there is no view.
        bean.setViewTime(ClockUtils.now());
        StatisticsDeliver.sendAdClientShowStatistics(-1, fromSource, bean);
        AdMonitorDeliver.reportImpressions(bean);
        //渲染出来以后，上报展现
        if (bean.getThridSdkAdBean() != null && v != null) {
            //上报
            bean.getThridSdkAdBean().recordImpression(v, bean.getAdWidth(), bean.getAdHeight(), bean.getViewTime(), bean.getViewTime());
        }
    }

    public static void reportDownloadState(Context context, AdBeanContract bean) {
        // Needs both a creative id and a download URL; without either, nothing is reported.
        if ( null == bean || TextUtils.isEmpty(bean.getCreative_id())) {
            return;
        }
        if (TextUtils.isEmpty(bean.getDownload_url())) {
            return;
        }

        // The helper's return code picks the statistics. 304 sends 2/206 and 303 sends 2/207. 106
        // sends 2/202 and 3/321 and also reports the monitor's download start. Any other code
        // reports nothing, and source 101 is used throughout.
        int ret = ApkDownloadHelper.handleAppClickAndReport(context, bean, 101, null);

        if (ret == 304) {
            StatisticsDeliver.sendAdClickStatistics(bean, 2, 206, 101);
        } else if (ret == 303) {
            StatisticsDeliver.sendAdClickStatistics(bean, 2, 207, 101);
        } else if (ret == 106) {
            StatisticsDeliver.sendAdClickStatistics(bean, 2, 202, 101);
            StatisticsDeliver.sendAdClickStatistics(bean, 3, 321, 101);
            AdMonitorDeliver.reportAppStartDownloads(bean);
        }
    }

    /**
     * 处理跳转json，优先打开app，否则打开h5
     *
     * @param context
     * @param jsonPos
     * @return 打开app返回2，打开h5返回1，否则返回-1
     */
    public static int openJsonAdLink(Context context, String jsonPos) {
        // A JSON with both app and h5 values returns 2 if an activity handles the app URI;
        // otherwise it opens the h5 page and returns 1. Invalid JSON, or both values empty,
        // returns -1.
        try {
            JSONObject json = new JSONObject(jsonPos);
            String appJumpUrl = json.optString("app");// schema_url;
            String h5Url = json.optString("h5");
            if (!TextUtils.isEmpty(appJumpUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appJumpUrl));
                // The intent is started with the application context. A failed start falls through
                // to the h5 link instead of returning.
                boolean canJump = IntentUtils.safeStartActivity(context.getApplicationContext(), intent);
                if (canJump) {
                    return 2;
                }
            }

            if (!TextUtils.isEmpty(h5Url)) {
                new WebViewLauncher.Builder(context).setUrl(h5Url)
                        .setBusinessType(0).setCacheEnabled(true).build().launch();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
