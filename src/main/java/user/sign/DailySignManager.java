package user.sign;

import android.app.Activity;
import android.text.TextUtils;

import com.kg.v1.model.BbUserDailySignBean;
import com.mirovex.model.ServerDataResult;

import app.account.UserSession;
import app.common3.AppPreferences;
import app.core.GsonHelper;
import app.endpoints.AppEndpoints;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * 每日签到: 缓存当前用户的签到状态, 发起签到请求
 */
public class DailySignManager {

    private static final String KEY_SIGN_BEAN = "bb_daily_sign_bean";
    private static final String KEY_SIGN_USER = "bb_daily_sign_user";

    private BbUserDailySignBean signBean;

    public DailySignManager() {
        String json = AppPreferences.getInstance().getString(KEY_SIGN_BEAN, null);
        if (!TextUtils.isEmpty(json)) {
            signBean = GsonHelper.getInstance().fromJson(json, BbUserDailySignBean.class);
            if (signBean != null) {
                signBean.userId = AppPreferences.getInstance().getString(KEY_SIGN_USER, null);
            }
        }
    }

    /**
     * 缓存的签到状态属于其他用户时丢弃
     */
    public void validateUser() {
        if (signBean != null && !TextUtils.equals(signBean.userId, UserSession.getInstance().getUserId())) {
            signBean = null;
        }
    }

    public BbUserDailySignBean getSignBean() {
        return signBean;
    }

    public void setSignBean(BbUserDailySignBean.SignTextBean signText) {
        if (signBean == null) {
            signBean = new BbUserDailySignBean();
        }
        signBean.signText = signText;
        signBean.userId = UserSession.getInstance().getUserId();
    }

    /**
     * 签到成功后缓存返回的签到状态, 再交给调用方
     */
    public void requestSign(Activity activity, final JavaBeanCallback<ServerDataResult<BbUserDailySignBean>> callback) {
        NetGo.<ServerDataResult<BbUserDailySignBean>>post(AppEndpoints.SIGNIN_URL)
                .tag(activity == null ? null : activity.getClass().getSimpleName())
                .requestType(0)
                .enqueue(new JavaBeanCallback<ServerDataResult<BbUserDailySignBean>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerDataResult<BbUserDailySignBean>> response) {
                        BbUserDailySignBean data = response.getBody() == null ? null : response.getBody().getData();
                        if (data != null) {
                            data.userId = UserSession.getInstance().getUserId();
                            signBean = data;
                        }
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
    }

    public void saveConfig() {
        if (signBean == null) {
            AppPreferences.getInstance().remove(KEY_SIGN_BEAN);
            return;
        }
        AppPreferences.getInstance().putString(KEY_SIGN_BEAN, GsonHelper.getInstance().toJson(signBean));
        AppPreferences.getInstance().putString(KEY_SIGN_USER, signBean.userId);
    }
}
