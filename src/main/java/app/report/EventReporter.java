/*
 * Builds analytics events and hands them to GameCenterCooperation.reportStat. Each report method
 * fills a fresh string map, usually with the open id and VIP level from UserSession, the lobby
 * version from GameRepository and a login flag from GameUtils.hasToken. It then adds fields from a
 * PageParams or ReportParams and passes the map, with a fixed event name, to track. Optional
 * fields, such as the URL and every GameExtras field, are added only when they are non-empty. The
 * default and duration helpers build a params object and reuse the general report methods rather
 * than calling track directly.
 */
package app.report;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.common3.DeviceInfo;
import app.game.GameRepository;
import app.game.UserSession;
import app.gamecenter.GameCenterCooperation;
import app.util.GameUtils;
import app.util.Logger;

import java.util.Iterator;
import java.util.Map;

public class EventReporter {

    /**
     * Tag used only for debug logging in track; it plays no part in the reported data.
     */
    private static final String TAG = "DeliveryHelper";

    /**
     * 首页展示
     */
    public static void reportAppHomeShow(PageParams params) {
        // The session and repository are read on every call, so a report carries the values
        // current at that moment.
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        // Login is sent as 1 when a token exists and as 0 when it does not.
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        // Prefixing an empty string turns the VIP level into text, so level 2 is sent as "2".
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        args.put("matchtime", params.getMatchTime());
        args.put("gametime", params.getGameTime());
        // The URL is sent only when set; PageParams.getUrl returns an empty string for null, so
        // both null and empty skip it. The key here is upper-case URL, while reportPopupShow uses
        // lower-case url.
        if (!TextUtils.isEmpty(params.getUrl())) {
            args.put("URL", params.getUrl());
        }
        track("bbgame_app_home_show", args);
    }

    /**
     * 首页交互(点击事件)
     */
    public static void reportAppHomeClick(ReportParams params) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        args.put("btn_from", params.getBtnFrom());
        args.put("way", params.getWay());
        // getExtras creates the extras object on first use, so it is never null here and
        // putGameExtras can dereference it directly.
        ReportParams.GameExtras extras = params.getExtras();
        putGameExtras(extras, args);
        track("bbgame_app_home_click", args);
    }

    /**
     * 分享-分享弹窗点击
     */
    public static void reportShareClick(ReportParams params) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        // Both share events send type fixed at 7, whatever the params hold.
        args.put("type", "7");
        args.put("prop_id", params.getPropId());
        track("share_click_share_btn", args);
    }

    /**
     * 通知栏展示
     */
    public static void reportNotifyShow(Context context) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        // Notification events carry only the device id and the open id, with none of the game or
        // login fields.
        args.put("udid", DeviceInfo.getDeviceId(context));
        args.put("openid", session.getOpenId());
        track("bbgame_notify_show", args);
    }

    /**
     * 通知栏点击
     */
    public static void reportNotifyClick(Context context) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("udid", DeviceInfo.getDeviceId(context));
        args.put("openid", session.getOpenId());
        track("bbgame_notify_click", args);
    }

    /**
     * 分享成功回调
     */
    public static void reportShareSuccess(ReportParams params) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        args.put("type", "7");
        args.put("way", params.getWay());
        track("share_success_way", args);
    }

    /**
     * 弹窗开启
     */
    public static void reportPopupShow(PageParams params) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        if (!TextUtils.isEmpty(params.getUrl())) {
            args.put("url", params.getUrl());
        }
        track("bbgame_popup_show", args);
    }

    /**
     * 弹窗点击
     */
    public static void reportPopupClick(ReportParams params) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        args.put("btn_from", params.getBtnFrom());
        ReportParams.GameExtras extras = params.getExtras();
        putGameExtras(extras, args);
        track("bbgame_popup_click", args);
    }

    /**
     * api请求错误
     */
    public static void reportAppError(PageParams params) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        args.put("game_version", params.getGameVersion());
        args.put("game_id", params.getGameId());
        args.put("login", GameUtils.hasToken() ? "1" : "0");
        args.put("vip_login", "" + session.getVipLevel());
        args.put("from", params.getFrom());
        // The api and errCode getters return an empty string for null, so these two keys are
        // always present.
        args.put("api", params.getApi());
        args.put("errCode", params.getErrCode());
        track("bbgame_app_error", args);
    }

    /**
     * Copies each GameExtras field into args only when TextUtils.isEmpty is false, and that check
     * treats null as empty too. This matters for success, whose getter can return null. None of
     * these keys overlap the base keys the callers set, so nothing is overwritten.
     */
    private static void putGameExtras(ReportParams.GameExtras extras, Map<String, String> args) {
        if (!TextUtils.isEmpty(extras.getStartType())) {
            args.put("starttype", extras.getStartType());
        }
        if (!TextUtils.isEmpty(extras.getVirtualBuy())) {
            args.put("virtual_buy", extras.getVirtualBuy());
        }
        if (!TextUtils.isEmpty(extras.getVirtualCost())) {
            args.put("virtual_cost", extras.getVirtualCost());
        }
        if (!TextUtils.isEmpty(extras.getGameTime())) {
            args.put("gametime", extras.getGameTime());
        }
        if (!TextUtils.isEmpty(extras.getUrl())) {
            args.put("URL", extras.getUrl());
        }
        if (!TextUtils.isEmpty(extras.getSuccess())) {
            args.put("success", extras.getSuccess());
        }
        if (!TextUtils.isEmpty(extras.getPayType())) {
            args.put("pay_type", extras.getPayType());
        }
        if (!TextUtils.isEmpty(extras.getType())) {
            args.put("type", extras.getType());
        }
        if (!TextUtils.isEmpty(extras.getName())) {
            args.put("name", extras.getName());
        }
        if (!TextUtils.isEmpty(extras.getLabel())) {
            args.put("label", extras.getLabel());
        }
    }

    /**
     * Sends the event first and logs afterwards, so logging never delays or alters what is
     * reported. When Logger is enabled it writes a header line with the event name, then one
     * key=value line for each entry.
     */
    private static void track(String eventCode, Map<String, String> args) {
        GameCenterCooperation.getInstance().reportStat(eventCode, args);
        if (Logger.isEnabled()) {
            Logger.logDebug(TAG, "***************" + eventCode + "***************");
            Iterator<Map.Entry<String, String>> iterator = args.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                Logger.logDebug(TAG, entry.getKey() + "=" + entry.getValue());
            }
        }
    }


    /**
     * 默认的首页
     */
    public static void reportDefaultHomeShow() {
        // Only from is set, to 9. Every other field keeps its PageParams default: 0 for ids,
        // version and times, and empty for the URL, so no URL key is sent.
        PageParams params = new PageParams();
        params.setFrom("9");
        reportAppHomeShow(params);
    }

    /**
     * Reports the home click event through reportAppHomeClick with from 9 and btn_from 901; no
     * extras are set, so putGameExtras adds nothing.
     */
    public static void reportDefaultShareClick() {
        ReportParams params = new ReportParams();
        params.setFrom("9");
        params.setBtnFrom("901");
        reportAppHomeClick(params);
    }

    /**
     * 游戏时长
     * @param gameVersion 游戏版本
     * @param gameUrl 游戏地址
     * @param startTime 开始时间（毫秒值）
     */
    public static void reportGameDuration(String gameId, String gameVersion, String gameUrl, long startTime) {
        ReportParams params = new ReportParams();
        params.setGameId(gameId);
        params.setGameVersion(gameVersion);
        params.setFrom("10");
        params.setBtnFrom("1001");
        // Elapsed milliseconds are divided by 1000 with integer truncation, e.g. a start 12,750 ms
        // ago gives 12 seconds. A startTime later than now gives a negative value.
        long gameTime = (System.currentTimeMillis() - startTime) / 1000L;
        ReportParams.GameExtras extras = params.getExtras();
        // Duration and URL go into extras, so they appear under the gametime and URL keys. This is
        // the only way gametime is sent here, since ReportParams itself has no game-time field.
        extras.setUrl(gameUrl);
        extras.setGameTime(gameTime + "");
        reportAppHomeClick(params);
    }

    /**
     * 大厅更新
     */
    public static void reportLobbyUpdate(boolean success) {
        UserSession session = UserSession.getInstance();
        Map<String, String> args = new ArrayMap<>();
        args.put("openid", session.getOpenId());
        args.put("game_lobby_version", GameRepository.getInstance().getVersion());
        // Lobby update events send only the open id, the lobby version and a success flag of 1 or
        // 0.
        args.put("success", success ? "1" : "0");
        track("bbgame_app_gamelobby_update", args);
    }

    /**
     * H5页面加载时间
     */
    public static void reportH5LoadTime(String url, long loadTime) {
        // No session data is attached; the load time is sent as given, converted to text, and url
        // is put even when it is null or empty.
        Map<String, String> args = new ArrayMap<>();
        args.put("url", url);
        args.put("duration", String.valueOf(loadTime));
        track("h5_load_time", args);
    }

}
