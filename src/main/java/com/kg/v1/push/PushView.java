/*
 * Connects the push client library to the app and decides what happens to each push message. When
 * a channel registers, onRegisterSuccess hands the token to bindToken. bindToken posts it to the
 * device-init endpoint, caches a "pushId:…;pushType:…;pushSDK:…" string for that channel, and
 * stores the token only after the server accepts it. checkPushBind and retryBindToken later resend
 * any cached string whose token is still empty. Incoming messages pass isCheckSupportMsg and
 * isPushOpen, then showMsg routes them to an activity, an in-app action, a spacing controller or a
 * system notification. The paths share state through PrefsStore keys and report analytics events
 * through StatisticsReporter.
 */
package com.kg.v1.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanveto.player.R;
import com.lanveto.push.DefaultPushView;
import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.mirovex.statistic.ForegroundChecker;
import com.ads.utils.SchemeJumpHelper;

import app.account.UserSession;
import app.common.ChannelUtil;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.model.IndexHolder;
import app.component.game.GameComponentImpl;
import app.feed.card.CardParser;
import statistics.StatisticsReporter;
import app.toast.ToastHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.DataUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PushView extends DefaultPushView {
    /**
     * Channel types whose token and bind cache are cleared together when the app version changes,
     * and which checkPushBind scans when not limited to type 1.
     */
    public static final int[] mAllPush = {1, 3, 8, 13, 11};
    private static final String APP_VERSION = "push_v_code";
    /**
     * Prefix for the per-channel key holding the pending bind string; the full key is this prefix
     * plus the channel type number.
     */
    private static final String KEY_PUSH_CACHE = "bindCache";
    /**
     * Prefix for the per-channel key holding the token the server last accepted; an empty or
     * missing value marks the channel as unbound.
     */
    public static final String KEY_TOKEN = "token";
    public static final int New_Media_MSG = 8;
    public static final int New_Media_MSG_SUB_BBImgTxt = 3;
    public static final int New_Media_MSG_SUB_BBVideo = 6;
    public static final int SHOW_COMMON_SCHEME_MSG = 7;
    public static final int SHOW_GAME_SCHEM_MSG = 6;
    public static final int SHOW_TYPE_MESSAGE_MSG = 4;
    /**
     * Compared against getShowType() throughout showMsg and isCheckSupportMsg. Unlike the
     * constants around it, this field is not final, so those checks use whatever value it holds at
     * call time.
     */
    public static int SHOW_TYPE_Red_Packe_MSG = 5;
    private static volatile boolean mIsCheckPushBind = false;
    /**
     * informType values that let a show-type-5 message skip the reward-notification switch in
     * showMsg and pick the game or gold-video branch.
     */
    private String GAME_PUSH = "3";
    private String GOLD_VIDEO_PUSH = "4";

    /**
     * Icon, tap intent and custom notification are all built by PushNotifier, so the library's
     * default rendering is replaced for every message it asks about.
     */
    @Override
    protected int getLoggoResId() {
        return PushNotifier.getNotificationIcon();
    }

    @Override
    protected Intent getIntent(Context context, IMessage message) {
        return PushNotifier.buildIntent(context, message);
    }

    @Override
    public Notification getCustomNotification(Context context, IMessage message) {
        return PushNotifier.buildNotification(context, message);
    }

    @Override
    public void onReceiverErrMsg(int error, String msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "onReceiverErrMsg@@Err@" + msg);
        }
        // Raw payloads the library failed to parse are reported with the error code in "from" and
        // the raw text in "msg".
        onStatisticsErrEvent("push_origin_msg_format_err", error, msg);
    }

    @Override
    public void onReceiverMsgBefore(int type, String msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "onReceiverMsgBefore@@Err@" + msg);
        }
        // Reported for every raw arrival before parsing, so counts can be compared with
        // "push_arrive"; a null payload is sent as an empty string.
        onStatisticsErrEvent("push_origin_msg_arrive", type, msg != null ? msg : "");
    }

    @Override
    public void onReceiverMsg(IMessage msg, boolean isSucc) {
        // Messages this app cannot display are not reported at all, so "push_arrive" only counts
        // supported messages.
        if (msg != null && isCheckSupportMsg(msg)) {
            if (isSucc) {
                onStatisticsEvent("push_arrive", msg);
            } else {
                onStatisticsErrEvent("push_msg_format_err", msg.getType(), msg.getMsgBody() == null ? "" : msg.getMsgBody());
            }
        }
    }

    @Override
    public boolean enablePush(int Type) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "enablePush#" + Type);
        }
        // On Xiaomi systems only channel types 1 and 100 are enabled. Elsewhere types 1, 3, 8 and
        // 100 are enabled and every other type is refused, including 4, which is rejected
        // explicitly.
        if (SystemUitl.isXiaoMI()) {
            if (Type == 1 || Type == 100) {
                return true;
            }
            return false;
        } else if (Type == 4) {
            return false;
        } else {
            if (Type == 1 || Type == 3 || Type == 8 || Type == 100) {
                return true;
            }
            return false;
        }
    }

    /**
     * Synchronized so that two channels reporting tokens at once do not interleave the version
     * check and the clearing of cached tokens.
     */
    @Override
    public synchronized void onRegisterSuccess(int type, String token) {
        // Tokens that are empty or the literal text "null" are ignored, so nothing is cached or
        // sent for them.
        if (!(TextUtils.isEmpty(token) || token.equalsIgnoreCase("null"))) {
            // On first run the current version code is recorded. On a later version change every
            // channel in mAllPush loses its token and bind cache, so each channel rebinds once
            // after an update.
            if (PrefsStore.getInstance().getInt("push_v_code", -1) == -1) {
                PrefsStore.getInstance().putIntAsync("push_v_code", CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()));
            } else if (PrefsStore.getInstance().getInt("push_v_code", -1) != CommonUtils.getAppVersionCode(AppContextHolder.getAppContext())) {
                for (int i : mAllPush) {
                    PrefsStore.getInstance().remove(KEY_TOKEN + i);
                    PrefsStore.getInstance().remove(KEY_PUSH_CACHE + i);
                }
                PrefsStore.getInstance().putIntAsync("push_v_code", CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()));
                if (DebugLog.isDebug()) {
                    Log.e("Push", "clear old bind token info！！！");
                }
            }
            // A new or changed token clears the stored token first, so checkPushBind treats the
            // channel as unbound until the server confirms. For example, a cached "abc" and a new
            // "abc" send nothing, while a new "abd" triggers a bind.
            String cacheToken = PrefsStore.getInstance().getString(KEY_TOKEN + type, (String) null);
            if (TextUtils.isEmpty(cacheToken) || !TextUtils.equals(cacheToken, token)) {
                resetBindSuccInfo(type);
                bindToken(type, token);
            } else if (DebugLog.isDebug()) {
                DebugLog.d("Push", "cache type>>:" + type);
                DebugLog.d("Push", "cache token>>:" + token);
            }
        }
    }

    /**
     * Does a cheap configuration step immediately and defers the full client start by 500 ms on
     * the UI handler; packageName is used to tell whether the current process is the main one.
     */
    public static void initPush(String packageName) {
        long t = 0;
        if (DebugLog.isDebug()) {
            t = System.currentTimeMillis();
        }
        // The channel id and device UDID are set before initConfig, so the client has them from
        // its first step.
        PushClient.shared().setChannelId(ChannelUtil.getChannel(AppContextHolder.getAppContext()));
        PushClient.shared().setUDID(DeviceInfo.getDeviceId(AppContextHolder.getAppContext()));
        PushClient.shared().setNotificationLargeIcon(R.mipmap.ic_notification);
        boolean isSmallNicon = false;
        try {
            // On Flyme the small icon is not set inside the try; the flag then decides whether the
            // setter runs again after it. That happens only if the first call threw, and in that
            // case the second call is not guarded.
            if (!SystemUitl.isMeizuFlymeOS()) {
                PushClient.shared().setNotificationSmallIcon(R.mipmap.ic_notification_24);
            }
            isSmallNicon = true;
        } catch (Throwable th) {
        }
        if (!isSmallNicon) {
            PushClient.shared().setNotificationSmallIcon(R.mipmap.ic_notification_24);
        }
        PushClient.shared().setMiPushAppIdAndAppKey("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        PushClient.shared().setXPushAppIdAndAppKey("YOUR_XPUSH_APP_ID");
        PushClient.shared().setOPushAppKey("YOUR_OPUSH_APP_KEY", "YOUR_OPUSH_APP_SECRET");
        // Client init state is 1 when the app is in the foreground at start and 2 otherwise.
        PushClient.shared().setClientInitState(ForegroundChecker.isAppOnForeground(AppContextHolder.getAppContext()) ? 1 : 2);
        if (DebugLog.isDebug()) {
            DebugLog.d("InitPush", "init push total time1:" + (System.currentTimeMillis() - t) + "ms");
        }
        // Notifications are enabled only while "push_notify_ctrl" is 0. The same flag is passed
        // again to the deferred init.
        PushClient.shared().initConfig(AppContextHolder.getAppContext(), -1, new PushView(), PrefsStore.getInstance().getInt("push_notify_ctrl", 0) == 0, DebugLog.isDebug());
        final String str = packageName;
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Binding checks and start-config bookkeeping run only in the main process, so
                // secondary processes never send bind requests. PushJumpHelper services are
                // started in every process.
                PushClient.shared().init(AppContextHolder.getAppContext(), -1, new PushView(), PrefsStore.getInstance().getInt("push_notify_ctrl", 0) == 0, DebugLog.isDebug());
                if (AssistantTools.isMainProcess(AppContextHolder.getAppContext(), str)) {
                    PushView.checkPushBind(PushView.getSupportPushType());
                    PushView.savePushStartConfig();
                }
                PushJumpHelper.initPushServices(AppContextHolder.getAppContext(), str);
            }
        }, 500);
        if (DebugLog.isDebug()) {
            DebugLog.d("InitPush", "init push total time:" + (System.currentTimeMillis() - t) + "ms");
        }
    }

    /**
     * Show types 1 to 6 are always accepted. Type 7 is accepted only when its vid passes
     * SchemeJumpHelper.isBoboSchemeUrl, and type 8 only when informType is "3" or "6". Everything
     * else, and null, is rejected.
     */
    public static boolean isCheckSupportMsg(IMessage msg) {
        if (msg == null || !(msg.getShowType() == 1 || msg.getShowType() == 2 || msg.getShowType() == 3 || msg.getShowType() == 4 || msg.getShowType() == SHOW_TYPE_Red_Packe_MSG || msg.getShowType() == 6 || (msg.getShowType() == 7 && checkSupportSchemeMsg(msg)) || (msg.getShowType() == 8 && (TextUtils.equals(msg.getInformType(), String.valueOf(3)) || TextUtils.equals(msg.getInformType(), String.valueOf(6)))))) {
            return false;
        }
        return true;
    }

    public static boolean checkSupportSchemeMsg(IMessage msg) {
        if (msg == null || !SchemeJumpHelper.isBoboSchemeUrl(msg.getVId())) {
            return false;
        }
        return true;
    }

    /**
     * Builds and posts the notification off the calling thread, so a slow image or layout build
     * does not block the push callback.
     */
    public static void showMsgNotification(final Context mContext, final IMessage msg, final String showMsgFrom) {
        if (isCheckSupportMsg(msg)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Priority 10 is Android's background thread priority; a failure to set it
                        // is ignored and the notification is still built.
                        android.os.Process.setThreadPriority(10);
                    } catch (Throwable th) {
                    }
                    try {
                        // The id comes from getMsgId, so messages mapping to the same id replace
                        // each other's notification instead of stacking.
                        PushNotifier.showNotification(mContext, PushView.getMsgId(msg), PushNotifier.buildNotification(mContext, msg));
                        PushView.onStatisticsEvent("push_show_notify", msg, showMsgFrom);
                    } catch (Throwable e) {
                        // Any failure while building or posting is reported as
                        // "push_show_exception" with the fields of the message copy.
                        PushView.sendStatisticsEvent(VideoPushMsg.convertFrom(msg), "push_show_exception");
                    }
                }
            }).start();
        }
    }

    /**
     * Same fields as sendStatisticsEvent plus a timestamp. It also records the message's abId
     * under "LanmeZaAbTestkey" whenever it differs from the stored one, so later reports carry the
     * latest test group.
     */
    public static void onClickPushStat(VideoPushMsg msg, String event) {
        if (msg != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("msgId", msg.customId);
            paramsMap.put("videoId", msg.vid);
            paramsMap.put("from", Integer.valueOf(msg.pushClientType));
            paramsMap.put("type", String.valueOf(msg.showType));
            paramsMap.put("time", Long.valueOf(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(msg.abId)) {
                paramsMap.put("msg_abId", msg.abId);
                if (!TextUtils.equals(msg.abId, PrefsStore.getInstance().getString("LanmeZaAbTestkey", ""))) {
                    PrefsStore.getInstance().putStringAsync("LanmeZaAbTestkey", msg.abId);
                }
            }
            if (!TextUtils.isEmpty(msg.taskId)) {
                paramsMap.put("msg_taskId", msg.taskId);
            }
            paramsMap.put("isMiDev", Integer.valueOf(DeviceUtil.isXiaoMI() ? 1 : 0));
            // On API levels below Jelly Bean the content type is reported as 0 instead of the
            // message's value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                paramsMap.put("msg_type", Integer.valueOf(msg.contentType));
            } else {
                paramsMap.put("msg_type", 0);
            }
            if (!TextUtils.isEmpty(msg.informType)) {
                paramsMap.put("informType", msg.informType);
            }
            StatisticsReporter.report(event, paramsMap);
        }
    }

    /**
     * Convenience entry point that checks binding for the channel this device supports: type 1 on
     * Xiaomi, or all channels otherwise.
     */
    public static void chechPushBind() {
        checkPushBind(getSupportPushType());
    }

    private static void savePushStartConfig() {
        // The first run stores the init time and version code. A run after a version change
        // overwrites both, so "f_init_time" marks the first start of the current version.
        if (PrefsStore.getInstance().getLong("f_init_time", -1) == -1) {
            PrefsStore.getInstance().putLongAsync("f_init_time", System.currentTimeMillis());
            PrefsStore.getInstance().putIntAsync("last_client_v", CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()));
        } else if (CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()) != PrefsStore.getInstance().getInt("last_client_v", -1)) {
            PrefsStore.getInstance().putLongAsync("f_init_time", System.currentTimeMillis());
            PrefsStore.getInstance().putIntAsync("last_client_v", CommonUtils.getAppVersionCode(AppContextHolder.getAppContext()));
        } else {
            PrefsStore.getInstance().putLongAsync("f_init_time", 200);
        }
    }

    public static final int getSupportPushType() {
        // Returns 1 on Xiaomi devices, which limits checkPushBind to channel 1. Any other value,
        // here -1, makes it scan every type in mAllPush.
        return DeviceUtil.isXiaoMI() ? 1 : -1;
    }

    /**
     * Retries binding for every push type that has cached bind info but no confirmed token.
     */
    public static void checkPushBind(final int type) {
        // The volatile flag skips a new scan while one is queued or running. It is cleared in
        // finally, so an exception inside the scan does not block later checks.
        if (!mIsCheckPushBind) {
            mIsCheckPushBind = true;
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] pushTypes = PushView.mAllPush;
                        if (type == 1) {
                            pushTypes = new int[]{1};
                        }
                        for (int i = 0; i < pushTypes.length; i++) {
                            // Only channels with no accepted token are retried, and only if
                            // bindToken left a cached bind string for them.
                            if (TextUtils.isEmpty(PrefsStore.getInstance().getString(PushView.KEY_TOKEN + pushTypes[i], (String) null))) {
                                String cacheInfo = PrefsStore.getInstance().getString(PushView.KEY_PUSH_CACHE + pushTypes[i], (String) null);
                                if (!TextUtils.isEmpty(cacheInfo)) {
                                    PushView.retryBindToken(cacheInfo);
                                }
                            }
                        }
                    } catch (Throwable th) {
                    } finally {
                        PushView.mIsCheckPushBind = false;
                    }
                }
            });
        }
    }

    /**
     * Parses the cached "key:value;" string back into request parameters. With fewer than three
     * segments the map gets no pushId and nothing is sent.
     */
    private static void retryBindToken(String cacheInfo) {
        if (!TextUtils.isEmpty(cacheInfo)) {
            String[] sArry = cacheInfo.split(";");
            final Map<String, String> paramsMap = new HashMap<>();
            if (sArry != null && sArry.length >= 3) {
                for (String s : sArry) {
                    String[] kv = s.split(":");
                    if (kv != null && kv.length >= 2) {
                        paramsMap.put(kv[0], kv[1]);
                    }
                }
            }
            final String pushId = paramsMap.get("pushId");
            final String pushType = paramsMap.get("pushType");
            attachDevInfo(paramsMap);
            if (pushId != null) {
                try {
                    // The cache stores the local channel type, so it is converted here the same
                    // way bindToken converts it. A missing pushType makes parseInt throw
                    // NumberFormatException, which the catch below absorbs, and the retry is
                    // dropped.
                    paramsMap.put("pushType", String.valueOf(convertToRealType(Integer.parseInt(pushType))));
                    if (paramsMap.size() > 0 && !TextUtils.isEmpty(pushId) && !pushId.equalsIgnoreCase("null") && !TextUtils.isEmpty(pushType)) {
                        // The user token is read fresh from PrefsStore rather than from the cache
                        // string, so a retry carries the current login.
                        paramsMap.put("_token", StringUtils.maskNull(PrefsStore.getInstance().getString("kgUserToken", (String) null)));
                        NetGo.post(AppEndpoints.V1ApiPaths.V1_DEVICE_INIT).retryCount(10).connTimeOut(5).readTimeOut(5).writeTimeOut(5).requestType(2).addParams(paramsMap).enqueue(new StringCallback() {
                            @Override
                            public void onSuccess(NetResponse<String> netResponse) {
                                boolean isSucc;
                                if (netResponse != null) {
                                    isSucc = true;
                                } else {
                                    isSucc = false;
                                }
                                if ((netResponse.getBody() != null) & isSucc && CardParser.isSuccessResult(netResponse.getBody())) {
                                    // Saved under the local type parsed from the cache, which
                                    // matches the key bindToken cleared.
                                    PushView.saveBindSuccInfo(Integer.parseInt(pushType), paramsMap.get("pushId"));
                                    if (DebugLog.isDebug()) {
                                        DebugLog.e("Push", "retry bind succ=" + netResponse.getBody());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(NetException netException) {
                                if (DebugLog.isDebug()) {
                                    DebugLog.e("Push", "retry bind error=" + netException.getMessage());
                                }
                            }
                        });
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }
    }

    /**
     * Adds the system family ("2" Xiaomi, "1" Huawei with API level and HMS version, "3" Flyme).
     * Other systems get no pSysType entry.
     */
    private static void attachDevInfo(@NonNull Map<String, String> paramMap) {
        if (SystemUitl.isXiaoMI()) {
            paramMap.put("pSysType", "2");
        } else if (SystemUitl.isHwPhone()) {
            paramMap.put("pSysType", "1");
            paramMap.put("pHMSApi", String.valueOf(SystemUitl.getHWEmuiApiLevel()));
            paramMap.put("pHMSVcode", String.valueOf(SystemUitl.getHMSVersionCode(AppContextHolder.getAppContext())));
        } else if (SystemUitl.isMeizuFlymeOS()) {
            paramMap.put("pSysType", "3");
        }
    }

    /**
     * Sends one bind request per token and first writes the cache string that checkPushBind and
     * retryBindToken replay if this request does not succeed.
     */
    private void bindToken(final int type, final String pushId) {
        String version = "1";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pushId", pushId);
        final StringBuilder sb = new StringBuilder();
        // Example: type 1 is sent as pushType 2 with pushSDK "312". Type 3 is sent as 5 with
        // "2705", and type 13 as 12 with "2.3.1". Other types keep their own number with version
        // "1".
        int pushType = convertToRealType(type);
        if (type == 1) {
            DebugLog.d("Push", "@init mipush");
            version = "312";
        } else if (type == 3) {
            DebugLog.d("Push", "@init hwpush");
            version = "2705";
        } else if (type == 13) {
            version = "2.3.1";
        }
        paramsMap.put("pushType", String.valueOf(pushType));
        paramsMap.put("pushSDK", version);
        paramsMap.put("_token", StringUtils.maskNull(PrefsStore.getInstance().getString("kgUserToken", (String) null)));
        attachDevInfo(paramsMap);
        // The cache string holds the local type, not the converted one, because the success key is
        // built from the local type.
        sb.append("pushId:").append(pushId).append(";");
        sb.append("pushType:").append(String.valueOf(type)).append(";");
        sb.append("pushSDK:").append(version);
        cacheBindInfo(sb.toString(), type);
        if (DebugLog.isDebug()) {
            for (String key : paramsMap.keySet()) {
                // the user token is never written to the log
                if ("_token".equals(key)) {
                    continue;
                }
                DebugLog.d("Push", key + ":" + paramsMap.get(key));
            }
        }
        NetGo.post(AppEndpoints.V1ApiPaths.V1_DEVICE_INIT).retryCount(10).connTimeOut(5).readTimeOut(5).writeTimeOut(5).requestType(2).addParams(paramsMap).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (netResponse != null && netResponse.getBody() != null) {
                    // The token is stored only when CardParser accepts the body. A response that
                    // arrives but is rejected leaves the token empty, and the channel stays
                    // eligible for retry.
                    if (CardParser.isSuccessResult(netResponse.getBody())) {
                        PushView.saveBindSuccInfo(type, pushId);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.e("Push", "bind succ=" + netResponse.getBody());
                    }
                    // Only in debug builds, a successful response also starts a full checkPushBind
                    // scan of all channels.
                    if (DebugLog.isDebug()) {
                        PushView.checkPushBind(-1);
                        if (DebugLog.isDebug()) {
                            DebugLog.e("Push", "1 try again bind=" + sb.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetException netException) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("Push", "bind error=" + netException.getMessage());
                    DebugLog.e("Push", "2 try again bind=" + netException.getMessage());
                    DebugLog.e("Push", "2 try again bind=" + sb.toString());
                }
                // On network failure the cached string is resent at once through retryBindToken,
                // which rebuilds the parameters from the cache.
                PushView.retryBindToken(sb.toString());
            }
        });
    }

    public static int convertToRealType(int type) {
        // Maps local channel types to server types: 1 becomes 2, 3 becomes 5, 13 becomes 12, and
        // any other value is returned unchanged.
        return type == 1 ? 2 : type == 3 ? 5 : type == 13 ? 12 : type;
    }

    private void resetBindSuccInfo(int type) {
        // Writes an empty string rather than removing the key, which checkPushBind's isEmpty test
        // treats the same as absent.
        PrefsStore.getInstance().putStringAsync(KEY_TOKEN + type, "");
    }

    private static void saveBindSuccInfo(int type, String token) {
        // An empty token is never stored, so an empty pushId cannot mark a channel as bound.
        if (!TextUtils.isEmpty(token)) {
            PrefsStore.getInstance().putStringAsync(KEY_TOKEN + type, token);
        }
    }

    private void cacheBindInfo(String cacheInfo, int type) {
        if (!TextUtils.isEmpty(cacheInfo)) {
            PrefsStore.getInstance().putStringAsync(KEY_PUSH_CACHE + type, cacheInfo);
        }
    }

    /**
     * Reports an event from the serializable message copy; used for the notification-build
     * failure. Unlike onClickPushStat it adds no time and no API-level check. The msg argument
     * must be non-null.
     */
    public static void sendStatisticsEvent(VideoPushMsg msg, String event) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("msgId", msg.customId);
        paramsMap.put("videoId", msg.vid);
        paramsMap.put("from", Integer.valueOf(msg.pushClientType));
        paramsMap.put("type", String.valueOf(msg.showType));
        if (!TextUtils.isEmpty(msg.abId)) {
            paramsMap.put("msg_abId", msg.abId);
            if (!TextUtils.equals(msg.abId, PrefsStore.getInstance().getString("LanmeZaAbTestkey", ""))) {
                PrefsStore.getInstance().putStringAsync("LanmeZaAbTestkey", msg.abId);
            }
        }
        if (!TextUtils.isEmpty(msg.taskId)) {
            paramsMap.put("msg_taskId", msg.taskId);
        }
        paramsMap.put("isMiDev", Integer.valueOf(DeviceUtil.isXiaoMI() ? 1 : 0));
        paramsMap.put("msg_type", Integer.valueOf(msg.contentType));
        if (!TextUtils.isEmpty(msg.informType)) {
            paramsMap.put("informType", msg.informType);
        }
        StatisticsReporter.report(event, paramsMap);
    }

    /**
     * Error events carry only the timestamp, the channel or error code in "from", and the message
     * text, with null sent as empty.
     */
    public static void onStatisticsErrEvent(String event, int from, String errMsg) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "onReceiverMsg@@Err@" + event + ">>" + errMsg);
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("time", Long.valueOf(System.currentTimeMillis()));
        paramsMap.put("from", Integer.valueOf(from));
        paramsMap.put("msg", errMsg == null ? "" : errMsg);
        StatisticsReporter.report(event, paramsMap);
    }

    public static void onStatisticsEvent(String event, IMessage msg) {
        // Default source "0" is used for reports that are not about showing a notification; the
        // field is only sent for "push_show_notify".
        onStatisticsEvent(event, msg, "0");
    }

    public static void onStatisticsEvent(String event, IMessage msg, String showMsgFrom) {
        onStatisticsEvent(event, msg, showMsgFrom, (String) null);
    }

    public static void onStatisticsEvent(String event, IMessage msg, String showMsgFrom, String errInfo) {
        if (event != null && msg != null) {
            // Only "push_show_notify", "push_arrive" and "push_show_ignore" get the full report
            // below; "push_load_img_err" gets its own. Any other event name is reported by neither
            // block.
            if (TextUtils.equals("push_show_notify", event) || TextUtils.equals("push_arrive", event) || TextUtils.equals("push_show_ignore", event)) {
                boolean isFull = PushClient.shared().isInPlayerFullScreen();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("msgId", msg.getId());
                paramsMap.put("videoId", msg.getVId());
                paramsMap.put("type", String.valueOf(msg.getShowType()));
                // informType goes into this report only for show type 4. The type-7 parsing below
                // changes the message itself, which affects later reports and callers, not this
                // map.
                if (msg.getShowType() == 4 && msg.getInformType() != null) {
                    paramsMap.put("informType", msg.getInformType());
                }
                if (msg.getShowType() == 7) {
                    try {
                        if (msg.getShowType() == 7) {
                            // Takes the "infromType" query parameter of the vid URI and stores it
                            // on the message. A vid that cannot be parsed leaves informType as it
                            // was.
                            msg.setInformType(Uri.parse(msg.getVId()).getQueryParameter("infromType"));
                        }
                    } catch (Throwable th) {
                    }
                }
                if (!TextUtils.isEmpty(msg.getABId())) {
                    paramsMap.put("msg_abId", msg.getABId());
                    if (!TextUtils.equals(msg.getABId(), PrefsStore.getInstance().getString("LanmeZaAbTestkey", ""))) {
                        PrefsStore.getInstance().putStringAsync("LanmeZaAbTestkey", msg.getABId());
                    }
                }
                if (!TextUtils.isEmpty(msg.getTaskId())) {
                    paramsMap.put("msg_taskId", msg.getTaskId());
                }
                paramsMap.put("time", Long.valueOf(System.currentTimeMillis()));
                paramsMap.put("from", Integer.valueOf(msg.getType()));
                // "pos" is "2" while the player is full screen and "3" otherwise.
                if (isFull) {
                    paramsMap.put("pos", "2");
                } else {
                    paramsMap.put("pos", "3");
                }
                paramsMap.put("msg_type", Integer.valueOf(msg.getContentType()));
                // "setOpen" is the in-app notify setting and "sysOpen" the system notification
                // permission. If the permission check throws, the exception kind is reported
                // instead of a boolean.
                paramsMap.put("setOpen", Integer.valueOf(PrefsStore.getInstance().getInt("push_notify_ctrl", 0)));
                try {
                    paramsMap.put("sysOpen", Boolean.valueOf(DeviceInfo.isNotificationEnabled()));
                } catch (Exception e) {
                    paramsMap.put("sysOpen", e instanceof RemoteException ? "RemoteException" : "Exception");
                }
                if (TextUtils.equals("push_show_notify", event)) {
                    paramsMap.put("showMsgFrom", showMsgFrom);
                }
                if (TextUtils.equals("push_arrive", event)) {
                    // Lets arrival counts be split by whether the channel's own show switch is on
                    // at the time of arrival.
                    paramsMap.put("isOpenPush", Boolean.valueOf(isPushOpen(msg)));
                }
                StatisticsReporter.report(event, paramsMap);
            }
            if (TextUtils.equals("push_load_img_err", event)) {
                DebugLog.d("Push", "PUSH_LOAD_IMG_ERR" + msg.getConetnt());
                Map<String, Object> paramsMap2 = new HashMap<>();
                paramsMap2.put("msgId", msg.getId());
                paramsMap2.put("videoId", msg.getVId());
                paramsMap2.put("time", Long.valueOf(System.currentTimeMillis()));
                paramsMap2.put("from", Integer.valueOf(msg.getType()));
                paramsMap2.put("type", String.valueOf(msg.getShowType()));
                if (!TextUtils.isEmpty(msg.getInformType())) {
                    paramsMap2.put("informType", msg.getInformType());
                }
                paramsMap2.put("setOpen", Integer.valueOf(PrefsStore.getInstance().getInt("push_notify_ctrl", 0)));
                try {
                    paramsMap2.put("sysOpen", Boolean.valueOf(DeviceInfo.isNotificationEnabled()));
                } catch (Exception e2) {
                    paramsMap2.put("sysOpen", e2 instanceof RemoteException ? "RemoteException" : "Exception");
                }
                paramsMap2.put("msg_type", Integer.valueOf(msg.getContentType()));
                paramsMap2.put("img_url", StringUtils.maskNull(msg.getImage()));
                paramsMap2.put("net_type", NetWorkTypeUtils.getNetWorkType(AppContextHolder.getAppContext()));
                // With no network the error is reported as "noNet". Otherwise the given errInfo is
                // used, or "unknow" when it is empty.
                if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    paramsMap2.put("errInfo", TextUtils.isEmpty(errInfo) ? "unknow" : errInfo);
                } else {
                    paramsMap2.put("errInfo", "noNet");
                }
                StatisticsReporter.report(event, paramsMap2);
            }
        }
    }

    @Override
    public void showMsg(Context mContext, IMessage msg) {
        if (msg != null) {
            // Messages that request an immediate jump skip every switch and throttle below and
            // open DispatchActivity directly, carrying a serializable copy under "key1".
            if (msg.nowJump()) {
                Log.e("Push", "msg.nowJump()=====???");
                Intent notificationIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                notificationIntent.setClass(mContext, DispatchActivity.class);
                notificationIntent.putExtra("key1", VideoPushMsg.convertFrom(msg));
                mContext.startActivity(notificationIntent);
            } else if (!isPushOpen(msg)) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("Push", "push open is close : " + msg.getType());
                }
            } else {
                boolean isSystemOpen = DeviceInfo.isNotificationEnabled();
                int notifyCtrl = PrefsStore.getInstance().getInt("push_notify_ctrl", 0);
                // Show-type-5 messages bypass the in-app notify setting and the system permission
                // here. Other messages need "push_notify_ctrl" not equal to 2 and system
                // notifications enabled.
                if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG || (notifyCtrl != 2 && isSystemOpen)) {
                    int rewardNotifyCtrl = PrefsStore.getInstance().getInt("push_reward_ctrl", 0);
                    // Show-type-5 messages with informType "4" or "3" always pass. Other
                    // show-type-5 messages need "push_reward_ctrl" not equal to 1 and system
                    // notifications enabled. Non-type-5 messages pass unconditionally.
                    if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG || TextUtils.equals(msg.getInformType(), this.GOLD_VIDEO_PUSH) || TextUtils.equals(msg.getInformType(), this.GAME_PUSH) || (rewardNotifyCtrl != 1 && isSystemOpen)) {
                        // With "push_notify_ctrl" at 1 and DataUtils reporting the do-not-disturb
                        // window, non-type-5 messages are handed to PushSpacingController to show
                        // later instead of now.
                        if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG && notifyCtrl == 1 && DataUtils.isDisturbMsgTimeScope()) {
                            PushSpacingController.getInstance().showMessageAsync(mContext, msg);
                            return;
                        }
                        // message type 3030 is dropped while no user is logged in
                        if (msg.getShowType() == 4 && !UserSession.getInstance().isLoggedIn()) {
                            String informType = msg.getInformType();
                            try {
                                // An informType that is not a number throws, is caught, and the
                                // message continues to the checks below.
                                if (Integer.valueOf(informType).intValue() == 3030) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // While "pushDebug" is true (its default), each non-type-5 message first
                        // goes through PushSpacingController.showOrQueue, and is shown here only
                        // when that returns true.
                        if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG && PrefsStore.getInstance().getBoolean("pushDebug", true) && !PushSpacingController.getInstance().showOrQueue(msg)) {
                            return;
                        }
                        // Game messages post no notification. They store the content as the game
                        // URL and post IndexHolder(1) on EventBus, reporting a show with source
                        // "200".
                        if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG && TextUtils.equals(msg.getInformType(), this.GAME_PUSH)) {
                            GameComponentImpl.getInstance().setGameUrl(msg.getConetnt());
                            EventBus.getDefault().post(new IndexHolder(1));
                            onStatisticsEvent("push_show_notify", msg, "200");
                        } else if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG && TextUtils.equals(msg.getInformType(), this.GOLD_VIDEO_PUSH)) {
                            // Gold-video messages show a toast naming the gold amount only when it
                            // is positive; the show report is sent either way.
                            if (msg.getGoldNum() > 0) {
                                ToastHelper.showCustomToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.kg_v1_reward_money_for_push_video_play, new Object[]{String.valueOf(msg.getGoldNum())}), 1);
                            }
                            onStatisticsEvent("push_show_notify", msg, "200");
                        } else if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG || msg.getShowType() != SHOW_TYPE_Red_Packe_MSG || (UserSession.getInstance().isLoggedIn() && StringUtils.maskNull(msg.getVId()).equals(UserSession.getInstance().getPhone()))) {
                            showMsgNotification(mContext, msg, "200");
                        }
                    } else if (DebugLog.isDebug()) {
                        DebugLog.e("Push", "msg notify close >>>:ignore msg : " + notifyCtrl);
                    }
                } else if (DebugLog.isDebug()) {
                    DebugLog.e("Push", "msg notify close >>>:ignore msg : " + notifyCtrl);
                }
            }
        }
    }

    /**
     * Notification id: a positive task id (with the message id appended for gold tasks),
     * otherwise the message id.
     */
    public static int getMsgId(IMessage msg) {
        // Example: taskId "12" with goldNum 5 and id "m7" gives "12m7".hashCode(). With goldNum 0
        // it gives "12".hashCode(). A taskId of "0", "abc" or empty falls back to the hash of the
        // id.
        String prefix;
        try {
            prefix = msg.getTaskId();
            if (TextUtils.isEmpty(prefix) || Integer.parseInt(prefix) <= 0) {
                prefix = null;
            }
        } catch (Throwable th) {
            prefix = null;
        }
        if (prefix != null) {
            try {
                if (msg.getGoldNum() > 0) {
                    prefix = prefix + msg.getId();
                }
            } catch (Throwable th) {
            }
        }
        if (prefix == null) {
            prefix = msg.getId();
        }
        return prefix.hashCode();
    }

    private static boolean isPushOpen(IMessage msg) {
        // Channel types 8, 1, 100, 3 and 6 each have a show switch in PrefsStore, defaulting to 1.
        // A stored 0 closes that channel, and messages from any other type are always open.
        return (msg.getType() != 8 || PrefsStore.getInstance().getInt("kg_umeng_push_show", 1) != 0) && ((msg.getType() != 1 || PrefsStore.getInstance().getInt("kg_xiaomi_push_show", 1) != 0) && ((msg.getType() != 100 || PrefsStore.getInstance().getInt("kg_s_push_show", 1) != 0) && ((msg.getType() != 3 || PrefsStore.getInstance().getInt("kg_huawei_push_show", 1) != 0) && (msg.getType() != 6 || PrefsStore.getInstance().getInt("kg_getui_push_show", 1) != 0))));
    }

    @Keep
    public static class VideoPushMsg implements Serializable {
        private static final long serialVersionUID = 5468335797443850679L;
        public String abId;
        public String content;
        public String contentId;
        public String customId;
        public int goldNum;
        public String id;
        public String informType;
        public String jumpUrl;
        public int pushClientType;
        public int showType;
        public String taskId;
        public String title;
        public String vid;
        public int contentType = 0;
        public int soundType = 0;
        public int isGoldTask = 0;

        /**
         * customId takes getId() and id takes getMsgId(), so the two ids are swapped in name
         * relative to IMessage. jumpUrl is filled from getCMId().
         */
        public static VideoPushMsg convertFrom(@NonNull IMessage msg) {
            VideoPushMsg vpMessage = new VideoPushMsg();
            vpMessage.title = msg.getTitle();
            vpMessage.content = msg.getConetnt();
            vpMessage.id = msg.getMsgId();
            vpMessage.vid = msg.getVId();
            vpMessage.customId = msg.getId();
            vpMessage.abId = msg.getABId();
            vpMessage.taskId = msg.getTaskId();
            vpMessage.pushClientType = msg.getType();
            vpMessage.contentType = msg.getContentType();
            vpMessage.showType = msg.getShowType();
            vpMessage.jumpUrl = msg.getCMId();
            vpMessage.informType = msg.getInformType();
            vpMessage.soundType = msg.getSoundType();
            vpMessage.isGoldTask = msg.getIsGoldTask();
            vpMessage.goldNum = msg.getGoldNum();
            return vpMessage;
        }
    }
}
