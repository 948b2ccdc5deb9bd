package tv.bobo.lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.commonview.prompt.ToastManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import app.common2.AppConfig;
import app.context.AppContextHolder;
import app.model.PairHolder;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialConfig;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.bbuser.oauth.SocialAuthCallback;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;

/**
 * WeChat's answers to the open SDK's requests, which the SDK hands to this class of the app's
 * package. A sign-in's code is exchanged for the access token and then the user's info, which go
 * to the callback that SocialAuthManager.loginWechat stored (type 1); a share's result shows as a
 * toast and a share event, as the other share pages post theirs.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SocialConfig.WECHAT_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SocialAuthCallback callback = SocialAuthManager.getInstance(this).getCallback();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                requestToken(((SendAuth.Resp) resp).code, callback);
                return;
            }
            if (callback != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    callback.onCancel2(1);
                } else {
                    authFailed(callback, resp.errStr);
                }
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // 2 shared, 0 cancelled, 1 failed; the way is the one ShareHelper kept (1 chats, 2 timeline)
            int result = resp.errCode == BaseResp.ErrCode.ERR_OK ? 2 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 0 : 1;
            UserEventPoster.postShareEvent(new PairHolder(result, UserStatisticReporter.getShareWay()));
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(result == 2 ? R.string.weixin_toast_share_success
                    : result == 0 ? R.string.weixin_toast_share_cancel : R.string.weixin_toast_share_failed));
        }
        finish();
    }

    /**
     * The code buys the access token and the user's open id, with which the user's info is asked.
     */
    private void requestToken(String code, final SocialAuthCallback callback) {
        NetGo.<String>get(AppConfig.weixinAccessTokenUrl(SocialConfig.WECHAT_APP_ID, SocialConfig.WECHAT_APP_SECRET) + code)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        JSONObject token = json(response.getBody());
                        final String accessToken = token.optString("access_token");
                        String openId = token.optString("openid");
                        if (accessToken.isEmpty() || openId.isEmpty()) {
                            authFailed(callback, token.optString("errmsg"));
                            return;
                        }
                        NetGo.<String>get(AppConfig.weixinUserInfoUrl + "access_token=" + accessToken + "&openid=" + openId)
                                .enqueue(new StringCallback() {
                                    @Override
                                    public void onSuccess(NetResponse<String> response) {
                                        OAuthInfo info = OAuthInfo.parse(response.getBody());
                                        if (info == null) {
                                            authFailed(callback, json(response.getBody()).optString("errmsg"));
                                            return;
                                        }
                                        info.setType(1);
                                        info.setAccessToken(accessToken);
                                        if (callback != null) {
                                            callback.onSuccess2(1, info);
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(NetException exception) {
                                        authFailed(callback, exception.getMessage());
                                    }
                                });
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        authFailed(callback, exception.getMessage());
                    }
                });
    }

    private void authFailed(SocialAuthCallback callback, String message) {
        if (callback != null) {
            callback.onError(1, message);
        }
        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "授权失败");
        finish();
    }

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
