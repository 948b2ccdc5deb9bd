/*
 * Singleton behind third-party login and account binding, plus a few screen-launch helpers. Login
 * and bind both send the OAuthInfo fields through UserProtocolController and, in the asynchronous
 * StringCallback, turn the response body into a JSONObject. Login hands that object to
 * UserParseUtils.parseUserInfo and then reads the session's loggedIn flag. Bind checks the
 * response code itself and records the bound account in UserSession. Results reach the caller
 * through ThirdLoginCallback or BindCallback and through a toast, and restoreUserCache rebuilds
 * session fields from the kgUserPrimitiveData preference that the parser writes.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.bbuser.account.AccountManagerFragment;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.lab.logger.DebugLog;

import app.common3.PrefsStore;
import app.context.AppContextHolder;

import com.commonview.prompt.ToastManager;

/**
 * 登录注册 :微信，QQ，其他号码登录
 */
public class UserHelper {
    /**
     * 带参数的关注用户
     */
    public static final String paramsKey = "paramsForUser";
    /**
     * 关注用户后的状态
     */
    public static final String followStateKey = "followSate";


    /**
     * 微信登录类型
     */
    public static final int TYPE_WECHAT = 1;
    /**
     * QQ登录类型
     */
    public static final int TYPE_QQ = 2;
    /**
     * 其他方式登录的类型
     */
    public static final int TYPE_OTHER = 5;

    private static final String TAG = "UserHelper";


    /**
     * Starts at -1, which equals none of the TYPE_ constants; as a private field it changes only
     * through setType.
     */
    private int type = -1;

    /**
     * Starts true and is read and written only through isEnabled and setEnabled.
     */
    private boolean enabled = true;

    /**
     * Holder idiom: InstanceHolder is loaded on the first call, and JVM class initialization
     * creates the instance once without explicit locking.
     */
    public static UserHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final UserHelper INSTANCE = new UserHelper();
    }

    private UserHelper() {
    }


    /**
     * A null or empty token is ignored; otherwise it goes to
     * UserProtocolController.syncUserInfoByToken, and nothing is stored by this method itself.
     */
    public void saveToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            UserProtocolController.syncUserInfoByToken(token);
        }
    }


    /**
     * Runs only when a token exists but the session is signed out or has no phone value. The
     * stored JSON is then fed back through parseUserInfo with justParseData false, so that call
     * also rewrites the preferences the JSON came from.
     */
    public void restoreUserCache() {
        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())
                && (!UserSession.getInstance().isLoggedIn()
                || TextUtils.isEmpty(UserSession.getInstance().getPhone()))) {
            String json = PrefsStore.getInstance().getString("kgUserPrimitiveData", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    UserParseUtils.parseUserInfo(jsonObject);
                    // Reached only when the stored string was valid JSON; a JSONException from the
                    // constructor skips this and leaves the session unchanged.
                    UserSession.getInstance().setVip(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public Fragment getAccountFragment() {
        return new AccountManagerFragment();
    }


    /**
     * Same as the four-argument form with both flags false.
     */
    public void startUserMain(Activity activity, int viewType) {
        startUserMain(activity, viewType, false, false);
    }


    /**
     * A null activity does nothing; overridePendingTransition has to follow startActivity directly
     * for the bottom slide animation to apply to this launch.
     */
    public void startUserMain(Activity activity, int viewType, boolean isAccountEditorSignature, boolean isGoAccountMgrNext) {
        if (activity != null) {
            Intent it = new Intent(activity, UserMainActivity.class);
            it.putExtra("View_type", viewType);
            it.putExtra("ACTION_ACCOUNT_EDITOR_SIGNATURE", isAccountEditorSignature);
            it.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", isGoAccountMgrNext);
            activity.startActivity(it);
            activity.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
        }
    }


    /**
     * Always opens the dialog with ACTION_GO_ACCOUNT_MGR_NEXT set to false; a null context does
     * nothing.
     */
    public void startUserDialog(Context context) {
        if (context != null) {
            Intent it = new Intent(context, UserCommonDialogActivity.class);
            it.putExtra("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Sends the OAuthInfo profile under the action name userBindThirdAction. The response is not
     * run through the parser: on code A0000 this method records the bound account itself, using
     * the same field pairs that UserParseUtils sets for a binding source, so the two places must
     * change together.
     */
    public void bindThirdAccount(final OAuthInfo info, final BindCallback callback) {
        UserProtocolController.syncThirdPartyProfile(String.valueOf(info.getType()), info.getOpenId(),
                info.getAccessToken(), info.getNickName(),
                info.getIconUrl(), info.getInfo(),
                "userBindThirdAction", new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // A body that is not JSON leaves this null, which leads to the
                        // server-error branch below.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                        }
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            if ("A0000".equals(code)) {
                                // The callback fires before the session is updated, so inside
                                // onBindSuccess the session does not yet show the new binding.
                                if (callback != null) {
                                    callback.onBindSuccess(info.getOpenId(), info.getNickName(), info.getCity(), info.getUnionId());
                                }
                                UserSession.getInstance().setSessionId(info.getAccessToken());
                                UserSession.getInstance().setCoverUrl(info.getOpenId());
                                // Type 1 maps to deviceId and notificationsEnabled, 2 to wechatId
                                // and locationEnabled, and 3 to inviteCode and autoPlay with a
                                // friend sync; any other type stores only sessionId and coverUrl.
                                if (TYPE_WECHAT == info.getType()) {
                                    UserSession.getInstance().setDeviceId(info.getNickName());
                                    UserSession.getInstance().setNotificationsEnabled(true);
                                } else if (TYPE_QQ == info.getType()) {
                                    UserSession.getInstance().setWechatId(info.getNickName());
                                    UserSession.getInstance().setLocationEnabled(true);
                                } else if (3 == info.getType()) {
                                    UserSession.getInstance().setInviteCode(info.getNickName());
                                    UserSession.getInstance().setAutoPlay(true);
                                    SinaFriendSync.getInstance().checkAndSync();
                                }

                                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "绑定成功");

                            } else {
                                // The server's msg is shown unchanged and also passed to onError.
                                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), msg);
                                if (callback != null) {
                                    callback.onError(msg);
                                }
                            }
                        } else {
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "服务器异常");
                            if (callback != null) {
                                callback.onError("服务器异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetException error) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "userBindThirdAction error:" + error);
                        }
                        // A null error yields a fixed text, so the toast and the callback still
                        // receive a message.
                        String msg = error == null ? "volleyError == null" : error.getMessage();
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "绑定失败:" + msg);
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });

    }

    /**
     * Binds the third-party account for the red packet login popup, which only a signed-out user
     * sees: with no account yet to bind it to, the third-party account signs in.
     */
    public void bindThirdAccount(final OAuthInfo info, final ThirdLoginCallback callback) {
        thirdLogin(info, callback);
    }

    /**
     * 使用微信、QQ、微博等第三方账号登录
     */
    public void thirdLogin(final OAuthInfo info, final ThirdLoginCallback callback) {
        // Logs in under the action name ThirdLogin; success is judged from the session state that
        // parseUserInfo leaves behind, not by reading the code here.
        UserProtocolController.loginWithThirdParty(String.valueOf(info.getType()), info.getOpenId(), info.getAccessToken(),
                info.getUnionId(), info.getNickName(), info.getIconUrl(), info.getInfo(),
                "ThirdLogin", new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "doThirdLogin jsonObject = " + jsonObject);
                        }
                        // A null jsonObject is ignored by parseUserInfo, and the session is then
                        // left as it was.
                        UserParseUtils.parseUserInfo(jsonObject);
                        UserSession.getInstance().setSessionId(info.getAccessToken());
                        UserSession.getInstance().setCoverUrl(info.getOpenId());
                        // loginType is stored one above the OAuth type, e.g. QQ type 2 becomes 3.
                        UserSession.getInstance().setLoginType(info.getType() + 1);

                        // parseUserInfo sets loggedIn to true only for code A0000 with a data
                        // block, and to false for any other response it could parse.
                        if (UserSession.getInstance().isLoggedIn()) {
                            if (3 == info.getType()) {
                                SinaFriendSync.getInstance().checkAndSync();
                            }
                            // An existing city value is kept; the OAuth city fills it only when it
                            // is empty.
                            if (TextUtils.isEmpty(UserSession.getInstance().getCity())) {
                                UserSession.getInstance().setCity(info.getCity());
                            }
                            UserProtocolController.syncSexToServer();

                            if (callback != null) {
                                callback.onLoginSuccess();
                            }
                        } else {
                            // After a failed parse, accessToken holds the response msg, because
                            // parseUserInfo stores msg there, so the server's message is what the
                            // toast and onError show.
                            if (!TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), UserSession.getInstance().getAccessToken());
                            }
                            if (callback != null) {
                                callback.onError(UserSession.getInstance().getAccessToken());
                            }
                            // The reported type is the OAuth type plus 2, e.g. QQ type 2 reports
                            // "4".
                            UserStatisticReporter.reportLoginError(String.valueOf(info.getType() + 2), UserSession.getInstance().getAccessToken());
                        }
                    }

                    @Override
                    public void onFailure(NetException error) {
                        if (callback != null) {
                            callback.onError(error.toString());
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "doThirdLogin onFailure msg = " + error.getMessage());
                        }

                        UserStatisticReporter.reportLoginError(String.valueOf(info.getType() + 2), error.toString());
                    }
                });
    }

    public interface LoginCallback {
        void onStart();

        void onFinish();

        void onError(String msg);

        void onLoginSuccess(String phoneNumber, String gender, String nickname, String pwd, String sessionId);
    }


    /**
     * onError receives either the server msg or the NetException's toString().
     */
    public interface ThirdLoginCallback {
        void onStart();

        void onFinish();

        void onError(String msg);

        void onLoginSuccess();

    }

    /**
     * onBindSuccess receives the OAuthInfo's openId, nickName, city and unionId, not values taken
     * from the response.
     */
    public interface BindCallback {
        void onStart();

        void onFinish();

        void onError(String msg);

        void onBindSuccess(String openId, String nickName, String city, String unionId);

    }


}
