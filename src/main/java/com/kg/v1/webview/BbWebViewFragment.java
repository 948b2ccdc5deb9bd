package com.kg.v1.webview;

import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Map;

import app.model.RangeHolder;
import tv.yixia.bobo.base.web.jsbridge.JsCallback;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The in-app web page: BaseWebViewFragment as it is, plus calls into the page's JavaScript and
 * a reload when the user signs in or out.
 */
public class BbWebViewFragment extends BaseWebViewFragment {

    /**
     * A login or logout changes the cookies the page is shown with: they are synced again and the
     * page is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(RangeHolder holder) {
        if (mWebView != null && !TextUtils.isEmpty(loadUrl)) {
            syncCookie(loadUrl, new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
            });
        }
    }

    /**
     * The title bar's back arrow does what back does: back in the page's history, else the page closes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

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
