/*
 * Shows the task-center web page inside a pull-to-refresh layout and keeps it in step with login
 * state, tab switches and refresh gestures. A soft refresh asks the loaded page to reload itself
 * through the JS bridge and arms a five-second message. If the page answers, that message is
 * cancelled; if not, the worker handler falls back to a full URL reload. Page progress, finish and
 * error callbacks close the refresh spinner and the web mask, or show the offline layout. EventBus
 * delivers login and tab events on the main thread between onCreateView and onDestroyView.
 */
package com.kg.v1.task;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.model.RangeHolder;
import app.plugin4.DynamicResourceStore;
import app.toast.ToastHelper;

import bobo.config.BoboConfigStore;

import com.lanveto.player.R;
import com.commonview.view.Tips;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.eventbus.TaskCenterEvent;
import com.kg.v1.model.ApiResponse;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.ShareInfo;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;
import com.kg.v1.view.pull_refresh.PtrClassicFrameLayout;
import com.kg.v1.view.pull_refresh.PtrFrameLayout;
import com.kg.v1.view.pull_refresh.PtrRefreshHandler;
import com.kg.v1.webview.BbWebViewFragment;
import com.kg.v1.webview.xwebview.BBWebView;

import statistics.StatisticsReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import tv.yixia.bobo.base.web.jsbridge.JsCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;

public class TaskCenterFragment extends BbWebViewFragment
        implements View.OnClickListener {

    private View mMainView;
    private String TAG = "TaskCenterFragment";
    private TaskCenterViewHolder mViewHolder;
    /**
     * Index of the last tab reported by a state-1 TaskCenterEvent; -1 until the first one arrives.
     */
    private int mCurIndex = -1;
    private boolean isSwitched = false;
    /**
     * Message id that closes a pull-to-refresh spinner still open five seconds after the pull.
     */
    private final int AUTO_CLOSE_REFRESH = 2457;
    /**
     * Message id that forces a full page load when the JS soft reload gives no answer within five
     * seconds.
     */
    private final int WEB_REFRESH_FORCE = 4096;
    /**
     * Login state recorded at the last full load; loadTaskPage compares it with the live session
     * to detect a change.
     */
    private boolean isLogin = false;
    public static boolean sIsWebhasbeLoaded = false;
    private RedPacketNode mDailyTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment's view is recreated.
        if (mMainView == null) {
            mMainView = View.inflate(getContext(), R.layout.kg_main_task_pager, null);
        }
        mViewHolder = new TaskCenterViewHolder(mMainView);
        findViews(mMainView);
        // Registration is paired with the unregister in onDestroyView; EventBus rejects a second
        // registration of the same subscriber, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        return mMainView;
    }

    @Override
    protected void findViews(View mRootView) {
        // These fields belong to the base web fragment and are filled from this fragment's own
        // layout, so the base class drives this WebView and tips view.
        mTips = (Tips) mRootView.findViewById(R.id.base_tips);
        mWebView = (BBWebView) mRootView.findViewById(R.id.base_webview);
        mTitleTxt = (TextView) mRootView.findViewById(R.id.base_title);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChrome);
        mTips.setTipCallback(this);
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(RangeHolder holder) {
        // A soft reload, which loadTaskPage upgrades to a full load when the login state has
        // changed since the last load.
        loadTaskPage(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isError = false;
        mViewHolder.webView.setMaskEnable(true);
        // Sets the baseline login state that loadTaskPage compares against.
        isLogin = UserSession.getInstance().isLoggedIn();
        SkinManager.getInstance().applySkin(mMainView, true);
        initTitle();
        bindEvent();
        mViewHolder.refreshLayout.setmTouchEnable(true);
        sIsWebhasbeLoaded = false;
    }

    private void initTitle() {
        // Course entry text and link come from the stored config
        String customerJson = BoboConfigStore.getInstance().getString("bobo.redpack.course", "");
        ShareInfo bind = ShareInfo.fromJson2(customerJson);
        if (bind != null && !TextUtils.isEmpty(bind.getShareUrl())) {
            mViewHolder.customerText.setText(bind.getTitle());
            mCourseUrl = bind.getShareUrl();
        }
    }

    @Override
    protected WebResourceResponse onShouldInterceptRequest(WebView view, String url) {
        DebugLog.e("BbWebResourceCacheManager", "onShouldInterceptRequest=" + url);
        // Requests the store maps to a local file are served from disk; anything else returns null
        // so the WebView fetches it normally.
        final String assetsPath = DynamicResourceStore.getInstance().getResourcePath(url);
        if (!TextUtils.isEmpty(assetsPath)) {
            try {
                InputStream in = new FileInputStream(new File(assetsPath));
                WebResourceResponse response = null;
                String mimeType = DynamicResourceStore.getMimeType(assetsPath);
                DebugLog.e("BbWebResourceCacheManager", "mime=" + mimeType + " assetsPath=" + assetsPath);
                // With no known MIME type the stream is closed and null is returned, so the
                // request falls back to the network; a missing file throws FileNotFoundException,
                // caught below with the same result.
                if (!TextUtils.isEmpty(mimeType)) {
                    response = new WebResourceResponse(mimeType, "UTF-8", in);
                } else {
                    in.close();
                }
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String mCourseUrl;


    private void loadTaskPage(boolean reload) {
        // True only when the stored and live login states differ, e.g. stored false and now logged
        // in; the new state is saved and a full load is forced.
        if (isLogin == !UserSession.getInstance().isLoggedIn()) {
            isLogin = UserSession.getInstance().isLoggedIn();
            reload = true;
        }
        if (reload) {
            String taskLandingUrl = getDefaultUrl();
            loadContent(taskLandingUrl);
            DebugLog.d(TAG, "loadTaskPage=" + taskLandingUrl);
            isError = false;
            mViewHolder.webView.setMaskEnable(true);
        } else {
            // Safety net: if the page never calls back, WEB_REFRESH_FORCE fires after 5000 ms and
            // handleMessageImpl calls loadTaskPage(true).
            mWorkerHandler.sendEmptyMessageDelayed(WEB_REFRESH_FORCE, 5000);
            HashMap<String, Object> args = new HashMap<>();
            args.put("type", 2);
            callJsFunctionHanlder("cbReloadPage", args, new JsCallback() {
                @Override
                public void onResult(String s) {
                    // The page answered, so the forced reload is cancelled and the spinner closed;
                    // a response code of 300 additionally shows an error toast.
                    mWorkerHandler.removeMessages(WEB_REFRESH_FORCE);
                    refreshComplete();
                    ApiResponse resp = ApiResponse.parse(s);
                    if (resp != null && resp.getCode() == 300) {
                        ToastHelper.showShort(getResources().getString(R.string.kg_task_center_toast_inf_error_msg));
                    }
                }
            });
        }
    }

    @Override
    public void loadContentImpl(String mUrl) {
        // Skips loading once the fragment is detached, since the calls below need the fragment's
        // context and view.
        if (!isAdded()) {
            return;
        }
        if (mWebView != null) {
            // Headers are built from the raw URL, while the page is loaded from the URL with
            // common parameters substituted.
            loadUrl = replaceCommonParams(mUrl);
            Map<String, String> extraHeaders = getRequestParams(mUrl);
            mWebView.initOfflineCache(AppContextHolder.getAppContext(), loadUrl, true, false, extraHeaders, null);
            mWebView.setOfflineCacheEnabled(true);
            mWebView.loadOfflineUrl(loadUrl);
        }
    }

    @Override
    protected boolean enableCache() {
        return false;
    }

    @Override
    protected boolean enablePageCache(String url) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCenterEvent(TaskCenterEvent event) {
        // State 0 asks for a soft reload; state 1 reports the selected tab index.
        if (event.mState == 0) {
            loadTaskPage(false);
        }

        if (event.mState == 1) {
            // Tracing: mCurIndex 3 then index 6 only sets isSwitched; a second index 6 while
            // mCurIndex is 6 triggers a soft reload.
            if (event.mIndex == 6 && mCurIndex != 6) {
                isSwitched = true;
            }

            if (event.mIndex == 6 && mCurIndex == 6) {
                loadTaskPage(false);
            }

            mCurIndex = event.mIndex;
        }
    }

    @Override
    public void onShowUI() {
        super.onShowUI();
        // mViewHolder is null until onCreateView, so nothing is loaded before the view exists.
        if (mViewHolder != null) {
            loadTaskPage(false);
            // Re-bound on each show so the web click listener matches the current login state.
            bindEvent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && mWebView != null) {
            mWebView.destroyDrawingCache();
        }
    }

    private void bindEvent() {
        mViewHolder.refreshLayout.setPtrHandler(mPtrDefaultHandler);
        // Logged-out users get a click handler that opens the login screen; logged-in users get
        // none, so the page handles clicks itself.
        if (!UserSession.getInstance().isLoggedIn()) {
            mViewHolder.webView.setmOnWebClickListener(mOnWebClickListener);
        } else {
            mViewHolder.webView.setmOnWebClickListener(null);
        }

        mViewHolder.customerText.setOnClickListener(this);
        mViewHolder.customerIcon.setOnClickListener(this);
    }


    @Override
    public boolean dispatchPullDownEvent(boolean pullDown) {
        // Closes any running refresh, then enables pull-to-refresh touch only when pullDown is
        // true.
        refreshComplete();
        mViewHolder.refreshLayout.setmTouchEnable(pullDown);
        return true;
    }

    /**
     * Holds direct references into the inflated layout; the WebView here is the same base_webview
     * that findViews stores in mWebView.
     */
    static class TaskCenterViewHolder {
        TaskWebView webView;
        Tips tips;
        PtrClassicFrameLayout refreshLayout;
        ImageView customerIcon;
        TextView customerText;
        TextView retryButton;
        RelativeLayout offlineLayout;

        TaskCenterViewHolder(View mRootView) {
            webView = (TaskWebView) mRootView.findViewById(R.id.base_webview);
            refreshLayout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.layout_refresh);
            tips = (Tips) mRootView.findViewById(R.id.base_tips);
            customerIcon = (ImageView) mRootView.findViewById(R.id.iv_customer_icon);
            customerText = (TextView) mRootView.findViewById(R.id.tv_customer_text);
            retryButton = (TextView) mRootView.findViewById(R.id.tv_retry_btn);
            offlineLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_offline);
        }
    }

    private PtrRefreshHandler mPtrDefaultHandler = new PtrRefreshHandler() {
        @Override
        public void onRefresh(PtrFrameLayout frame) {
            // Arms the spinner timeout before the soft reload, so the spinner closes after 5000 ms
            // even without a page callback.
            mWorkerHandler.sendEmptyMessageDelayed(AUTO_CLOSE_REFRESH, 5000);
            loadTaskPage(false);
        }
    };

    private TaskWebView.OnWebClickListener mOnWebClickListener = new TaskWebView.OnWebClickListener() {
        @Override
        public void onWebClick() {
            RedPacketLoginActivity.start(getActivity(), false, 4);
        }
    };

    @Override
    protected String getDefaultUrl() {
        try {
            String url = null;
            // The post node is read from RedPacketConfiguration once and cached for later calls.
            if (mDailyTask == null) {
                mDailyTask = RedPacketConfiguration.getInstance().getPostNode();
            }
            if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getJumpUrl())) {
                // Appends the source parameter with '&', so a jump URL "x?a=1" becomes
                // "x?a=1&source=6".
                url = mDailyTask.getJumpUrl() + "&source=6";
            }
            if (TextUtils.isEmpty(url)) {
                // With no usable jump URL, the fallback depends on whether debug logging is on.
                if (DebugLog.isDebug()) {
                    url = "https://task.example/app/task?needLogin=0&source=6";
                } else {
                    url = "http://203.0.113.10:8122/app/task?needLogin=0&source=6";
                }
            }
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Set by loadErrorPage; a page finish while it is set is not treated as a successful load.
     * Cleared in onViewCreated and on each full load.
     */
    private boolean isError = false;

    @Override
    public void onClientReceivedError(WebView view) {
        super.onClientReceivedError(view);
        loadErrorPage();
    }

    @Override
    protected void loadErrorPage() {
        mViewHolder.offlineLayout.setVisibility(View.VISIBLE);
        mViewHolder.offlineLayout.setOnClickListener(this);
        // Both the whole offline layout and its retry button route to onClick, but only the retry
        // button's id triggers a reload there.
        mViewHolder.offlineLayout.findViewById(R.id.tv_retry_btn).setOnClickListener(this);
        DebugLog.d(TAG, "loadErrorPage");
        isError = true;
    }

    @Override
    protected void hideErrorPage() {
        mViewHolder.offlineLayout.setVisibility(View.GONE);
        mViewHolder.offlineLayout.setOnClickListener(null);
    }

    @Override
    public void onClientPageFinished(WebView webView, String url) {
        super.onClientPageFinished(webView, url);
        // A finish counts as success only with a network connection and no error reported since
        // the last full load; then the login state is reported as 1 or 0.
        if (NetworkUtils.isNetworkAvailabe(getContext()) && !isError) {
            sIsWebhasbeLoaded = true;
            int isLogin = UserSession.getInstance().isLoggedIn() ? 1 : 0;
            StatisticsReporter.getInstance().reportLoginState(isLogin);
            refreshComplete();
        } else {
            loadErrorPage();
            sIsWebhasbeLoaded = false;
        }
    }


    @Override
    public void onClientPageProgress(WebView view, int newProgress) {
        DebugLog.e(TAG, "onClientPageProgress=" + newProgress);
        // Progress above 10 already closes the spinner and removes the mask, without waiting for
        // the page to finish.
        if (newProgress > 10) {
            refreshComplete();
        }
    }

    private void refreshComplete() {
        mViewHolder.refreshLayout.refreshComplete();
        mViewHolder.webView.setMaskEnable(false);
        // Cancels the pending spinner timeout, since the refresh has already been closed.
        mWorkerHandler.removeMessages(AUTO_CLOSE_REFRESH);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        try {
            // Handles this class's two message ids, and message 16, whose obj is read as a
            // boolean: true disables pull-to-refresh touch. All other messages, including 16, also
            // go to the base handler.
            if (msg != null && msg.what == AUTO_CLOSE_REFRESH) {
                refreshComplete();
            } else if (msg != null && msg.what == WEB_REFRESH_FORCE) {
                loadTaskPage(true);
            } else {
                if (msg != null && msg.what == 16) {
                    boolean error = (boolean) msg.obj;
                    mViewHolder.refreshLayout.setmTouchEnable(!error);
                }
                super.handleMessageImpl(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_retry_btn) {
            // Retry always does a full load, which also clears isError.
            loadTaskPage(true);
        } else if (v.getId() == R.id.iv_customer_icon || v.getId() == R.id.tv_customer_text) {
            // mCourseUrl is set only by initTitle when the stored config has a non-empty URL.
            if (!TextUtils.isEmpty(mCourseUrl)) {
                SchemeJumpHelper.openScheme(getActivity(), mCourseUrl, null);
            }
        }
    }

    @Override
    public void schemaJump(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The jump type passed is 3 when businessType is 1, otherwise 2.
            SchemeJumpHelper.tryJumpScheme(getActivity(), url, businessType == 1 ? 3 : 2);
        }
    }

    @Override
    protected void initCacheSetting(String url) {
        // The body runs only when enableCache() returns true.
        if (mWebView != null && !TextUtils.isEmpty(url) && enableCache()) {
            String replace = replaceCommonParams(url);
            Map<String, String> extraHeaders = getRequestParams(url);
            mWebView.loadWithCache(getContext(), replace, enableCache(), enablePageCache(url), extraHeaders);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
