/*
 * Bridges a game page in a WebView to the host app through a MonkeyFunction. When page script
 * calls the @JavascriptInterface methods, they either return public request parameters as JSON or
 * queue an event code on a Handler bound to the main looper, which then calls the matching
 * MonkeyFunction method. In the other direction, onLoginSuccess and onRechargeCoinSuccess build
 * javascript: URLs and post them to the WebView so they load on its UI thread.
 */
package tv.yixia.bbgame.monkeywidget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MonkeyWebViewInject {
    private static String TAG = MonkeyWebViewInject.class.getSimpleName();

    /**
     * Message codes sent to WorkHandler; handleMessage ignores any other code.
     */
    private static final int JS_GAME_EVENT_Login = 1;
    private static final int JS_GAME_EVENT_JUMP_TO_HOMEPAGE = 2;
    private static final int JS_GAME_EVENT_SHOW_COIN_RECHARGE = 3;


    private WebView mWebView;
    private Handler mWorkHandler;
    private MonkeyFunction mMonkeyFunction;

    private static final String CallBack_JS_Login_Success = "javascript:bbLoginSuccess()";
    private static final String CallBack_JS_Recharge_Coin_Success = "javascript:bbRechargeCoinSuccess('%s')";

    public MonkeyWebViewInject(WebView webView, MonkeyFunction monkeyFunction ){
        mWebView = webView;
        mMonkeyFunction = monkeyFunction;
        mWorkHandler = new WorkHandler();
    }

    /**
     * Returns the host's parameters as a JSON object string; a null map or a failed conversion
     * yields "{}", so the page always gets valid JSON.
     */
    @JavascriptInterface
    public String getNativePublicParams() {
        Map<String, String> params = mMonkeyFunction.getPublicRequestParamsForPost();

        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject paramsJsonObj = null;
        try {
            paramsJsonObj = new JSONObject(params);
        } catch (Exception e) {
            paramsJsonObj = new JSONObject();
        }

        return paramsJsonObj.toString();
    }

    /**
     * Bridge calls arrive off the main thread, so the event is queued to WorkHandler rather than
     * calling MonkeyFunction directly.
     */
    @JavascriptInterface
    public void showLoginView() {
        if (mWorkHandler != null) {
            Message msg = mWorkHandler.obtainMessage(JS_GAME_EVENT_Login);
            mWorkHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void jumpToHomePage() {
        if (mWorkHandler != null) {
            Message msg = mWorkHandler.obtainMessage(JS_GAME_EVENT_JUMP_TO_HOMEPAGE);
            mWorkHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void showCoinRecharge() {
        if (mWorkHandler != null) {
            Message msg = mWorkHandler.obtainMessage(JS_GAME_EVENT_SHOW_COIN_RECHARGE);
            mWorkHandler.sendMessage(msg);
        }
    }

    /**
     * Forwards the JS events to MonkeyFunction on the main thread.
     */
    private class WorkHandler extends Handler {
        /**
         * If this reference has been cleared, handleMessage logs a warning and drops the event.
         */
        WeakReference<MonkeyWebViewInject> ref = new WeakReference<MonkeyWebViewInject>(MonkeyWebViewInject.this);

        WorkHandler() {
            // Binding to the main looper makes every MonkeyFunction call run on the UI thread,
            // whichever thread sent the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MonkeyWebViewInject parent = ref.get();

            if (parent == null) {
                Log.w(TAG, "WorkHandler parent = null");
                return;
            }
            switch (msg.what) {
                case JS_GAME_EVENT_Login:
                    mMonkeyFunction.showLoginView();
                    break;
                case JS_GAME_EVENT_JUMP_TO_HOMEPAGE:
                    mMonkeyFunction.backToHomePage();
                    break;
                case JS_GAME_EVENT_SHOW_COIN_RECHARGE:
                    mMonkeyFunction.jumpToCoinRechargePage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Formats the script with args and loads it as a javascript: URL inside post, so it runs on
     * the WebView's thread; a null WebView or an empty format does nothing.
     */
    private static void invokeWebViewMethodTask(WebView webView, final String format,
                                                final Object... args) {

        if (webView == null || TextUtils.isEmpty(format)) {
            return;
        }
        final WebView webViewRef = webView;

        webViewRef.post(new Runnable() {
            @Override
            public void run() {
                if (webViewRef != null) {
                    webViewRef.loadUrl(String.format(format, args));
                }
            }
        });
    }

    /**
     * The login template has no placeholders, so no args are passed.
     */
    public void onLoginSuccess() {
        invokeWebViewMethodTask(mWebView, CallBack_JS_Login_Success);
    }

    //成功充值后通知h5
    public void onRechargeCoinSuccess(String balance) {
        // escape so the value stays inside the JS string literal
        String escaped = balance == null ? null : balance.replace("\\", "\\\\").replace("'", "\\'");
        // A balance of a'b is sent as bbRechargeCoinSuccess('a\'b'); a null balance formats as the
        // text null inside the quotes.
        invokeWebViewMethodTask(mWebView, CallBack_JS_Recharge_Coin_Success, escaped);
    }
}
