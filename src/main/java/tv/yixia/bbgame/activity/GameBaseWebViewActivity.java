/*
 * Provides the shared WebView screen that the game activities extend. onCreate loads the subclass
 * layout and binds views, reads the URL, title and fullscreen flag from the intent, attaches the
 * WebView clients and the JS bridge, then loads the URL and registers with EventBus2. Page
 * JavaScript reaches native code through the bridge as Handler messages that end in
 * handleMessage7. Data events arrive through update and handleDataEvent, and results go back to
 * the page as javascript: URLs. Subclasses customise it through overridable hooks for the layout,
 * title, bridge, downloads and messages, and load error and retry flow through mLoadPageError, the
 * Tips view and mUrl.
 */
package tv.yixia.bbgame.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.event.DataObserver;
import app.event.EventBus2;

import app.gamecenter.GameCenterCooperation;

import app.util.FileTypeUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import app.util.JumpUtils;
import app.util.Logger;
import app.util.SchemeHandler;
import app.util.SchemeLauncher;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.xwebview.AbsWebViewInject;
import tv.yixia.bbgame.widget.xwebview.WebViewInject;
import tv.yixia.bbgame.widget.xwebview.XWebView;

/**
 * Game base WebView activity
 */

public abstract class GameBaseWebViewActivity extends GameBaseFragmentActivity implements View.OnClickListener, DataObserver, Tips.TipCallback {
    /**
     * Intent extra keys read by readIntentExtras.
     */
    public static final String KEY_WEB_URL = "webUrl";
    public static final String KEY_OPEN_TITLE = "openTitle";
    public static final String KEY_FULL_SCREEN = "fullScreen";

    protected static final String TAG7 = GameBaseWebViewActivity.class.getSimpleName();

    /**
     * Created in onCreate before the JS bridge, because createJsInterface passes it to the bridge.
     */
    protected GameBaseWebViewActivity.MessageHandler mHandler;
    protected XWebView mWebView;

    protected ProgressBar mProgressBar;
    protected Tips mTips;

    /**
     * Returned by getUrlPrefix; while it is null, no request is served from local files.
     */
    protected String mBaseUrl;

    protected boolean mFullScreen = false;

    /**
     * Reset when each page starts, set by either onReceivedError overload or by a title containing
     * "error", and read in onPageFinished to choose between the retry tip and a normal page.
     */
    private boolean mLoadPageError;

    protected long mCreateTime;

    /**
     * The URL that onRetry reloads; subclasses may replace it after the first load.
     */
    protected String mUrl = null;

    /**
     * Title pushed to onTitleChange when each page starts; when it is empty, the page's own title
     * is used instead.
     */
    private String mTitle = null;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // URLs under the prefix are served from the local file with the same path
            if (getUrlPrefix() != null) {
                if (url.startsWith(getUrlPrefix())) {
                    try {
                        URL url1 = new URL(url);
                        String mimeType = FileTypeUtils.getMimeType(FileTypeUtils.getExtension(url));
                        File file = new File(url1.getPath());
                        if (isUnderPrefixDir(file, new URL(getUrlPrefix()).getPath()) && file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            // The MIME type comes from the URL's extension; the stream is handed
                            // to the WebView, which reads the response from it.
                            WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "", fis);
                            return webResourceResponse;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Logger.isEnabled()) {
                Logger.logError(TAG7, "shouldOverrideUrlLoading url:" + url);
            }

            if (url != null) {
                Uri uri = Uri.parse(url);
                if (handleSpecialUri(uri)) {
                    return true;
                }
                return false;
            }
            return false;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Logger.isEnabled()) {
                Logger.logError(TAG7, "shouldOverrideUrlLoading url:" + request.getUrl() + " header:" + request.getRequestHeaders());
            }

            Uri uri = request.getUrl();
            if (handleSpecialUri(uri)) {
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (Logger.isEnabled()) {
                Logger.logInfo(TAG7, "onPageStarted url:" + url);
            }
            // Starting a page clears the previous error, and the WebView stays disabled until
            // onPageFinished sees a successful load.
            mLoadPageError = false;
            if (mWebView != null) {
                mWebView.setEnabled(false);
            }

            onTitleChange(mTitle);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (Logger.isEnabled()) {
                Logger.logError(TAG7, "onPageFinished url:" + url + " isLoadPageError:" + mLoadPageError);
            }

            // On error the WebView stays disabled and a retry tip is shown. On success the tip is
            // hidden, the page title is used only if no title was set, and input is enabled again.
            if (mLoadPageError) {
                getNavHeight();
            } else {
                getOffset();
                if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                    if (TextUtils.isEmpty(GameBaseWebViewActivity.this.mTitle)) {
                        onTitleChange(view.getTitle());
                    }
                }
                if (mWebView != null) {
                    mWebView.setEnabled(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            if (Logger.isEnabled()) {
                Logger.logError(TAG7, "onReceivedError error:" + error.toString());
            }

            // This overload and the one below both set the same flag, so errors are caught on
            // every API level.
            mLoadPageError = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (Logger.isEnabled()) {
                Logger.logError(TAG7, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            }

            mLoadPageError = true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    };

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (Logger.isEnabled()) {
                Logger.logError(TAG7, "onReceivedTitle title:" + title);
            }

            if (!TextUtils.isEmpty(title)) {
                // A title containing "error" in any case marks the load as failed; it affects the
                // tip only if it arrives before onPageFinished.
                if (title.toLowerCase().contains("error")) {
                    mLoadPageError = true;
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // The bar is hidden once progress reaches 100 and shown for any lower value.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutResId is the subclass's layout; it has to be in place before binding and before
        // initViews looks up the tips, WebView and progress bar.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        mHandler = new GameBaseWebViewActivity.MessageHandler(this);

        // The order matters: extras give mUrl and mTitle, views and clients must exist before the
        // bridge is added, and onPostInit runs just before the first load.
        readIntentExtras();
        initViews();
        showEmpty();

        onPostInit();
        loadUrl(mUrl);
        mCreateTime = System.currentTimeMillis();

        // Registered last; onDestroy removes it before the WebView is destroyed.
        EventBus2.getInstance().addListener(this);
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        mUrl = IntentUtils.getStringExtra(intent, KEY_WEB_URL);
        // A non-empty getDefaultTitle from a subclass takes precedence over the openTitle extra.
        mTitle = TextUtils.isEmpty(getDefaultTitle()) ? IntentUtils.getStringExtra(intent, KEY_OPEN_TITLE) : getDefaultTitle();
        mFullScreen = IntentUtils.getBooleanExtra(intent, KEY_FULL_SCREEN, false);
    }

    protected void initViews() {
        mTips = (Tips) findViewById(R.id.tips);
        mWebView = findViewById(R.id.web_webview);
        mProgressBar = findViewById(R.id.web_load_pb);
        mProgressBar.setMax(100);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Each download URL accepted by shouldDownload is handed to JumpUtils.openUri
                // instead of being downloaded by the WebView.
                if (shouldDownload(url)) {
                    JumpUtils.openUri(GameBaseWebViewActivity.this, url);
                    Logger.logDebug("downloadTask", String.format("\nurl = %s\n userAgent = %s\n content = %s\n mimetype = %s\n length = %s",
                            url, userAgent, contentDisposition, mimetype, contentLength + ""));
                }
            }
        });

        mTips.setTipCallback(this);
    }

    protected void loadUrl(String url) {
        // Null or empty URLs are ignored, so a missing webUrl extra leaves the page blank instead
        // of closing the screen.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(checkUrl(url));
        }
    }

    private String checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            finish();
            return null;
        }

        return url;
    }

    private void showEmpty() {
        if (mWebView != null) {
            // Adds the bridge from createJsInterface under getJsInterfaceName, "NativeFunction" by
            // default, so page scripts can send messages to mHandler.
            mWebView.addJavascriptInterface(createJsInterface(), getJsInterfaceName());
        }
    }

    protected boolean shouldDownload(String url) {
        return true;
    }

    @Override
    public void doFilters(List<String> list) {
        // Names the data events this observer handles; subclasses call super and then add their
        // own names.
        list.add("userShareResult");
    }

    @Override
    public void update(String eventName, Object value) {
        handleDataEvent(eventName, value);
    }

    /**
     * Returns true when the event was consumed, so that subclass overrides can try their own names
     * only after the base has declined.
     */
    protected boolean handleDataEvent(String eventName, Object value) {
        boolean ret;
        if (TextUtils.equals(eventName, "userShareResult")) {
            final Pair pair = (Pair) value;
            // The value has to be a Pair whose second element is a Boolean. For example, Pair("x",
            // false) calls javascript:shareCallback({"type":"error","from":"x"}).
            String format = String.format("{\"type\":\"%s\",\"from\":\"%s\"}", (boolean) pair.second ? "success" : "error", pair.first);
            mWebView.loadUrl("javascript:shareCallback(" + format + ")");
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    abstract int getLayoutResId();

    protected String getDefaultTitle() {
        return "";
    }

    protected void onPostInit() {

    }

    protected String getJsInterfaceName() {
        return "NativeFunction";
    }

    protected AbsWebViewInject createJsInterface() {
        return new WebViewInject(mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    protected void onTitleChange(final String title) {
    }

    /**
     * Formats url with args and loads the result on the WebView's thread. For example,
     * "javascript:f(%s)" with 5 loads "javascript:f(5)". A null view or empty url does nothing.
     */
    public static void loadUrlOnWebView(final XWebView webView, final String url, final Object... args) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(String.format(url, args));
                    }
                }
            });
        }
    }

    /**
     * Runs on the main looper. It holds the activity weakly so that queued bridge messages do not
     * keep a destroyed activity alive, and messages arriving after the activity is collected are
     * only logged.
     */
    protected static class MessageHandler extends Handler {

        WeakReference<GameBaseWebViewActivity> activityRef;

        MessageHandler(GameBaseWebViewActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GameBaseWebViewActivity activity = activityRef.get();
            if (activity == null) {
                if (Logger.isEnabled()) {
                    Logger.logWarn(TAG7, "WorkHandler parent = null");
                }
            } else {
                int what = msg.what;
                // Whether handleMessage7 handled the message is not used here.
                activity.handleMessage7(msg);
            }
        }
    }

    protected boolean handleMessage7(Message msg) {
        if (Logger.isEnabled()) {
            Logger.logDebug(TAG7, msg.toString());
        }
        boolean ret = true;
        // Only message 1 is handled here; it opens a game-center page from the message bundle. Any
        // other code returns false so that subclasses can handle it.
        switch (msg.what) {
            case 1:
                GameCenterCooperation.getInstance().openPage(this, msg.getData());
                break;
            default:
                ret = false;
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus2.getInstance().removeListener(this);
        // The WebView is destroyed only after super.onDestroy.
        super.onDestroy();
        mWebView.destroy();
    }

    /**
     * Shows the no-network retry tip when the network is unavailable, otherwise the generic retry
     * tip; the Tips callback then leads to onRetry.
     */
    private void getNavHeight() {
        if (mTips != null) {
            boolean hasNet = NetworkUtil.isNetworkAvailable(getApplicationContext());
            if (!hasNet) {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.showTip(Tips.TipType.Retry);
            }
        }
    }

    private void getOffset() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * Reloads mUrl, which holds the last URL that was set, not necessarily the intent's original
     * one.
     */
    @Override
    public void onRetry() {
        loadUrl(mUrl);
    }

    private boolean handleSpecialUri(Uri uri) {
        boolean ret = false;
        // A scheme URI is handed to SchemeLauncher and this screen is closed, so the WebView never
        // loads it.
        if (SchemeHandler.isSchemeUri(uri)) {
            SchemeLauncher.openScheme(GameBaseWebViewActivity.this, uri.toString(), false);
            finish();

            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    public String getUrlPrefix() {
        return this.mBaseUrl;
    }

    /**
     * Keeps prefixPath up to and including its last '/', so "/game/index.html" gives "/game/". A
     * null prefix, or one without '/', falls back to the root, which accepts every file. Canonical
     * paths resolve ".." and links, and the trailing separator stops "/gamex/a" from matching
     * "/game".
     */
    private static boolean isUnderPrefixDir(File file, String prefixPath) throws IOException {
        String dir = prefixPath == null ? "" : prefixPath.substring(0, prefixPath.lastIndexOf('/') + 1);
        String basePath = new File(TextUtils.isEmpty(dir) ? File.separator : dir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String baseDir = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(baseDir);
    }

    @Override
    public void onClick(View v) {
        // Any click routed to the base class closes the screen; subclasses that handle several
        // views override this.
        onClose(true);
    }

    /**
     * The flag is not used by the base class, which always finishes.
     */
    protected void onClose(boolean isFinish) {
        finish();
    }
}
