/*
 * Registers with Huawei Mobile Services push and forwards its messages to the attached view on the
 * main thread. init builds a HuaweiApiClient with connection and failure callbacks, then connects.
 * Once connected, it enables notification and normal messages on a background thread and requests
 * a token. Connection or setup failures are reported to PushClient under channel code 3, while
 * registration success is reported from HwPushReceiver.onToken.
 */
package com.lanveto.push.hwpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HwMessagePresenter implements IMsgPresenter<HwMessage>, Unobfuscatable {
    public static final String TAG = "HwPush";
    private Context mContext;
    private IPushView mPushView;
    private HuaweiApiClient mClient;


    @Override
    public void init(Context context) {
        L.e(TAG, "init hwpush");
        if (context == null) {
            return;
        }
        mContext = context;
        // Setup is skipped where SystemUitl.shouldInit says no, but the context is still kept for
        // handlerMsg.
        if (!SystemUitl.shouldInit(mContext)) {
            return;
        }
        L.e(TAG, "init hwpush##");
        try {
            mClient = new HuaweiApiClient.Builder(mContext).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected() {
                    //连接成功后的后续处理
                    if (L.isDebug())
                    L.i(TAG, "HuaweiApiClient 连接");
                    // Both enable calls run on a new thread rather than on the connection
                    // callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, true);
                            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, true);
                        }
                    }).start();
                    // The token result is only logged in debug builds; nothing here reports
                    // success to PushClient.
                    PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mClient);
                    tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                        @Override
                        public void onResult(TokenResult result) {
                            if (L.isDebug())
                            L.i(TAG, "getToken:" + result.getTokenRes().getToken());
                        }
                    });
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    //HuaweiApiClient异常断开恢复后的后续处理
                    if (L.isDebug())
                    L.i(TAG, "HuaweiApiClient 连接断开");
                    // After a suspension, the same client reconnects straight away, which leads to
                    // onConnected running again.
                    mClient.connect();
                }
            }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    //HMS连接失败的业务容错处理
                    if (L.isDebug())
                    L.i(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
                    // A connection failure counts as a registration failure for channel 3.
                    PushClient.shared().onRegisterError(3);
                }
            }).build();
            mClient.connect();
            if (L.isDebug())
            L.e(TAG, "init hwpush##");
        } catch (Throwable t) {
            t.printStackTrace();
            L.e(TAG, "init hwpush##   Error");
            PushClient.shared().onRegisterError(3);
        }
    }

    @Override
    public int getVersionCode() {
        // The same number, 252300, is reported as the version code and, as a string, as the
        // version name.
        return 252300;
    }

    @Override
    public String getVersionName() {
        return "252300";
    }

    @Override
    public void handlerMsg(final HwMessage msg) {
        if (mPushView != null) {
            // Posting to mHandler moves showMsg onto the main thread; the view is checked again
            // inside because attachView may replace it before the post runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPushView != null)
                        mPushView.showMsg(mContext, msg);
                }
            });
        }
    }

    @Override
    public IMsgParser getMsgParser() {
        return new HwPushMsgParse();
    }

    @Override
    public void attachView(IPushView pushView) {
        this.mPushView = pushView;
    }

    @Override
    public void onResume(Context context) {

    }

    /**
     * This field initializer runs at construction despite its position, so the handler exists
     * before any handlerMsg call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onClickMsg(String msgId) {

    }


    @Override
    public void reportClientState(int state) {
    }


}
