package com.tencent.sonic.sdk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * Stand-in for Sonic's SonicSessionClient: the web view side of a session. When the client is
 * ready it loads the session's page by url; no resource comes from a cache.
 */
public abstract class SonicSessionClient {
    protected WebView mWebView;
    protected WebViewClient mWebViewClient;
    SonicSession session;

    public boolean clientReady() {
        if (session == null) {
            return false;
        }
        loadUrl(session.url, null);
        return true;
    }

    /** The cached response of a resource; none, so the web view fetches it. */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers);
}
