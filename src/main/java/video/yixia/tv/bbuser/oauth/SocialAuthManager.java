/*
 * Runs third-party login for Weibo, QQ, WeChat and Alipay, plus a few WeChat and QQ launch
 * helpers, from one lazily created process-wide instance. The Weibo and QQ logins record their
 * platform type in authType, and the Weibo, QQ and WeChat logins store the caller's
 * SocialAuthCallback in a shared field, so a later login replaces the receiver of an earlier one.
 * Weibo and QQ first obtain a token, then request the user profile, parse it into OAuthInfo and
 * report onSuccess2. The hosting Activity must forward onActivityResult here so that the Weibo SSO
 * handler or the Tencent SDK can finish its flow.
 */
package video.yixia.tv.bbuser.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import app.context.AppContextHolder;
import com.commonview.prompt.ToastManager;
import tv.yixia.bbgame.payment.alipay.AliPay;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialConfig;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 三方授权
 */
public class SocialAuthManager {

    private static final String TAG = "social";

    private static SocialAuthManager instance;

    private Tencent tencent;
    private IWXAPI wxApi;
    /**
     * Current Weibo token: it is loaded from storage at construction, replaced on each successful
     * authorization and set to an empty token by logout. Its token string is copied into OAuthInfo
     * once the profile arrives.
     */
    private Oauth2AccessToken weiboToken;
    /**
     * Kept from loginWeibo so that onActivityResult can hand the SSO result back to the same
     * handler. It stays null until a Weibo login has reached authorize.
     */
    private SsoHandler ssoHandler;

    /**
     * The reference is weak so the singleton does not keep a finished Activity alive. Each login
     * re-reads it and skips its work or bails out when the Activity is gone.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Platform of the last Weibo or QQ login (3 or 2), which onActivityResult uses to pick which
     * SDK gets the result. loginWechat and loginAlipay leave it unchanged.
     */
    private int authType;
    /**
     * Receiver for the login in progress. Every listener below reads this field at the moment it
     * fires rather than capturing its own copy.
     */
    private SocialAuthCallback callback;

    /**
     * Creates the instance once, then swaps in the given Activity on every call. Callers should
     * therefore pass the Activity that will receive onActivityResult. Because the constructor is
     * private, activityRef is always set before any login method can run.
     */
    public static final SocialAuthManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SocialAuthManager(activity);
        }
        instance.setActivity(activity);
        return instance;
    }

    /**
     * The Activity argument is not used; all three SDK objects are built from the application
     * context. Any exception is printed and swallowed, which can leave tencent or wxApi null,
     * hence the null checks elsewhere.
     */
    private SocialAuthManager(Activity activity) {
        try {
            weiboToken = AccessTokenKeeper.readAccessToken(AppContextHolder.getAppContext());
            tencent = Tencent.createInstance(SocialConfig.QQ_APP_ID, AppContextHolder.getAppContext());
            wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(), SocialConfig.WECHAT_APP_ID, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Starts Weibo SSO. The token arrives in WeiboAuthListener.onSuccess, which then requests the
     * profile itself. If the Activity has been collected, nothing happens and no callback fires.
     */
    public void loginWeibo(SocialAuthCallback callback) {
        authType = 3;
        this.callback = callback;

        if (!isWeiboInstalled() && callback != null) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "尚未安装微博，请安装微博客户端");
            callback.onError(3, "");
        } else {
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    // checkInit throws if the Weibo SDK was not initialised; the catch turns that,
                    // or any authorize failure, into onError(3).
                    WbSdk.checkInit();
                    ssoHandler = new SsoHandler(activity);
                    ssoHandler.authorize(new WeiboAuthListener(activity));// 授权
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }
        }
    }

    /**
     * Reuses an existing QQ session when it is valid and carries an openId, going straight to the
     * profile request; otherwise it runs the full QQ login first. Both paths end in a
     * QqAuthListener of type TYPE_USER_INFO.
     */
    public void loginQq(SocialAuthCallback callback) {
        authType = 2;
        this.callback = callback;
        Activity activity = activityRef.get();

        DebugLog.d(TAG, "Tencent login isVaild:" + (tencent != null? tencent.isSessionValid() : "null") + "   openId" + ((tencent != null && tencent.getQQToken() != null)? tencent.getQQToken().getOpenId() : "null") + "   token" + ((tencent != null && tencent.getQQToken() != null)? "***" : "null"));
        // A missing or finishing Activity, or a Tencent object that failed to build in the
        // constructor, ends the attempt with onError(2) and a toast.
        if (activity == null || activity.isFinishing() || tencent == null) {
            DebugLog.d(TAG, "activity is destroyed");
            if (callback != null) {
                callback.onError(2, "activity is destroyed");
            }
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
            return;
        }

        if (tencent.isSessionValid() && tencent.getQQToken() != null && !TextUtils.isEmpty(tencent.getQQToken().getOpenId())) {
            if (tencent.isSessionValid() && tencent.getQQToken() != null) {
                UserInfo info = new UserInfo(AppContextHolder.getAppContext(), tencent.getQQToken());
                info.getUserInfo(new QqAuthListener(QqAuthListener.TYPE_USER_INFO));
            } else {
                DebugLog.d(TAG, "Tencent is not session valid");
                if (this.callback != null) {
                    UserStatisticReporter.reportLoginError(String.valueOf(4), "QQ cannot be valid");
                    this.callback.onException(2, new SocialException("QQ cannot be valid"));
                }
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
            }
        } else {
            // On success, the login listener stores the token and openId in tencent and then
            // requests the profile itself.
            tencent.login(activity, "get_user_info", new QqAuthListener(QqAuthListener.TYPE_LOGIN));
        }
    }

    /**
     * Checks that WeChat is installed, then that it supports the API, before sending an auth
     * request with the userinfo scope. The callback is stored only when the request is actually
     * sent. Nothing in this class receives the WeChat reply; the stored callback is reachable
     * through getCallback.
     */
    public void loginWechat(SocialAuthCallback callback) {
        if (!isWeChatInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app);
            if (callback != null) {
                callback.onError(1, AppContextHolder.getAppContext().getString(R.string.weixin_dialog_msg_no_weixin_app));
            }
        } else if (!isWeChatSupportApi()) {
            Toast.makeText(AppContextHolder.getAppContext(), "请更新您的微信版本", Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onError(1, "请更新您的微信版本");
            }
        } else {
            if (wxApi != null) {
                // Registration with the configured app ID is repeated before each auth request is
                // sent.
                wxApi.registerApp(SocialConfig.WECHAT_APP_ID);

                this.callback = callback;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_state";
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * Runs an Alipay auth task with a caller-supplied auth string and passes the raw result string
     * to its own callback type, leaving the shared callback and authType untouched. With no live
     * Activity the task is not started and the callback never runs.
     */
    public void loginAlipay(String authInfo, final AlipayAuthCallback callback) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            final AliPay aliPay = new AliPay(activity);
            aliPay.setCallback(new AliPay.Callback() {

                @Override
                public void onAuthResult(String authResult) {
                    if (callback != null) {
                        callback.onAuthResult2(authResult);
                    }
                }
            });
            aliPay.startAuthTask(authInfo);
        }
    }

    /**
     * Handles both stages of Weibo login: as WbAuthListener it receives the SSO token, and as
     * RequestListener it receives the profile JSON that it requested itself.
     */
    class WeiboAuthListener implements WbAuthListener, RequestListener {

        /**
         * Separate weak reference to the Activity that started authorization, used only to decide
         * whether to persist the token. It shadows the manager's field of the same name.
         */
        WeakReference<Activity> activityRef;

        public WeiboAuthListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        /**
         * Profile response: empty text leaves info null and therefore leads to onError(3). A
         * parsed info gets type 3 and the current token string before onSuccess2.
         */
        @Override
        public void onComplete(String response) {
            DebugLog.d(TAG, "Weibo get user info: " + response + " mCallback:" + (callback != null? "ok" : "null"));
            OAuthInfo info = null;
            if (!TextUtils.isEmpty(response)) {
                info = OAuthInfo.parse(response);
            }
            if (callback != null) {
                if (info != null) {
                    info.setType(3);
                    if (weiboToken != null) {
                        info.setAccessToken(weiboToken.getToken());
                    }
                    callback.onSuccess2(3, info);
                } else {
                    callback.onError(3, "Get user info error");
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
                }
            }
        }

        /**
         * Reports the SDK's error message as onError(3), shows a toast and records the error with
         * the statistics reporter.
         */
        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            DebugLog.d(TAG, "onFailure e:" + errorMessage.getErrorMessage());
            String message = errorMessage.getErrorMessage();
            if (callback != null) {
                callback.onError(3, message);
            }
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
            UserStatisticReporter.reportLoginError(String.valueOf(5), message);
        }

        /**
         * Wraps the SDK exception in a SocialException, keeping it as the cause, and delivers it
         * as onException(3).
         */
        @Override
        public void onWeiboException(WeiboException arg0) {
            DebugLog.d(TAG, "onWeiboException e:" + arg0.getMessage());
            UserStatisticReporter.reportLoginError(String.valueOf(5), arg0 != null? arg0.getMessage() : "");
            if (callback != null) {
                SocialException exception = new SocialException(arg0 != null? arg0.getMessage() : "", arg0);
                callback.onException(3, exception);
            }
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
        }

        /**
         * Stores the token first so that onComplete can attach it to the profile later. A token
         * that is null or not session-valid ends here without any callback.
         */
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            weiboToken = token;
            DebugLog.d(TAG, "sina isValid:" + (weiboToken != null? weiboToken.isSessionValid() : "null") + " uid:" + (weiboToken != null? weiboToken.getUid() : "null") + " token:" + (weiboToken != null? "***" : "null"));
			if (weiboToken != null && weiboToken.isSessionValid()) {
				// 获取用户信息接口
				WeiboParameters parameters = new WeiboParameters(SocialConfig.WEIBO_APP_KEY);
				// The uid must be a decimal number, because Long.parseLong throws otherwise.
				parameters.put("uid", Long.parseLong(weiboToken.getUid()));
				parameters.put("access_token", weiboToken.getToken());
				// Passes this listener as the RequestListener, so the profile JSON comes back to
				// onComplete above.
				new AsyncWeiboRunner(AppContextHolder.getAppContext()).requestAsync("https://api.weibo.com/2/users/show.json", parameters, "GET", this);

				// The token is written to storage only if the starting Activity is still alive;
				// the in-memory copy is kept either way.
				final Activity activity = activityRef.get();
				if (activity != null && !activity.isFinishing()) {
					AccessTokenKeeper.writeAccessToken(activity, weiboToken);
				}
			}
        }

        /**
         * The user closed the SSO screen; this is reported as onCancel2(3).
         */
        @Override
        public void cancel() {
            DebugLog.d(TAG, "Weibo onCancel");
            if (callback != null) {
                callback.onCancel2(3);
            }
        }
    }

    /**
     * Handles both QQ stages, and type decides how onComplete reads the JSON: TYPE_LOGIN expects
     * token fields and TYPE_USER_INFO expects profile fields.
     */
    class QqAuthListener implements IUiListener {

        final static int TYPE_LOGIN = 1;
        final static int TYPE_USER_INFO = 2;

        private int type;

        public QqAuthListener(int type) {
            this.type = type;
        }

        /**
         * A cancellation in either QQ stage is reported as onCancel2(2).
         */
        @Override
        public void onCancel() {
            DebugLog.d(TAG, "QQ login cancelled.");
            if (callback != null) {
                callback.onCancel2(2);
            }
        }

        @Override
        public void onComplete(Object response) {
            // Login responses carry the access token, so they are masked in the log, while profile
            // responses are logged in full.
            DebugLog.d(TAG, "QQ onComplete type: " + type + " data: " + (type == TYPE_LOGIN? "***" : response));
            if (tencent == null) {
                callback.onError(2, "tencent == null");
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
            } else {
                if (callback != null) {
                    // Null responses and responses that are not a JSONObject are both reported as
                    // onError(2), with a message naming the stage, plus a statistics entry and a
                    // toast.
                    if (response == null) {
                        String message = (type == TYPE_LOGIN? "QQ oauth return null" : "QQ fetch user info return null");
                        UserStatisticReporter.reportLoginError(String.valueOf(4), message);
                        callback.onError(2, message);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
                    } else {
                        if (response instanceof JSONObject) {
                            JSONObject object = (JSONObject) response;
                            if (type == TYPE_LOGIN) {
                                // oauth data
                                String accessToken = object.optString("access_token");
                                String expiresIn = object.optString("expires_in");
                                String openID = object.optString("openid");
                                // Access token, expiry and openId must all be non-empty before the
                                // session is updated and the profile is fetched.
                                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openID)) {
                                    // Storing these in tencent makes getQQToken carry them, and
                                    // the UserInfo request below relies on that token.
                                    tencent.setAccessToken(accessToken, expiresIn);
                                    tencent.setOpenId(openID);

                                    //获取用户资料
                                    UserInfo info = new UserInfo(AppContextHolder.getAppContext(), tencent.getQQToken());
                                    // A new listener of TYPE_USER_INFO receives the profile, so
                                    // the flow comes back into onComplete with the other type.
                                    info.getUserInfo(new QqAuthListener(QqAuthListener.TYPE_USER_INFO));
                                }
                            } else {
                                // user info data
                                OAuthInfo info = OAuthInfo.parse(object);
                                if (info != null) {
                                    // The openId is taken from tencent, not from the profile JSON,
                                    // and type 2 is set before onSuccess2.
                                    info.setOpenId(tencent.getOpenId());
                                    info.setType(2);
                                    callback.onSuccess2(2, info);
                                } else {
                                    UserStatisticReporter.reportLoginError(String.valueOf(4), "fetch user info fail");
                                    callback.onError(2, "fetch user info fail");
                                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
                                }
                            }
                        } else {
                            String message = (type == TYPE_LOGIN? "QQ oauth return data cannot be cast to JSONObject" : "QQ fetch user info return data cannot be cast to JSONObject");
                            UserStatisticReporter.reportLoginError(String.valueOf(4), message);
                            callback.onError(2, message);
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
                        }
                    }
                }
            }
        }

        /**
         * QQ SDK errors are delivered as onException(2) rather than onError, and a null error
         * gives an empty message.
         */
        @Override
        public void onError(UiError error) {
            DebugLog.d(TAG, "qqOauth: " + (error == null? "error is null" : "error message = " + error.errorMessage + "; detail = " + error.errorDetail));
            UserStatisticReporter.reportLoginError(String.valueOf(4), error != null ? error.errorMessage : "");
            if (callback != null) {
                SocialException exception = new SocialException(error != null ? error.errorMessage : "");
                callback.onException(2, exception);
            }
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
        }
    }

    public interface AlipayAuthCallback {
        void onAuthResult2(String jsonStr);
    }

    /**
     * Must be called from the hosting Activity's onActivityResult. A result is forwarded only when
     * its request code matches the SDK of the last Weibo or QQ login. With authType 3, only 32973
     * reaches ssoHandler; with authType 2, only 11101 or 10102 reach Tencent. Any other result is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DebugLog.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode：" + resultCode + " requestCode:" + requestCode);
        if (authType == 3 && requestCode == 32973) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        } else if (authType == 2 && (requestCode == 11101 || requestCode == 10102)) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, null);
        }
    }

    /**
     * Uses the shared WeChat API unless appId is non-empty and differs from the configured ID, in
     * which case a new API is created for that appId. For example, an empty appId and the
     * configured appId both reuse wxApi.
     */
    public void launchMiniProgram(String appId, String originId, String path, int miniprogramType) {
        IWXAPI api = wxApi;
        if (!TextUtils.isEmpty(appId) && !appId.equals(SocialConfig.WECHAT_APP_ID)) {
            api = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(), appId, false);
        }
        if (api != null) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = originId; // 填小程序原始id
            if (!TextUtils.isEmpty(path)) {
                req.path = path; // 拉起小程序页面的可带参路径
            }
            // 可选打开 开发版，体验版和正式版
            req.miniprogramType = miniprogramType;
            api.sendReq(req);
        }
    }

    //公众号资料
    public void jumpToBizProfile(String mOriginalId) {
        // Opens the profile page of the account with the given original ID through the shared
        // WeChat API. Nothing happens if that API failed to build.
        if (wxApi != null) {
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = mOriginalId;
            req.extMsg = "";
            req.profileType = 0; // 普通公众号
            wxApi.sendReq(req);
        }
    }

    /**
     * Builds a QQ deep link by appending key to an already percent-encoded inner URL and tries to
     * start it. Returns true only if startActivity did not throw, for example when no installed
     * app handles the scheme.
     */
    public boolean openQqQrPage(Activity activity, final String key) {
        Intent launchIntent = new Intent();
        launchIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        boolean launched = false;
        try {
            activity.startActivity(launchIntent);
            launched = true;
        } catch (Exception e) {
        }
        return launched;
    }

    /**
     * Logs out of QQ, clears the stored Weibo token, then replaces the in-memory token with an
     * empty one so that weiboToken stays non-null. Without an application context nothing is
     * cleared, and WeChat state is never touched.
     */
    public void logout() {
        if (AppContextHolder.getAppContext() != null) {
            if (tencent != null) {
                tencent.logout(AppContextHolder.getAppContext());
            }
            AccessTokenKeeper.clear(AppContextHolder.getAppContext());
            weiboToken = new Oauth2AccessToken();
        }
    }

    /**
     * Replaces the receiver for the login in progress; every listener reads this field when it
     * fires.
     */
    public void setCallback(SocialAuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the last stored receiver, including one stored by loginWechat.
     */
    public SocialAuthCallback getCallback() {
        return this.callback;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public boolean isWeChatInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    /**
     * True only when the installed WeChat reports an API level of at least the SDK's MIN_SDK_INT;
     * false if wxApi failed to build.
     */
    public boolean isWeChatSupportApi() {
        return wxApi != null && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /**
     * Scans every installed package for the Weibo client's package name, without going through the
     * Weibo SDK.
     */
    public boolean isWeiboInstalled() {
        List<PackageInfo> pakageinfos = AppContextHolder.getAppContext().getPackageManager().getInstalledPackages(0);
        if (pakageinfos != null) {
            for (int i = 0; i < pakageinfos.size(); i++) {
                String pakageName = pakageinfos.get(i).packageName;
                if (TextUtils.equals(pakageName, "com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

}
