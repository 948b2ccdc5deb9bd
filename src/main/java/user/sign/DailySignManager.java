/*
 * Keeps the current user's daily sign-in data in memory and mirrors it as JSON in app preferences,
 * tagged with the phone of the user it belongs to. The constructor restores the cached copy and
 * drops it when it belongs to someone else. requestSign posts the sign-in request and, on success,
 * stores the returned data through setSignBean. validateUser and the setters keep the cached copy
 * tied to the logged-in user.
 */
package user.sign;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.model.ServerDataResult;
import com.commonview.prompt.ToastManager;
import com.kg.v1.model.BbUserDailySignBean;

import app.account.UserSession;
import app.common3.AppPreferences;
import app.endpoints.AppEndpoints;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

public class DailySignManager {
    private static final String LOG_TAG = DailySignManager.class.getSimpleName();

    private static final String LAST_SIGN_CONFIG_PREF_KEY = "kg_sign_config";

    private BbUserDailySignBean signBean;

    public DailySignManager() {
        // A parsed copy without a userId, or with one that differs from the session phone, is
        // discarded and its stored JSON cleared.
        String json = AppPreferences.getInstance().getString(LAST_SIGN_CONFIG_PREF_KEY, "");
        if (json != null) {
            signBean = GsonUtils.fromJson(json, BbUserDailySignBean.class);
            if (DebugLog.isDebug()) {
                DebugLog.w(LOG_TAG, " last sign config --> user id = " + ((signBean != null) ? signBean.userId : ""));
            }
            if (signBean == null || signBean.userId == null || !signBean.userId.equals(UserSession.getInstance().getPhone())) {
                clearSavedConfig();
                signBean = null;
            }
        }
    }

    private void clearSavedConfig() {
        // Writes an empty string rather than removing the key; saveConfig cannot clear the cache
        // because it skips a null bean.
        AppPreferences.getInstance().putString(LAST_SIGN_CONFIG_PREF_KEY, "");
    }

    /**
     * 请求每日签到
     */
    public void requestSign(final Context context, final JavaBeanCallback<ServerDataResult<BbUserDailySignBean>> callback) {
        // With no callback, no request is sent, since the result would have nowhere to go.
        if (callback == null) return;
        // Timeouts of 10 for read, write and connect, plus one retry, are passed to the network
        // library.
        NetGo.<ServerDataResult<BbUserDailySignBean>>post(AppEndpoints.SIGNIN_URL)
                .readTimeOut(10)
                .writeTimeOut(10)
                .connTimeOut(10)
                .retryCount(1)
                .enqueue(new JavaBeanCallback<ServerDataResult<BbUserDailySignBean>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<BbUserDailySignBean>> response) {
                        ServerDataResult<BbUserDailySignBean> body = response.getBody();
                        // A null body is reported as failure code -1002.
                        if (body == null) {
                            callback.onFailure(new NetException.Builder(-1002).setMessage("data parse error").build());
                        } else {
                            // Code "0" means success. The caller is notified before the data is
                            // cached, so calling getSignBean inside that callback still returns
                            // the previous bean.
                            if (TextUtils.equals(body.getCode(), "0")) {
                                callback.onSuccess(response);
                                setSignBean(body.getData());
                            } else {
                                // Code "-2001" shows the server message as a toast when a context
                                // was given, then fails with code -1004 and status -2001. Any
                                // other code fails with -1003 carrying the server message.
                                if (TextUtils.equals(body.getCode(), "-2001")) {
                                    if (context != null) {
                                        ToastManager.getInstance().showToast(context, body.getMsg());
                                    }
                                    callback.onFailure(new NetException.Builder(-1004).setStatusCode(-2001).setCause(new Throwable(body.getMsg())).build());
                                } else {
                                    callback.onFailure(new NetException.Builder(-1003).setMessage(body.getMsg()).setCause(new Throwable(body.getMsg())).build());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        callback.onFailure(exception);
                    }
                });
    }

    public void validateUser() {
        String phone = UserSession.getInstance().getPhone();
        // The bean is cleared when one is held and the user is logged out, has no phone, or has a
        // phone other than the one stamped on the bean.
        if (signBean != null && (!UserSession.getInstance().isLoggedIn() || phone == null || !phone.equals(signBean.userId))) {
            signBean = null;
            clearSavedConfig();
        }
    }

    public BbUserDailySignBean getSignBean() {
        return this.signBean;
    }

    public void updateSignText(BbUserDailySignBean.SignTextBean signTextBean) {
        if (this.signBean == null) {
            this.signBean = new BbUserDailySignBean();
        }
        this.signBean.userId = UserSession.getInstance().getPhone();
        this.signBean.signText = signTextBean;
        saveConfig();
    }

    /**
     * signBean must be non-null, since its userId is overwritten with the session phone before
     * saving.
     */
    public void setSignBean(BbUserDailySignBean signBean) {
        this.signBean = signBean;
        this.signBean.userId = UserSession.getInstance().getPhone();
        saveConfig();
    }

    public void saveConfig () {
        if (signBean != null) {
            AppPreferences.getInstance().putString(LAST_SIGN_CONFIG_PREF_KEY, GsonUtils.toJson(signBean));
        }
    }
}
