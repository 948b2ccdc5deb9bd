/*
 * Receives the login broadcast that LoginStateManager sends. For the login action it rebuilds the
 * local user session and tells PluginAnswerLiveCooperation about the login or logout; broadcasts
 * with any other action are only logged.
 */
package tv.yixia.bobo.plugin.live.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.account.UserParseUtils;
import app.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.base.plugin.impl.kk.User;
import tv.yixia.bobo.plugin.impl.PluginAnswerLiveCooperation;

/**
 * 接收广播
 */
@Deprecated
public class IPCBroadcastReceiverForPlugin extends BroadcastReceiver {

    /**
     * Shared with LoginStateManager, which uses it and the extras below to build the broadcast.
     */
    public static final String ACTION_USER_LOGIN = "tv.yixia.bobo.IPC.userLoginEvent";
    public static final String EXTRA_USER_INFO = "userInfo";
    public static final String EXTRA_USER_INFO_JSON = "userInfoJson";
    public static final String EXTRA_LOGIN_OR_LOGOUT = "loginOrLogout";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IPCForPlugin", "onReceive action = " + intent.getAction()
                + ";login = " + intent.getBooleanExtra(EXTRA_LOGIN_OR_LOGOUT, false));
        if (TextUtils.equals(intent.getAction(), ACTION_USER_LOGIN)) {
            // A missing flag defaults to false, so such a broadcast is handled as a logout.
            if (intent.getBooleanExtra(EXTRA_LOGIN_OR_LOGOUT, false)) {
                // login
                String userJson = intent.getStringExtra(EXTRA_USER_INFO_JSON);
                // The sender writes an empty string when it had no stored JSON, which skips
                // parsing here.
                if (!TextUtils.isEmpty(userJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(userJson);
                        UserParseUtils.parseUserInfo(jsonObject);
                        // The VIP flag is reset to false after every successfully parsed login
                        // JSON.
                        UserSession.getInstance().setVip(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                User user = intent.getParcelableExtra(EXTRA_USER_INFO);
                if (user != null) {
                    int type = -1;
                    try{
                        // A non-numeric or null type leaves -1, so onLogin is still called; for
                        // example, type "abc" gives -1.
                        type = Integer.parseInt(user.type);
                    }catch (Exception e){
                        // 解析失败时保持 -1
                    }
                    PluginAnswerLiveCooperation.getInstance().onLogin(type, user);
                }

            } else {
                // logout
                UserSession.getInstance().clearBasicSession();
                // Logout clears the basic session before notifying the cooperation object.
                PluginAnswerLiveCooperation.getInstance().onLogout();
            }
        }
    }

}
