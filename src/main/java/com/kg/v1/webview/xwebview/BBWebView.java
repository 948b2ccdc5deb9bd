/*
 * Configures a bridge-capable web view when it is built and supplies its user-agent string. Every
 * constructor calls configureWebView after super, which sets two WebViewConfig settings.
 * getBoBoUserAgent extends the original agent with the app's package name, its version name and a
 * fixed marker, separated by spaces.
 */
package com.kg.v1.webview.xwebview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.context.AppContextHolder;
import app.common.ChannelUtil;

import tv.yixia.bobo.base.web.WebViewConfig;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

public class BBWebView extends BridgeWebView {
    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.configureWebView();
    }

    public BBWebView(Context context) {
        super(context);
        this.configureWebView();
    }

    public BBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configureWebView();
    }

    /**
     * Runs on every instantiation, so the WebViewConfig settings are rewritten each time. The
     * non-market flag is true unless the channel is exactly "google_market".
     */
    private void configureWebView() {
        WebViewConfig.setNonGoogleMarket(!TextUtils.equals("google_market", ChannelUtil.getChannel(AppContextHolder.getAppContext())));
        WebViewConfig.setDebug(DebugLog.isDebug());
    }

    @Override
    public String getBoBoUserAgent() {
        return this.getUserAgentOriginal() + " " + CommonUtils.getAppPackageName(AppContextHolder.getAppContext()) + " " + CommonUtils.getAppVersionName(AppContextHolder.getAppContext()) + " bobobrowser_android";
    }
}
