/*
 * Wraps a Sonic engine session for one WebView page, so that its HTML and subresources can be
 * served from cache. Builder.build2 collects the session options. initSession then creates the
 * process-wide SonicEngine on first use with a WebCacheRuntime, and opens a session bound to a
 * WebViewSonicClient. The caller then calls bindWebView once the WebView exists, forwards
 * shouldInterceptRequest to interceptRequest and page completion to onPageFinished, and calls
 * release when done. The static enabled flag is shared with WebCacheRuntime, which logs only while
 * it is true.
 */
package app.webcache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicFileUtils;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.config.CacheExtensionConfig;
import com.tencent.sonic.sdk.download.SonicDownloadCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页缓存管理器，对于接入管理第三方网页缓存
 */
public class WebCacheManager {

    public final static String ETAG_HEADER = "eTag";
    public final static String IF_NONE_MATCH_HEADER = "If-None-Match";

    /**
     * sonic会话客户端
     */
    private WebViewSonicClient webClient;

    /**
     * sonic会话
     */
    private SonicSession session;

    /**
     * sonic运行时
     */
    private WebCacheRuntime runtime;

    private String url;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Although this is an instance method, it writes the static flag, so the manager built last
     * decides logging for the whole process.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static boolean enabled = false;


    private WebCacheManager() {

    }

    /**
     * The engine is created only when none exists yet, so the user agent and config given here
     * take effect on the first call alone.
     */
    private void initSession(@NonNull Context context, @NonNull String newUrl, String userAgent, @NonNull SonicSessionConfig.Builder builder) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            WebCacheRuntime sonicRuntime = new WebCacheRuntime(context);
            sonicRuntime.setUserAgent(userAgent);
            // Cached pages are verified by SHA-1 and kept at most 60 * 60 * 1000 = 3,600,000 ms,
            // which is one hour.
            SonicConfig config = new SonicConfig.Builder().setCacheVerifyWithSha1(true).setSonicCacheMaxAge(60 * 60 * 1000).build();
            SonicEngine.createInstance(sonicRuntime, config);
        }
        this.url = newUrl;
        // The session may come back null. webClient then stays null, and bindWebView loads the url
        // directly without Sonic.
        session = SonicEngine.getInstance().createSession(newUrl, builder.build());
        if (null != session) {
            webClient = new WebViewSonicClient();
            session.bindClient(webClient);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The session is destroyed first, then the client, and any Throwable from teardown is
        // swallowed. Both fields end null, so later calls take the paths that run without a
        // session.
        try {
            if (session != null) {
                session.destroy(true);
                session = null;
            }
            if (webClient != null) {
                webClient.release();
                webClient = null;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 绑定WebView，在WebView创建后就调用
     *
     * @param webView
     */
    public void bindWebView(@NonNull WebView webView, WebViewClient mWebViewClient) {
        // clientReady comes only after the WebView is attached, since the session may then at once
        // ask the client to load into the stored WebView.
        if (null != webClient) {
            webClient.bindWebView(webView, mWebViewClient);
            webClient.clientReady();
        } else {
            // Without a session the page still loads, only without Sonic caching.
            webView.loadUrl(url);
        }

    }

    /**
     * WebView的shouldInterceptRequest回调中调用此方法
     *
     * @param view       WebView
     * @param requestUrl 请求的资源地址url
     * @return WebResourceResponse
     */
    public WebResourceResponse interceptRequest(WebView view, String requestUrl) {
        // A null result lets the WebView fetch the resource itself. It is returned for a null
        // view, an empty url, no session, or any error.
        try {
            if (null == view || TextUtils.isEmpty(requestUrl)) {
                return null;
            }

            if (session != null) {
                // The cast matches WebCacheRuntime.createWebResourceResponse, which builds
                // WebResourceResponse objects.
                return (WebResourceResponse) session.getSessionClient().requestResource(requestUrl);
            }
        } catch (Throwable e) {
            Log.e("WebviewTt", "shouldInterceptRequest err:" + e.toString());
        }
        return null;
    }

    /**
     * Shared by all managers and fetched lazily on the first cacheable url.
     */
    private static SonicDownloadCache resourceCache;

    /**
     * Returns null for a null url, for a url that CacheExtensionConfig says cannot be cached, or
     * on any error.
     */
    public static File getCacheFile(String url) {
        try {
            if (url != null && CacheExtensionConfig.canCache(url)) {
                if (resourceCache == null) {
                    resourceCache = SonicDownloadCache.getSubResourceCache();
                }
                return resourceCache.getResourceCacheFile(url);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 页面加载结束后调用
     *
     * @param view WebView
     * @param url  WebView加载的地址
     */
    public void onPageFinished(WebView view, String url) {
        try {
            if (null == view || TextUtils.isEmpty(url)) {
                return;
            }

            // The session client is checked as well, since pageFinish is called on it.
            if (session != null && session.getSessionClient() != null) {
                session.getSessionClient().pageFinish(url);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Writes the headers to the header file of the session id Sonic derives from the url. A null
     * or empty map writes nothing and returns true. Otherwise the result is whether writeFile
     * succeeded.
     */
    public boolean saveHeaders(String url, Map<String, List<String>> headers) {
        boolean result = true;
        String sessionId = SonicEngine.makeSessionId(url, true);
        if (headers != null && headers.size() > 0) {
            String headerString = SonicFileUtils.convertHeadersToString(headers);
            String headerFilePath = SonicFileUtils.getSonicHeaderPath(sessionId);
            result = SonicFileUtils.writeFile(headerString, headerFilePath);
        }
        return result;
    }

    /**
     * By default cache-control support, ETag support and logging are off, while the local server
     * and page caching are on.
     */
    public static class Builder {

        private String url;
        private Map<String, String> requestHeaders;
        private Map<String, String> responseHeaders;
        private Context context;
        boolean supportCacheControl = false;
        private boolean supportLocalServer = true;
        private boolean supportCachePage = true;
        private SonicCacheInterceptor cacheInterceptor;
        private String sessionKey;
        private boolean supportEtag = false;
        private boolean enabled;


        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSupportCacheControl2(boolean supportCacheControl) {
            this.supportCacheControl = supportCacheControl;
            return this;
        }

        public Builder setSupportLocalServer2(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public Builder setRequestHeaders(Map<String, String> requestHeaders) {
            this.requestHeaders = requestHeaders;
            return this;
        }

        public Builder setResponseHeaders(Map<String, String> responseHeaders) {
            this.responseHeaders = responseHeaders;
            return this;
        }

        public Builder setSupportCachePage2(boolean supportCachePage) {
            this.supportCachePage = supportCachePage;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public Builder setSessionKey(String key) {
            this.sessionKey = key;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setSupportEtag(boolean supportEtag) {
            this.supportEtag = supportEtag;
            return this;
        }

        public WebCacheManager build2() {
            WebCacheManager manager = null;
            try {
                final SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder().setSupportCacheControl(supportCacheControl).setSupportLocalServer(supportLocalServer)
                        .setSupportEtagWay(supportEtag)
                        .setSupportCachePage(supportCachePage);

                if (cacheInterceptor != null) {
                    // The wrapper passes null to its super constructor and forwards both callbacks
                    // to the caller's interceptor. A Throwable from getCacheData becomes a null
                    // result instead of reaching Sonic.
                    builder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                        @Override
                        public void onCacheUpdate(String url) {
                            super.onCacheUpdate(url);
                            if (cacheInterceptor != null) {
                                cacheInterceptor.onCacheUpdate(url);
                            }
                        }

                        @Override
                        public String getCacheData(SonicSession session) {
                            try {
                                return cacheInterceptor.getCacheData(session);
                            } catch (Throwable e) {

                            }
                            return null;
                        }
                    });
                }

                if (requestHeaders != null) {
                    // The caller's own map is changed here, so it keeps the cache-offline entry
                    // after build2 returns.
                    requestHeaders.put("cache-offline", "store");
                    builder.setCustomRequestHeaders(requestHeaders);

                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("cache-offline", "store");
                    builder.setCustomRequestHeaders(headers);
                }


                // Unlike request headers, a response map from the caller is used unchanged,
                // without the cache-offline entry.
                if (responseHeaders != null) {
                    builder.setCustomResponseHeaders(responseHeaders);
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("cache-offline", "store");
                    builder.setCustomResponseHeaders(headers);
                }


                // Any Throwable from here on makes build2 return null, so callers must check the
                // result before use.
                manager = new WebCacheManager();
                manager.setEnabled(enabled);
                // The default WebView user agent of this context is what the runtime sends, but
                // only if the engine is created by this call.
                manager.initSession(context, url, WebSettings.getDefaultUserAgent(context), builder);

            } catch (Throwable e) {
                manager = null;
            }
            return manager;
        }

    }
}
