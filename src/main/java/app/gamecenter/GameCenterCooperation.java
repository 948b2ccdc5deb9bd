/*
 * Bridges the host app and the game-center plugin through one lazily created, process-wide
 * instance. Most ReplugComponent calls are forwarded to a delegate set by setPluginComponent.
 * Until that delegate is set, they do nothing or return null or false. Push messages go through
 * setGameUrl, which reads their "type". A "common" message is held in pendingPopupModel until
 * createDialog shows it once, and a "notice" message is shown at once. getGameText and
 * reportGameEvent turn numeric codes into user-info JSON, event-bus posts and report calls. Launch
 * and recharge requests go straight to JumpUtils and do not use the delegate.
 */
package app.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import app.component.game.GameService;
import app.component.game.ReplugComponent;

import app.event.EventBus2;
import app.event.EventNames;

import app.game.GameRepository;
import app.game.NoticePushDialogManager;
import app.game.UserSession;

import app.report.EventReporter;
import app.report.ReportParams;

import app.share.ShareManager;

import app.util.ConvertUtils;
import app.util.GsonUtils2;
import yixia.lib.core.util.NetworkWatcher;
import app.util.JumpUtils;
import app.util.Logger;

import com.mirovex.base.BaseFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.yixia.bbgame.fragment.GameCenterFragment;
import tv.yixia.bbgame.fragment.GlobalMessageDialog;
import tv.yixia.bbgame.model.CommonPushMessageModel;
import tv.yixia.bbgame.model.NoticePushMessageModel;
import tv.yixia.bbgame.model.UserData;

public class GameCenterCooperation implements ReplugComponent, GameService, EventNames {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile GameCenterCooperation instance;

    /**
     * Plugin-side implementation that the forwarding methods call. It is null until
     * setPluginComponent runs, and each forwarding method checks it first.
     */
    private ReplugComponent delegate;

    private static final String TAG = "GCCooperation";
    /** 暂存的消息 */
    private CommonPushMessageModel pendingPopupModel;


    private GameCenterCooperation() {
    }

    /**
     * The first, unlocked check skips locking once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static GameCenterCooperation getInstance() {
        if (instance == null) {
            synchronized (GameCenterCooperation.class) {
                if (instance == null) {
                    instance = new GameCenterCooperation();
                }
            }
        }
        return instance;
    }


    @Override
    public void setPluginComponent(ReplugComponent component) {
        // Replaces any earlier delegate without a null check, so passing null puts every
        // forwarding method back into its no-op behaviour.
        delegate = component;
    }

    @Override
    public void initPlugins(Context context) {
        if (delegate != null) {
            delegate.initPlugins(context);
        }
    }

    public void initSdk(Context context) {
        ShareManager.getInstance().onApplicationCreate();
    }

    @Override
    public void setLogEnabled(boolean isLogin) {
        // The guard avoids building the log string when logging is off.
        if (Logger.isEnabled()) {
            Logger.logDebug(TAG, "user login change: isLogin = " + isLogin);
        }

        // Clears the cached user data whether the flag is true or false. It then posts "userLogin"
        // or "userLogout" according to the flag.
        UserSession.getInstance().clearUserData();
        EventBus2.getInstance().post(isLogin ? "userLogin" : "userLogout");
    }

    /**
     * 推送消息处理
     */
    @Override
    public void setGameUrl(String pushData) {
        // A message whose type is unknown or unreadable, or whose model is null or fails
        // validation, is only logged as a warning.
        if (!handlePushMessage(pushData)) {
            Logger.logWarn(TAG, "Can not deal with this message : " + pushData);
        }
    }

    /**
     * 处理推送消息具体类型，具体种类<br/>
     * {{@link #parsePushType(String)}}
     *
     * @param pushData 消息原始格式
     * @result true, 根据指定类型处理了<br/>
     * false, 未根据指定类型处理
     */
    private boolean handlePushMessage(String pushData) {
        boolean result = false;
        String type = parsePushType(pushData);
        // A "common" message is not shown here. It is stored, replacing any earlier pending one,
        // and only if it passes isValid; createDialog displays it later.
        if ("common".equals(type)) {
            CommonPushMessageModel bean = GsonUtils2.fromJson3(pushData, CommonPushMessageModel.class);
            if (bean != null && bean.isValid()) {
                pendingPopupModel = bean;
                result = true;
            }
        } else if ("notice".equals(type)) {
            // A "notice" message is shown immediately, and only a null check guards it, not
            // isValid.
            NoticePushMessageModel model = GsonUtils2.fromJson3(pushData, NoticePushMessageModel.class);


            if (model != null) {
                NoticePushDialogManager.show(model);
                result = true;
            }
        }
        return result;
    }

    /**
     * 解析消息中的type字段
     */
    private String parsePushType(String pushData) {
        // Null or empty input yields null, which matches neither branch in handlePushMessage.
        if (TextUtils.isEmpty(pushData)) {
            return null;
        }
        try {
            // Text that is not JSON, JSON that is not an object, or a "type" that cannot be read
            // as a string all throw RuntimeException subclasses, and these become null here. For
            // example, "[1]" fails getAsJsonObject and returns null.
            JsonObject object = new JsonParser().parse(pushData).getAsJsonObject();
            return object.has("type") ? object.get("type").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 启动dialog
     */
    @Override
    public Dialog createDialog(Activity activity, int nType) {
        Dialog mDialog = null;
        // A dialog is built only when there is an activity and a pending model that is still
        // valid. Otherwise the method returns null.
        if (activity != null && pendingPopupModel != null && pendingPopupModel.isValid()) {
            mDialog = new GlobalMessageDialog(activity);
            GlobalMessageDialog messageDialog = (GlobalMessageDialog) mDialog;
            messageDialog.showMessage(pendingPopupModel);
            // Clearing the field means each stored message is shown at most once. A second call
            // returns null until another "common" push arrives.
            pendingPopupModel = null;
            mDialog.show();
        }
        return mDialog;
    }

    @Override
    public void showDialog(Activity activity, int dialogType) {
        if (delegate != null) {
            delegate.showDialog(activity, dialogType);
        }
    }

    @Override
    public void openPage(Activity activity, Bundle bundle) {
        if (delegate != null && bundle != null) {
            delegate.openPage(activity, bundle);
        }
    }

    @Override
    public PluginInfo getPluginInfo(String host, String name) {
        return delegate != null ? delegate.getPluginInfo(host,name) : null;
    }

    @Override
    public PluginInfo getPluginByName(String name) {
        return delegate != null ? delegate.getPluginByName(name) : null;
    }


    @Override
    public void setGameState(int i) {
        // Runs the value through getGameText with req 0 and no string, and discards the result.
        // For example, 8 sets the popup flag, while 3 or 4 posts a share result with share type
        // "0".
        getGameText(i, 0, null);
    }

    @Override
    public String getText(int type) {
        return delegate != null ? delegate.getText(type) : null;
    }


    @Override
    public String getGameText(int type, int req, String i) {


        // Stays null for every case except type 5 with a logged-in user.
        String msg = null;
        switch (type) {
            case 5:
                // Login state here comes from app.account.UserSession, not from the imported
                // app.game.UserSession.
                if (app.account.UserSession.getInstance().isLoggedIn()) {
                    msg = getUserInfoJson();
                }
                break;
            case 8:
                // Type 8 switches on the repository's popup-request flag and returns no text.
                GameRepository.getInstance().setEnabled(true);
                Logger.logDebug(TAG, "update request popup status -> true");
                break;
            case 3: //分享成功
            case 4: //分享失败
                int shareType;
                // Maps req to the share type that gets posted: 0 to 4 pass through unchanged, 5
                // becomes 7, and any other value falls back to 0.
                switch (req) {
                    case 0:
                        shareType = 0;
                        break;
                    case 1:
                        shareType = 1;
                        break;
                    case 2:
                        shareType = 2;
                        break;
                    case 3:
                        shareType = 3;
                        break;
                    case 4:
                        shareType = 4;
                        break;
                    case 5:
                        shareType = 7;
                        break;
                    default:
                        shareType = 0;
                        break;
                }

                // The posted pair holds the share type as a string and true only for type 3. For
                // example, type 4 with req 5 posts ("7", false).
                EventBus2.getInstance().post("userShareResult", Pair.create(shareType + "", type == 3));
                break;

            default:
                break;
        }
        return msg;
    }

    /**
     * 用户信息的JSON，未登录时返回空字符串
     */
    public static String getUserInfoJson() {
        // A logged-out user gives "", not null. Login is checked on app.account.UserSession, but
        // the fields are read from app.game.UserSession.
        String json;
        if (!app.account.UserSession.getInstance().isLoggedIn()) {
            json = "";
        } else {
            Map<String, Object> map = new HashMap<>();
            UserData data = UserSession.getInstance().getUserData();
            map.put("userId", data.getOpen_id());
            map.put("nickName", data.getNick_name());
            map.put("faceUrl", data.getFace_img());
            // Concatenating with "" makes balance a JSON string rather than a number.
            map.put("balance", "" + data.getBalance());
            json = new JSONObject(map).toString();
        }
        return json;
    }

    @Override
    public String getTextWithArgs(int type, int req, String args) {
        return delegate != null ? delegate.getTextWithArgs(type, req, args) : null;
    }

    @Override
    public Bundle callByCode(int key, Bundle extras) {
        return delegate != null ? delegate.callByCode(key, extras) : null;
    }


    @Override
    public Bundle callWithContext(Context context, int key, Bundle extras) {
        return delegate != null ? delegate.callWithContext(context, key, extras) : null;
    }

    @Override
    public String getVersion() {
        // The version comes from NetworkWatcher, not from the delegate.
        return NetworkWatcher.getInstance().getVersion();
    }


    @Override
    public void setAutoPlay(boolean shouldAutoPlay) {
        // Switches the global Logger on or off, which also controls the debug line in
        // setLogEnabled.
        Logger.setEnabled(shouldAutoPlay);
    }


    @Override
    public BaseFragment getBaseComponent() {
        // Returns a new fragment on every call.
        return new GameCenterFragment();
    }

    @Override
    public void launchGame(@NonNull Context context, @Nullable String gameUrl, boolean isRoom, Bundle extras) {
        // Opens the game center directly, so this works even before a delegate is set.
        JumpUtils.openGameCenterWithUrl(context, gameUrl, isRoom);
    }

    @Override
    public void openUrl(Activity activity, String url) {
        if (delegate != null) {
            delegate.openUrl(activity, url);
        }
    }

    @Override
    public void openUrlWithParams(Activity activity, String url, Bundle params) {
        if (delegate != null) {
            delegate.openUrlWithParams(activity, url, params);
        }
    }


    @Override
    public Map<String, String> getStatParams(@Nullable Context context) {
        return delegate != null ? delegate.getStatParams(context) : null;
    }

    @Override
    public void reportStat(String eventId, Map<String, String> params) {
        if (delegate != null) {
            delegate.reportStat(eventId, params);
        }
    }


    @Override
    public void startGame(Activity context, String url, int callbackId, Object extras) {
        // Also bypasses the delegate, handing the url and callbackId to JumpUtils.
        JumpUtils.openGamePayForResult(context, url, callbackId);
    }

    @Override
    public Bundle callGame(Context context, int type, Bundle bundle) {
        return null;
    }

    /**
     * 根据type打开对应的充值页面
     */
    @Override
    public Bundle callWithActivity(Activity activity, int type, Bundle extras) {
        // Type 6 opens the game-coin recharge page, 1 the month card and 2 the year card. Any
        // other type does nothing, and the result is always null.
        switch (type) {
            case 6://打开游戏充值弹窗

                JumpUtils.openReCharge(activity, "game-coins");
                break;

            case 1://点击游戏月卡
                JumpUtils.openReCharge(activity, "month-card");
                break;

            case 2://点击游戏年卡
                JumpUtils.openReCharge(activity, "year-card");
                break;


        }
        return null;
    }

    /**
     * 游戏中打点
     */
    @Override
    public void reportGameEvent(int key, Map<String, String> params) {
        // Keys 1 and 2 fire fixed reports and keys 3 to 7 read params. Keys outside 1 to 7 are
        // ignored.
        switch (key) {
            case 1:
                EventReporter.reportDefaultHomeShow();
                break;
            case 2:
                EventReporter.reportDefaultShareClick();
                break;
            case 3://上报游戏时长
                if (params != null) {
                    String gameId = params.get("Statistic_arg_string");
                    // A missing or non-numeric value parses to 0 and is dropped by the check
                    // below. A game id with "120000" is reported, and one with "5000" is not,
                    // since the value must exceed 100000.
                    long second = ConvertUtils.stringToLongOr(params.get("Statistic_arg_long"), 0);
                    if (!TextUtils.isEmpty(gameId) && second > 100000) {
                        EventReporter.reportGameDuration("", "", gameId, second);
                    }
                }
                break;

            case 4:
                // Key 4 copies from, btn_from, game_id and game_version out of params into the
                // report.
                ReportParams reportParams = new ReportParams();
                reportParams.setFrom(params.get("from"));//页面来源
                reportParams.setBtnFrom(params.get("btn_from"));//点击来源
                reportParams.setGameId(params.get("game_id"));//游戏id
                reportParams.setGameVersion(params.get("game_version"));//游戏版本号
                EventReporter.reportAppHomeClick(reportParams);
                break;

            case 5:
                ReportParams reportParams1 = new ReportParams();
                // Keys 5, 6 and 7 all use source "15" and differ only in the button source: "107",
                // "116" or "121". The videoId value is sent in the game-id field.
                reportParams1.setFrom("15");
                reportParams1.setBtnFrom("107");
                reportParams1.setGameId(params.get("videoId"));//视频id
                EventReporter.reportAppHomeClick(reportParams1);
                break;

            case 6:
                ReportParams reportParams2 = new ReportParams();
                reportParams2.setFrom("15");
                reportParams2.setBtnFrom("116");
                reportParams2.setGameId(params.get("videoId"));//视频id
                EventReporter.reportAppHomeClick(reportParams2);
                break;

            case 7:
                ReportParams reportParams3 = new ReportParams();
                reportParams3.setFrom("15");
                reportParams3.setBtnFrom("121");
                reportParams3.setGameId(params.get("videoId"));//视频id
                EventReporter.reportAppHomeClick(reportParams3);
                break;

        }

    }

    @Override
    public void startPlugin(Context context, int callbackId) {
        if (delegate != null) {
            delegate.startPlugin(context, callbackId);
        }
    }

    @Override
    public void removePlugin(String pluginName) {
        if (delegate != null) {
            delegate.removePlugin(pluginName);
        }
    }

    @Override
    public boolean isAvailable() {
        // Reports false when no delegate is set.
        return delegate != null && delegate.isAvailable();
    }
}
