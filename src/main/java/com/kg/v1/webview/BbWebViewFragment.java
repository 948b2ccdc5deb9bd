package com.kg.v1.webview;

import org.json.JSONObject;

import java.util.Map;

import tv.yixia.bobo.base.web.jsbridge.JsCallback;

/**
 * The in-app web page: BaseWebViewFragment as it is, plus calls into the page's JavaScript.
 */
public class BbWebViewFragment extends BaseWebViewFragment {

    /**
     * Calls the page's JavaScript function with args as one JSON object; callback gets its result.
     */
    protected void callJsFunctionHanlder(String function, Map<String, Object> args, JsCallback callback) {
        if (mWebView != null) {
            mWebView.callHandler(function, args == null ? null : new JSONObject(args).toString(), callback);
        }
    }

    /**
     * The page's pull-down gesture; a page that lets the host refresh consumes it.
     */
    public boolean dispatchPullDownEvent(boolean pullDown) {
        return false;
    }
}
