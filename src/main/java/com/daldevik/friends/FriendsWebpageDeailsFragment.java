/*
 * Shows a media item's external web page in a web view under a subscribe header and feeds reading
 * statistics keyed by the item's page key. onCreate takes the item from the arguments.
 * onCreateView wires the views and loads the link if the item is valid. The WebViewClient tracks
 * errors for each load. When a page finishes, onLoadFinish reports the load after 20 ms, and after
 * 800 ms it may open the comment list once. onResume and onPause start and stop the stay timer,
 * and onDestroyView reports the duration and destroys the web view.
 */
package com.daldevik.friends;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.context.AppContextHolder;
import app.model.RangeHolder;
import app.screen.ScreenLayoutUtil;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.player.RecommendAndCommentFragment;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.webview.xwebview.BBWebView;
import com.kg.v1.webview.xwebview.WebJsInterface;

import statistics.NewsReadStatistics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.yixia.bobo.base.web.XWebView;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class FriendsWebpageDeailsFragment extends RecommendAndCommentFragment
		implements Tips.TipsCallback, SubscribeCombinationView.SubscribeCallback, XWebView.XWebViewCallback {

	private SubscribeCombinationView mSubscribeCombinationView;
	private BBWebView mWebView;
	/**
	 * Last measured web view height, used as the denominator of the read-completion ratio.
	 */
	private float mWebViewHeight;

	private View mPlaySyncView;
	// 256: not loaded, 257: media item received, 258: request failed
	private int mediaInfoDataRequestStatus = 256;

	/**
	 * Event-bus handler. It acts only when the item, its user and its relation are all present and
	 * the event's user id matches the item's user. It then updates the stored relation, the
	 * subscribe button and the statistics.
	 */
	@Subscribe
	public void onUpdateFollow(UpdateFollow updateFollow) {
		final String uid = updateFollow.uid;
		final boolean follow = updateFollow.follow == 1 ? true : false;

		if (mBbMediaItem != null && mBbMediaItem.getBbMediaUser() != null && mBbMediaItem.getBbMediaRelation() != null) {
			if (TextUtils.equals(uid, mBbMediaItem.getBbMediaUser().getUserId())) {
				mBbMediaItem.getBbMediaRelation().setFollow(follow);
				mSubscribeCombinationView.updateSubscribeButton(follow);
				onSubscribeData(follow, null);
			}
		}
	}

	@Override
	@Subscribe
	public void onUserLoginEvent(RangeHolder holder) {
		super.onUserLoginEvent(holder);
		if (mSubscribeCombinationView != null) {
			mSubscribeCombinationView.onLoginEvent(holder);
		}
	}

	@Override
	protected int getFromSource() {
		return 114;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.bb_v3_webpage_details_ly;
	}

	@Override
	protected int getCommentSource() {
		return 0;
	}

	/**
	 * Reports failure only for status 258. Status 257, set in onCreate, never counts as a failure.
	 */
	@Override
	protected boolean isChildApiRequestFailure() {
		return mediaInfoDataRequestStatus == 258;
	}

	@Override
	protected boolean isChildControlTipsUi() {
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The activity passes its intent extras as the arguments, so the item sits under the
			// same key. The status becomes 257 whenever arguments exist.
			mBbMediaItem = (BbMediaItem) getArguments().getSerializable("params_mediaitem");
			mediaInfoDataRequestStatus = 257;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The loading tip stays until onLoadFinish hides it or swaps it for a retry tip. When the
		// item is invalid nothing loads, so the tip stays.
		mTips.showTip(Tips.TipType.LoadingTip);
		initView(mView);

		if (isMediaInfoValid()) {
			initData();
		}
		return mView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping the stay timer here mirrors onResume, so stay time only counts while the
		// fragment is resumed.
		NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).stopStayTimer();
		NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).pauseRead();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The duration is reported before the web view is destroyed; each step is skipped when its
		// object is null.
		if (mBbMediaItem != null)
			NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).reportNewsDuration(mBbMediaItem);
		if (mWebView != null)
			mWebView.destroy();
	}

	/**
	 * Returns the base class's back-handling result. The activity finishes itself only when this
	 * is false.
	 */
	public boolean keyBack() {
		return super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.v("RecommendAndCommentFragment", "onResume");
		NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startStayTimer();
		NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).resumeRead();
	}

	public void initData() {
		// Black replaces the skin-dependent colour set in initView once a page is about to load.
		mWebView.setBackgroundResource(R.color.black);
		mSubscribeCombinationView.bindData(mBbMediaItem);
		// Loads the external link, and falls back to an empty string when the item has no external
		// chain.
		mWebView.loadUrl(mBbMediaItem.getExternalChain() != null ? mBbMediaItem.getExternalChain().getExtLink() : "");
	}

	private void initView(View view) {
		mListView.setCheckFocusedChild(true);
		mSubscribeCombinationView = (SubscribeCombinationView) view.findViewById(R.id.news_details_user_info_ly);
		// The header starts transparent, but setUserinfoVisibility at the end of this method makes
		// it opaque again.
		mSubscribeCombinationView.setAlpha(0.0f);
		mSubscribeCombinationView.setStatData(8, 12, getFromSource());
		mSubscribeCombinationView.setSubscribeCombinationCallback(this);
		view.findViewById(R.id.news_details_title_back_img).setOnClickListener(this);
		mTips.setTipCallback(this);

		mWebView = (BBWebView) view.findViewById(R.id.news_details_header_webview);
		mPlaySyncView = view.findViewById(R.id.news_details_webview_video_sync_dot);
		mWebView.setOnWebLayoutListener(this);
		mWebView.setWebViewClient(mViewClient);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.addJsInterface(new WebJsInterface(mWorkerHandler));
		// The colour follows the current skin mode until initData switches it to black.
		mWebView.setBackgroundColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_page_bg_FFFFFF_dmodel : R.color.theme_page_bg_FFFFFF_night));
		setUserinfoVisibility();
	}


	/**
	 * 判断mBbMediaItem数据是否有效
	 */
	private boolean isMediaInfoValid() {
		// Valid means all three conditions hold: a non-null item, a non-empty media id and a valid
		// external link.
		return mBbMediaItem != null && !TextUtils.isEmpty(mBbMediaItem.getMediaId()) && mBbMediaItem.isExtLinkValid();
	}

	@Override
	public String getMediaId() {
		return mBbMediaItem == null ? null : mBbMediaItem.getMediaId();
	}

	/**
	 * Takes a newly delivered item from the activity. When the item is valid, or its media id is
	 * empty, the page is cleared and reloaded and the list is reset. Otherwise only the new item
	 * is stored.
	 */
	public void requestRetryGetNewsInfo(BbMediaItem item) {
		this.mBbMediaItem = item;
		if (isMediaInfoValid() || StringUtils.isEmpty(mBbMediaItem.getMediaId())) {
			clean();
			initData();
			resetListView(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_details_title_back_img) {
			if (getActivity() != null)
				getActivity().onBackPressed();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onUserClickEvent(int userClickType) {
		// Type 2 opens the comment list only when the item has a comment count and a media id, and
		// shows the input dialog when the count is the string "0". Type 3 always opens it with the
		// dialog. Both types consume the click.
		if (userClickType == 2) {
			BbMediaStat commentNumStat = mBbMediaItem.getBbMediaStat();
			if (commentNumStat != null && commentNumStat.getCommentNum() != null && !TextUtils.isEmpty(mBbMediaItem.getMediaId())) {
				jumpCommenList(11, getFromSource(), TextUtils.equals("0", commentNumStat.getCommentNum()));
			}
			return true;
		} else if (userClickType == 3) {
			jumpCommenList(11, getFromSource(), true);
			return true;
		} else {
			return super.onUserClickEvent(userClickType);
		}
	}

	@Override
	public void onRequestRetry() {
		// An invalid item has nothing to reload, so only the loading tip is shown.
		if (!isMediaInfoValid()) {
			mTips.showTip(Tips.TipType.LoadingTip);
			return;
		}

		if (mWebView != null) {
			mTips.showTip(Tips.TipType.LoadingTip);
			mWebView.reload();
		}
	}

	@Override
	public void onWebViewonFinishInflate(boolean changed) {
		DebugLog.w("RecommendAndCommentFragment", "onWebViewonFinishInflate changed : " + changed);

		// Each qualifying layout change cancels the pending measurement and schedules a new one
		// 400 ms later, so a burst of changes produces one measurement.
		if (getContext() != null && mWebView != null && changed && mWebView.getHeight() > 0) {
			mWebView.removeCallbacks(onLayoutRunnable);
			mWebView.postDelayed(onLayoutRunnable, 400);
		}
	}

	@Override
	public void onSubscribeCombinationViewEvent(int event, int source, boolean state) {
		// Only event 1 records a follow; other events are ignored.
		if (event == 1) {
			NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setFollowed(1);
		}
	}

	@Override
	public void onSubscribeData(boolean followed, List<CardDataItemForMain> data) {
		NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setFollowed(1);
	}


	protected void jumpCommenList(int type, int from_source, boolean jump) {
		// Runs only while the activity is alive. It hands the item and flags to the feed player
		// under its bundle keys and slides the new page in from the right.
		if (LeakSafeMessageHandler.isOwnerAlive(getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("params_mediaitem", mBbMediaItem);
			bundle.putInt("BundleParams_commentSource", type);
			bundle.putInt("BundleParams_fromSource", from_source);
			bundle.putBoolean("BundleParams_showInputDialog", jump);
			FeedPlayerManager.getInstance().onCreateWithBundle(getActivity(), bundle);
			getActivity().overridePendingTransition(R.anim.bb_news_detail_right_to_left, 0);
		}
	}

	Runnable onLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mWebView == null) {
				DebugLog.e("RecommendAndCommentFragment", "mWebView :" + mWebView);
			} else {
				mWebViewHeight = mWebView.getHeight();
				// Completion is screen height over page height. A 1920 px screen and a 3840 px
				// page give 0.5, and a page shorter than the screen gives more than 1.
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setCompletion(ScreenLayoutUtil.getScreenHeight() / mWebViewHeight);
				DebugLog.w("RecommendAndCommentFragment", "onWebViewLayout :" + mWebViewHeight);
			}
		}
	};

	private WebViewClient mViewClient = new WebViewClient() {
		// Error state of the current load. It is reset on each page start and read when the page
		// finishes.
		private String errorMessage;
		private boolean hasError;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			hasError = false;
			// Network images stay blocked while the page loads and are unblocked in
			// onPageFinished.
			mWebView.getSettings().setBlockNetworkImage(true);
			NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setLoadUrl(url);
			NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startLoadTimer();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWebView.getSettings().setBlockNetworkImage(false);
			onLoadFinish(view, url, hasError, errorMessage);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Both error callbacks, this request-based one and the code-based one below, record a
			// message and mark the load as failed.
			super.onReceivedError(view, request, error);
			DebugLog.w("RecommendAndCommentFragment", "onReceivedError error:" + error.toString());
			errorMessage = error.toString();
			hasError = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			DebugLog.w("RecommendAndCommentFragment", "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
			errorMessage = "errorCode : " + errorCode + " description : " + description;
			hasError = true;
		}
	};


	private void onLoadFinish(final WebView view, String url, final boolean hasError, final String errorMessage) {
		// After 20 ms, reports load time, visibility, error text and state, then shows a retry tip
		// on error or hides the tips.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setVisible(!hasError);
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).startStayTimer();
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).stopLoadTimer();
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setErrorInfo(hasError ? errorMessage : "");
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).setLoadState(hasError ? 1 : 0);
				NewsReadStatistics.getInstance(BbMediaItem.getPageKey(mBbMediaItem)).reportNewsLoad(mBbMediaItem);
				if (hasError) {
					loadErrorPage();
				} else {
					hideErrorPage();
				}
			}
		}, 20);

		// After 800 ms, if the scroll-to-comments flag is set and the item has a comment count and
		// a media id, opens the comment list and clears the flag so it opens only once.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isNeedJump = false;

				if (LeakSafeMessageHandler.isOwnerAlive(getActivity()) && needScrollToCommentArea) {
					BbMediaStat commentNumStat = mBbMediaItem.getBbMediaStat();
					if (commentNumStat != null && commentNumStat.getCommentNum() != null && !TextUtils.isEmpty(mBbMediaItem.getMediaId())) {
						isNeedJump = true;
					}
					if (isNeedJump) {
						jumpCommenList(11, getFromSource(), TextUtils.equals("0", commentNumStat.getCommentNum()));
						needScrollToCommentArea = false;
					}
				}
			}
		}, 800);
	}


	private void loadErrorPage() {
		if (mTips != null) {
			// Shows the no-network retry tip when the network is unavailable, otherwise the plain
			// retry tip.
			if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
				mTips.showTip(Tips.TipType.NO_Net_Retry);
			} else {
				mTips.showTip(Tips.TipType.Retry);
			}
		}
	}

	private void hideErrorPage() {
		if (mTips != null)
			mTips.showTip(Tips.TipType.HideTip);
	}

	private void setUserinfoVisibility() {
		if (mSubscribeCombinationView.getAlpha() != 1.0f) {
			mSubscribeCombinationView.setAlpha(1.0f);
		}
	}

}
