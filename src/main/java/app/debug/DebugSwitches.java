/*
 * Holds process-wide debug and test switches as static fields. load() seeds most of them from
 * PrefsStore, and the setters then change them, nearly all in memory only. Until load() runs,
 * every getter returns the field default, which is false or the empty string. reset() clears the
 * switches in memory and asynchronously writes defaults back for some keys. isTestEnvironment()
 * combines a stored switch with the public override, and a JVM system property can redirect OkHttp
 * requests through TEST_HOST_INTERCEPTOR.
 */
package app.debug;

import app.common3.PrefsStore;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * Debug 功能开关
 */
public class DebugSwitches {

    // ── 环境覆盖 ──────────────────────────────────
    public static boolean testEnvOverride = false;

    // ── 调试开关 ──────────────────────────────────
    private static boolean engineerModeSwitch = false;
    private static boolean debugMode = false;
    private static boolean eventToastSwitch = false;
    private static boolean p0ToastSwitch = false;
    private static boolean videoReasonRecommendationSwitch = false;
    private static boolean videoRecommendModeSwitch = false;
    private static boolean testEnvSwitch = false;
    private static boolean playMp4PreCacheSwitch = false;
    /**
     * Has no stored key: load() never reads it, so it is false at each process start until
     * setReservedFlag() runs, and reset() sets it false again.
     */
    private static boolean reservedFlag = false;
    private static boolean friendTabSwitch = false;
    /**
     * Holds the empty string both before load() and after reset(), not null.
     */
    private static String abidSetup = "";
    private static boolean engineerRealtimeDeliverSwitch = false;

    // ── 网络加密 ──────────────────────────────────
    private static boolean netEncryptionToggle = false;

    // ── WebView 调试 ─────────────────────────────
    private static boolean webviewDebug = false;

    // ── 忽略服务端配置 / 数据校验 ─────────────────
    private static boolean ignoreServerConfigDebugMode = false;
    private static boolean ignoreDataCheckDebugMode = false;

    /** 从 SP 加载 */
    public static void load() {
        // Every read passes false, or "" for the string, as its default, so a key that was never
        // stored leaves its switch off. The key strings here must match the ones reset() and
        // setEngineerModeSwitch() write.
        engineerModeSwitch = PrefsStore.getInstance().getBoolean("engineer_mode_switch", false);
        debugMode = PrefsStore.getInstance().getBoolean("debug_mode", false);
        eventToastSwitch = PrefsStore.getInstance().getBoolean("event_toast_switch", false);
        p0ToastSwitch = PrefsStore.getInstance().getBoolean("p0_toast_switch", false);
        videoReasonRecommendationSwitch = PrefsStore.getInstance().getBoolean("video_reason_recommendation_switch", false);
        videoRecommendModeSwitch = PrefsStore.getInstance().getBoolean("video_recommend_mode_switch", false);
        testEnvSwitch = PrefsStore.getInstance().getBoolean("test_env_switch", false);
        playMp4PreCacheSwitch = PrefsStore.getInstance().getBoolean("play_mp4_pre_cache_switch", false);
        friendTabSwitch = PrefsStore.getInstance().getBoolean("friend_tab_switch", false);
        // The stored key differs from the field name, and reset() writes this same key, so rename
        // both together.
        abidSetup = PrefsStore.getInstance().getString("kuai_geng_abid_setup", "");
        ignoreServerConfigDebugMode = PrefsStore.getInstance().getBoolean("ignore_server_config_debug_mode", false);
        ignoreDataCheckDebugMode = PrefsStore.getInstance().getBoolean("ignore_data_check_debug_mode", false);
        engineerRealtimeDeliverSwitch = PrefsStore.getInstance().getBoolean("engineer_realtime_deliver_switch", false);
        netEncryptionToggle = PrefsStore.getInstance().getBoolean("Net_encryption_toggle", false);
        webviewDebug = PrefsStore.getInstance().getBoolean("kgwebviewDebug", false);
    }

    /** 恢复默认（p0 toast 与推荐模式开关除外） */
    public static void reset() {
        // Memory is cleared first, so getters return the defaults at once, before any of the
        // asynchronous writes below take effect.
        engineerModeSwitch = false;
        debugMode = false;
        eventToastSwitch = false;
        videoReasonRecommendationSwitch = false;
        testEnvSwitch = false;
        playMp4PreCacheSwitch = false;
        reservedFlag = false;
        friendTabSwitch = false;
        abidSetup = "";
        ignoreServerConfigDebugMode = false;
        ignoreDataCheckDebugMode = false;
        engineerRealtimeDeliverSwitch = false;
        netEncryptionToggle = false;
        webviewDebug = false;

        // Only these seven keys are rewritten. debug_mode, event_toast_switch,
        // video_reason_recommendation_switch, test_env_switch, play_mp4_pre_cache_switch and
        // friend_tab_switch keep whatever is stored, so a later load() brings those values back.
        PrefsStore.getInstance().putStringAsync("kuai_geng_abid_setup", "");
        PrefsStore.getInstance().putBooleanAsync("ignore_server_config_debug_mode", false);
        PrefsStore.getInstance().putBooleanAsync("ignore_data_check_debug_mode", false);
        PrefsStore.getInstance().putBooleanAsync("engineer_mode_switch", false);
        PrefsStore.getInstance().putBooleanAsync("engineer_realtime_deliver_switch", false);
        PrefsStore.getInstance().putBooleanAsync("Net_encryption_toggle", false);
        PrefsStore.getInstance().putBooleanAsync("kgwebviewDebug", false);
    }

    // ── Getters / Setters ─────────────────────────

    public static boolean getEngineerModeSwitch() {
        return engineerModeSwitch;
    }

    public static void setEngineerModeSwitch(boolean status) {
        engineerModeSwitch = status;
        // Unlike every other setter here, this one also writes the value to storage, so it
        // survives the next load(). The others change memory only and are replaced by the stored
        // value when load() runs again.
        PrefsStore.getInstance().putBooleanAsync("engineer_mode_switch", status);
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    public static boolean getEventToastSwitch() {
        return eventToastSwitch;
    }

    public static boolean getP0ToastSwitch() {
        return p0ToastSwitch;
    }

    public static void setP0ToastSwitch(boolean status) {
        p0ToastSwitch = status;
    }

    public static boolean getFriendTabSwitch() {
        return friendTabSwitch;
    }

    public static void setFriendTabSwitch(boolean status) {
        friendTabSwitch = status;
    }

    public static void setEventToastSwitch(boolean status) {
        eventToastSwitch = status;
    }

    public static boolean getVideoReasonRecommendationSwitch() {
        return videoReasonRecommendationSwitch;
    }

    public static void setVideoReasonRecommendationSwitch(boolean status) {
        videoReasonRecommendationSwitch = status;
    }

    public static void setVideoRecommendModeSwitch(boolean status) {
        videoRecommendModeSwitch = status;
    }

    public static boolean getVideoRecommendModeSwitch() {
        return videoRecommendModeSwitch;
    }

    /**
     * 系统属性 bobo.test.host (如 http://127.0.0.1:8080/): 设置后所有服务器请求改发到这个地址, 如本机的服务端替身
     */
    public static String getTestHost() {
        // Returns null when the property is unset. Because it is read on every call, setting or
        // clearing the property at runtime affects the next request without rebuilding any client.
        return System.getProperty("bobo.test.host");
    }

    /**
     * 给没有网络模块拦截器的 client 用: 设置了 bobo.test.host 时, 请求改发到这个地址, 只换协议、主机和端口
     */
    public static final Interceptor TEST_HOST_INTERCEPTOR = chain -> {
        // HttpUrl.parse() returns null for a string it cannot parse, so an unset property and a
        // malformed one both fall through to the unchanged request below.
        HttpUrl testHost = getTestHost() == null ? null : HttpUrl.parse(getTestHost());
        if (testHost == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder().scheme(testHost.scheme()).host(testHost.host()).port(testHost.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    };

    public static boolean isTestEnvironment() {
        // True when either the stored switch or the public override is set. reset() clears only
        // the first, so testEnvOverride = true keeps this true after reset().
        return testEnvSwitch || testEnvOverride;
    }

    public static void setTestEnvSwitch(boolean status) {
        testEnvSwitch = status;
    }

    public static void setPlayMp4PreCacheSwitch(boolean status) {
        playMp4PreCacheSwitch = status;
    }

    public static boolean getPlayMp4PreCacheSwitch() {
        return playMp4PreCacheSwitch;
    }

    public static boolean getReservedFlag() {
        return reservedFlag;
    }

    public static void setReservedFlag(boolean status) {
        reservedFlag = status;
    }

    public static boolean getNetEncryptionToggle() {
        return netEncryptionToggle;
    }

    public static void setNetEncryptionToggle(boolean status) {
        netEncryptionToggle = status;
    }

    public static String getAbidSetup() {
        return abidSetup;
    }

    public static void setAbidSetup(String value) {
        abidSetup = value;
    }

    public static boolean getIgnoreServerConfigDebugMode() {
        return ignoreServerConfigDebugMode;
    }

    public static void setIgnoreServerConfigDebugMode(boolean value) {
        ignoreServerConfigDebugMode = value;
    }

    public static boolean getIgnoreDataCheckDebugMode() {
        return ignoreDataCheckDebugMode;
    }

    public static void setIgnoreDataCheckDebugMode(boolean value) {
        ignoreDataCheckDebugMode = value;
    }

    public static boolean getEngineerRealtimeDeliverSwitch() {
        return engineerRealtimeDeliverSwitch;
    }

    public static void setEngineerRealtimeDeliverSwitch(boolean status) {
        engineerRealtimeDeliverSwitch = status;
    }

    public static void setWebviewDebug(boolean status) {
        webviewDebug = status;
    }

    public static boolean getWebviewDebug() {
        return webviewDebug;
    }
}
