/*
 * Runs Alipay payment and authorization calls on background threads and brings their results back
 * to the thread that built the object. Each start method spawns a thread that calls the blocking
 * SDK method and posts the returned map to an internal Handler, tagged with a pay or auth code.
 * The handler turns pay results into a shared PayResult broadcast through PayManager, and turns
 * auth results into a single call on the registered Callback.
 */
package tv.yixia.bbgame.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

import tv.yixia.bbgame.payment.PayManager;

public class AliPay {
    private static final int TYPE_PAY_FLAG = 256;
    private static final int TYPE_AUTH_FLAG = 257;
    /**
     * 支付宝支付
     */
    private Activity mActivity;
    private HandlePayTask mHandler;
    private Callback mCallback;

    public interface Callback {
        void onAuthResult(String authCode);
    }

    /**
     * The Handler binds to the Looper of the constructing thread, so this must run on a thread
     * with a Looper, usually the main one; results are handled there.
     */
    public AliPay(Activity activity) {
        mActivity = activity;
        mHandler = new HandlePayTask();
    }

    public void startPayTask(final String payString) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payString, true);
                // The raw result map travels as msg.obj and is cast back in checkPayStatusTask.
                Message msg = Message.obtain(mHandler, TYPE_PAY_FLAG, result);
                msg.sendToTarget();
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void startAuthTask(final String authString) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authString, true);
                Message msg = Message.obtain(mHandler,TYPE_AUTH_FLAG, result);
                msg.sendToTarget();
            }
        };

        // 异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @SuppressWarnings("unchecked")
    private void checkPayStatusTask(Message msg) {
        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();

        tv.yixia.bbgame.payment.PayResult payResult1 = new tv.yixia.bbgame.payment.PayResult();
        payResult1.setCode(resultStatus);
        payResult1.setMsg(payResult.getMemo());
        payResult1.setType("alipay");
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            payResult1.setSuccess(true);
        } else {
            payResult1.setSuccess(false);
        }
        PayManager.getInstance().notifyObservers(payResult1);
    }

    @SuppressWarnings("unchecked")
    private void checkAuthStatusTask(Message msg) {
        // Without a Callback the auth result is dropped, so setCallback must be called before the
        // reply arrives for it to be seen.
        if (mCallback == null) {
            return;
        }

        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
        String resultStatus = authResult.getResultStatus();

        // 判断resultStatus 为“9000”且result_code
        // 为“200”则代表授权成功
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            // Success passes the SDK's result string; every other case passes null, so the
            // callback must treat null as failure.
            mCallback.onAuthResult(authResult.getResult());
        } else {
            // 其他状态值则为授权失败
            mCallback.onAuthResult(null);
        }
    }

    private class HandlePayTask extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_PAY_FLAG:
                    checkPayStatusTask(msg);
                    break;
                case TYPE_AUTH_FLAG:
                    checkAuthStatusTask(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
