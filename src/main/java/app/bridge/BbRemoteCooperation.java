/*
 * Serves both sides of the cross-process cooperation interfaces, dispatching on string keys and
 * action names. Unknown keys or actions fall through to a default result: the input bundle for
 * remoteGeneralChannel, and null for command and generalChannel. User info is converted from the
 * shared UserSession, and login state arriving through updateUserInfo is written into that
 * session. Game-related requests are forwarded to GameComponentImpl.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bobo.plugin.foundation.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.bobo.plugin.proxy.ICooperationClient;
import tv.yixia.bobo.plugin.proxy.ICooperationServer;
import tv.yixia.component.third.net.bb.BbNetPublicParams;

import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

import app.account.UserParseUtils;
import app.account.UserHelper;
import app.account.UserSession;
import app.common3.AppInfo2;
import app.common3.PrefsStore;
import app.component.game.GameComponentImpl;
import app.context.AppContextHolder;
import app.logger.LoggerDeliver;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.share.ShareHelper;
import clock.ClockUtils;

/**
 * <p>
 * 供跨进程填坑部分使用的接口
 */

public class BbRemoteCooperation implements ICooperationClient, ICooperationServer {

    @Override
    public Bundle remoteGeneralChannel(String identify, String key, Bundle input) throws RemoteException {
        Bundle result;
        // Every key, known or not, returns the input bundle, possibly with data added; a null
        // input can become a new bundle only on the user-data key.
        if (TextUtils.equals(key, "bb_LifeCycleEvent")) {
            if (input != null) {
                input.getInt("bb_type");
            }
            result = input;
        } else if (TextUtils.equals(key, "bb_userData")) {
            // The stored game text of type 5 is added under bb_data only when the device model is
            // empty; otherwise the input goes back untouched.
            if (TextUtils.isEmpty(AppInfo2.deviceModel)) {
                String oldUserData = GameComponentImpl.getInstance().getGameText(5, 0, null);
                if (input == null) {
                    input = new Bundle();
                }
                input.putString("bb_data", oldUserData);
            }
            result = input;
        } else if (TextUtils.equals(key, "bb_game_pageClickDelivery")) {
            if (input != null && !input.isEmpty()) {
                // The four fields are copied as strings, and a key missing from the bundle becomes
                // a null value in the map. The map is then reported as game event 4.
                Map<String, String> params = new HashMap<>();
                params.put("from", input.getString("from"));
                params.put("btn_from", input.getString("btn_from"));
                params.put("game_id", input.getString("game_id"));
                params.put("game_version", input.getString("game_version"));
                GameComponentImpl.getInstance().reportGameEvent(4, params);
            }
            result = input;
        } else {
            result = input;
        }

        return result;
    }

    @Override
    public void remoteSendStatistic(String tag, String eventJson) throws RemoteException {
        try {
            // The event gains an _t timestamp before logging; malformed or null JSON lands in the
            // catch, and the event is dropped.
            JSONObject sendJsonObj = new JSONObject(eventJson);
            sendJsonObj.put("_t", ClockUtils.getTimestamp());
            LoggerDeliver.logJson(sendJsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public User remoteGetUserInfo(String identify) throws RemoteException {
        return ShareHelper.toUser(UserSession.getInstance());
    }

    @Override
    public void remoteRequestShare(String identify, ShareBean shareBean) throws RemoteException {
    }

    @Override
    public void requestPay(Activity activity, String orderInfoUrl, String productId, int subChannel, Object extras) {
        // Needs an activity and a non-empty product id; the order-info URL is not used.
        if (activity != null && !TextUtils.isEmpty(productId)) {
            GameComponentImpl.getInstance().startGame(activity, productId, subChannel, extras);
        }
    }

    @Override
    public void startHostActivity(Context activity, String identify, String action, Bundle args, int requestCode) {
        // Only the coin-recharge action is handled, and for it the context must be an Activity for
        // the cast.
        if (TextUtils.equals(action, "bb_game_showCoinRecharge")) {
            GameComponentImpl.getInstance().callWithActivity((Activity) activity, 6, null);
        }
    }

    @Override
    public Object command(@Nullable Context context, String identify, String action, @Nullable Object objReqData) {
        Map<String, String> result = null;
        if (TextUtils.equals(action, "bb_game_dealWithScheme")) {
            if (objReqData != null) {
                // objReqData must be a String game id here; an empty id is ignored.
                String gameId = (String) objReqData;
                if (!TextUtils.isEmpty(gameId)) {
                    GameComponentImpl.getInstance().launchGame(context, gameId, false, null);
                }
            }
        } else if (TextUtils.equals(action, "bb_game_publicRequestParams")) {
            // Public parameters are returned only once an application context exists; other
            // actions return null.
            if (AppInfo2.getApplicationContext() != null) {
                result = BbNetPublicParams.getPublicRequestParamsForPostStringType();
            }
        }

        return result;
    }

    @Override
    public Bundle generalChannel(@Nullable Context context, String identify, String key, Bundle input) {
        // For the test-environment and dev keys the answer is carried by presence: an empty bundle
        // means yes, and null means no.
        Bundle result = null;
        if (TextUtils.equals(key, "bb_userLogin")) {
            if (context instanceof Activity) {
                String shortIdentityTag = StringUtils.maskNull(identify);
                // The cocos2dx platform identifier gets the user dialog; any other identifier goes
                // to the red-packet login with code 102.
                if (shortIdentityTag.equals("Identify_cocos2dx_platform")) {
                    UserHelper.getInstance().startUserDialog((Activity) context);
                } else {
                    RedPacketManager.getInstance().startLogin((Activity) context, 102);
                }
            }
        } else if (TextUtils.equals(key, "What_Common_isTestEnv")) {
            // Both the test-environment and engineer-mode switches must be on, as in
            // BaseBbDelegate.isAvailable but without its debug override.
            if (PrefsStore.getInstance().getBoolean("test_env_switch", false)
                    && PrefsStore.getInstance().getBoolean("engineer_mode_switch", false)) {
                result = new Bundle();
            }
        } else if (TextUtils.equals(key, "What_Common_isDev")) {
            if (PrefsStore.getInstance().getBoolean("engineer_mode_switch", false)) {
                result = new Bundle();
            }
        } else if (TextUtils.equals(key, "What_Common_getVersion")) {
            int versionValue = CommonUtils.getAppVersionCode(AppContextHolder.getAppContext());
            result = new Bundle();
            result.putInt("bb_data", versionValue);
        }

        return result;
    }

    @Override
    public User getUserInfo() {
        User userInfo = ShareHelper.toUser(UserSession.getInstance());
        Log.w("HookForBbRemote", "getUserInfo = " + userInfo);

        return userInfo;
    }

    @Override
    public void updateUserInfo(boolean isLogin, String userInfo) {
        // On login the JSON text is parsed into the session, and empty text or text that fails to
        // parse as a JSON object is ignored. On logout only the basic session is cleared.
        if (isLogin) {
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    JSONObject userObj = new JSONObject(userInfo);
                    UserParseUtils.parseUserInfo(userObj, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            UserSession.getInstance().clearBasicSession();
        }
    }
}
