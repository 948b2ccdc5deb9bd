// Stand-in for the WeChat client (com.tencent.mm, not rebuilt): the entry activity that the open
// SDK's sendReq starts. Signed in with its test account, it answers as the client does, through the
// SDK's own channel (MMessageActV2, sent as WeChat's package) to the app's .wxapi.WXEntryActivity:
// a sign-in with a code that WeChat's server (the stand-in, on the test host) hands out for that
// account, or the server's failure; a share with success (the message is not sent anywhere).
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import app.debug.DebugSwitches;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends Activity {

    /** The WeChat account the client is signed in with. */
    private static final String ACCOUNT = "wx_test_openid_0001";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(DebugSwitches.TEST_HOST_INTERCEPTOR).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        final String app = request == null ? null : request.getString("_mmessage_appPackage");
        int type = request == null ? 0 : request.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            final SendAuth.Req req = new SendAuth.Req(request);
            final String appId = Uri.parse(request.getString("_mmessage_content", "")).getQueryParameter("appid");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final SendAuth.Resp resp = new SendAuth.Resp();
                    resp.transaction = req.transaction;
                    resp.state = req.state;
                    try {
                        resp.code = authorize(appId, req);
                    } catch (Exception e) {
                        resp.errCode = BaseResp.ErrCode.ERR_COMM;
                        resp.errStr = e.getMessage();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answer(app, resp);
                        }
                    });
                }
            }).start();
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.transaction = new SendMessageToWX.Req(request).transaction;
            answer(app, resp);
        } else {
            finish();
        }
    }

    /** WeChat's server hands out a code for the app and the signed-in account. */
    private static String authorize(String appId, SendAuth.Req req) throws Exception {
        HttpUrl url = HttpUrl.get("https://open.weixin.qq.com/connect/oauth2/authorize").newBuilder()
                .addQueryParameter("appid", appId).addQueryParameter("scope", req.scope)
                .addQueryParameter("state", req.state).addQueryParameter("openid", ACCOUNT).build();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            if (!answer.has("code")) {
                throw new Exception(answer.optString("errmsg"));
            }
            return answer.getString("code");
        }
    }

    /** The answer goes back through the SDK's channel as WeChat sends it, with WeChat's token. */
    private void answer(String app, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app;
        args.bundle = bundle;
        args.content = "weixin://sendresp?type=" + resp.getType();
        MMessageActV2.send(new ContextWrapper(this) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        finish();
    }
}
