package tv.yixia.bobo.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * The app's web view: JavaScript and storage on, its own user agent, cookies synced for the
 * app's pages, and a back key that goes back inside the page first.
 */
public class XWebView extends WebView {

    /**
     * Decides whether the cookies of a page are the app's, and writes them.
     */
    public interface CookieSyncCallback {

        boolean hasRequiredCookies(String cookies);

        boolean setCookies(String host, CookieManager cookieManager);
    }

    /**
     * Told when the web view was laid out, and whether its size changed.
     */
    public interface XWebViewCallback {

        void onWebViewonFinishInflate(boolean changed);
    }

    /**
     * Lets a page be loaded from a local copy: interceptUrl gives the address to load instead,
     * or null to load the page itself, which requestPreCache may then store.
     */
    public abstract static class XWebViewInterceptor {

        /**
         * Address prefix this interceptor looks at; null for every page.
         */
        private final String scope;

        public XWebViewInterceptor(String scope) {
            this.scope = scope;
        }

        boolean accepts(String url) {
            return scope == null || (url != null && url.startsWith(scope));
        }

        public abstract String interceptUrl(String url);

        public abstract void requestPreCache(String url);
    }

    private String userAgentOriginal;
    private XWebViewCallback layoutListener;
    private XWebViewInterceptor interceptor;
    private boolean interceptEnabled;
    private boolean offlineCacheEnabled;
    private Map<String, String> offlineHeaders;

    public XWebView(Context context) {
        super(context);
        init();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        userAgentOriginal = settings.getUserAgentString();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUserAgentString(getBoBoUserAgent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(WebViewConfig.isDebug());
        }
    }

    /**
     * The web view's own user agent, before the app's was set.
     */
    public String getUserAgentOriginal() {
        return userAgentOriginal;
    }

    /**
     * The user agent the pages see.
     */
    public String getBoBoUserAgent() {
        return getUserAgentOriginal();
    }

    public void setOnWebLayoutListener(XWebViewCallback listener) {
        this.layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            layoutListener.onWebViewonFinishInflate(changed);
        }
    }

    /**
     * Offers the app's native functions to the pages under both names they call them by.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(Object jsInterface) {
        addJavascriptInterface(jsInterface, "NativeFunction");
        addJavascriptInterface(jsInterface, "H5_RPC");
    }

    public void setUrlInterceptor(XWebViewInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    /**
     * Sets the cache up for loadOfflineUrl: the request headers to send, and whether pages may
     * come from the web view's cache. params are the page's own cache options.
     */
    public void initOfflineCache(Context context, String url, boolean cacheEnabled, boolean pageCacheEnabled,
                                 Map<String, String> headers, Map<String, String> params) {
        offlineHeaders = headers;
        getSettings().setCacheMode(cacheEnabled && pageCacheEnabled
                ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
    }

    public void setOfflineCacheEnabled(boolean offlineCacheEnabled) {
        this.offlineCacheEnabled = offlineCacheEnabled;
    }

    /**
     * Loads the local copy the interceptor names, else the page itself with the cache headers,
     * after which the interceptor may store it.
     */
    public void loadOfflineUrl(String url) {
        if (interceptEnabled && interceptor != null && interceptor.accepts(url)) {
            String local = interceptor.interceptUrl(url);
            if (!TextUtils.isEmpty(local)) {
                loadUrl(local);
                return;
            }
        }
        if (offlineCacheEnabled && offlineHeaders != null && !offlineHeaders.isEmpty()) {
            loadUrl(url, offlineHeaders);
        } else {
            loadWebUrl(url);
        }
        if (interceptEnabled && interceptor != null && interceptor.accepts(url)) {
            interceptor.requestPreCache(url);
        }
    }

    public void loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /**
     * Loads url with the extra request headers; a page that may be cached is served from the
     * web view's cache when it has it.
     */
    public void loadWithCache(Context context, String url, boolean cacheEnabled, boolean pageCacheEnabled,
                              Map<String, String> headers) {
        getSettings().setCacheMode(cacheEnabled && pageCacheEnabled
                ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        if (headers == null || headers.isEmpty()) {
            loadWebUrl(url);
        } else {
            loadUrl(url, headers);
        }
    }

    /**
     * @return true when the page went back one step, false at its first page
     */
    public boolean handleBackInPage() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * @return true when the cookies for url already are the app's
     */
    public boolean trySyncCookie(String url, CookieSyncCallback callback) {
        if (callback == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return callback.hasRequiredCookies(CookieManager.getInstance().getCookie(url));
    }

    /**
     * Writes the app's cookies for url's host and saves them.
     */
    public void syncCookies(Context context, String url, CookieSyncCallback callback) {
        if (callback == null || TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (callback.setCookies(Uri.parse(url).getHost(), cookieManager)) {
            flushCookies(context);
        }
    }

    public void flushCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
    }
}
