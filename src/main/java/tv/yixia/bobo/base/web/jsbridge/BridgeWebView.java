package tv.yixia.bobo.base.web.jsbridge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import tv.yixia.bobo.base.web.XWebView;

/**
 * A web view whose native side can call the page's JavaScript functions and read their results.
 */
public class BridgeWebView extends XWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the page's global function with data (JSON) as its argument; callback gets the
     * function's result as JSON, "null" when the page has no such function.
     */
    public void callHandler(String function, String data, final JsCallback callback) {
        String script = "(function(){return typeof window['" + function + "'] === 'function' ? window['"
                + function + "'](" + (data == null ? "" : data) + ") : null;})()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        callback.onResult(value);
                    }
                }
            });
        } else {
            loadUrl("javascript:" + script);
        }
    }
}
