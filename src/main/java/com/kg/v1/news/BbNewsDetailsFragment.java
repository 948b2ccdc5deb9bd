/*
 * Shows one news article as a WebView header above the comment list that the parent fragment
 * manages. onCreate takes the media item from the arguments; if it lacks a valid article or
 * external link, requestMediaInfo fetches it and dealWithMediaInfoData rebuilds the page,
 * otherwise onCreateView calls initData at once. initData loads external links straight into the
 * WebView and loads articles through an offline cache whose interceptor can serve a pre-cached
 * local file. The WebViewClient ends each load in onLoadFinish, which after 600 ms reports read
 * statistics, swaps the tips, adds the share header and requests comments once. Scroll callbacks
 * fade the author bar, update read completion, stay timers and coin counting, and save the header
 * offset; a later message restores that offset. handleMessageImpl dispatches numbered messages,
 * including the read-position message sent through mWorkerHandler.
 */
package com.kg.v1.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.endpoints.AppEndpoints;
import app.component.core.ComponentManager;

import app.model.RangeHolder;

import orientation.ScreenOrientationHelper;

import com.mirovex.v1.databases.model.FeedArticleModel;
import com.mirovex.v3.model.BbArticleItem;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.prompt.DialogHelper;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.player.DetailsShareHeadView;
import com.kg.v1.player.PlayerCommand;
import com.kg.v1.player.RecommendAndCommentFragment;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.webview.xwebview.BBWebView;
import com.kg.v1.webview.xwebview.WebJsInterface;

import app.component.precache.PreCacheModel;
import app.component.precache.PreCacheService;
import app.precache.PreCacheController;
import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.feed.card.CardParser;

import statistics.NewsReadStatistics;
import statistics.StatisticsReporter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.bobo.coins.CoinServerConfig;
import tv.yixia.bobo.coins.CoinsFloatEvent;
import tv.yixia.bobo.coins.CoinsFloatView;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Description: 新闻详情Fragment<br>
 */
public class BbNewsDetailsFragment extends RecommendAndCommentFragment
        implements Tips.TipsCallback, SubscribeCombinationView.SubscribeCallback, NewsMoreDialog.TextSizeListener,
        NewsDetailsView, PlayerCommand, XWebView.XWebViewCallback {
    /** 日志标识 */
    private static final String TAG = "BbNewsDetailsFragment";
    /** 恢复阅读位置的消息 */
    public static final int LISTVIEW_SET_SELECTIONFROM_TOP = 300;
    /**
     * Network tag for the media-info request, so onDestroyView can cancel it with NetGo.cancel.
     */
    private final String TAG_REQUEST_NEWS_MEDIAITEM = "tag_request_news_mediaitem";
    /** 用户头像和关注按钮组 */
    private SubscribeCombinationView mSubscribeCombinationView;
    /** 优质分享头部View */
    private DetailsShareHeadView mDetailsShareHeadView;
    private ImageView mPageMoreImg;// 页面更多按钮
    /**
     * Dot inside the header that message 25 moves with translationX/Y to a dp position sent with
     * the message.
     */
    private View mPlaySyncView; // 播放圆点view

    /**
     * Read from preferences in initData, changed by onTextSizeChange, passed to buildArticleUrl
     * and mapped to one of the three font scripts in setH5FontSize.
     */
    private int mFontSize = 1; // 1-正常、2-大、3-超大
    private RelativeLayout mHeadView; // 头部view 布局
    /**
     * These javascript: URLs run functions inside the loaded page when handed to WebView.loadUrl.
     */
    private static final String ARTICLE_H5_SETFONTNORMAL = "javascript:setFontNormal()";
    private static final String ARTICLE_H5_SETFONTBIG = "javascript:setFontBig()";
    private static final String ARTICLE_H5_SETFONTSUPERBIG = "javascript:setFontSuperBig()";
    /**
     * %1$s becomes 0 when the author is followed and 1 otherwise, both here in onSubscribeData and
     * in onPageFinished.
     */
    private static final String ARTICLE_H5_FOLLOW = "javascript:toggle_favor(%1$s)";
    private static final String ARTICLE_H5_SETDAY = "javascript:setDay()";
    private static final String ARTICLE_H5_SETNIGHT = "javascript:setNight()";
    
    /**
     * Static, so it is shared by every instance of this fragment; message 26 raises it only off
     * Wi-Fi, and the dialog opens only on the increment that makes it exactly 2.
     */
    private static int mH5ShowLargeClickCount;
    /**
     * Scroll distance in pixels past which the author bar fades in; message 24 replaces this
     * default with a height derived from the page.
     */
    private int mTitleBarHeight = 385;
    /**
     * True while an alpha animation of the author bar runs; onScroll skips its visibility check
     * meanwhile so each scroll frame does not start another animation.
     */
    private boolean mAnimStart;
    private BBWebView mWebView;
    /**
     * 256 while a media-info request is pending (also the start value), 257 once the item is
     * usable or no fetch is made, 258 after a reply could not be parsed; only 258 counts as a
     * failure in isChildApiRequestFailure.
     */
    private int mediaInfoDataRequestStatus = 256;
    /**
     * Inflated lazily in onResume when coin rewards are enabled, otherwise null; every coin call
     * below checks it for null first.
     */
    private CoinsFloatView mCoinsFloatView;

    /**
     * Set by onLayoutRunnable; while it is 0 the scroll handler skips its completion calculation.
     */
    private float mWebViewHeight;
    /**
     * Measured once, on the first idle scroll after the share header exists, then reused in the
     * completion ratio.
     */
    private float mShareHeadHeight;
    private int mFirstPosition;
    /**
     * onLoadFinish requests comments only while this is true, then clears it; requestMediaInfo
     * clears it too because dealWithMediaInfoData makes its own comment request.
     */
    private boolean isRequest = true;
    /**
     * Top of the first list child captured at idle scroll, or the saved read position restored by
     * message; getLastScrollY reports it.
     */
    private int offSetY;
    /**
     * True for cached article pages, false for external links; it decides offline caching, the JS
     * calls after load and whether scroll offsets are saved.
     */
    private boolean isAllowCacheWebpage;

    @Override
    protected int getFromSource() {
        // Fixed source code, also handed to the author bar through setStatData in initView.
        return 45;
    }

    @Override
    protected int getCommentSource() {
        return 8;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bb_v3_news_details_ly;
    }

    @Override
    protected View createHeaderView() {
        // The header returned here holds the WebView that initData, the WebViewClient and the JS
        // messages all use.
        return initHeaderView();
    }

    @Override
    protected boolean canRequestData() {
        // Returns false; this class starts its comment requests itself through requestCommentData.
        return false;
    }

    @Override
    protected boolean isChildApiRequestFailure() {
        // A pending request (256) is not a failure; only a failed parse (258) is.
        return mediaInfoDataRequestStatus == 258;
    }

    @Override
    protected boolean isChildControlTipsUi() {
        // True because this class drives the tips itself: loading in onCreateView, retry in
        // loadErrorPage, hide in hideErrorPage.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read and the status keeps its start value 256.
        if (getArguments() != null) {
            mBbMediaItem = (BbMediaItem) getArguments().getSerializable("params_mediaitem");

            if (mBbMediaItem != null && !StringUtils.isEmpty(mBbMediaItem.getMediaId())) {

                // Fetching leaves initData to dealWithMediaInfoData; marking 257 lets onCreateView
                // call initData directly.
                if (!isMediaInfoValid()) {
                    // 需要远程获取数据
                    requestMediaInfo(mBbMediaItem.getMediaId());
                } else {
                    mediaInfoDataRequestStatus = 257;
                }
            } else {
                // Reached when the item or its id is missing; it is marked 257, but onCreateView
                // still skips initData because isMediaInfoValid is false.
                mediaInfoDataRequestStatus = 257;
            }
        }
    }

    /**
     * Reloads the page for a new item, which must be non-null since its id is read; an incomplete
     * item with an id is fetched, anything else goes straight to the rebuild below.
     */
    public void requestRetryGetNewsInfo(BbMediaItem item) {
        this.mBbMediaItem = item;
        if (!isMediaInfoValid() && !StringUtils.isEmpty(mBbMediaItem.getMediaId())) {
            // 需要远程获取数据
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            // Same rebuild order as after a fetched reply: clear old data, request comments with
            // 1, reload the WebView, then reset the list.
            clean(); // 清除旧数据
            requestCommentData(1);
            initData();
            resetListView(false);
        }
    }

    @Subscribe
    @Override
    public void onUserLoginEvent(RangeHolder event) {
        // Passes the login change on to the author bar so its follow button can update.
        super.onUserLoginEvent(event);
        if (mSubscribeCombinationView != null) {
            mSubscribeCombinationView.onLoginEvent(event);
        }
    }

    /**
     * Valid means an id plus either a valid article part or a valid external link; either one lets
     * initData build a URL.
     */
    private boolean isMediaInfoValid() {
        return mBbMediaItem != null && !TextUtils.isEmpty(mBbMediaItem.getMediaId()) && (mBbMediaItem.isArticleValid()
                || mBbMediaItem.isExtLinkValid());
    }

    @Override
    public String getMediaId() {
        return mBbMediaItem == null ? null : mBbMediaItem.getMediaId();
    }

    /**
     * Called with null on network failure; when parsing yields null the retry tip shows and the
     * status becomes 258, otherwise the new item replaces the old one and the page is rebuilt.
     */
    private void dealWithMediaInfoData(String mediaInfoData) {
        // 解析数据
        final BbMediaItem mediaItem = CardParser.parseMediaItem(mediaInfoData);
        if (mediaItem == null) {
            loadErrorPage();
            mediaInfoDataRequestStatus = 258;

        } else {
            mediaInfoDataRequestStatus = 257;

            // 复制数据原有统计配置
            mediaItem.setStatisticFromSource(mBbMediaItem.getStatisticFromSource());

            mBbMediaItem = mediaItem;
            clean(); // 清除旧数据
            requestCommentData(1);

            initData();
            resetListView(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading tip stays until onLoadFinish hides it or shows a retry tip.
        mTips.showTip(Tips.TipType.LoadingTip); // 加载Tips

        initView(mView);

        // An incomplete item waits for the network reply, which calls initData itself.
        if (isMediaInfoValid()) {
            initData();
        }
        return mView;
    }

    // 请求媒体详情数据
    private void requestMediaInfo(String videoId) {
        // Cleared so that the first onLoadFinish does not request comments a second time.
        isRequest = false;

        DebugLog.d(TAG, "requestMediaInfo videoId = " + videoId);
        mediaInfoDataRequestStatus = 256;

        final HashMap<String, Object> params = new HashMap<>();
        // A null or empty id is sent as an empty string.
        String validVideoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        params.put("videoIds", validVideoId);

        final StringCallback jsonCallback = new MediaInfoCallback();

        // Posts the id under "videoIds" to the video-info endpoint, tagged so it can be cancelled.
        NetGo.<String>post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS)//
                .addObjectParams(params)//
                .tag(TAG_REQUEST_NEWS_MEDIAITEM)//
                .requestType(0)
                .enqueue(jsonCallback);
    }

    /**
     * Both outcomes go to dealWithMediaInfoData; a failure or a null response passes null, which
     * leads to the error tip.
     */
    private class MediaInfoCallback extends StringCallback {
        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            dealWithMediaInfoData(netResponse == null ? null : netResponse.getBody());
        }

        @Override
        public void onFailure(NetException netException) {
            dealWithMediaInfoData(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the reading duration before the views are torn down.
        if (mBbMediaItem != null){
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).reportNewsDuration(mBbMediaItem);
        }
        // Cancels any pending media-info request by its tag.
        NetGo.cancel(TAG_REQUEST_NEWS_MEDIAITEM, 0);
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mCoinsFloatView != null) {
            mCoinsFloatView.unregister();
        }
        // Cleared so that a later onResume looks the floating coin view up again.
        mCoinsFloatView = null;
    }

    @Override
    public void onPause() {
        // Coin counting is disabled and rescheduled with false, and the stay and read timers
        // pause, until onResume turns them back on.
        super.onPause();
        DebugLog.v(TAG, "onPause");
        if (mCoinsFloatView != null) {
            mCoinsFloatView.setEnabledState(false, false);
            CoinRewardManager.getInstance().setCountRewardEnabled(false);
            CoinRewardManager.getInstance().scheduleCountReward(5, false);
        }
        //  页面暂停
        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).stopStayTimer();
        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).pauseRead();
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        String uid = event.uid;
        // A follow value of 1 means followed.
        boolean is_follow = event.follow == 1;
        // Acts only when the event names this article's author and both user and relation exist;
        // it then updates the model, the button and the page through onSubscribeData.
        if (mBbMediaItem != null && mBbMediaItem.getBbMediaUser() != null && mBbMediaItem.getBbMediaRelation() != null
                && TextUtils.equals(uid, mBbMediaItem.getBbMediaUser().getUserId())) {
            mBbMediaItem.getBbMediaRelation().setFollow(is_follow);
            mSubscribeCombinationView.updateSubscribeButton(is_follow);
            onSubscribeData(is_follow, null);
        }
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarCompatColor event) {
        // Passes 0 for the default skin and 1 otherwise, then switches the page's day or night
        // style to match.
        ScreenOrientationHelper.setStatusBarColor(true, getActivity(),
                SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1);
        setH5SkinChange(mWebView);
    }

    @Subscribe
    public void onCoinsFloatViewEvent(CoinsFloatEvent event) {
        // Events whose source hash matches this view came from itself and are ignored; other
        // floating coin views hand over their margins, so this one moves to the same spot.
        if (mCoinsFloatView != null && event.getSourceHashCode() != mCoinsFloatView.hashCode()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCoinsFloatView.getLayoutParams();
            lp.leftMargin = event.getLeftMargin();
            lp.topMargin = event.getTopMargin();
            mCoinsFloatView.setLayoutParams(lp);
        }
    }

    public boolean keyBack() {
        // Public hook that defers to the parent's back handling.
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.v(TAG, "onResume");
        // Restarts the stay and read timers that onPause stopped.
        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startStayTimer();
        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).resumeRead();
        // The ViewStub is inflated only the first time coin rewards are enabled and no view exists
        // yet.
        if (CoinServerConfig.getInstance().isCoinRewardEnabled() && mCoinsFloatView == null) {
            ViewStub v = mView.findViewById(R.id.view_stub_coins_float);
            View coinsFloat = v == null ? null : v.inflate();
            mCoinsFloatView = coinsFloat == null ? null//
                    : (CoinsFloatView) coinsFloat.findViewById(R.id.bb_coins_float_item);
        }
        // While a tip (loading or error) is showing, the coin view is shown disabled; otherwise
        // the media reward starts and counting resumes.
        if (mCoinsFloatView != null) {
            if (!mTips.isShown()) {
                if (mBbMediaItem != null) {
                    CoinRewardManager.getInstance().startMediaReward(mBbMediaItem.getMediaId(), 5);
                }
                mCoinsFloatView.setEnabledState(true, false);
                CoinRewardManager.getInstance().setCountRewardEnabled(true);
                CoinRewardManager.getInstance().scheduleCountReward(5, true);
            } else {
                mCoinsFloatView.setEnabledState(false, true);
            }
        }
    }

    /**
     * Wires the title bar; the author bar starts fully transparent and fades in only through
     * setUserinfoVisibility.
     */
    private void initView(View v) {
        mListView.setCheckFocusedChild(true);
        mSubscribeCombinationView = v.findViewById(R.id.news_details_user_info_ly);
        mSubscribeCombinationView.setAlpha(0f);
        mSubscribeCombinationView.setStatData(8, 12, getFromSource());
        mSubscribeCombinationView.setSubscribeCombinationCallback(this);

        mPageMoreImg = v.findViewById(R.id.news_details_page_more);
        mPageMoreImg.setOnClickListener(this);
        v.findViewById(R.id.news_details_title_back_img).setOnClickListener(this);
        mTips.setTipCallback(this);
    }

    /**
     * Inflates the header with no parent and wires the WebView: this fragment gets layout
     * callbacks, mViewClient handles page events, and the JS interface posts to mWorkerHandler.
     */
    private View initHeaderView() {
        mHeadView = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.bb_v3_news_details_header_view, null);
        mWebView = mHeadView.findViewById(R.id.news_details_header_webview);
        mPlaySyncView = mHeadView.findViewById(R.id.news_details_webview_video_sync_dot);
        mWebView.setOnWebLayoutListener(this);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJsInterface(new WebJsInterface(mWorkerHandler));

        // Background colour follows the current skin mode.
        mWebView.setBackgroundColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode()//
                ? R.color.theme_page_bg_FFFFFF_dmodel : R.color.theme_page_bg_FFFFFF_night));
        return mHeadView;
    }

    /**
     * Adds the share header once, below the WebView with 16 dp side margins; onLoadFinish calls it
     * after every load, and the null check stops duplicates.
     */
    private void addDeailsShareHeadView() {
        if (mDetailsShareHeadView == null && mWebView != null) {
            // 优质分享头部布局
            mDetailsShareHeadView = (DetailsShareHeadView) LayoutInflater.from(mWebView.getContext())
                    .inflate(R.layout.bb_details_share_header_view, null, false);
            RelativeLayout.LayoutParams bodyFl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bodyFl.addRule(RelativeLayout.BELOW, mWebView.getId());
            bodyFl.leftMargin = UIUtils.dp2px(mWebView.getContext(), 16);
            bodyFl.rightMargin = UIUtils.dp2px(mWebView.getContext(), 16);
            mHeadView.addView(mDetailsShareHeadView, bodyFl);
            mDetailsShareHeadView.setData(mBbMediaItem, null, this);
        }
    }

    /**
     * Needs mBbMediaItem and the header views to exist; for articles the author must be non-null
     * as well, since the URL is built from its user id and the current font size.
     */
    public void initData() {
        CoinRewardManager.getInstance().startMediaReward(mBbMediaItem.getMediaId(), 5);
        mWebView.setBackgroundResource(R.color.black);

        // 获取上次保存的字体大小
        mFontSize = AppPreferences.getInstance().getInt("bb_news_details_font_size", 1);
        mSubscribeCombinationView.bindData(mBbMediaItem);
        final BbMediaUser user = mBbMediaItem.getBbMediaUser();
        // 如果是外链类型
        String url;
        // Type 14 uses the external link, hides the more button and turns caching off.
        if (mBbMediaItem.getMediaType() == 14) {
            // 获取url
            url = mBbMediaItem.getExternalChain() != null ? mBbMediaItem.getExternalChain().getExtLink() : "";
            mPageMoreImg.setVisibility(View.GONE);
            isAllowCacheWebpage = false;
        } else {
            url = PreCacheController.buildArticleUrl(getContext(),
                    mBbMediaItem.getBbArticleItem() != null ? mBbMediaItem.getBbArticleItem().getDisplayUrl() : "",
                    user.getUserId(), mFontSize);
            mPageMoreImg.setVisibility(View.VISIBLE);
            isAllowCacheWebpage = true;
        }

        // Article path: the interceptor can swap the article URL for a local file, and headers,
        // filled in inside the interceptor, is the map passed to initOfflineCache below.
        if (isAllowCacheWebpage) {
            final String articleUrl = url;
            PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance()
                    .getProvider("component.bobo.preCache");
            final Map<String, String> headers = new HashMap<>();
            mWebView.setUrlInterceptor(new XWebView.XWebViewInterceptor(null) {
                @Override
                public String interceptUrl(String url) {
                    // Only the exact article URL is mapped; any other URL gets null, the same
                    // result as the no-cache case.
                    if (!TextUtils.equals(url, articleUrl)) {
                        return null;
                    }
                    File file = preCacheService.getCachedFile(mBbMediaItem.getMediaId());
                    // The eTag is looked up even when no cached file exists; it is used only when
                    // the file is present.
                    String eTag = checkTimeout();
                    if (file != null && file.exists()) {
                        if (!TextUtils.isEmpty(eTag)) {
                            headers.put("If-None-Match", eTag);
                        }
                        // Records 1 for a page served from the cache; onPageStarted reads this
                        // back to decide fromCache.
                        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setPreCache(1);
                        // The cached file path plus "?" goes through the same URL builder with the
                        // same user id and font size as the remote article URL.
                        return PreCacheController.buildArticleUrl(getContext(), "file://" + file.getAbsolutePath() + "?",
                                user.getUserId(), mFontSize);
                    } else {
                        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setPreCache(0);
                        return null;
                    }
                }

                @Override
                public void requestPreCache(String url) {
                    // Asks the pre-cache service to cache the article URL, passing true here where
                    // checkTimeout passes false.
                    PreCacheModel model = new PreCacheModel(1);
                    model.setVideoId(mBbMediaItem.getMediaId());
                    model.setVideoUri(articleUrl);
                    preCacheService.buildCacheUrl(model, true);
                }
            });
            mWebView.setInterceptEnabled(true);

            Map<String, String> params = new HashMap<>();
            // Parameter given to the offline cache setup together with the headers map.
            params.put("cache-offline", "true");
            mWebView.initOfflineCache(AppContextHolder.getAppContext(), url, true, false, headers, params);
            mWebView.setOfflineCacheEnabled(true);
            mWebView.loadOfflineUrl(url);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity; more opens the options dialog with the current font size and
        // this fragment as its text-size listener; other clicks go to the parent.
        if (v.getId() == R.id.news_details_title_back_img) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.news_details_page_more) {
            new NewsMoreDialog(getActivity(), mBbMediaItem, this, mFontSize).show();
            StatisticsReporter.getInstance().reportEvent("news_more_click", mBbMediaItem);
        } else {
            super.onClick(v);

        }
    }

    /**
     * Returns the eTag that the pre-cache service gives for this article's URL, or null when the
     * service is missing, the display URL is empty or the media id is empty.
     */
    private String checkTimeout() {
        String eTag = null;
        PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance()
                .getProvider("component.bobo.preCache");
        BbArticleItem item = mBbMediaItem != null ? mBbMediaItem.getBbArticleItem() : null;
        if (preCacheService != null && !TextUtils.isEmpty(item != null ? item.getDisplayUrl() : null)
                && !TextUtils.isEmpty(mBbMediaItem.getMediaId())) {
            PreCacheModel model = new PreCacheModel(1);
            model.setVideoId(mBbMediaItem.getMediaId());
            // The URL is rebuilt with the current mFontSize, so after a font change it differs
            // from the one initData loaded.
            model.setVideoUri(PreCacheController.buildArticleUrl(getContext(), item.getDisplayUrl(),
                    mBbMediaItem.getBbMediaUser().getUserId(), mFontSize));
            eTag = preCacheService.buildCacheUrl(model, false);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "eTag = " + eTag);
            }
        }
        return eTag;
    }

    @Override
    public void onWebViewonFinishInflate(boolean sizeChanged) {
        DebugLog.w(TAG, "onWebViewonFinishInflate changed : " + sizeChanged);
        if (getContext() == null) {
            return;
        }

        if (mWebView != null && sizeChanged && mWebView.getHeight() > 0) {
            // Removing the pending runnable before reposting means a burst of layout changes
            // measures only once, 400 ms after the last change.
            mWebView.removeCallbacks(onLayoutRunnable);
            mWebView.postDelayed(onLayoutRunnable, 400);
        }
    }

    /**
     * Stores the WebView height and reports an initial completion of screen height over page
     * height; a 1920 px screen over a 4800 px page gives 0.4.
     */
    Runnable onLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView == null) {
                DebugLog.e(TAG, "mWebView :" + mWebView);
                return;
            }
            mWebViewHeight = mWebView.getHeight();
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem))
                    .setCompletion(ScreenLayoutUtil.getScreenHeight() / mWebViewHeight);
            DebugLog.w(TAG, "onWebViewLayout :" + mWebViewHeight);
        }
    };

    /**
     * After the parent request, refreshes the like and comment counts in the input area; the
     * item's stat part must be non-null when that area exists.
     */
    private void requestCommentData(int afterCommentNum) {
        super.requestData(afterCommentNum);
        if (comment_input_area != null) {
            comment_input_area.setLikeCount(isFav(), favNum());
            comment_input_area.setCommentCount(this.mBbMediaItem.getBbMediaStat().getCommentNum());
        }
    }

    /**
     * Delayed 600 ms on the list and skipped when the activity is gone; reports load results,
     * swaps the tips, adds the share header and makes the first comment request.
     */
    private void onLoadFinish(WebView view, String url, boolean pageError, String errorMessage) {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setVisible(!pageError);
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startStayTimer();
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).stopLoadTimer();
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem))
                            .setErrorInfo(pageError ? errorMessage : "");
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem))
                            .setLoadState(pageError ? 1 : 0);
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).reportNewsLoad(mBbMediaItem);
                    if (pageError) {
                        loadErrorPage();
                    } else {
                        hideErrorPage();
                    }
                    addDeailsShareHeadView();
                    if (isRequest) {
                        isRequest = false;
                        requestCommentData(0);
                    }
                }
            }
        }, 600);
    }

    /**
     * Offers a no-network retry tip when offline and a plain retry tip otherwise.
     */
    private void loadErrorPage() {
        if (mTips != null) {
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.showTip(Tips.TipType.Retry);
            }
        }
    }

    /**
     * Besides hiding the tip, restarts coin counting and reports that the coin view was shown.
     */
    private void hideErrorPage() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
        if (CoinServerConfig.getInstance().isCoinRewardEnabled() && mCoinsFloatView != null) {
            CoinRewardManager.getInstance().setCountRewardEnabled(true);
            CoinRewardManager.getInstance().scheduleCountReward(5, true);
            mCoinsFloatView.reportShow();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        setUserinfoVisibility();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mFirstPosition = mListView.getFirstVisiblePosition();
            if (isAllowCacheWebpage) {
                if (mFirstPosition <= 0) {
                    View firstChild = mListView.getChildAt(0);
                    // The header's top, 0 or negative as the page scrolls up; it is saved per
                    // media id and category id for later restore.
                    offSetY = firstChild == null ? 0 : firstChild.getTop();
                    FeedArticleModel.saveOrUpdate(mBbMediaItem.getMediaId(), mBbMediaItem.getCateId(), offSetY);
                }
            }

            DebugLog.w(TAG, "onScrollStateChanged offSetY : " + offSetY + " getScrollY : " + mListView.getTop());

            View countView = mFirstPosition < 0 || mFirstPosition >= mListView.getChildCount() ? null
                    : mListView.getChildAt(mFirstPosition);
            if (countView != null) {
                // With position 0 this is just -top; a top of -1200 gives 1200, and with a 4800 px
                // page and a 400 px share header completion is 1200/5200, about 0.23.
                int height = mFirstPosition * countView.getHeight() - countView.getTop();
                if (mFirstPosition == 0 && mWebViewHeight != 0 && mDetailsShareHeadView != null) {
                    if (mShareHeadHeight == 0) {
                        mShareHeadHeight = mDetailsShareHeadView.getHeight();
                    }
                    NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setCompletion(height/(mWebViewHeight + mShareHeadHeight));
                }
            }

            // Visible only while the header is the first item; at the top the stay timer restarts,
            // elsewhere it stops.
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setVisible(mFirstPosition == 0);
            if (mFirstPosition == 0) {
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).stopStayTimer();
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startStayTimer();
            } else {
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).stopStayTimer();
            }
            if (CoinServerConfig.getInstance().isCoinRewardEnabled() && mCoinsFloatView != null) {
                CoinRewardManager.getInstance().scheduleCountReward(5, true);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (CoinServerConfig.getInstance().isCoinRewardEnabled() && mCoinsFloatView != null) {
                CoinRewardManager.getInstance().scheduleCountReward(5, false);
                CoinRewardManager.getInstance().setCountRewardEnabled(true);
            }
        }

        DebugLog.w(TAG, "onScrollStateChanged :" + mTitleBarHeight + " offSetY ： " + offSetY + " mWebViewHeight : " + mWebViewHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (!mAnimStart) {
            setUserinfoVisibility();
        }
    }
    /**
     * Beyond the first item the bar is set to full alpha at once; on the header it fades in past
     * mTitleBarHeight and out below it, so with the default 385 a top of -400 fades it in.
     */
    private void setUserinfoVisibility() {
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        if (firstVisibleItem > 0) {
            if (mSubscribeCombinationView.getAlpha() != 1) {
                mSubscribeCombinationView.setAlpha(1);
            }
            return;
        }
        View countView = firstVisibleItem < 0 || firstVisibleItem >= mListView.getChildCount() ? null
                : mListView.getChildAt(firstVisibleItem);
        if (countView != null) {
            int height = firstVisibleItem * countView.getHeight() - countView.getTop();
            if (height > mTitleBarHeight) {
                animUserInfoVisibility(mSubscribeCombinationView, 1);
            } else {
                animUserInfoVisibility(mSubscribeCombinationView, 0);
            }
        }
    }
    /**
     * 100 ms linear fade to alpha 0 or 1; mAnimStart clears on end or cancel so onScroll resumes
     * its checks.
     */
    private void animUserInfoVisibility(final View targetView, final int visibility) {
        mAnimStart = true;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(targetView, "alpha", visibility);
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimStart = false;
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                mAnimStart = false;
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1);
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }


    // web白天夜晚模式切换
    private void setH5SkinChange(WebView webView) {
        if (webView != null) {
            webView.loadUrl(SkinChangeHelper.getInstance().isDefaultMode() ? ARTICLE_H5_SETDAY : ARTICLE_H5_SETNIGHT);
        }
    }

    /**
     * Maps font level 1, 2 or 3 to the page's normal, big or super-big script.
     */
    private void setH5FontSize(WebView webView, int fontSize) {
        if (webView != null) {
            String h5InterfaceFontSize = "";
            if (fontSize == 1) {
                h5InterfaceFontSize = ARTICLE_H5_SETFONTNORMAL;
            } else if (fontSize == 2) {
                h5InterfaceFontSize = ARTICLE_H5_SETFONTBIG;
            } else if (fontSize == 3) {
                h5InterfaceFontSize = ARTICLE_H5_SETFONTSUPERBIG;
            }
            webView.loadUrl(h5InterfaceFontSize);
        }
    }

    @Override
    public void onRequestRetry() {
        if (!isMediaInfoValid()) {
            mTips.showTip(Tips.TipType.LoadingTip);
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else if (mWebView != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
            mWebView.reload();
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int command, Object... args) {
    }

    @Override
    public void onSubscribeCombinationViewEvent(int subScribeCombinationViewState, final int tag, boolean is_follow) {
        if (subScribeCombinationViewState == 1) {
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setFollowed(1);
        }
    }

    @Override
    public void onSubscribeData(boolean state, List<CardDataItemForMain> list) {
        mWebView.loadUrl(String.format(ARTICLE_H5_FOLLOW, state ? 0 : 1));
        NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setFollowed(1);
    }

    @Override
    public void onTextSizeChange(int textSizeLevel) {
        this.mFontSize = textSizeLevel;
        AppPreferences.getInstance().putInt("bb_news_details_font_size", textSizeLevel);
        setH5FontSize(mWebView, textSizeLevel);
    }

    @Override
    public void handleMessageImpl(Message msg) {
        switch (msg.what) {
            // Opens the user home for the id carried in obj and reports the click.
            case 21:
                if (msg.obj != null && msg.obj instanceof String) {
                    BbMediaUser userItem = new BbMediaUser();
                    userItem.setUserId((String) msg.obj);
                    UserBaseSwipeActivity.startUserHome(getActivity(), userItem, false, false, false);
                    StatisticsReporter.getInstance().reportUserHomeClick(userItem.getUserId(), 9, mBbMediaItem);
                }
                break;
            // Follows the author through the author bar.
            case 22:
                mSubscribeCombinationView.subscribe(true);
                break;
            // obj holds image URLs joined by ";" and arg1 the start index; "a.jpg;b.jpg" with arg1
            // 1 opens the photo viewer on the second image.
            case 23:
                if (msg.obj != null && msg.obj instanceof String) {
                    String urlStr = (String) msg.obj;
                    int position = msg.arg1;
                    if (!TextUtils.isEmpty(urlStr)) {
                        String[] urlArray = urlStr.split(";");

                        if (urlArray != null && urlArray.length > 0) {

                            PhotoDetailActivity.startPhotoList(getActivity(), mBbMediaItem, Arrays.asList(urlArray),
                                    position);
                        }
                    }
                }
                break;
            // arg1 is a height in dp; values under 200 become pixels minus margin_20 and replace
            // the fade threshold, larger ones are ignored.
            case 24:
                if (msg.arg1 < 200) {
                    mTitleBarHeight = UIUtils.dipToPx(getContext(), msg.arg1)
                            - (int) getResources().getDimension(R.dimen.margin_20);
                }
                DebugLog.w(TAG, "handleMessageImpl setTitleHeight :" + msg.arg1 + " mTitleBarHeight : " + mTitleBarHeight);
                break;
            // Places the sync dot at the dp left/top given in the bundle; width and height are
            // only logged.
            case 25:
                Bundle bundle = msg.getData();
                int left = bundle.getInt("left");
                int top = bundle.getInt("top");
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
                mPlaySyncView.setTranslationX(UIUtils.dipToPx(getContext(), left));
                mPlaySyncView.setTranslationY(UIUtils.dipToPx(getContext(), top));
                DebugLog.w(TAG, "handleMessageImpl left :" + left + " top : " + top + " width : " + width + " height : " + height);
                DebugLog.w(TAG, "handleMessageImpl left :" + UIUtils.dipToPx(getContext(), left) + " top : " + UIUtils.dipToPx(getContext(), top));
                break;
            // Counts image taps only when not on Wi-Fi and offers the large-image option on the
            // second one.
            case 26:
                if(!NetWorkTypeUtils.judgeWifi(AppContextHolder.getAppContext())){
                    mH5ShowLargeClickCount++;
                    if(mH5ShowLargeClickCount == 2){
                        showLargeOpenDialog();
                    }
                }
                break;
            case LISTVIEW_SET_SELECTIONFROM_TOP:
                if (mListView != null){
                    // Restores the position saved for this article by scrolling the header back to
                    // offSetY. The value comes from msg.arg1, which the background read set.
                    offSetY = msg.arg1;
                    mListView.setSelectionFromTop(0, offSetY);
                }
                break;
            default:
                super.handleMessageImpl(msg);
                break;
        }
    }


    /**
     * Yes saves 1 under "news_image_ctrl" asynchronously; no does nothing.
     */
    private void showLargeOpenDialog() {
        DialogHelper.show(getActivity(), getString(R.string.kg_news_show_large_open), getString(R.string.yes),
                getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsStore.getInstance().putIntAsync("news_image_ctrl", 1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }


    @Override
    public int simpleCommand(int command) {
        switch (command) {
            case 8:
            case 9:
            case 10:
                shareVideo(command);
                break;
            case 11:
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setFavourited(1);
                break;
            case 12:
                NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setDisliked(1);
                break;
        }
        return 0;
    }

    @Override
    protected ShareBean buildShareBean() {
        // No item means nothing to share.
        return mBbMediaItem != null ? ShareHelper.fromMediaItem(mBbMediaItem, 162)
                : null;
    }

    @Override
    protected int getLastScrollY() {
        return offSetY;
    }

    @Override
    protected int getFirstVisiblePosition() {
        // Returns 0 to match offSetY, which is recorded only while the first item, the WebView
        // header, is at the top.
        return 0;
    }

    @Override
    protected void executeToggleLike() {
        super.executeToggleLike();
        if (mBbMediaItem != null && mBbMediaItem.getBbMediaRelation() != null) {
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem))
                    .setCollected(mBbMediaItem.getBbMediaRelation().getFavorite() ? 1 : -1);
        }
    }

    /**
     * Error state belongs to one load: pageError resets on each start, and both onReceivedError
     * overloads set it before the finish handler reads it.
     */
    private WebViewClient mViewClient = new WebViewClient() {
        private boolean pageError;
        private String errorMessage;
        private boolean fromCache;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            DebugLog.w(TAG, fromCache + "  onPageStarted url:" + url);

            pageError = false;
            // Network images stay blocked during the load and are unblocked in onPageFinished.
            mWebView.getSettings().setBlockNetworkImage(true);
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setLoadUrl(url);
            NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startLoadTimer();
            
            if (isAllowCacheWebpage) {
                fromCache = NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem))
                        .getPreCache() == 1;
                // A page served from the cache is treated as finished as soon as it starts, and
                // onPageFinished then skips onLoadFinish.
                if (fromCache) {
                    onLoadFinish(view, url, pageError, errorMessage);
                }
            }            
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.getSettings().setBlockNetworkImage(false);
            // For cached articles, once the page finishes it gets the skin, the font size and the
            // follow state, then the saved read position is read off the main thread and sent back
            // as a message.
            if (isAllowCacheWebpage) {
                if (!fromCache) {
                    onLoadFinish(view, url, pageError, errorMessage);
                }
                setH5SkinChange(view);
                setH5FontSize(view, mFontSize);
                // Without a relation the page is told 1, the not-followed value.
                view.loadUrl(String.format(ARTICLE_H5_FOLLOW,//
                        mBbMediaItem == null || mBbMediaItem.getBbMediaRelation() == null ? 1
                                : mBbMediaItem.getBbMediaRelation().getFollow() ? 0 : 1));

                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        int readPosition = FeedArticleModel.getReadPosition(mBbMediaItem.getMediaId());
                        DebugLog.w(TAG, "getReadPosition : " + readPosition);

                        Message msg = new Message();
                        msg.what = LISTVIEW_SET_SELECTIONFROM_TOP;
                        msg.arg1 = readPosition;
                        mWorkerHandler.sendMessage(msg);
                    }
                });

            } else {
                // External links only run onLoadFinish; none of the article scripts are called.
                onLoadFinish(view, url, pageError, errorMessage);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            DebugLog.w(TAG, "onReceivedError error:" + error.toString());
            // Kept for onLoadFinish, which reports it as the error info when the load failed.
            errorMessage = error.toString();

            pageError = true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DebugLog.w(TAG,
                    "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            // The older overload builds the same kind of message from the error code and
            // description.
            errorMessage = "errorCode : " + errorCode + " description : " + description;

            pageError = true;
        }
    };
}
