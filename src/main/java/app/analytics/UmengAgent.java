/*
 * Thin static wrapper over Umeng's MobclickAgent for page and session lifecycle, custom events and
 * social share reports. init must run first: it keeps the channel that each share report carries,
 * and it starts Umeng in the normal scenario with the given debug mode.
 */
package app.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.Map;

public class UmengAgent {
    /**
     * Set by init and read by every share method when it builds its platform report.
     */
    private static String channel;

    public static void init(Context context, String umengKey, String messageSeret, String channel, boolean debugMode) {
        UmengAgent.channel = channel;
        initUmengAnalytics(context, umengKey, messageSeret, channel, debugMode);
    }

    private static void initUmengAnalytics(Context context, String umengKey, String messageSeret, String channel, boolean debugMode) {
        MobclickAgent.setDebugMode(debugMode);
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, umengKey, messageSeret, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(config);
        // Automatic activity duration tracking is off, so page time comes only from pageStart and
        // pageEnd calls with matching tags.
        MobclickAgent.openActivityDurationTrack(false);
        // Umeng catches uncaught exceptions only when debug mode is off.
        MobclickAgent.setCatchUncaughtExceptions(!debugMode);
    }

    public static void pageStart(String tag) {
        MobclickAgent.onPageStart(tag);
    }

    public static void pageEnd(String tag) {
        MobclickAgent.onPageEnd(tag);
    }

    public static void pause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void resume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEventWithValue(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId, value);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * Records the event with a numeric value, passed as duration, alongside its params.
     */
    public static void trackEventValue(Context context, String eventId, Map<String, String> params, int duration) {
        MobclickAgent.onEventValue(context, eventId, params, duration);
    }

    public static void shareWeixin(Context context, boolean isFriendCircle) {
        // true reports a Weixin circle share, false a Weixin friend share.
        UMPlatformData.UMedia weixinCircle = isFriendCircle ? UMPlatformData.UMedia.WEIXIN_CIRCLE : UMPlatformData.UMedia.WEIXIN_FRIENDS;
        UMPlatformData weixin = new UMPlatformData(weixinCircle, channel);
        reportSocialEvent(context, weixin);
    }

    public static void shareTencent(Context context, boolean isFriend) {
        // true reports a QQ share, false a QZone share.
        UMPlatformData.UMedia tencentQq = isFriend ? UMPlatformData.UMedia.TENCENT_QQ : UMPlatformData.UMedia.TENCENT_QZONE;
        UMPlatformData qq = new UMPlatformData(tencentQq, channel);
        reportSocialEvent(context, qq);
    }

    public static void shareWeibo(Context context) {
        UMPlatformData.UMedia sinaWeibo = UMPlatformData.UMedia.SINA_WEIBO;
        UMPlatformData weibo = new UMPlatformData(sinaWeibo, channel);
        reportSocialEvent(context, weibo);
    }

    /**
     * Varargs lets one call report several platforms, but each caller here passes one.
     */
    private static void reportSocialEvent(Context context, UMPlatformData... platformData) {
        MobclickAgent.onSocialEvent(context, platformData);
    }

    /**
     * Forwards the process-kill notice to Umeng.
     */
    public static void killProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
