/*
 * Carries out a share or page-open action for one configured channel and reports a click statistic
 * for it. For channels 1 to 3, with forceLogin set and no logged-in user, it starts the login flow
 * instead of sharing. Otherwise channels 1 to 3 fill the channel's jump URL with the user's phone
 * and the device id and hand a share bean to the share helper, while channel 4 opens its jump URL
 * in a web view. Each handled channel sends the same event name, told apart by its btn code.
 */
package share;

import android.app.Activity;

import com.kg.v1.model.ShareConfig;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.share.ShareBean;
import com.kg.v1.webview.WebViewLauncher;

import app.account.UserSession;
import app.common3.DeviceInfo;
import app.context.AppContextHolder;

import statistics.StatisticsReporter;

import video.yixia.tv.bbuser.share.ShareHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import java.util.HashMap;

/**
 * 分享调用者
 *
 */
public class ShareLauncher {
    /**
     * 启动分享服务
     * @param from 分享来源
     * @param shareType 分享类型
     */
    public static void shareItem(Activity activity,ShareConfig.ShareChannel channel,boolean forceLogin, int from,int shareType) {
        // A null channel does nothing and reports nothing.
        if (channel == null){
            return;
        }
        // Channel 4 never takes this branch, so its page opens even when no user is logged in.
        if (forceLogin &&( channel.channelId == 1 || channel
                .channelId == 2 || channel.channelId == 3 ) && !UserSession.getInstance().isLoggedIn()){//需要登录，强制登录
            // The login flow starts before the statistic is sent, so the login value reflects the
            // state right after handleLoginRequired returns.
            RedPacketManager.getInstance().handleLoginRequired(activity, null, null,
                    4);
            HashMap<String, String> params = new HashMap<>();
            // Button codes per channel are 1 to 12, 2 to 13, 3 to 7 and 4 to 8. The sharing branch
            // below uses the same codes, so a click counts under one code whether it led to login
            // or to sharing.
            switch (channel.channelId){
                case 1:
                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "12");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
                case 2:
                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "13");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
                case 3:
                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "7");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
                case 4:
                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "8");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
            }
        }else {
            HashMap<String, String>params = new HashMap<>();
            // Title, description, style, type and image come from the channel config and the
            // caller; the web URL and share way are added per channel below. A channel id outside
            // 1 to 4 builds this bean but leaves the switch without sharing or reporting.
            ShareBean shareBean = new ShareBean().setShareTitle(channel.title).setShareContent
                    (channel.desc).setFrom(from).setShareStyle(channel.channelType)
                    .setShareType(shareType).setShareImageUrl(channel.imageUrl);
            switch (channel.channelId){
                case 1:
                    if (DebugLog.isDebug()) {
                        DebugLog.w("ShareTest", "url=" + channel.jumpUrl);
                    }
                    // jumpUrl must be non-null here. Every {userId} placeholder becomes the
                    // session phone and every {udid} the device id, and setShareWay receives the
                    // channel id itself.
                    shareBean.setShareWebUrl(channel.jumpUrl.replace("{userId}",UserSession.getInstance().getPhone()).replace("{udid}", DeviceInfo.getDeviceId(AppContextHolder.getAppContext())));
                    if (DebugLog.isDebug()) {
                        DebugLog.w("ShareTest", "share url=" + shareBean.getShareWebUrl());
                    }
                    shareBean.setShareWay(1);
                    ShareHelper.share(activity, shareBean);

                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "12");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
                case 2:
                    DebugLog.d("ShareTest", "url=" + channel.jumpUrl);
                    shareBean.setShareWebUrl(channel.jumpUrl.replace("{userId}",UserSession.getInstance().getPhone()).replace("{udid}", DeviceInfo.getDeviceId(AppContextHolder.getAppContext())));
                    DebugLog.d("ShareTest","share url=" + shareBean.getShareWebUrl());
                    shareBean.setShareWay(2);
                    ShareHelper.share(activity, shareBean);

                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "13");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
                case 3:
                    DebugLog.d("ShareTest", "url=" + channel.jumpUrl);
                    shareBean.setShareWebUrl(channel.jumpUrl.replace("{userId}",UserSession.getInstance().getPhone()).replace("{udid}", DeviceInfo.getDeviceId(AppContextHolder.getAppContext())));
                    DebugLog.d("ShareTest","sh are url=" + shareBean.getShareWebUrl());
                    shareBean.setShareWay(3);
                    ShareHelper.share(activity, shareBean);

                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "7");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
                case 4:
                    // No placeholders are replaced for this channel: the raw jump URL is loaded,
                    // with caching on and business type 4.
                    WebViewLauncher.Builder builder = new WebViewLauncher.Builder(activity)
                            .setUrl(channel.jumpUrl)
                            .setCacheEnabled(true)
                            .setBusinessType(4);
                    WebViewLauncher mWebViewLauncher = builder.build();
                    mWebViewLauncher.launch();

                    params.put("uid", StringUtils.maskNull(UserSession.getInstance().getPhone()));
                    params.put("login",UserSession.getInstance().isLoggedIn()?"1":"0");
                    params.put("btn", "8");
                    StatisticsReporter.reportEvent("red_me_click", params);
                    break;
            }
        }

    }
}
