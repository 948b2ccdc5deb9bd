/*
 * Shows one web page inside a tab fragment. It reads its start URL and display options from the
 * fragment arguments, builds a BBWebView in code, syncs login cookies on a pool thread and then
 * loads the page on the main thread. Link clicks pass through a WebViewClient that hands phone,
 * payment, SMS, APK and custom-scheme links to native code. Messages reaching handleMessageImpl
 * drive downloads, calls, scheme jumps, swipe control and exit; the two JavaScript interfaces are
 * built with the same worker handler. Whitelisted hosts (fixed hosts in the test environment, a
 * config list otherwise) get the login cookies and the injected JS bridge, and unlock several
 * native actions.
 */
package com.kg.v1.webview;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.base.SwipeActivity;
import com.commonview.view.Tips;
import com.ads.utils.ApkDownloadHelper;
import com.ads.utils.SchemeJumpHelper;
import com.ads.utils.SchemeJumpHelper2;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.UrlInputHelper;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;
import com.kg.v1.webview.xwebview.BBWebView;
import com.kg.v1.webview.xwebview.WebJsInterface;

import app.account.UserSession;
import app.share.MineComponentProxy;
import bobo.config.BoboConfigStore;
import app.context.AppContextHolder;
import app.debug.DebugSwitches;
import app.common3.AppInfo2;
import app.common3.DeviceInfo;
import app.component.game.GameComponentImpl;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.share.ShareHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.JsBridgeHelper;

/**
 * Subclasses supply the start URL, title, cache policy, request interception and page callbacks
 * through the protected hooks near the end, all of which default to empty or no-op answers.
 */
public abstract class BaseWebViewFragment extends BaseTabFragment implements View.OnClickListener, Unobfuscatable, Tips.TipsCallback {

    private static final String TAG = "BaseWebViewFragment";
    public static final String PARAMS_WEB_URL = "webUrl";
    public static final String PARAMS_BUSINESS_TYPE = "businessType";

    public static final String PARAMS_EXTRA_FULLSCREEN = "fullScreen";
    public static final String PARAMS_EXTRA_CACHE_ENABLE = "cacheEnabled";

    public static final String EXTRA_FROM_SOURCE = "fromSource";
    public static final String EXTRA_TITLE = "openTitle";
    public static final String EXTRA_SWIPEABLE = "swipeable";


    /**
     * URL of the current page; it is rewritten by replaceCommonParams each time content is loaded,
     * so it holds the cleaned form rather than the argument as passed.
     */
    protected String loadUrl = null;

    /**
     * Read from the arguments with default 0; schemaJump sends 3 to SchemeJumpHelper when this is
     * 1 and 2 otherwise, and startNativeActivity passes it on to the next page.
     */
    protected int businessType = 0;

    protected String title = null;
    protected boolean isSwipeAble = true;
    protected boolean isFullScreen = false;
    protected boolean isCacheEnabled = false;

    /**
     * Set when SchemeJumpHelper2 handles a custom-scheme link, so that onResume closes the page
     * when the user returns from the app that link opened.
     */
    private boolean isAdSchemeBackResumeFinish = false;
    /**
     * Set once a weixin, alipays or sms link has opened another app; from then on onBackPressed no
     * longer walks back through the page history.
     */
    protected boolean isAdSchemeOnBackKeyFinish = false;
    /**
     * When true, download messages (what 8) neither fill in the ad's download URL nor report a
     * download state.
     */
    protected boolean isWebViewDownload = false;

    protected int fromSource;

    /**
     * Reset in onPageStarted, set by either onReceivedError overload or by a document title
     * containing "error", and read in onPageFinished to pick between the page and the retry tip.
     */
    private boolean isLoadPageError;

    protected View mRootView;
    private ShareView mShareDialog;
    /**
     * Taken right after the first load is started; statisticWebViewGameTime reports it unchanged
     * as the start of the session.
     */
    private long mWebViewStartShowTimestamp;

    /**
     * Ad passed in the arguments under "paramsBoboAd"; when present it unlocks download, dial and
     * scheme messages even on hosts outside the whitelist and feeds the ad statistics.
     */
    protected AdBeanContract bbAdBean;

    /**
     * True only between a whitelisted page finishing and the next page starting, that is while the
     * JS bridge has been injected into the current document.
     */
    protected boolean isLoadJavaScriptForUrl;

    /**
     * Supplies the login cookies used by syncCookie: one method checks whether a cookie string
     * already carries them, the other writes them for a host.
     */
    private XWebView.CookieSyncCallback mCookieSyncCall = new XWebView.CookieSyncCallback() {

        @Override
        public boolean hasRequiredCookies(String cookies) {
            // The check is a plain substring test, so it passes when phone, device id and token,
            // each as masked by StringUtils.maskNull, appear anywhere in the cookie string.
            return cookies != null && cookies.contains(StringUtils.maskNull(UserSession.getInstance().getPhone()))
                    && cookies.contains(StringUtils.maskNull(DeviceInfo.getDeviceId(AppInfo2.getApplicationContext())))
                    && cookies.contains(StringUtils.maskNull(UserSession.getInstance().getToken()));
        }

        @Override
        public boolean setCookies(String host, CookieManager cookieManager) {
            // The expiry date uses a fixed English month format in GMT, so the cookie header reads
            // the same whatever the device locale or time zone.
            SimpleDateFormat dataFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss",
                    Locale.US);
            dataFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            // Each cookie expires 30 days after the moment it is written.
            calendar.add(Calendar.DATE, 30);
            String expires = dataFormat.format(calendar.getTime()) + " GMT";
            // userId, udid and token are written as three separate setCookie calls on the same
            // host, each with the same expiry; the method always reports success.
            cookieManager.setCookie(host,
                    String.format("userId=%s;expires=%s",
                            UserSession.getInstance().getPhone(),
                            expires));
            cookieManager.setCookie(host,
                    String.format("udid=%s;expires=%s",
                            DeviceInfo.getDeviceId(AppContextHolder.getAppContext()),
                            expires));
            cookieManager.setCookie(host,
                    String.format("token=%s;expires=%s",
                            UserSession.getInstance().getToken(),
                            expires));
            return true;
        }

    };

    protected ProgressBar mProgressBar;
    protected BBWebView mWebView;
    protected TextView mTitleTxt;
    protected TextView subTitleTx;
    protected View mTitleArea;

    /**
     * Overlay that shows the retry or no-network tip and reports retries back through
     * onRequestRetry.
     */
    protected Tips mTips;

    //ad 下载
    protected TextView adUserIconTx;
    protected ImageView adUserIconImg;
    protected TextView adUserNameTx;
    protected RelativeLayout adDownloadLayout;
    protected KgAdActionButton actionButton;
    protected ImageView titleImage;

    private FrameLayout webViewRootLy;
    protected ImageView subTitleView;
    private ProgressDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveIntent();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only when no root is cached; onDestroyView clears mRootView, so a
        // rebuilt view after destruction gets a fresh web view.
        if (mRootView == null) {
            // findViews must run before initDownloadAdView, because the ad widgets it fills are
            // looked up there.
            mRootView = View.inflate(getContext(), R.layout.ui_base_webview_activity, null);
            findViews(mRootView);
            initDownloadAdView();
            if (titleImage != null) {
                // The close icon takes its image from the active skin; onDestroyView clears these
                // attributes again.
                SkinManager.with(titleImage)
                        .setViewAttrs("src", R.mipmap.kg_page_close_icon_dmodel)
                        .applySkin(false);
            }
            // the title and the more text take the skin's text colour, as the close icon its image
            SkinManager.with(mTitleTxt).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(subTitleTx).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        }
        // Registered on each view creation and paired with the unregister in onDestroyView, so the
        // bus never holds a destroyed view.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed before its container is emptied, and the ad button is released
        // only when it was bound, which matches the condition used in initDownloadAdView.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (webViewRootLy != null) {
            webViewRootLy.removeAllViews();
        }
        if (bbAdBean != null && ApkDownloadHelper.isInstallStatus(bbAdBean.getJump_type()) && actionButton != null) {
            actionButton.release();
        }
        if (titleImage != null) {
            SkinManager.with(titleImage).cleanAttrs(false);
        }
        mRootView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A URL from the arguments wins; only when it is null or empty does the subclass default
        // from getDefaultUrl apply.
        if (StringUtils.isEmpty(loadUrl)) {
            loadUrl = getDefaultUrl();
        }
        // The JavaScript interfaces are added before the first load so the page can reach them
        // from its first script, and the settings hook runs before loading for the same reason.
        initJavaScriptInterface();
        initWebViewSettings();
        // Loading is asynchronous: cookies are synced on a pool thread first and the URL is loaded
        // afterwards on the main thread.
        load(isCacheEnabled(loadUrl), loadUrl);
        mWebViewStartShowTimestamp = System.currentTimeMillis();

        // With the web view debug switch on, a URL input bar is laid over the window and every
        // submitted URL opens a new web page with this page's options.
        if (DebugSwitches.getWebviewDebug() && !getActivity().isFinishing()) {
            UrlInputHelper inputHelper = new UrlInputHelper();
            inputHelper.attachInputBar(getActivity().getWindow().getDecorView());
            inputHelper.setListener(new UrlInputHelper.UrlSubmitListener() {
                @Override
                public void onSubmit(String url) {
                    startNativeActivity(url);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is resumed on every onResume, so mWebView must exist by then; it is created
        // in findViews during onCreateView.
        mWebView.onResume();
        // Returning from an app opened by a custom scheme closes the page, but only when the host
        // activity is a BbWebViewActivityV3.
        if (isAdSchemeBackResumeFinish && getActivity() != null && getActivity() instanceof BbWebViewActivityV3) {
            BbWebViewActivityV3 webViewActivity = (BbWebViewActivityV3) this.getActivity();
            webViewActivity.closePage();
        }
    }

    /**
     * Called from onCreate, before any view exists, so findViews can already show the title and
     * apply the full-screen option.
     */
    protected void resolveIntent() {
        Bundle bundle = getArguments();
        loadUrl = IntentUtils.getStringExtra(bundle, PARAMS_WEB_URL);
        businessType = IntentUtils.getIntExtra(bundle, PARAMS_BUSINESS_TYPE, 0);
        // A non-empty title from the subclass hook beats the title in the arguments; for example a
        // hook returning "Help" hides an argument title of "News".
        title = !TextUtils.isEmpty(getWebViewTitle()) ? getWebViewTitle() : IntentUtils.getStringExtra(bundle, EXTRA_TITLE);
        isSwipeAble = IntentUtils.getBooleanExtra(bundle, EXTRA_SWIPEABLE, true);
        // fromSource defaults to -1 when the arguments do not carry it, while businessType
        // defaults to 0.
        fromSource = IntentUtils.getIntExtra(bundle, EXTRA_FROM_SOURCE, -1);
        isFullScreen = IntentUtils.getBooleanExtra(bundle, PARAMS_EXTRA_FULLSCREEN, false);
        isCacheEnabled = IntentUtils.getBooleanExtra(bundle, PARAMS_EXTRA_CACHE_ENABLE, false);
        bbAdBean = (AdBeanContract) IntentUtils.getSerializableExtra(bundle, "paramsBoboAd");
    }

    //判断当前传入的URL 是否在白名单域名内
    protected boolean checkLoadUrlInWhiteList(String url) {
        // Returns false for a URL without a host, such as an empty string or a bare path, before
        // any list is consulted.
        boolean isWhiteUrl = false;
        String host = getUrlHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // In the test environment the list is fixed in code: two domain suffixes plus three
        // literal hosts, which must match the whole host.
        if (DebugSwitches.isTestEnvironment()) {
            //测试环境
            isWhiteUrl = isHostInDomain(host, ".webhost.example")
                    || host.equals("203.0.113.10")
                    || host.equals("203.0.113.11")
                    || host.equals("203.0.113.12")
                    || isHostInDomain(host, "test-host.example");

        } else {
            //正式环境读取config的配置
            String businessWhiteList = BoboConfigStore.getInstance().getString("bobo.redpacket.url.whitelist", null);
            // The config value is a JSON array of domain strings; a missing or empty value, or
            // malformed JSON, leaves the URL outside the whitelist.
            if (!TextUtils.isEmpty(businessWhiteList)) {
                try {
                    JSONArray jsonArray = new JSONArray(businessWhiteList);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String domain = (String) jsonArray.get(i);
                        int indexDomain = domain.indexOf(".");
                        String domainLevel = domain.substring(indexDomain + 1);
                        if (isHostInDomain(host, domainLevel)) {
                            isWhiteUrl = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return isWhiteUrl;
    }

    /**
     * Lower-cases the host with a fixed locale so comparisons do not change with the device
     * language; parsing failures and host-less URLs both give null.
     */
    private static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? null : host.toLowerCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A host matches when it equals the base domain or ends with a dot plus that base; with base
     * "example.com", "a.example.com" matches while "badexample.com" does not.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // A leading dot in the domain is ignored, so ".example.com" and "example.com" behave
        // alike.
        String base = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.US);
        return !TextUtils.isEmpty(base) && (host.equals(base) || host.endsWith("." + base));
    }

    /**
     * Shows the sponsor bar only for an ad whose jump type ApkDownloadHelper treats as an install;
     * otherwise the bar is hidden.
     */
    protected void initDownloadAdView() {
        //ad 下载
        if (bbAdBean != null && ApkDownloadHelper.isInstallStatus(bbAdBean.getJump_type())) {
            adDownloadLayout.setVisibility(View.VISIBLE);
            adUserNameTx.setText(bbAdBean.getSponsor_name());
            adUserIconImg.setVisibility(View.VISIBLE);
            actionButton.bindAd(bbAdBean, 101);

            // A sponsor icon URL wins; without one, the first character of the sponsor name stands
            // in as a text avatar, and with neither the image view stays visible but empty.
            if (!TextUtils.isEmpty(bbAdBean.getSponsor_icon())) {
                ImageLoader.getInstance().loadImage(this, adUserIconImg, bbAdBean.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                adUserIconTx.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(bbAdBean.getSponsor_name())) {
                adUserIconImg.setVisibility(View.GONE);
                adUserIconTx.setText(bbAdBean.getSponsor_name().substring(0, 1));
                adUserIconTx.setVisibility(View.VISIBLE);
            }
        } else if (adDownloadLayout != null) {
            adDownloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses to adjust WebView settings; it runs after the JavaScript interfaces are
     * added and before the first load.
     */
    protected void initWebViewSettings() {
    }

    private void initJavaScriptInterface() {
        if (mWebView != null) {
            //同时注册两个接口 NativeFunction、H5_RPC
            mWebView.addJavascriptInterface(new WebJsInterface(mWorkerHandler), "NativeFunction");
            mWebView.addJavascriptInterface(new WebJsInterface(mWorkerHandler), "H5_RPC");
        }
    }

    protected WebViewClient mViewClient = new WebViewClient() {

        // Returns true when the link is handled natively and the WebView must not load it, false
        // to let the WebView load it as usual.
        private boolean handleUrl(WebView view, String url) {
            DebugLog.e(TAG, "shouldOverrideUrlLoading url:" + url);
            boolean result = true;
            // A homePage link pauses the feed player and is consumed, so the WebView does not
            // navigate to it.
            if (url.startsWith("bobo://homePage")) {
                FeedPlayerManager.getInstance().onPause((android.content.Context) getActivity());
            } else if (url.toLowerCase().startsWith("tel:")) {
                if (bbAdBean != null) {
                    StatisticsDeliver.sendAdClickStatistics(bbAdBean, 2, 201, 101);
                }
                result = IntentUtils.callPhone(getContext(), Uri.parse(url));
            } else if (url.toLowerCase().startsWith("weixin://") || url.toLowerCase().startsWith("alipays://") || url.toLowerCase().startsWith("sms:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                boolean isOpened = IntentUtils.safeStartActivity(getContext(), intent);
                if (isOpened) {
                    isAdSchemeOnBackKeyFinish = true;
                } else {
                    result = false;
                }
            } else if (url.toLowerCase().endsWith(".apk") && bbAdBean != null) {
                bbAdBean.setDownload_url(url);
                AdClickHandler.reportDownloadState(getActivity(), bbAdBean);
            } else if (SchemeJumpHelper2.isCustomScheme(url)) {
                // When SchemeJumpHelper2 cannot handle the custom scheme, a scheme
                // SchemeJumpHelper supports is passed to schemaJump only after cookies are synced.
                if (SchemeJumpHelper2.handleSchemeUrl(getContext(), view, url)) {
                    isAdSchemeBackResumeFinish = true;
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        Uri schemaUri = Uri.parse(url);
                        if (SchemeJumpHelper.isSupportedScheme(schemaUri.getScheme())) {
                            syncCookie(url, new Runnable() {
                                @Override
                                public void run() {
                                    schemaJump(url);
                                }
                            });
                        }
                    }
                }
            } else {
                // Any other URL, ordinary http pages included, is loaded by the WebView.
                result = false;
            }
            return result;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onPageStarted url:" + url);
            }
            // Clearing the title lets onPageFinished show the new document title; the title bar
            // shows the subclass title meanwhile.
            title = "";
            mTitleTxt.setText(getWebViewTitle());
            isLoadPageError = false;
            if (mWebView != null) {
                // The web view is disabled while the page loads and enabled again only when it
                // finishes without an error.
                mWebView.setEnabled(false);
            }
            isLoadJavaScriptForUrl = false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Build.VERSION >= Build.VERSION_CODES.LOLLIPOP
            WebResourceResponse response = onShouldInterceptRequest(view,
                    request != null && request.getUrl() != null ? request.getUrl().toString() : "");
            if (response == null) {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = onShouldInterceptRequest(view, url);
            if (response == null) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onPageFinished url:" + url + " isLoadPageError:" + isLoadPageError);
            }
            // The JS bridge is injected on every finished whitelisted page, since a new document
            // loses the script injected into the one before.
            if (checkLoadUrlInWhiteList(url)) {
                JsBridgeHelper.injectBridge(view, "WebViewJavascriptBridge.js");
                isLoadJavaScriptForUrl = true;
            }
            // Error state is decided here rather than in onReceivedError, so an error during
            // loading shows the retry tip only once the load ends.
            if (!isLoadPageError) {
                hideErrorPage();

                if (mTitleTxt != null && view != null) {
                    String title = view.getTitle();
                    if (TextUtils.isEmpty(BaseWebViewFragment.this.title) && !TextUtils.isEmpty(title) && !title.contains("http")) {
                        mTitleTxt.setText(title);
                    }
                }

                if (mWebView != null) {
                    mWebView.setEnabled(true);
                }
            } else {
                loadErrorPage();
            }
            // The subclass hook runs after the default handling, whichever of the error or success
            // paths was taken.
            onClientPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            DebugLog.e(TAG, "onReceivedError error:" + error.toString());
            // Both error overloads only record the failure and call the subclass hook; the tip is
            // shown later by onPageFinished.
            isLoadPageError = true;
            onClientReceivedError(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DebugLog.e(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            isLoadPageError = true;
            onClientReceivedError(view);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    };

    protected WebChromeClient mChrome = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            DebugLog.e(TAG, "onReceivedTitle title:" + title);
            // The title test ignores case, so a page titled "404 Error" counts as a failed load.
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                isLoadPageError = true;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes through a hook so subclasses can replace the default progress bar
            // handling.
            onClientPageProgress(view, newProgress);
        }
    };

    protected void findViews(View view) {
        mTips = (Tips) view.findViewById(R.id.tips);

        webViewRootLy = (FrameLayout) view.findViewById(R.id.webview_container);

        // The web view is made in code and added to the container, so the layout file holds only
        // the container.
        BBWebView mWebView = new BBWebView(getContext());
        webViewRootLy.addView(mWebView);
        this.mWebView = mWebView;

        mProgressBar = (ProgressBar) view.findViewById(R.id.web_load_pb);
        // A maximum of 100 matches the 0 to 100 progress values the WebChromeClient reports.
        mProgressBar.setMax(100);
        titleImage = (ImageView) view.findViewById(R.id.title_back_img);
        if (titleImage != null) {
            titleImage.setOnClickListener(this);
            titleImage.setVisibility(View.VISIBLE);
        }

        mTitleTxt = (TextView) view.findViewById(R.id.title);
        mTitleArea = view.findViewById(R.id.title_layout);
        subTitleView = (ImageView) view.findViewById(R.id.title_more_tx);
        subTitleTx = (TextView) view.findViewById(R.id.title_more_txt);

        //ad 下载
        adDownloadLayout = (RelativeLayout) view.findViewById(R.id.ad_download_layout);
        adUserIconTx = (TextView) view.findViewById(R.id.ad_user_icon_tx);
        adUserIconImg = (ImageView) view.findViewById(R.id.ad_user_info_portrait_img);
        adUserNameTx = (TextView) view.findViewById(R.id.ad_user_name_tx);
        actionButton = (KgAdActionButton) view.findViewById(R.id.ad_download_action_layout);
        // The ad bar starts hidden; initDownloadAdView shows it later only for an install-type ad.
        adDownloadLayout.setVisibility(View.GONE);

        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChrome);

        if (subTitleView != null) {
            subTitleView.setOnClickListener(this);
        }
        if (subTitleTx != null) {
            subTitleTx.setOnClickListener(this);
        }

        mTips.setTipCallback(this);

        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }

        // Full screen hides the whole title bar, leaving only the web content.
        if (isFullScreen) {
            mTitleArea.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the URL as a new web page that keeps this page's business type, cache, swipe and
     * full-screen options.
     */
    public void startNativeActivity(String url) {
        new WebViewLauncher.Builder(getActivity()).setUrl(url)
                .setBusinessType(businessType)
                .setCacheEnabled(isCacheEnabled)
                .setSwipeable(isSwipeAble)
                .setFullScreen(isFullScreen)
                .build().launch();
    }

    /**
     * Cookies are synced first and the load runs in the callback, which syncCookie always posts to
     * the main thread.
     */
    private void load(final boolean cacheEnabled, final String url) {
        syncCookie(url, new Runnable() {
            @Override
            public void run() {
                // With caching on, initCacheSetting loads through the cache path and
                // loadContentImpl then loads the cleaned URL as well.
                if (cacheEnabled) {
                    initCacheSetting(url);
                }
                loadContentImpl(url);
            }
        });
    }

    /**
     * Subclasses may override how a URL is loaded; this version stores the cleaned URL in loadUrl
     * before handing it to the web view.
     */
    protected void loadContentImpl(String url) {
        loadUrl = replaceCommonParams(url);
        mWebView.loadWebUrl(loadUrl);
    }

    /**
     * Final entry point for subclasses to load new content; it always skips the cache path.
     */
    protected final void loadContent(String url) {
        loadUrl = replaceCommonParams(url);
        load(false, url);
    }

    @NonNull
    public Map<String, String> getRequestParams(String url) {
        // Only a Cookie header is put into the map; any error while reading cookies is swallowed,
        // so the caller always gets a map.
        Map<String, String> extraRequestHeaders = new HashMap<>();
        try {
            // Before Lollipop the CookieSyncManager has to exist before CookieManager is used, so
            // it is created first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(AppContextHolder.getAppContext());
            }
            extraRequestHeaders.put("Cookie", CookieManager.getInstance().getCookie(url));
        } catch (Throwable ignored) {
        }
        return extraRequestHeaders;
    }

    /**
     * Removes query parameters whose value is a {word} placeholder; for example
     * "p?a={uid}&b=2&c={tok}" loses "&c={tok}" in the first pass, then "?a={uid}&" becomes "?" in
     * the second, giving "p?b=2".
     */
    protected String replaceCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The third pass removes a lone "?key={value}" at the end, and an empty or null URL yields
        // null.
        return url.replaceAll("[&].[^&]*=\\{\\w+\\}", "").replaceAll("[?].[^&]*=\\{\\w+\\}&", "?").replaceAll("[?].[^&]*=\\{\\w+\\}", "");
    }

    public void share(ShareBean bean) {
        if (!getActivity().isFinishing()) {
            try {
                // A positive share way shares straight through ShareHelper; otherwise the share
                // dialog is used and the share is reported.
                if (bean.getShareWay() > 0) {
                    ShareHelper.share(getActivity(), bean);
                } else {
                    // The first call only creates the dialog; later calls give it the new bean and
                    // show it.
                    if (mShareDialog == null) {
                        mShareDialog = MineComponentProxy.getInstance().createShareView(getActivity(), 0, bean);
                    } else if (mShareDialog != null) {
                        mShareDialog.setShareBean(bean);
                        mShareDialog.show();
                    }
                    StatisticsReporter.getInstance().reportShare(bean, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleMessageImpl(Message message) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "WorkHandler msg.what:" + message.what + " obj:" + message.obj);
        }
        // scheme jump, dial and download answer only a page in the whitelist, or the ad's own landing page
        if ((message.what == 6 || message.what == 7 || message.what == 8) && bbAdBean == null
                && (mWebView == null || !checkLoadUrlInWhiteList(mWebView.getUrl()))) {
            return;
        }
        switch (message.what) {
            case 8:
                if (message.obj != null) {//下载操作
                    String url = (String) message.obj;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "download url = " + url);
                    }
                    if (!isWebViewDownload) {
                        // An ad whose download URL is still empty takes an APK URL from the page;
                        // the download state is then reported even without an ad.
                        if (url.toLowerCase().endsWith(".apk") && bbAdBean != null && TextUtils.isEmpty(bbAdBean.getDownload_url())) {
                            bbAdBean.setDownload_url(url);
                        }
                        AdClickHandler.reportDownloadState(getActivity(), bbAdBean);
                    }
                }
                break;
            case 6:
                schemaJump((String) message.obj);
                break;

            case 16: //是否禁用侧滑返回
                // The payload means "disable swipe", so true turns swipe-back off on a
                // SwipeActivity host.
                boolean isSwipeEnabled = ((boolean) message.obj);
                if (getActivity() instanceof SwipeActivity) {
                    ((SwipeActivity) getActivity()).setSwipeEnabled(!isSwipeEnabled);
                }
                break;
            case 17:
                // Finishes the host through PlayerExtras and then reports the game session time.
                requestBackExit();
                break;
            case 7:  //AD Call 事件的监听
                if (message.obj != null) {
                    String webPhoneNo = ((String) message.obj);
                    // The ad's own phone number, when set, takes precedence over the number sent
                    // by the page.
                    IntentUtils.callPhone(getContext(), Uri.parse("tel:" +
                            ((bbAdBean != null && !TextUtils.isEmpty(bbAdBean.getPhone_number())) ? bbAdBean.getPhone_number() : webPhoneNo)));
                    if (bbAdBean != null) {
                        StatisticsDeliver.sendAdClickStatistics(bbAdBean, 2, 201, 101);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestRetry() {
        // The retry tip reloads the current page, whose load runs through onPageStarted and
        // onPageFinished again.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int what, Object... args) {
    }

    /**
     * Used by onViewCreated when the arguments give no URL; an empty result still goes through
     * loading.
     */
    protected String getDefaultUrl() {
        return "";
    }

    protected String getWebViewTitle() {
        return "";
    }

    /**
     * Overall cache switch; when it is off, the cache path is never taken, whatever the URL asks
     * for.
     */
    protected boolean enableCache() {
        return true;
    }

    protected boolean enablePageCache(String url) {
        return false;
    }

    /**
     * Expects JSON such as {"categroy":1,"subTitle":{"type":1,"content":"More","webUrl":"..."}};
     * type 1 fills the text link and any other type the image link, while parse errors are only
     * printed.
     */
    protected void setNativeSubtitle(String params) {
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(params);
                int categoryType = jsonObject.optInt("categroy");
                JSONObject subTitleObj = jsonObject.optJSONObject("subTitle");
                JSONObject shareObje = jsonObject.optJSONObject("share");
                if (subTitleObj != null) {
                    int type = subTitleObj.optInt("type");
                    String subUrl = subTitleObj.optString("webUrl");
                    if (type == 1) {//文字
                        String content = subTitleObj.optString("content");
                        if (subTitleTx != null && !TextUtils.isEmpty(subUrl) && !TextUtils.isEmpty(content)) {
                            subTitleTx.setText(content);
                            // Category 1 stores the cleaned URL in the view's tag and category 2 a
                            // share bean built from the "share" object; the view is made visible
                            // only in these two cases.
                            if (categoryType == 1) {
                                //类型为schema
                                subUrl = replaceCommonParams(subUrl);
                                subTitleTx.setTag(subUrl);
                                subTitleTx.setVisibility(View.VISIBLE);
                            } else if (categoryType == 2) {
                                //类型为share
                                ShareBean shareBean = ShareBean.createNavTitleShareBean(shareObje);
                                if (shareBean != null) {
                                    subTitleTx.setTag(shareBean);
                                    subTitleTx.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {//图片
                        String icon = subTitleObj.optString("imgUrl");
                        // The image variant needs both a target URL and an icon URL before it
                        // loads the icon.
                        if (subTitleView != null && !TextUtils.isEmpty(subUrl) && !TextUtils.isEmpty(icon)) {
                            ImageLoader.getInstance().loadImage(this, subTitleView, icon, 0);
                            if (categoryType == 1) {
                                //类型为schema
                                subUrl = replaceCommonParams(subUrl);
                                subTitleView.setTag(subUrl);
                                subTitleView.setVisibility(View.VISIBLE);
                            } else if (categoryType == 2) {
                                //类型为share
                                ShareBean shareBean = ShareBean.createNavTitleShareBean(shareObje);
                                if (shareBean != null) {
                                    subTitleView.setTag(shareBean);
                                    subTitleView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Jumps only for a non-empty URL, and always finishes the host activity afterwards, so the
     * page closes after the jump.
     */
    protected void schemaJump(String subUrl) {
        if (!TextUtils.isEmpty(subUrl)) {
            SchemeJumpHelper.tryJumpScheme(getActivity(), subUrl, businessType == 1 ? 3 : 2);
            getActivity().finish();
        }
    }

    protected void updateTitle(String title) {
        // An empty title is ignored, leaving both the title field and the title bar unchanged.
        if (mTitleTxt != null && !StringUtils.isEmpty(title)) {
            this.title = title;
            mTitleTxt.setText(this.title);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the web view handled it inside its own history and no
        // external app has been opened from a payment, chat or SMS link.
        if (mWebView.handleBackInPage() && !isAdSchemeOnBackKeyFinish) {
            return true; //这里表示已经消费了
        } else {
            return super.onBackPressed();
        }
    }

    private void requestBackExit() {
        PlayerExtras.finishPlayerActivity(getActivity());
        statisticWebViewGameTime();
    }

    public void statisticWebViewGameTime() {
        // Only full-screen pages that cannot be swiped away report a game time, made of the start
        // timestamp and the current URL.
        if (isFullScreen && !isSwipeAble) {
            Map<String, String> extra = new HashMap<>();
            extra.put("Statistic_arg_long", String.valueOf(mWebViewStartShowTimestamp));
            extra.put("Statistic_arg_string", String.valueOf(loadUrl));
            GameComponentImpl.getInstance().reportGameEvent(3, extra);
        }
    }

    protected void initCacheSetting(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            // The cached load uses the cleaned URL but reads the request cookies for the URL as
            // given.
            if (enableCache()) {
                String cacheUrl = replaceCommonParams(url);
                Map<String, String> extraRequestHead = getRequestParams(url);
                mWebView.loadWithCache(getContext(), cacheUrl, enableCache(),
                        enablePageCache(url), extraRequestHead);
            }
        }
    }

    protected void loadErrorPage() {
        if (mTips != null) {
            // With no network the no-network variant of the retry tip is shown, otherwise the
            // plain retry tip.
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.showTip(Tips.TipType.Retry);
            }
        }
    }

    protected void onClientReceivedError(WebView view) {
    }

    protected void onClientPageFinished(WebView view, String url) {
    }

    protected void onClientPageProgress(WebView view, int progress) {
        mProgressBar.setProgress(progress);
        // The bar stays visible below 100 and hides once progress reaches 100.
        mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    protected void hideErrorPage() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * Subclasses may return a response to serve a request locally; null lets the WebView fetch it
     * normally.
     */
    protected WebResourceResponse onShouldInterceptRequest(WebView view, String url) {
        return null;
    }

    protected void syncCookie(final String url, @Nullable final Runnable callback) {
        // For whitelisted URLs the login cookies are written when a quick sync fails; other URLs
        // only get a flush when the quick sync succeeds.
        if (mWebView != null && checkLoadUrlInWhiteList(url)) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!mWebView.trySyncCookie(url, mCookieSyncCall)) {
                        mWebView.syncCookies(AppContextHolder.getAppContext(), url, mCookieSyncCall);
                    }

                    if (callback != null) {
                        // The callback is always run on the main thread, since it touches the web
                        // view, and only after the cookie work ends.
                        UIHandlerUtils.getInstance().executeInMainThread(callback);
                    }
                }
            });
        } else {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null && mWebView.trySyncCookie(url, mCookieSyncCall)) {
                        mWebView.flushCookies(getContext());
                    }

                    if (callback != null) {
                        UIHandlerUtils.getInstance().executeInMainThread(callback);
                    }
                }
            });
        }
    }

    /**
     * False for an empty URL, when caching is switched off, or when the query has nocache=1; for
     * example "page?nocache=1" always loads without the cache path.
     */
    private boolean isCacheEnabled(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                ret = enableCache() && !"1".equals(uri.getQueryParameter("nocache"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A dialog is made only when none exists; while one is held, further calls return it unchanged
     * and ignore the new message.
     */
    protected ProgressDialog showLoadingDialog(String message) {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(getActivity());
                dialog.setIndeterminate(true);
                if (TextUtils.isEmpty(message)) {
                    // An empty message falls back to the default loading text.
                    message = getString(R.string.loading);
                }
                dialog.setMessage(message);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    protected void dismissDialog() {
        // The dialog is dropped only when it is showing, so a later showLoadingDialog builds a
        // fresh one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
