/*
 * Lets a Sonic session drive a WebView: the session calls these overrides, and each one becomes a
 * WebView load call. bindWebView must run before the session loads anything, since every load uses
 * the stored mWebView.
 */
package app.webcache;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

/**
 * 继承自SonicSessionClient的sonic client，使用WebView加载页面。
 */
class WebViewSonicClient extends SonicSessionClient {

    /**
     * Stores into fields inherited from SonicSessionClient. The WebViewClient is kept, but no load
     * in this class uses it.
     */
    public void bindWebView(WebView webView, WebViewClient webViewClient) {
        this.mWebView = webView;
        this.mWebViewClient = webViewClient;
    }

    /**
     * 使用传入的url进行WebView页面的加载
     *
     * @param url    需要加载到WebView的url
     * @param extraData 额外参数
     */
    @Override
    public void loadUrl(String url, Bundle extraData) {
        // Logs at error level under tag SonicSdk, whatever the manager's enabled flag is.
        Log.e("SonicSdk", "loadUrl:"+url);
        mWebView.loadUrl(url);
    }

    /**
     * 以file://开头的数据直接作为url加载，否则调用WebView.loadDataWithBaseURL方法加载
     *
     * @param baseUrl     baseUrl以及后面的参数详情可以参考WebView.loadDataWithBaseURL方法
     * @param data
     * @param mimeType
     * @param encoding
     * @param historyUrl
     */
    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Log.e("SonicSdk", "loadDataWithBaseUrl1");
        if (!TextUtils.isEmpty(data) && data.startsWith("file://")) {
            mWebView.loadUrl(data);
        } else {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * 忽略headers，按loadDataWithBaseUrl加载
     *
     * @param baseUrl       baseUrl以及后面的参数详情可以参考WebView.loadDataWithBaseURL方法
     * @param data
     * @param mimeType
     * @param encoding
     * @param historyUrl
     * @param headers       需要进行加载url时，需要增加的header参数
     */
    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * 释放时调用此方法
     */
    public void release() {

    }
}
