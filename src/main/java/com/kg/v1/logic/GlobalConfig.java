/*
 * Fetches the app-wide remote configuration with a form POST, parses the JSON reply and spreads
 * each setting across several preference stores, config stores and managers. requestConfig moves a
 * shared status from Init to Requesting under a lock, so only one request is in flight at a time.
 * The network callback hands either the body or the error text to parseConfig, which sets the
 * status to Success or back to Init. On failure, parseConfig schedules up to three retries with
 * growing delays on a main-looper handler and reports the failure with a size-capped message.
 * After any successful HTTP response, the same handler either switches the ongoing notification
 * off or shows it.
 */
package com.kg.v1.logic;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.endpoints.AppEndpoints;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import constants.AppConstants;
import app.flavor.FlavorManager;
import imageloader.ImageLoader;
import dynamicso.DynamicSoManager;
import app.plugin4.DynamicPluginManager;
import app.plugin4.PluginDownloadManager;
import preload.PreloadManager;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import statistics.StatisticsReporter;

import com.kg.v1.card.view.KgCardShareImageView;
import com.kg.v1.model.NotificationConfig;
import com.kg.v1.model.TurntableConfig;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;
import com.kg.v1.push.PushJumpHelper;
import com.kg.v1.push.PushSpacingController;
import com.kg.v1.redpacket.RedPacketCache;
import com.kg.v1.welcome.AdWelcomeManager;

import video.yixia.tv.bbuser.share.ShareConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

public class GlobalConfig {

    /**
     * Serves both as the log tag and as the tag attached to the network request.
     */
    private final String TAG = "GlobalConfig";

    // 配置初始化状态
    private enum InitConfigureStatus {

        /**
         * Init is also the state after any failed parse, so the next requestConfig call is allowed
         * to send again.
         */
        Init, // 未初始化
        /**
         * While the status is Requesting, requestConfig does nothing, so a second request is never
         * queued behind one that is still running.
         */
        Requesting, // 初始化中
        /**
         * Once the status is Success, requestConfig returns early until reset() puts the status
         * back to Init.
         */
        Success // 初始化成功

    }

    /**
     * The holder's static field is initialised when the holder class is first touched, which
     * happens on the first getInstance call.
     */
    private static class InstanceHolder {
        private static GlobalConfig instance = new GlobalConfig();
    }

    /**
     * Shared by requestConfig, which moves it to Requesting, and by parseConfig, which sets it to
     * Success or Init when a response or error arrives.
     */
    private InitConfigureStatus status;
    /**
     * Number of retries scheduled after consecutive failures; set back to 0 on success, once the
     * cap is reached, or by reset().
     */
    private int retryCount;
    /**
     * With a value of 3, a run of failures produces the first request plus at most three delayed
     * retries.
     */
    private final int maxRetryCount; // 最大尝试次数
    /**
     * What-code for the delayed retry message handled by ConfigHandler.
     */
    private static final int MSG_RETRY_CONFIG = 0x0f;
    /**
     * What-code for the notification check that is queued after a successful HTTP response.
     */
    private static final int MSG_CHECK_NOTIFICATION = 0xaf;
    /**
     * Makes the Init test and the switch to Requesting in requestConfig a single step across
     * threads.
     */
    private ReentrantLock lock;
    /**
     * Bound to the main looper, so both retries and the notification check run on the main thread.
     */
    private Handler handler;

    /**
     * Private, so instances come only from the holder or from getInstance; each one starts in Init
     * with no retries counted.
     */
    private GlobalConfig() {
        status = InitConfigureStatus.Init;
        retryCount = 0;
        maxRetryCount = 3;
        lock = new ReentrantLock();
        handler = new ConfigHandler();
    }

    /**
     * Returns the holder's instance; the synchronized block creates a new one only if the holder
     * field is null.
     */
    public static GlobalConfig getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (GlobalConfig.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new GlobalConfig();
                }
            }
        }

        return InstanceHolder.instance;
    }

    // 重置
    public void reset() {
        // Lets the next requestConfig send again even after Success; it does not remove a pending
        // retry message or stop a request already in flight.
        status = InitConfigureStatus.Init;
        retryCount = 0;
    }

    // 发送网络请求
    public void requestConfig() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "mInitConfigureStatus = " + status);
        }
        // With no network the method returns before touching status or retryCount, so a retry that
        // fires while offline ends the retry chain until requestConfig is called again.
        if (!PlayerExtras.checkNetworkAvailable(false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "network not avaliable");
            }
            return;
        }
        // Unlocked pre-check that skips the lock entirely once the configuration has succeeded.
        if (InitConfigureStatus.Success != status) {
            // Under the lock only a caller that still sees Init sends; a concurrent caller then
            // sees Requesting and sends nothing.
            lock.lock();
            if (InitConfigureStatus.Init == status) {
                status = InitConfigureStatus.Requesting;
                // Drops any pending retry so that a direct call and a queued retry do not both
                // send a request.
                handler.removeMessages(MSG_RETRY_CONFIG);
                ConfigRequestCallback callback = new ConfigRequestCallback();
                Map<String, String> params = new HashMap<>();
                // The product name under _pName is the only parameter posted.
                params.put("_pName", AppConstants.productName);
                // Queued asynchronously; the outcome arrives later in ConfigRequestCallback, which
                // passes it to parseConfig.
                NetGo.<String>post(AppEndpoints.V1ApiPaths.V1_CONFIG_GLOBAL)
                        .addParams(params)
                        .tag(TAG)
                        .submitType("application/x-www-form-urlencoded")
                        .enqueue(callback);
            }
            lock.unlock();
        }
    }

    // 请求配置回调
    private class ConfigRequestCallback extends StringCallback {
        /**
         * Parses the body first, then queues the notification check; the check is queued even when
         * the body has a non-"0" code or fails to parse.
         */
        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            String response = netResponse.getBody();
            parseConfig(response, null);
            PushJumpHelper.logPushInitState();
            if (GlobalConfig.this.handler != null) {
                GlobalConfig.this.handler.sendEmptyMessage(MSG_CHECK_NOTIFICATION);
            }
        }

        @Override
        public void onFailure(NetException e) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + e.getMessage());
            }
            parseConfig(null, e.getMessage());
        }

    }

    // 解析config
    private void parseConfig(@Nullable String response, @Nullable String error) {
        // Decides the final status and whether a retry is scheduled; it becomes true only after
        // the main settings block has run.
        boolean succ = false; // json是否配置
        try {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "config:" + response);
            }
            // The cast requires a top-level JSON object: a null body, an array or malformed text
            // throws, the exception is caught at the end, and succ stays false.
            JSONObject jsObject = (JSONObject) new JSONTokener(response).nextValue();
            // Only the code "0" counts; any other code, or a missing one (optString then returns
            // an empty string), takes the else branch and fails.
            if ("0".equals(jsObject.optString("code"))) {
                // getJSONObject throws when data is missing or is not an object, which turns into
                // a failure and a retry; the rest of the block uses opt readers that return
                // defaults instead.
                final JSONObject obj = jsObject.getJSONObject("data");
                final String klKey = "LanmeZaAbTestkey";
                final String abTestkey = obj.optString("abtest.key");
                // An empty or missing key leaves the previously stored key untouched.
                if (!TextUtils.isEmpty(abTestkey)) {
                    PrefsStore.getInstance().putStringAsync(klKey, abTestkey);
                }

                // optInt returns 0 for a missing key, so an absent flag stores false; only the
                // value 1 stores true.
                int isForcibly = obj.optInt("bobo.is.upgrade");
                BoboConfigStore.getInstance().putBoolean("bb_forcibly_upgrade", isForcibly == 1);

                // The array is stored only when present, while the next two strings are always
                // written, storing an empty string when their keys are missing.
                final JSONArray schemedArray = obj.optJSONArray("bobo.ad.schemed");
                if (schemedArray != null) {
                    BoboConfigStore.getInstance().putString("bobo.ad.schemed", schemedArray.toString());
                }
                BoboConfigStore.getInstance().putString("bobo.ad.third.schemed", obj.optString("bobo.ad.third.schemed"));
                BoboConfigStore.getInstance().putString("bobo.ad.schemed.skip.welcome",
                        obj.optString("bobo.ad.schemed.skip.welcome"));

                // Each plugin section is handed to DynamicPluginManager even when absent, in which
                // case the manager receives null.
                final JSONObject playObj = obj.optJSONObject("bobo.so.arm32");
                DynamicPluginManager.getInstance().updatePlay(playObj);

                final JSONObject webObj = obj.optJSONObject("bobo.web.resource");
                DynamicPluginManager.getInstance().updateWebResources(webObj);

                final JSONObject sdtObj = obj.optJSONObject("bobo.sdt.arm32");
                DynamicPluginManager.getInstance().updateSdt(sdtObj);

                // The shop section is read only when the flavor enables the shop plugin; otherwise
                // DynamicPluginManager's shop state is not touched by this response.
                if (FlavorManager.getInstance().isShopPluginEnabled()) {
                    final JSONObject shopObj = obj.optJSONObject("bobo.shop.plug");
                    DynamicPluginManager.getInstance().updateTrade(shopObj, false);
                }

                final JSONObject themeObj = obj.optJSONObject("bobo.theme.arm32");
                DynamicPluginManager.getInstance().updateTheme(themeObj);

                // Ad SDK
                final JSONObject adSdkObj = obj.optJSONObject("bobo.baidu.plug");
                DynamicPluginManager.getInstance().updateAdSdk(adSdkObj);

                // Called after every plugin update above, so the download manager runs once all
                // plugin descriptors from this response have been passed in.
                PluginDownloadManager.getInstance().onHostResume();

                // The four feedback reason objects are stored as raw JSON text, each only when
                // present, so a missing section keeps the earlier value.
                final JSONObject reason = obj.optJSONObject("feedback.reportReason");
                if (reason != null) {
                    BoboConfigStore.getInstance().putString("feedbackReportReason", reason.toString());
                }

                final JSONObject blackListReason = obj.optJSONObject("feedback.blackListReason");
                if (blackListReason != null) {
                    BoboConfigStore.getInstance().putString("FeedbackBlackListReason", blackListReason.toString());
                }

                final JSONObject dislikeReason = obj.optJSONObject("feedback.dislikeReason");
                if (dislikeReason != null) {
                    BoboConfigStore.getInstance().putString("Feedback_DislikeReason", dislikeReason.toString());
                }

                final JSONObject shieldReason = obj.optJSONObject("feedback.shieldReason");
                if (shieldReason != null) {
                    BoboConfigStore.getInstance().putString("Feedback_ShieldReason", shieldReason.toString());
                }

                // api 请求错误统计状态
                PrefsStore.getInstance().putIntAsync("kg_api_error_deliver", obj.optInt("bobo.apiError"));
                // A missing key reads as 0, which passes the >= 0 test and is stored; only
                // negative values are skipped.
                int clientRequestRetry = obj.optInt("bobo.apiErrorLogReported.clientRequestRetry");
                if (clientRequestRetry >= 0) {
                    PrefsStore.getInstance().putIntAsync("kg_data_request_retry_count", clientRequestRetry);
                }

                // Stored as raw JSON text only when the object is present.
                JSONObject prisonConfig = obj.optJSONObject("bobo.channel.beforeSleep");
                if (prisonConfig != null) {
                    PrefsStore.getInstance().putStringAsync("kg_night_mode_guide", prisonConfig.toString());
                }

                // The whole object is stored as text, and the top item flag is true only when
                // isOpen equals 1; a missing isOpen stores false.
                JSONObject feedStick = obj.optJSONObject("bobo.feed.stick");
                if (feedStick != null) {
                    BoboConfigStore.getInstance().putString("bobo_feed_stick_config", feedStick.toString());
                    BoboConfigStore.getInstance().putBoolean("bb_main_feed_show_top_item", feedStick.optInt("isOpen") == 1);
                }

                // All three waits come from one object; a missing sub-key stores 0 while the
                // object itself is present.
                JSONObject welcomeConfig = obj.optJSONObject("bobo.welcome.config");
                if (welcomeConfig != null) {
                    BoboConfigStore.getInstance().putInt("bb_welcome_request_wait_time", welcomeConfig.optInt("waiting"));
                    BoboConfigStore.getInstance().putInt("bb_sdk_splash_wait_time", welcomeConfig.optInt("sdkWaiting"));
                    PrefsStore.getInstance().putIntAsync("kg_startup_ad_display_interval", welcomeConfig.optInt("start"));
                }

                // The four times are read up front; each is stored only if it passes the lower
                // bound checked below.
                JSONObject feedRefreshObj = obj.optJSONObject("bobo.feed_refresh");
                if (feedRefreshObj != null) {
                    long homeRefreshTime = feedRefreshObj.optLong("home_refresh_time");
                    long tabChangeRefreshTime = feedRefreshObj.optLong("tab_change_refresh_time");
                    long exitAppBackRefreshTime = feedRefreshObj.optLong("exit_app_back_refresh_time");
                    long breathingLightTipTime = feedRefreshObj.optLong("breathing_light_tip_time");

                    // has() guards these two values, so a missing key keeps the stored value
                    // instead of writing 0.
                    if (feedRefreshObj.has("red_point_show")) {
                        int showRedpoint = feedRefreshObj.optInt("red_point_show");
                        PrefsStore.getInstance().putIntAsync("kg_red_point_show", showRedpoint);
                    }
                    if (feedRefreshObj.has("breathing_light_show")) {
                        int showBreathingLight = feedRefreshObj.optInt("breathing_light_show");
                        PrefsStore.getInstance().putIntAsync("kg_breathing_light_show", showBreathingLight);
                    }

                    // Values below 30 * 1000 = 30000 are ignored, including the 0 that optLong
                    // returns for a missing key; for example 20000 keeps the old value while 60000
                    // is stored.
                    if (homeRefreshTime >= 30 * 1000) {
                        PrefsStore.getInstance().putLongAsync("kg_feed_home_refresh_time", homeRefreshTime);
                    }
                    if (tabChangeRefreshTime >= 30 * 1000) {
                        PrefsStore.getInstance().putLongAsync("kg_feed_tab_change_refresh_time", tabChangeRefreshTime);
                    }
                    if (exitAppBackRefreshTime >= 30 * 1000) {
                        PrefsStore.getInstance().putLongAsync("kg_exit_app_back_refresh_time", exitAppBackRefreshTime);
                    }
                    if (breathingLightTipTime >= 30 * 1000) {
                        PrefsStore.getInstance().putLongAsync("kg_breathing_light_tip_time", breathingLightTipTime);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i("feed_refresh",
                                "home_refresh_time  = " + (homeRefreshTime / 30000 / 2));
                        DebugLog.i("feed_refresh",
                                "tab_change_refresh_time  = " + (tabChangeRefreshTime / 30000 / 2));
                        DebugLog.i("feed_refresh",
                                "exit_app_back_refresh_time  = " + (exitAppBackRefreshTime / 30000 / 2));
                        DebugLog.i("feed_refresh",
                                "breathing_light_tip_time  = " + (breathingLightTipTime / 30000 / 2));
                    }
                }

                // The config array is always written: null when either the section or its array is
                // missing; loadOpenScreenAdTypes is called only after that write.
                final JSONObject screenAdvertConfig = obj.optJSONObject("bobo.open.screen.advert");
                final JSONArray screenAdvertsTypeList = screenAdvertConfig == null ? null : screenAdvertConfig.optJSONArray("config");
                BoboConfigStore.getInstance().putString("bobo_open_screen_advert", screenAdvertsTypeList == null ? null : screenAdvertsTypeList.toString());
                AdWelcomeManager.getInstance().loadOpenScreenAdTypes();

                // Skipped completely while the kg_wifi_calendar_config_crash flag is true; then
                // neither the open flag nor the config is touched.
                if (!AppPreferences.getInstance().getBoolean("kg_wifi_calendar_config_crash", false)) {
                    final JSONObject wifiCalendarNoticeConfig = obj.optJSONObject("bobo.notification.config");
                    if (wifiCalendarNoticeConfig != null) {
                        // The open flag is read from a top-level key but written only when the
                        // config object exists.
                        AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_open", obj.optInt("bobo.notification.isOpen") == 1);
                        AppPreferences.getInstance().putString("kg_wifi_calendar_config", wifiCalendarNoticeConfig.toString());
                    }
                }

                // Unlike most sections, these notification configs are cleared to an empty string
                // when absent, so removing one on the server removes it locally as well.
                final JSONObject notifyWifiConfig = obj.optJSONObject("bobo.notification.v1.wifi");
                if (notifyWifiConfig != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_wifi", notifyWifiConfig.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_wifi", "");
                }

                final JSONObject notifyVideoConfig = obj.optJSONObject("bobo.notification.v1.video");
                if (notifyVideoConfig != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_video", notifyVideoConfig.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_video", "");
                }

                final JSONObject notifyCalenderConfig = obj.optJSONObject("bobo.notification.v1.calender");
                if (notifyCalenderConfig != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_calender", notifyCalenderConfig.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_calender", "");
                }

                final JSONObject notifyActivityConfig = obj.optJSONObject("bobo.notification.v1.activity");
                // Becomes true only when the activity section is present and NotificationConfig
                // reports a change.
                boolean activityChanged = false;
                if (notifyActivityConfig != null) {
                    //检查内容是否发生改变
                    activityChanged = NotificationConfig.isActivityChanged(notifyActivityConfig.toString());
                    AppPreferences.getInstance().putString("bobo_notification_v1_activity", notifyActivityConfig.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_activity", "");
                }

                final JSONObject notifyCloseConfig = obj.optJSONObject("bobo.notification.v1.close");
                if (notifyCloseConfig != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_close", notifyCloseConfig.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_close", "");
                }
                // Acted on only after all five notification entries are written; clears the
                // activity flag, then tells the notification instance about the change.
                if (activityChanged) {
                    NotificationConfig.clearActivityFlag();
                    WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).onActivityCharged();
                }

                // Stored as JSON text only when the array is present.
                final JSONArray fixedUidArr = obj.optJSONArray("bobo.channel.fixed");
                if (fixedUidArr != null) {
                    AppPreferences.getInstance().putString("bobo_channel_fixed", fixedUidArr.toString());
                }

                //自动播放下一个
                PrefsStore.getInstance().putBooleanAsync("kg_play_next_enable", obj.optInt("bobo.play.next.enable") == 1);

                //延迟播放
                JSONObject bb3gTimeObj = obj.optJSONObject("bobo.play.timeout.3g");
                // Connect and read timeouts go to DynamicSoManager, and splay is kept separately;
                // any missing sub-key yields 0.
                if (bb3gTimeObj != null) {
                    // 设置网络时长
                    DynamicSoManager.getInstance().setMobileTimeout(
                            bb3gTimeObj.optInt("connect"),
                            bb3gTimeObj.optInt("read")
                    );
                    PrefsStore.getInstance().putIntAsync("video_view_time_out_3g", bb3gTimeObj.optInt("splay"));
                }
                // Same handling as the mobile block, with splay stored under its own key.
                JSONObject bbWifiTimeObj = obj.optJSONObject("bobo.play.timeout.wifi");
                if (bbWifiTimeObj != null) {
                    DynamicSoManager.getInstance().setWifiTimeout(
                            bbWifiTimeObj.optInt("connect"),
                            bbWifiTimeObj.optInt("read")
                    );
                    PrefsStore.getInstance().putIntAsync("video_view_out_wifi", bbWifiTimeObj.optInt("splay"));
                }

                // 正则表达式
                final JSONArray rExpArray = obj.optJSONArray("bobo.regularExpression");
                // Passed on only when non-empty, so an empty or missing array keeps the
                // expressions the cache already holds.
                if (rExpArray != null && rExpArray.length() != 0) {
                    String rExpStr = rExpArray.toString();
                    RedPacketCache.getInstance().setRegularExpression(rExpStr);
                }

                // 再刷一刷
                final JSONObject flushInfo = obj.optJSONObject("bobo.seeAgain");
                // isShow is always written when the section exists; total and pageSize are written
                // only when positive, so 0, negative or missing values keep the old ones.
                if (flushInfo != null) {
                    PrefsStore.getInstance().putBooleanAsync("kg_feed_see_again_show", flushInfo.optInt("isShow") == 1);
                    int total = flushInfo.optInt("total");
                    int pageSize = flushInfo.optInt("pageSize");
                    if (total > 0) {
                        PrefsStore.getInstance().putIntAsync("kg_feed_see_again_total", total);
                    }
                    if (pageSize > 0) {
                        PrefsStore.getInstance().putIntAsync("kg_feed_see_again_page_size", pageSize);
                    }
                }

                // Always written; a missing key stores an empty string.
                final String userFriendTitle = obj.optString("userFriend.title");
                BoboConfigStore.getInstance().putString("userFriend.title", userFriendTitle);

                final String bboUrl = obj.optString("boboDownloadUrl");
                BoboConfigStore.getInstance().putString("bobodownloadurl", bboUrl);

                // Stored as JSON text only when the object is present.
                final JSONObject kingCardObj = obj.optJSONObject("freeflow.tencentKingCard");
                if (kingCardObj != null) {
                    BoboConfigStore.getInstance().putString("freeflow.tencentKingCard.config",
                            kingCardObj.toString());
                }

                // These switches are always written, storing 0 when a key is absent.
                final int oppoBackKeySwitch = obj.optInt("oppo.backkey.switch");
                BoboConfigStore.getInstance().putInt("oppo.backkey.switch",
                        oppoBackKeySwitch);

                final int vivoBackKeySwitch = obj.optInt("bobo.vivo.backkey.switch");
                BoboConfigStore.getInstance().putInt("bobo.vivo.backkey.switch",
                        vivoBackKeySwitch);

                // Always written, 0 when absent.
                final int pictureMode = obj.optInt("bobo.imgLoad.mailing");
                BoboConfigStore.getInstance().putInt("bobo.imgLoad.mailing", pictureMode);

                // 视频评论
                BoboConfigStore.getInstance().putBoolean("player_comment_function_switch_on", obj
                        .optInt("bobo.video.barrage") == 1);//评论功能开关
                // -1 marks a value that was never set: the server's on/off seeds it only while it
                // is still -1 and the key is present, and after that this block never overwrites
                // it.
                if (BoboConfigStore.getInstance().getInt("player_comment_switch_status", -1) == -1) {
                    if (obj.has("bobo.video.barrage.Onoff")) {
                        BoboConfigStore.getInstance().putInt("player_comment_switch_status",
                                obj.optInt("bobo.video.barrage.Onoff"));//评论开关状态初始化为后台开关状态
                    }
                }
                final String disturbTime = obj.optString("pushConfig.disturbTime");//消息免打扰的起始时间段
                PrefsStore.getInstance().putStringAsync("push_config_disturbtime", disturbTime);
                // Falls back to the string "600" when the key is missing.
                final String redInterval = obj.optString("bobo.follow.redpot.interval", "600");//请求未读消息接口的时间间隔
                PrefsStore.getInstance().putStringAsync("bobo.follow.redpot.interval", redInterval);

                // Present-only section with defaults: tag text "神评", fetch delay 5, display
                // duration "5".
                final JSONObject godCommentConfig = obj.optJSONObject("bobo.godComment");
                if (godCommentConfig != null) {
                    //神评相关配置
                    PrefsStore.getInstance().putStringAsync("kg_featured_comment_tag_name", godCommentConfig.optString("godTip", "神评"));//神评标签文字
                    PrefsStore.getInstance().putIntAsync("kg_featured_comment_request_init_time", godCommentConfig.optInt("playDur", 5));//视频播放X秒之后拉取
                    // showDur is read as a string and parsed with Float.valueOf; a non-numeric
                    // value throws NumberFormatException, which abandons the remaining settings
                    // and leaves succ false.
                    PrefsStore.getInstance().putFloatAsync("kg_featured_comment_display_duration", Float.valueOf(godCommentConfig.optString("showDur", "5")));//神评显示时长
                    JSONObject godCommentShareProperty = godCommentConfig.optJSONObject("upImg");//神评授权书和海报的3x 和 2x 的url
                    if (godCommentShareProperty != null) {
                        // Picks the 3x image on high-density devices and the 2x image otherwise.
                        final String url = UIUtils.isHighDpiDevice(AppContextHolder.getAppContext()) ? godCommentShareProperty.optString("3x") : godCommentShareProperty.optString("2x");
                        // The bitmap is loaded on a pool thread; the URL and width are saved only
                        // if loading returns a bitmap, so a failed download keeps the previous
                        // share image.
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(AppContextHolder.getAppContext(), url);
                                if (bitmap != null) {
                                    PrefsStore.getInstance().putStringAsync("kg_mine_comment_share_image_url", url);
                                    PrefsStore.getInstance().putIntAsync("kg_mine_comment_share_image_width", bitmap.getWidth());
                                }
                            }
                        });
                    } else {
                        //url 为空时下载时显示默认分享图
                        PrefsStore.getInstance().putStringAsync("kg_mine_comment_share_image_url", null);
                    }

                }
                // Every branch that ends up without a usable watermark URL stores null, and a
                // usable URL is stored only after its bitmap loads on a pool thread.
                JSONObject featuredCommentWaterMask = obj.optJSONObject("bobo.godComment.watermark");
                if (featuredCommentWaterMask != null) {
                    JSONObject pic = featuredCommentWaterMask.optJSONObject("pic");
                    if (pic != null) {
                        String rightDownPic; //右下角水印图 3x 和 2x 的url
                        if (UIUtils.isHighDpiDevice(AppContextHolder.getAppContext())) {
                            rightDownPic = pic.optString("3x");
                        } else {
                            rightDownPic = pic.optString("2x");
                        }
                        if (!TextUtils.isEmpty(rightDownPic)) {
                            final String imageUrl = rightDownPic;
                            ThreadPools.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ImageLoader.getInstance().loadBitmapSync(AppContextHolder.getAppContext(), imageUrl) != null) {
                                        PrefsStore.getInstance().putStringAsync("kg_featured_comment_tag_image_url", imageUrl);
                                    }
                                }
                            });
                        } else {
                            PrefsStore.getInstance().putStringAsync("kg_featured_comment_tag_image_url", null);
                        }
                    } else {
                        PrefsStore.getInstance().putStringAsync("kg_featured_comment_tag_image_url", null);
                    }
                } else {
                    PrefsStore.getInstance().putStringAsync("kg_featured_comment_tag_image_url", null);
                }

                final String baguaTitle = obj.optString("bobo.baGua.default.title");
                BoboConfigStore.getInstance().putString("bobo.baGua.default.title", baguaTitle);

                //关注页刷新设置
                final long followPageReroad = obj.optLong("bobo.follow.pagereload.interval", 3600);
                // Defaults to 3600 when the key is missing.
                PrefsStore.getInstance().putLongAsync("follow.pagereload.interval", followPageReroad);

                //分享地址UR，个人页资料分享
                final JSONObject shareUrlCfg = obj.optJSONObject("bobo.share.config.url");
                // Each share URI is stored only when non-empty, so a blank value keeps the old
                // one.
                if (shareUrlCfg != null) {
                    String videoShareUri = shareUrlCfg.optString("video");
                    if (!TextUtils.isEmpty(videoShareUri)) {
                        PrefsStore.getInstance().putStringAsync("lanmeZaShareVideoUri", videoShareUri);
                    }
                    String userShareUri = shareUrlCfg.optString("user");
                    if (!TextUtils.isEmpty(userShareUri)) {
                        PrefsStore.getInstance().putStringAsync("lanmeZaShareUserUri", userShareUri);
                    }
                }

                //微信分享小程序相关参数
                final JSONObject wxMiniCfg = obj.optJSONObject("bobo.wx.program");
                // All three values are written whenever the section exists, with an empty string
                // or 0 for any missing sub-key.
                if (wxMiniCfg != null) {
                    PrefsStore.getInstance().putStringAsync("LanmeZaShareMiniProgramId", wxMiniCfg.optString("appId"));
                    PrefsStore.getInstance().putStringAsync("LanmeZaShareMiniProgramPath", wxMiniCfg.optString("path"));
                    PrefsStore.getInstance().putIntAsync("LanmeZaShareMiniProgramType", wxMiniCfg.optInt("type"));
                }

                //评论分享
                final JSONObject shareCommentCfg = obj.optJSONObject("bobo.share.comment");
                if (shareCommentCfg != null) {
                    PrefsStore.getInstance().putStringAsync("lanmeZaShareCommentUri", shareCommentCfg.optString("link"));
                    PrefsStore.getInstance().putStringAsync("kg_share_comment_title", shareCommentCfg.optString("title"));
                }

                //支持广告分享的
                final JSONArray shareAdConfig = obj.optJSONArray("bobo.share.ad");
                // Always written: the array as text, or an empty string when absent.
                BoboConfigStore.getInstance().putString("bobo_share_support_ad", shareAdConfig == null ? "" : shareAdConfig.toString());

                //话题集分享
                final JSONObject shareTopicCfg = obj.optJSONObject("bobo.share.group");
                // Written only when the section exists; a missing sub-key stores an empty string.
                if (shareTopicCfg != null) {
                    //话题URL
                    BoboConfigStore.getInstance().putString("topic_share_url", shareTopicCfg.optString("url"));
                    BoboConfigStore.getInstance().putString("topic_share_title", shareTopicCfg.optString("title"));
                    BoboConfigStore.getInstance().putString("topic_share_describe", shareTopicCfg.optString("descriptive"));
                }

                final JSONObject baguaMsgConfig = obj.optJSONObject("bobo.bagua.config");
                if (baguaMsgConfig != null) {
                    BoboConfigStore.getInstance().putString("bb_message_default_cover_url",
                            StringUtils.maskNull(baguaMsgConfig.optString("imgUrl")));
                }

                final JSONObject qfChatReflashConfig = obj.optJSONObject("bobo.floating.config");
                if (qfChatReflashConfig != null) {
                    // isOpen is honoured only when FlavorManager.isBobo() is true; every other
                    // flavor stores 0 regardless of the server value.
                    AppPreferences.getInstance().putInt("bb_friend_shot_guide_show", FlavorManager.getInstance().isBobo() ? qfChatReflashConfig.optInt("isOpen") : 0);
                    AppPreferences.getInstance().putInt("bb_friend_shot_guide_interval_show_time", qfChatReflashConfig.optInt("time"));
                    AppPreferences.getInstance().putInt("bb_friend_shot_guide_show_time", qfChatReflashConfig.optInt("tipShowTime"));
                    AppPreferences.getInstance().putString("bb_friend_shot_guide_action_tip", StringUtils.maskNull(qfChatReflashConfig.optString("text")));
                    AppPreferences.getInstance().putString("bb_friend_shot_action_id", StringUtils.maskNull(qfChatReflashConfig.optString("actionId")));
                }

                // Always written, with 0 when the key is missing.
                AppPreferences.getInstance().putInt("KgYouKuSeeMoreOpen", obj.optInt("bobo.detail.youku.more", 0));
                AppPreferences.getInstance().putString("bb_youku_banner_icon", obj.optString("bobo.youku.banner"));
                AppPreferences.getInstance().putString("bb_youku_banner_data", obj.optString("bobo.youku.data"));

                final JSONObject friendChallengeCfg = obj.optJSONObject("bobo.friend.config");
                if (friendChallengeCfg != null) {
                    //是否开启好友赛入口
                    PrefsStore.getInstance().putBooleanAsync("bb_friend_switch", friendChallengeCfg.optInt("isOpen", 1) == 1);
                }

                JSONObject tabs = obj.optJSONObject("bobo.tabs.millionSuperman.android");
                if (tabs != null) {
                    PrefsStore.getInstance().putStringAsync("bb_answer_tab", tabs.toString());
                }

                // Present-only block with defaults of 4, 3, 4, 10, 1 * 1024 = 1024, 5 * 1024 =
                // 5120 and 20 for any missing sub-key.
                final JSONObject mp4Pre = obj.optJSONObject("bobo.mp4perload");
                if (mp4Pre != null) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "bobo.mp4perload", mp4Pre.toString());
                    }
                    PrefsStore.getInstance().putBooleanAsync("kg_mp4_switch", 1 == mp4Pre.optInt("cache_on", 0));
                    PrefsStore.getInstance().putBooleanAsync("kg_mp4_switch_cellular", 1 == mp4Pre.optInt("cellular_on", 0));
                    PrefsStore.getInstance().putIntAsync("kg_mp4_currents_wifi_number", mp4Pre.optInt("concurrent_tasks_wifi", 4));
                    PrefsStore.getInstance().putIntAsync("kg_mp4_currents_cellular_number", mp4Pre.optInt("concurrent_tasks_cellular", 3));
                    PrefsStore.getInstance().putIntAsync("kg_mp4_outer_add_task_number", mp4Pre.optInt("outer_add_task_number", 4));
                    PrefsStore.getInstance().putIntAsync("kg_mp4_wait_tasks_number", mp4Pre.optInt("waiting_task_number", 10));
                    long cacheSize = mp4Pre.optLong("perload_file_size", 1 * 1024);
                    PrefsStore.getInstance().putLongAsync("kg_mp4_pre_file_size", cacheSize);

                    PrefsStore.getInstance().putLongAsync("kg_mp4_pre_file_max_size", mp4Pre.optLong("max_cache_file_size", 5 * 1024));
                    PrefsStore.getInstance().putIntAsync("kg_mp4_max_file_cache", mp4Pre.optInt("max_cache_file_count", 20));
                }

                // The second preload section is written to PreloadManager under the same key names
                // as the block above, which is a separate store.
                JSONObject percloudCfg = obj.optJSONObject("bobo.perload.c");
                if (percloudCfg != null) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "bobo.perload.c", percloudCfg.toString());
                    }
                    PreloadManager.getInstance().putBoolean("kg_mp4_switch",
                            1 == percloudCfg.optInt("cache_on", 0));
                    PreloadManager.getInstance().putBoolean("kg_mp4_switch_cellular",
                            1
                                    == percloudCfg.optInt("cellular_on", 0));
                    PreloadManager.getInstance().putInt("kg_mp4_outer_add_task_number",
                            percloudCfg.optInt("outer_add_task_number", 4));
                    PreloadManager.getInstance().putInt("kg_mp4_wait_tasks_number",
                            percloudCfg.optInt("waiting_task_number", 10));
                    PreloadManager.getInstance().putLong("kg_mp4_pre_file_size",
                            percloudCfg.optLong("perload_file_size", 1 * 1024));
                    // Reads back the PreloadManager switch just written; when it is on, the
                    // PrefsStore switch of the same name is set to false.
                    if (PreloadManager.getInstance().getBoolean("kg_mp4_switch", false)) {
                        PrefsStore.getInstance().putBooleanAsync("kg_mp4_switch", false);
                    }
                }

                // Defaults of 60 and 30 apply to missing sub-keys.
                final JSONObject videoCornerObj = obj.optJSONObject("bobo.mark.ad");
                if (videoCornerObj != null) {
                    BoboConfigStore.getInstance().putInt(
                            "bobo_corner_ad_limit_duration", videoCornerObj.optInt("videoSize", 60));
                    BoboConfigStore.getInstance().putInt(
                            "bobo_corner_ad_video_play_time", videoCornerObj.optInt("playVideoSize", 30));
                }

                // Defaults of 50, 120 and 10 apply to missing sub-keys.
                final JSONObject patchAdObj = obj.optJSONObject("bobo.patch.ad");
                if (patchAdObj != null) {
                    BoboConfigStore.getInstance().putInt(
                            "paster_ad_req_percent",
                            patchAdObj.optInt("progress", 50));
                    BoboConfigStore.getInstance().putInt(
                            "paster_ad_durationLimit",
                            patchAdObj.optInt("mixVideo", 120));
                    BoboConfigStore.getInstance().putInt(
                            "paster_ad_watchCountLimit",
                            patchAdObj.optInt("number", 10));
                }

                //三方push接口
                final JSONObject thirdPartyPushObj = obj.optJSONObject("bobo.thirdPartyPush");
                if (thirdPartyPushObj != null) {
                    // Read from the top-level object but only while the push section exists;
                    // seconds become milliseconds, so the default 60 becomes 60000 and 0 or a
                    // negative value becomes 0.
                    long spaceTime = obj.optLong("pushShowSpaceTime", 60);
                    if (spaceTime > 0) {
                        spaceTime *= 1000;
                    } else {
                        spaceTime = 0;
                    }
                    PushSpacingController.getInstance().setSpacingMillis(spaceTime);
                    PrefsStore.getInstance().putStringAsync("kg_thirdpartypush", thirdPartyPushObj.toString());
                }

                //三方push后台开关接口
                JSONObject tpSdkPush = obj.optJSONObject("bobo.tpSdk.push");
                // Each push switch is stored as an int, 0 when its sub-key is missing.
                if (tpSdkPush != null) {
                    PrefsStore.getInstance().putIntAsync("kg_umeng_push_show", tpSdkPush.optInt("alipush"));
                    PrefsStore.getInstance().putIntAsync("kg_xiaomi_push_show", tpSdkPush.optInt("mipush"));
                    PrefsStore.getInstance().putIntAsync("kg_s_push_show", tpSdkPush.optInt("spush"));
                    PrefsStore.getInstance().putIntAsync("kg_huawei_push_show", tpSdkPush.optInt("hwpush"));
                    PrefsStore.getInstance().putIntAsync("kg_getui_push_show", tpSdkPush.optInt("gtpush"));
                }

                //三方登录后台开关接口
                JSONObject tpSdkLogin = obj.optJSONObject("bobo.tpSdk.login");
                // Each login switch is stored as an int, 0 when its sub-key is missing.
                if (tpSdkLogin != null) {
                    PrefsStore.getInstance().putIntAsync("kg_wechat_open", tpSdkLogin.optInt("wechat"));
                    PrefsStore.getInstance().putIntAsync("kg_qq_open", tpSdkLogin.optInt("qq"));
                    PrefsStore.getInstance().putIntAsync("kg_sina_open", tpSdkLogin.optInt("weibo"));
                }

                // A missing key reads as 0 and stores false, while the feed flag below defaults to
                // 1 and stores true.
                boolean isPlayWhenListInit = obj.optInt("bobo.video.is.play", 0) == 1;//视频播放页进页面进 wifi 下直接播放
                BoboConfigStore.getInstance().putBoolean(
                        "bobo.video.is.play", isPlayWhenListInit);

                boolean isPlayWhenFeedItemVisible = obj.optInt("bobo.feed.is.play", 1) == 1;
                BoboConfigStore.getInstance().putBoolean(
                        "bobo.feed.is.play", isPlayWhenFeedItemVisible);

                boolean isCardAppStyle = obj.optInt("bobo.app.config", 0) == 1;//卡片叠加应用
                BoboConfigStore.getInstance().putBoolean("bobo.card.app.style", isCardAppStyle);

                // Defaults to 1, so a missing key keeps auto-continue on.
                boolean isAutoContinuePlay = obj.optInt("bobo.videoInfo.continuePlay", 1) == 1;//视频详情页播放完毕是否自动播放下一个
                PrefsStore.getInstance().putBooleanAsync("is_auto_continue_play", isAutoContinuePlay);

                // Defaults to 15 when the key is missing.
                PreloadManager.getInstance().putInt("looper_duration_limit",
                        obj.optInt("bobo.smallVideo.playTime", 15));

                JSONObject nameSearch = obj.optJSONObject("bobo.videoName.search");//视频名搜索后台开关
                // Missing sub-keys give isOpen 0, which is off, and endTime 10.
                if (nameSearch != null) {
                    BoboConfigStore.getInstance().putBoolean("bb_name_search_open",
                            nameSearch.optInt("isOpen", 0) == 1);

                    BoboConfigStore.getInstance().putInt("bb_name_search_time",
                            nameSearch.optInt("endTime", 10));
                }

                // The has() guard keeps the stored size when the key is absent instead of writing
                // 0.
                if (obj.has("bobo.follow.feed.localCache.size")) {
                    int localSize = obj.optInt("bobo.follow.feed.localCache.size");
                    DebugLog.i(TAG, "localSize = " + localSize);
                    BoboConfigStore.getInstance().putInt("follow_feed_local_cache_size", localSize);
                }

                JSONObject interactiveWindowObj = obj.optJSONObject("bobo.vlog.config");
                if (interactiveWindowObj != null) {
                    BoboConfigStore.getInstance()
                            .putString("vlog_vote_interactive_window_tip",
                                    interactiveWindowObj.optString("votetip"));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_window_tip",
                                    interactiveWindowObj.optString("questip"));
                    BoboConfigStore.getInstance()
                            .putInt("vlog_answer_interactive_display_duration",
                                    interactiveWindowObj.optInt("gaptime"));
                    BoboConfigStore.getInstance()
                            .putInt("vlog_follow_interactive_display_duration",
                                    interactiveWindowObj.optInt("followgaptime"));
                    // Stores the larger of spacingtime and followgaptime, so the interval never
                    // drops below the display duration; for example 5 and 8 store 8.
                    BoboConfigStore.getInstance()
                            .putInt("vlog_follow_interactive_display_interval",
                                    Math.max(interactiveWindowObj.optInt("spacingtime"),
                                            interactiveWindowObj.optInt("followgaptime")));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_error_tip",
                                    interactiveWindowObj.optString("anserror"));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_have_won_tip",
                                    interactiveWindowObj.optString("hasLed"));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_nowin_tip",
                                    interactiveWindowObj.optString("nowin"));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_late_tip",
                                    interactiveWindowObj.optString("islate"));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_share_tip_1",
                                    interactiveWindowObj.optString("sharetip1"));
                    BoboConfigStore.getInstance()
                            .putString("vlog_answer_interactive_share_tip_2",
                                    interactiveWindowObj.optString("sharetip2"));
                    BoboConfigStore.getInstance().putInt(
                            "vlog_answer_interactive_switch",
                            interactiveWindowObj.optInt("onOff"));
                }

                // Written only when the section exists; missing sub-keys store an empty string.
                final JSONObject commentTopCfg = obj.optJSONObject("bobo.comment.top");
                if (commentTopCfg != null) {
                    BoboConfigStore.getInstance()
                            .putString("comment_input_box_guide_description",
                                    commentTopCfg.optString("guide"));
                    BoboConfigStore.getInstance()
                            .putString("comment_input_box_top_title",
                                    commentTopCfg.optString("title"));
                    BoboConfigStore.getInstance()
                            .putString("author_tag_content_config",
                                    commentTopCfg.optString("author"));
                }

                // Stored as JSON text only when present.
                final JSONObject videoCategory = obj.optJSONObject("bobo.category.video");
                if (videoCategory != null) {
                    BoboConfigStore.getInstance().putString("kk_video_cfg",
                            videoCategory.toString());
                }

                // Handed to RedPacketCache as JSON text only when present.
                final JSONObject redPacketChanceConf = obj.optJSONObject("bobo.redpack.request.chance");
                if (redPacketChanceConf != null) {
                    String chanceCfg = redPacketChanceConf.toString();
                    RedPacketCache.getInstance().setChanceConfig(chanceCfg);
                }

                //举报详细列表
                JSONArray reportReasonArray = obj.optJSONArray("bobo.reportReason.list");
                // Stored as JSON text only when the array is present.
                if (reportReasonArray != null) {
                    BoboConfigStore.getInstance().putString("kg_report_content_array", reportReasonArray.toString());
                }

                // An empty or missing description falls back to "分享自" followed by the app name.
                final String defaultDeclareContent = obj.optString("bobo.video.default_description");
                BoboConfigStore.getInstance().putString(
                        "bb_video_default_description",
                        TextUtils.isEmpty(defaultDeclareContent)
                                ? "分享自" + CommonUtils.getAppName(AppContextHolder.getAppContext())
                                : defaultDeclareContent);

                // 上屏广告数据获取
                final JSONObject topBannerObj = obj.optJSONObject("bobo.activity.guide");
                // The link and the daily count are written at once, and the image URL is written
                // only after its bitmap loads on a pool thread; a missing or empty imgUrl leaves
                // the old one.
                if (topBannerObj != null) {
                    final String imgUrl = topBannerObj.optString("imgUrl", null);
                    BoboConfigStore.getInstance().putString("bb_activity_guide_linkurl", topBannerObj.optString("skipUrl", null));
                    BoboConfigStore.getInstance().putInt("bb_activity_guide_times_eachday", topBannerObj.optInt("number", 0));
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (ImageLoader.getInstance().loadBitmapSync(AppContextHolder.getAppContext(), imgUrl) != null) {
                                    BoboConfigStore.getInstance().putString("bb_activity_guide_imgurl", imgUrl);
                                }
                            }
                        });
                    }
                }

                // Only the value 1 stores true; a missing key stores false.
                final int is3DAbOpen = obj.optInt("bobo.gold.corona", 0);
                AppPreferences.getInstance().putBoolean("bb_float_coins_ab_open", is3DAbOpen == 1);

                final String shareStyleConfig = obj.optString("bobo.share.style.config");
                // An empty value skips both the store and the reload, so the current board styles
                // stay; otherwise loadBoardStyles runs after the new string is stored.
                if (!TextUtils.isEmpty(shareStyleConfig)) {
                    BoboConfigStore.getInstance().putString("bb_share_board_style_config", shareStyleConfig);
                    ShareConfigManager.getInstance().loadBoardStyles();
                }

                int mainType = obj.optInt("bobo.homepage.tab.config"); // 底部Tab的切换样式
                // 0, which is also what a missing key gives, is replaced by a flavor default of 1
                // when isBobo() is true and 3 otherwise; any other value is stored as sent.
                if (mainType == 0) {
                    if (FlavorManager.getInstance().isBobo()) {
                        mainType = 1;
                    } else {
                        mainType = 3;
                    }
                }
                BoboConfigStore.getInstance().putInt("bobo.homepage.tab.config", mainType);
                String bbHongbaoNewUserNewsTitle = obj.optString("bobo.redpack.course");
                BoboConfigStore.getInstance().putString("bobo.redpack.course",
                        bbHongbaoNewUserNewsTitle);

                //手机阅读分享红包弹窗
                JSONObject readPhoneShareObj = obj.optJSONObject("bobo.read.phone.share");
                if (readPhoneShareObj != null) {
                    BoboConfigStore.getInstance().putInt("read_phone_max_show_count", readPhoneShareObj.optInt("maxCount"));
                    // maxTime is multiplied by 60 * 1000, so 5 becomes 300000 and is stored as a
                    // long.
                    BoboConfigStore.getInstance().putLong("read_phone_max_interval_time", readPhoneShareObj.optInt("maxTime") * 60 * 1000);
                }
                // Set before the trailing settings: an exception from any step below is still
                // caught, but the status ends as Success and no retry is scheduled.
                succ = true;

                // These two strings are always written, storing an empty string when a key is
                // missing.
                String shareBoardTaskConfig = obj.optString("bobo.tab.task.config");
                BoboConfigStore.getInstance().putString("bobo.homepage.tab.task.config", shareBoardTaskConfig);

                String interestTaskConfig = obj.optString("bobo.interest.config");
                BoboConfigStore.getInstance().putString("bobo.interest.config", interestTaskConfig);

                //广告平台配置
                BoboConfigStore.getInstance()
                        .putString("bobo_ad_sdk_config", obj.optString("bobo.ad.sdk.New"));
                // When the object exists but has no list, a built-in host list is stored instead;
                // when the object is absent, nothing is written.
                JSONObject whiteObj = obj.optJSONObject("bobo.redpack.white");
                if (whiteObj != null) {
                    JSONArray whiteList = whiteObj.optJSONArray("list");
                    if (whiteList != null) {
                        BoboConfigStore.getInstance().putString("bobo.redpacket.url.whitelist", whiteList.toString());
                    } else {
                        BoboConfigStore.getInstance().putString("bobo.redpacket.url.whitelist",
                                "[\"*.videoapp.example\",\"*.sharehost.example\",\"*.sharehost2.example\",\"*.promohost.example\"]");
                    }
                }

                // Both strings are stored as raw text, which is empty when a key is missing.
                final String toastData = obj.optString("bobo.toast.config");
                if (toastData != null) {
                    BoboConfigStore.getInstance().putString("bobo_toast_config", toastData);
                }
                final String publishConfig = obj.optString("bobo.publish.config");
                if (publishConfig != null) {
                    BoboConfigStore.getInstance().putString("bobo_publish_config", publishConfig);
                }

                // Only the value 1 stores true; the default is 0.
                BoboConfigStore.getInstance().putBoolean("bobo.list.shot", obj.optInt("bobo.list.shot", 0) == 1);

                int operationAdRegion = obj.optInt("bobo.ad.region", 0);
                BoboConfigStore.getInstance().putInt("bobo_ad_region", operationAdRegion);

                // Written only when the object exists, with isOpen defaulting to 0.
                JSONObject auroraPushObj = obj.optJSONObject("bobo.aurora.push");
                if (auroraPushObj != null) {
                    int pushOpen = auroraPushObj.optInt("isOpen", 0);
                    BoboConfigStore.getInstance().putInt("bobo.aurora.push", pushOpen);
                }

                // Read from bobo.jump.push but stored under bobo.jump.video.push, with a default
                // of 1.
                int jumpPush = obj.optInt("bobo.jump.push", 1);
                BoboConfigStore.getInstance().putInt("bobo.jump.video.push", jumpPush);

                // The tips are stored first and then pushed to KgCardShareImageView directly.
                String shareTips = obj.optString("bobo.share.tips");
                if (shareTips != null) {
                    BoboConfigStore.getInstance().putString("bobo_share_tips", shareTips);
                    KgCardShareImageView.setShareTips(shareTips);
                }

                // TurntableConfig.reload is called after the new string is stored.
                String turntableStr = obj.optString("bobo.turntable.config");
                if (turntableStr != null) {
                    BoboConfigStore.getInstance().putString("bobo_turntable_config", turntableStr);
                    TurntableConfig.reload();
                }

                // Defaults are 0 for the deeplink value and 1 for the search switch below.
                int feedBackCompletion = obj.optInt("bobo.feed.deeplink", 0);
                BoboConfigStore.getInstance().putInt("bobo_feed_deeplink", feedBackCompletion);

                int bboSearchOpen = obj.optInt("bobo.search.open", 1);
                BoboConfigStore.getInstance().putInt("bobo.search.open", bboSearchOpen);

                int choseSex = obj.optInt("bobo.choose.sex", 0);
                // When DebugLog.isDebug() is true, 1 is stored whatever the server sent.
                BoboConfigStore.getInstance().putInt("bobo.guide.sex.selecte", DebugLog.isDebug() ? 1 : choseSex);

                // Both popup configs are always written, as JSON text or an empty string.
                JSONObject rewardAdControl = obj.optJSONObject("bobo.excitation.popup");
                BoboConfigStore.getInstance().putString("bobo.excitation.popup", rewardAdControl == null ? "" : rewardAdControl.toString());

                JSONObject managePageReward = obj.optJSONObject("bobo.excitation.popup.two");
                BoboConfigStore.getInstance().putString("bobo_incentive_popup", managePageReward == null ? "" : managePageReward.toString());

                obj.optJSONArray("bobo.thrid.alive");

                JSONObject shareMiniProgram = obj.optJSONObject("bobo.feedback.mini.program");
                if (shareMiniProgram != null) {
                    AppPreferences.getInstance().putString("bobo.feedback.mini.program", shareMiniProgram.toString());
                }

                // Written only when the object exists; the label flag is true only for isOpen
                // equal to 1.
                JSONObject feedsTopic = obj.optJSONObject("bobo.topic.config");
                if (feedsTopic != null) {
                    AppPreferences.getInstance().putBoolean("bb_topic_show_label", feedsTopic.optInt("isOpen") == 1);
                    AppPreferences.getInstance().putString("bb_topic_image_blur_suffix", feedsTopic.optString("imageBlur"));
                    AppPreferences.getInstance().putString("bb_topic_gif_blur_suffix", feedsTopic.optString("gifBlur"));
                }

                // 引导点赞
                JSONObject praiseConfig = obj.optJSONObject("bobo.praise.config");
                if (praiseConfig != null) {
                    BoboConfigStore.getInstance().putBoolean("bobo.guide.like.switch", praiseConfig.optInt("isOpen", 0) == 1);
                    // The word array is stored as JSON text, or an empty string when missing;
                    // maxTimes defaults to 30.
                    BoboConfigStore.getInstance().putString("bobo.guide.like.text", praiseConfig.optJSONArray("word") != null ? praiseConfig.optJSONArray("word").toString() : "");
                    BoboConfigStore.getInstance().putInt("bb_praise_guided_max_times", praiseConfig.optInt("maxTimes", 30));
                }

                JSONObject screenTip = obj.optJSONObject("bobo.screen.config");
                if (screenTip != null) {
                    // The server flag is written first and then forced to false for flavors other
                    // than isBobo(), so only that flavor can turn the screen lock on.
                    BoboConfigStore.getInstance().putBoolean("bobo.screen_lock.open", screenTip.optInt("isOpen", 0) == 1);
                    if (!FlavorManager.getInstance().isBobo()) {
                        BoboConfigStore.getInstance().putBoolean("bobo.screen_lock.open", false);
                    }
                    BoboConfigStore.getInstance().putString("bobo_screen_lock_title", screenTip.optString("title"));
                    BoboConfigStore.getInstance().putString("bobo_screen_lock_content", screenTip.optString("content"));
                    BoboConfigStore.getInstance().putString("bobo_screen_lock_confirm", screenTip.optString("confirm_btn"));
                    BoboConfigStore.getInstance().putString("bobo_screen_lock_cancel", screenTip.optString("cancel_btn"));
                    BoboConfigStore.getInstance().putString("bobo_screen_lock_channel_id", screenTip.optString("channel_id"));
                }
            } else {
                // A non-"0" code leaves succ false and leads to a retry below.
                succ = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every path, so a failure always puts the status back to Init, which is what lets
        // the scheduled retry send again.
        status = succ ? InitConfigureStatus.Success : InitConfigureStatus.Init;
        if (succ) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure success");
            }
            retryCount = 0;
        } else {
            // Counts up on each consecutive failure: retries go out after 5000, 10000 and 15000
            // ms, and a fourth failure stops.
            if (retryCount < maxRetryCount) {
                ++retryCount;
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "init silent global configure fail try " + retryCount);
                }
                // Removes an older pending retry so that only one delayed retry is ever queued.
                handler.removeMessages(MSG_RETRY_CONFIG);
                handler.sendEmptyMessageDelayed(MSG_RETRY_CONFIG, 5 * 1000 * retryCount);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "init silent global configure fail, no try more");
                }
                // After giving up, the counter goes back to 0, so a later requestConfig starts a
                // fresh run of three retries.
                retryCount = 0;
            }

        }


        // Every failure is reported, whether or not another retry is scheduled.
        if (!succ) {
            HashMap<String, String> map = new HashMap<>();
            // The error text wins; for a received body that failed to parse, the body itself is
            // reported.
            String msg = null != error ? error : response;
            if (null != msg) {
                byte[] b = msg.getBytes();
                // Keeps at most the first 50 * 1024 = 51200 bytes of the message, encoded with the
                // platform default charset (UTF-8), and ends before a character that would be cut.
                if (b.length > 50 * 1024) {
                    int end = 50 * 1024;
                    // b[end] is the first byte left out; the loop steps back over continuation
                    // bytes (10xxxxxx) until it reaches a lead byte, so a character split at the
                    // limit is dropped whole.
                    while ((b[end] & 0xC0) == 0x80) {
                        end--;
                    }
                    msg = new String(b, 0, end);
                }
            }
            // The error entry is always present, and empty when neither an error nor a body
            // exists.
            map.put("error", msg == null ? "" : msg);
            StatisticsReporter.reportEvent("global_request_new_config_fail", map);
        }

    }

    /**
     * Reaches the config only through getInstance and runs on the main looper whatever thread
     * sends the messages.
     */
    private static class ConfigHandler extends Handler {
        ConfigHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Retries go through requestConfig, so they still need the network and an Init status
            // to actually send.
            if (msg.what == MSG_RETRY_CONFIG) {
                GlobalConfig.getInstance().requestConfig();
            } else if (msg.what == MSG_CHECK_NOTIFICATION) {
                // A closed notification is switched off; otherwise it is shown with an event built
                // here.
                if (WifiCalendarNotification.isNotificationClosed()) {
                    WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).switchOff();
                } else {
                    FreeFlowStatusEvent event = new FreeFlowStatusEvent();
                    // Marks the event as raised from this configuration path before it is passed
                    // to showNotification.
                    event.fromConfig = true;
                    WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).showNotification(event);
                }
            }
        }
    }
}
