/*
 * Shows the followed-content feed: when the USER_ID argument is "all", an aggregated list of
 * followed users' videos, and otherwise one user's videos. A refresh in onRefresh starts the
 * follow-user request and the recommended-user request, which count down a shared CountDownLatch
 * of 2. It then fills the list from the in-memory page cache, from FollowDataRepo's disk cache, or
 * from the network. Network results go through onHandlerParseData, which waits on that latch,
 * caches the raw JSON and takes the page token. They then go to afterDealWithData, which places
 * the message-tip, recommended-user and empty-tip cards and saves the page cache. A red-dot poll
 * runs as UPDATE_REDDOT_INFO messages on the worker handler while the page is visible, and
 * EventBus events drive login, follow and home-tab refreshes.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.account.UserSession;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.common2.AppConfig;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.flavor.FlavorManager;
import app.model.RangeHolder;
import app.net.request.BbDataRequest;

import com.mirovex.model.RecommendResponse;
import com.mirovex.model.UserFriendsBean;
import com.mirovex.model.UserListResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.prompt.ToastManager;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.follow.RecommendFollowContactCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.HomeUpdateEvent;
import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.eventbus.ShowFollowFeedEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.UpdateFollowUserEvent;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.index.base.AbsSquarePlayForFollowFragmentV3;
import com.kg.v1.index.base.FloatViewPlayerManagerFragment;
import com.kg.v1.index.follow.FollowDataRepo.Callback2;
import com.kg.v1.index.follow.FollowDataRepo.CardPageCache;
import com.kg.v1.index.follow.FollowDataRepo.EmptyCallback;
import com.kg.v1.index.follow.FollowDataRepo.FollowCacheManager;
import com.kg.v1.index.follow.FollowDataRepo.PageRange;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.model.BaguaStats;

import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/** 
 * 关注Fragment 瀑布流UI，包含跟随视窗等功能
 */
public class HomeFollowItemFragmentV3 extends AbsSquarePlayForFollowFragmentV3 implements View.OnClickListener, FollowSelectListener {

	/**
	 * Key in both the arguments and the saved state; the exact value "all" selects the aggregated
	 * list, and any other value is sent as userId in single-user requests.
	 */
	public static final String USER_ID = "user_id";
	/**
	 * Saved-state key that keeps mIsJustShowEmptyTipView across recreation.
	 */
	public static final String VIEW_STATE = "show_empty_tip_view";

	private final String TAG = "MineFollowHomeUI";

	/**
	 * Message codes handled in handleMessageImpl on the worker handler; any other code falls
	 * through to the superclass handler.
	 */
	private static final int MSG_SHOW_RECOMMED_UI = 1;
	private static final int MSG_REFRESH_DATA = 2;

	private static final int MSG_UPDATE_HEAD_USER_DATA = 3;
	private static final int MSG_HIDE_LOAD_TIP = 4;

	private static final int UPDATE_REDDOT_INFO = 5;

	/**
	 * Sent as lastUpdateTime for the "all" list. It is set from the "time" field of the disk cache
	 * or from the page cache, and resetToInit sets it back to 0.
	 */
	private int mLastTime;

	private boolean mIsFirstInit = false;
	/**
	 * Set when a login change needs a reload that could not start at once; whenNeedToClickRefresh
	 * and clickToPullDownRefresh clear it when they start a pull refresh.
	 */
	private boolean mIsNeedRefreshList = false;
	/**
	 * Becomes true after the first onPause, so onResume can tell the first resume apart from a
	 * return to the page.
	 */
	private boolean isPauseBack = false;
	/**
	 * When true, a refresh resets the adapter's pending items before adding cards. onCreate and
	 * onRefresh make it true only for single-user lists.
	 */
	private boolean isNeedCleanAdapter = false;
	// 标记关注状态发生变化
	private boolean mFollowStateChangeToRefresh = false;

	/**
	 * When set, login changes call its onFollowedUses(null, true) instead of resetting this
	 * fragment.
	 */
	private FollowSelectListener mIOnSelectFollower;

	/**
	 * Paging token from single-user responses; sent as pageToken only on load-more requests.
	 */
	private String mPageToken;
	private String mShowUserId;

	/**
	 * Recommended users from loadRecommendUsers, shown as the FollowRecommendUserList card.
	 */
	private UserFriendsBean mFollowFeedRecUsers;

	/**
	 * Last recommended-user card seen during scrolling, so its client-show report can be cancelled
	 * once it leaves the screen.
	 */
	private CardItemView mLastRecCardView;
	/**
	 * Follow-user response; a refresh into an empty adapter while this is still null drops the
	 * card list in onHandlerParseData.
	 */
	private UserListResponse mUserData;
	/**
	 * Message-tip data. It is built once while the stored message count is positive and reused,
	 * and set to null when the count is 0.
	 */
	private BaguaStats mMessageDataWrapper;
	/**
	 * Stops a second loadFollowUsers call while one is pending; both callbacks reset it.
	 */
	private boolean mIsLoadUserData = false;
	// 标记是否只显示空数据卡片
	private boolean mIsJustShowEmptyTipView = false;

	/**
	 * Snapshot of the logged-in account; whenLoginSateChangeRefreshData compares it with the
	 * session to detect login, logout or an account switch.
	 */
	private BbMediaUser mCurrentUser;
	/**
	 * Counted down once by the follow-user callback and once by the recommended-user callback;
	 * checkIsNeedWaitUserData blocks on it.
	 */
	private CountDownLatch mCountDownLatch;

	private FollowDataRepo mFollowDataRepo;
	/**
	 * True while load-more data comes from the disk cache, so onHandlerParseData does not cache it
	 * again; requestData clears it.
	 */
	private boolean mIsCacheData = false;
	/**
	 * Page cache shared through FollowCacheManager; it holds the cards, token, time and scroll
	 * range for one account and user id.
	 */
	private CardPageCache mCacheMgr;

	private FloatViewPlayerManagerFragment mOuterSquarePlayFragment;
	/**
	 * Value returned by isAllowAutoPlay(); setAllowAutoPlay changes it.
	 */
	private boolean isAllowAutoPlay = true;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(RangeHolder holder) {
		// Login change: the reload is flagged but not started now, then the recommended card gets
		// the change too.
		whenLoginSateChangeRefreshData(false);
		checkNeedJumpContactPage(holder);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageCount(RetDotEvent event) {
		// Only index 0 is checked, because checkNeedAddMsgTipCard always inserts the message tip
		// at the front of the list it uses.
		if (event.getMessageCount() <= 0 && isAdded() && mCardAdapter != null && !CollectionUtil.empty(mCardAdapter.getItems())) {
			CardDataItemForMain cardItem = mCardAdapter.getItems().get(0);
			if (cardItem.getCardType() == CardType.Follow_MSG_TIP) {
				mCardAdapter.getItems().remove(cardItem);
				mCardAdapter.notifyDataSetChanged();
			}
		}
	}

	@Subscribe
	public void onClientShowEvent(ClientShowEvent event) {
		// Source 5 is the value getFromSource returns. The recommended card starts or cancels its
		// client-show report according to the event.
		if (5 == event.fromSource) {
			CardItemView itemView = findRecFollowCard();
			if (itemView != null && itemView instanceof RecommendFollowContactCardItemView) {
				RecommendFollowContactCardItemView cardView = (RecommendFollowContactCardItemView) itemView;
				if (event.startCalculateClientShow) {
					cardView.reportClientShow();
				} else {
					cardView.cancelClientShow();
				}
			}
		}

	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateFollow(UpdateFollow follow) {
		// The cache manager records the change and the "follow changed" flag before the 6010 early
		// return, so even that source marks the feed for a fresh reload.
		FollowCacheManager.getInstance().onFollowChanged(follow);
		FollowCacheManager.getInstance().setFollowLastStat(true);

		if (follow.source == 6010) {
			return;
		}

		follow.isHandler = true;

		// On the "all" list this collapses and clears the "show more" state and updates the
		// recommended card. On a single-user list, unfollowing the shown user or any new follow
		// sets mChangeToFeedHome, which checkFollowChangeEvent or afterDealWithData later uses.
		if (isFollowAllUserList()) {
			ShowMoreFollowEvent showMoreFollowEvent = new ShowMoreFollowEvent();
			showMoreFollowEvent.mIsShowMore = false;
			showMoreFollowEvent.mIsCleanData = true;
			EventBus.getDefault().post(showMoreFollowEvent);

			checkIsNeedUpdateRecUserFollowState(follow);
		} else {
			// 如果是取消关注者,则切换到关注用户列表
			if (follow.follow == 2 && TextUtils.equals(follow.uid, mShowUserId)) {
				mChangeToFeedHome = true;
			} else if (follow.follow == 1) {
				mChangeToFeedHome = true;
			}
		} 
	}

	public void setOuterSquarePlayFragment(FloatViewPlayerManagerFragment fragment) {
		mOuterSquarePlayFragment = fragment;
	}
	
	public boolean isConsumeKeyBackEvent() {
	 // True only when an outer player fragment exists and it took the back press itself.
	 return mOuterSquarePlayFragment != null&&mOuterSquarePlayFragment.onBackPressed();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the tt flavor the page counts as visible from creation.
		if (FlavorManager.getInstance().isTt()) {
			mIsVisibleToUser = true;
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			mShowUserId = bundle.getString(USER_ID, null);
		}
		// Single-user lists replace their content on refresh; the "all" list appends.
		isNeedCleanAdapter = !isFollowAllUserList();
		initUserInfo();

		// The cache key joins UserSession.getPhoneOrNone() with the user id, so each account and
		// user pair has its own page cache; resetLoading runs only when the cache is first fetched
		// here.
		if(mCacheMgr==null){
			mCacheMgr = FollowCacheManager.getInstance()
					.getPageCache(UserSession.getPhoneOrNone() + mShowUserId);
			mCacheMgr.resetLoading();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With this set, the next onRefresh tries the memory and disk caches before the network.
		mIsFirstInit = true;
		if (mFollowDataRepo == null) {
			mFollowDataRepo = new FollowDataRepo();
		}
		// Restores the user id from saved state when the arguments did not provide one.
		if (mShowUserId == null && savedInstanceState != null) {
			mShowUserId = savedInstanceState.getString(USER_ID, null);
		}

		if (savedInstanceState != null) {
			mIsJustShowEmptyTipView = savedInstanceState.getBoolean(VIEW_STATE,
					mIsJustShowEmptyTipView);
		}
		setNeedRequest(false);
		super.onCreateView();
		super.onCreateViewForPlayer();
		// Queues MSG_REFRESH_DATA, so the first load runs clickToPullDownRefresh from the handler
		// after view setup.
		sendUpdateDataMsg();
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.d(TAG, "onPause");
		UmengAgent.pageEnd("subscript");
		NoopAnalytics.trackEvent("subscript");
		isPauseBack = true;
		// 停止上报角标
		if (mWorkerHandler != null && mWorkerHandler.hasMessages(UPDATE_REDDOT_INFO)) {
			mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
			DebugLog.d(TAG, "pause request red info:onPause");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible schedules a red-dot request, and becoming hidden cancels any pending
		// one.
		if (isVisibleToUser) {
			updateFollowStateInfo();
		} else {
			// 暂停请求
			DebugLog.d(TAG, "pause request red info:isVisibleToUser false");
			if (mWorkerHandler != null && mWorkerHandler.hasMessages(UPDATE_REDDOT_INFO)) {
				mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.d(TAG, "onResume");
		UmengAgent.pageStart("subscript");
		NoopAnalytics.pageEnd("subscript");
		// While hidden, resume does nothing else; setUserVisibleHint(true) later schedules the
		// poll.
		if (!getUserVisibleHint()) {
			DebugLog.d(TAG, "getUserVisibleHint false");
			return;
		}

		updateFollowStateInfo();

		// A pending follow change has priority. Only when checkFollowChangeEvent handled nothing
		// does the first resume stop playback for single-user lists and reload at once; later
		// resumes only flag a login-driven reload.
		if (!checkFollowChangeEvent()) {
			if (isNeedCleanAdapter && !isPauseBack) {
				safeStopPlay(5);
			}
			// On the "all" list a follow change since the last load forces lastUpdateTime 0 and
			// replaces the list on the next refresh.
			mFollowStateChangeToRefresh = isFollowAllUserList() && FollowCacheManager.getInstance().isFollowLastStat();
			if (!isPauseBack) {
				whenLoginSateChangeRefreshData(true);
				whenNeedToClickRefresh(false);
			} else {
				whenLoginSateChangeRefreshData(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(USER_ID, mShowUserId);
		outState.putBoolean(VIEW_STATE, mIsJustShowEmptyTipView);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		DebugLog.d(TAG, "onDestroyView");
		// Saves the scroll position as first visible position plus the top of the first child. For
		// example, position 7 with child top -120 gives PageRange(7, -120), which
		// updateViewFromCacheData restores with scrollToPosition and scrollTo.
		if (mListView != null&&mCardAdapter!=null&&!mCardAdapter.isEmpty()) {
			int offset = mListView.getFirstVisibleItemPosition();
			int limit = 0;
			View childView=mListView.getChildAt(0);
			if(childView!=null){
				limit = childView.getTop();
			}
			mCacheMgr.setPageRange(new PageRange(offset, limit));
		}
		super.onDestroyView();
	}

	@Override
	public boolean needSuperOnCreateView() {
		return false;
	}

	@Override
	protected boolean isNeedAutoLoadData() {
		return false;
	}

	@Override
	protected boolean isFeedSeeAgain() {
		return false;
	}

	@Override
	protected boolean isFollowFeed() {
		return true;
	}

	@Override
	protected boolean isAllowAutoPlay() {
		return isAllowAutoPlay;
	}

	/**
	 * Passes the follow change to the recommended-user card only while that card's view can be
	 * found.
	 */
	private void checkIsNeedUpdateRecUserFollowState(UpdateFollow updateFollow) {

		if (mCardAdapter != null) {
			CardItemView itemView = findRecFollowCard();
			if (itemView != null && itemView instanceof RecommendFollowContactCardItemView) {
				RecommendFollowContactCardItemView cardView = (RecommendFollowContactCardItemView) itemView;
				cardView.onUpdateFollow(updateFollow);
			}
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateAction(HomeUpdateEvent event) {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "event = " + event);
		}
		
		// Event 258 starts a pull-down refresh and reports a category view with source 5.
		if (event.getEventWhat() == 258) {
			if (mListView != null) {
				super.clickToPullDownRefresh(true);
				mListView.startPullRefresh();
			}
			StatisticsReporter.getInstance().reportCategoryView(getCategoryIdForStatistics(), 5);
		}
	}
	
	private boolean mChangeToFeedHome=false;
	
	/**
	 * Returns true when a pending change was handled. On a single-user list, mChangeToFeedHome
	 * posts ShowFollowFeedEvent and is cleared. On the "all" list, mIsNeedRefreshList calls
	 * whenNeedToClickRefresh, which can still skip the refresh during playback.
	 */
	public boolean checkFollowChangeEvent(){
		boolean isNeedHandle=true;
		
		if(!isFollowAllUserList()&&mChangeToFeedHome){
			this.mChangeToFeedHome=false;
			ShowFollowFeedEvent showFollowFeedEvent=new ShowFollowFeedEvent();
			showFollowFeedEvent.isRefreshData=true;
			EventBus.getDefault().post(showFollowFeedEvent);
		}else if(isFollowAllUserList()&&mIsNeedRefreshList){
			whenNeedToClickRefresh(false);
		}else {
			isNeedHandle=false;
		}
		
		return isNeedHandle;
	}

	@Override
	public void cancelRecommendTimer() {
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// "all" list: type "up" on refresh and "down" otherwise; lastUpdateTime is 0 after a
		// follow change. For example, the first request for an account sends newinstall=1 and
		// writes the flag false, and later requests send 0. Single-user list: pageToken only on
		// load more.
		Map<String, Object> params = new HashMap<>();

		if (TextUtils.equals("all", mShowUserId)) {
			params.put("type", mIsRefresh ? "up" : "down");
			
			params.put("lastUpdateTime", mFollowStateChangeToRefresh ? 0 : mLastTime);
			// 标记是否需要种子用户
			boolean isAddSeedUser = PrefsStore.getInstance().getBoolean(UserSession.getPhoneOrNone() + "kgFollowIsFirstInit", true);
			if (isAddSeedUser) {
				params.put("newinstall", 1);
				PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "kgFollowIsFirstInit", false);
			} else {
				params.put("newinstall", 0);
			}
			params.put("cateId", 257);
		} else {
			if (!mIsRefresh && !TextUtils.isEmpty(mPageToken)) {
				params.put("pageToken", mPageToken);
			}
			params.put("mediaType", "14");
			params.put("userId", mShowUserId);
		}
		return params;
	}

	@Override
	public String getRequestUri() {
		// The endpoint follows the same "all" check as getRequestParams, so parameters and path
		// always match.
		if (TextUtils.equals("all", mShowUserId)) {
			return AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX;
		} else {
			return AppEndpoints.V3ApiPaths.V3_USER_VIDEOS;
		}
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	@Override
	public int getFromSource() {
		// Both list kinds return 5, the source that onClientShowEvent matches.
		int source = 5;
		if (isFollowAllUserList()) {
		}
		return source;
	}

	@Override
	public String getCategoryIdForStatistics() {
		// Both list kinds report under MINE_FOLLOW_PAGE_CATE_ID.
		return isFollowAllUserList() ? HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID : HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID;
	}

	@Override
	public List<CardDataItemForMain> onHandlerParseData(List<CardDataItemForMain> cardList, String data) {
		// On an "all" list refresh this blocks until both user requests report back, so mUserData
		// and mFollowFeedRecUsers are set before cards are placed.
		checkIsNeedWaitUserData();
		if (null != cardList) {
			if (isFollowAllUserList()) {
				// Raw JSON from the network goes to the disk cache, mode 4 for a refresh that
				// replaces the list (clean flag or follow change) and mode 1 otherwise; data that
				// came from the disk cache is skipped.
				if (!CollectionUtil.empty(cardList) && !mIsCacheData) {
					DebugLog.d("FollowDataRepo", "start cache data");
					boolean changeRefresh = mFollowStateChangeToRefresh;
					if (mIsRefresh && (isNeedCleanAdapter || changeRefresh)) {
						if (mFollowDataRepo != null) {
							mFollowDataRepo.submitCacheTask(data, 4, mIsRefresh);
						}
					} else {
						if (mFollowDataRepo != null) {
							mFollowDataRepo.submitCacheTask(data, 1, mIsRefresh);
						}
					}
				}
				// With no follow-user data and nothing shown, the list becomes null, so
				// afterDealWithData shows the retry tip instead of an empty feed.
				if (mIsRefresh && mCardAdapter != null && mCardAdapter.isEmpty() && mUserData == null) {
					cardList = null;
				}
			} else {
				// Reads data.pageToken; a missing token (optString gives "") or bad JSON leaves
				// the previous token unchanged.
				String token = null;
				try {
					JSONObject dataObj = new JSONObject(data).optJSONObject("data");
					if (dataObj != null) {
						token = dataObj.optString("pageToken");
					}
				} catch (JSONException jsoNne) {
				}
				if (!TextUtils.isEmpty(token)) {
					mPageToken = token;
				}
			}

		}
		return cardList;
	}

	@Override
	public void afterDealWithData(List<CardDataItemForMain> cardList, String data) {
		// Network results enter here without a delayed tip hide and marked as non-cache data.
		afterDealWithData(cardList, false, false);

	}

	/**
	 * Merges one batch into the adapter in three cases: a null list is a failure, an empty list is
	 * no data, and anything else is cards to add. isCacheData marks cache-sourced batches, which
	 * do not mark a refresh, do not clear the follow-change flag and are not saved back to the
	 * page cache.
	 */
	private void afterDealWithData(List<CardDataItemForMain> cardList, boolean delayHideTip, boolean isCacheData) {
		DebugLog.i(TAG, "afterDealWithData isRefreshData = " + mIsRefresh);

		//标记刷新成功的时间戳
		if (mIsRefresh && !isCacheData) {
			DebugLog.d(TAG, "save last refresh time ");
			FollowCacheManager.getInstance().markRefreshed(mShowUserId);
		}

		// Read now because mIsRefresh is cleared near the end; it decides whether autoplay
		// restarts.
		boolean isNeedRequestOtherCard = mIsRefresh || isCacheData;
		updateFollowStateInfo();
		if (cardList == null || cardList.isEmpty()) {
			// Failure: an empty list shows the retry tip, a load more is marked failed, and
			// otherwise a toast reports the fetch error.
			if (cardList == null) {
				if (mCardAdapter.isEmpty()) {
					mTips.showTip(Tips.TipType.Retry, "");
				} else if (mIsLoadMore) {
					setLoadMoreDataFail();
				} else {
					ToastManager.getInstance().showToast((Context) getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
				}
			}

			if (cardList != null) {
				if (mCardAdapter.isEmpty()) {
					// Nothing shown and nothing returned: a single-user list shows its no-data
					// tip, and the "all" list builds an empty-tip card with the message tip,
					// recommended users and upload hook.
					if (!isFollowAllUserList()) {
						mTips.showTip(Tips.TipType.NoDataTip_Follow_USER);
					} else {
						insertEmptyDataTipCard();
						mIsJustShowEmptyTipView = true;

						checkNeedAddMsgTipCard(true, null, mCardAdapter);
						insertFollowRecUser(true, mFollowFeedRecUsers, null, mCardAdapter);

						// mIsWaitloadData means a forced refresh follows a cache render, so the
						// upload hook is skipped this once and the flag is cleared.
						if (!mIsWaitloadData) {
							onInsertAddUploadVideo(null, mCardAdapter);
						} else {
							mIsWaitloadData = false;
						}
						mCardAdapter.notifyDataSetChanged();
						mTips.showTip(Tips.TipType.HideTip);

						// The follow-change flags clear only after a network refresh; a cache
						// render leaves them for the refresh that follows.
						boolean changeRefresh = !isCacheData && mFollowStateChangeToRefresh;
						if ((mIsRefresh) && (isNeedCleanAdapter || changeRefresh)) {
							isNeedCleanAdapter = false;
							mFollowStateChangeToRefresh = false;
							if (changeRefresh) {
								FollowCacheManager.getInstance().setFollowLastStat(false);
							}
						}
					}
				} else {
					// Content is shown but nothing new came: load more shows "no more", and a
					// refresh of the "all" list adds the empty-tip card on top.
					if (mIsLoadMore) {
						onShowNoMoreUi();
					} else {
						if (isFollowAllUserList()) {
							insertEmptyDataTipCard();
							if (!mIsWaitloadData) {
								onInsertAddUploadVideo(null, mCardAdapter);
							} else {
								mIsWaitloadData = false;
							}
							checkNeedAddMsgTipCard(true, null, mCardAdapter);
							insertFollowRecUser(true, mFollowFeedRecUsers, null, mCardAdapter);
							mIsJustShowEmptyTipView = true;
							boolean changeRefresh = !isCacheData && mFollowStateChangeToRefresh;
							if ((mIsRefresh) && (isNeedCleanAdapter || changeRefresh)) {
								isNeedCleanAdapter = false;
								mFollowStateChangeToRefresh = false;
								if (changeRefresh) {
									FollowCacheManager.getInstance().setFollowLastStat(false);
								}
							}
						}
					}
				}
			}
		} else {
			boolean changeRefresh = !isCacheData && mFollowStateChangeToRefresh;
			if ((mIsRefresh) && (isNeedCleanAdapter || changeRefresh)) {
				// A replacing refresh drops pending items before addItems swaps in the new cards.
				mCardAdapter.resetPendingItems();
				isNeedCleanAdapter = false;
				mFollowStateChangeToRefresh = false;
				if (changeRefresh) {
					FollowCacheManager.getInstance().setFollowLastStat(false);
				}
				// 注意顺序问题
				if (!isCacheData && mCacheMgr.takeCards() != null) {
					if (mCacheMgr.takeCards() != cardList) {
						mCacheMgr.clearCards();
					}
				}

				if (isFollowAllUserList()) {
					if (mFollowDataRepo != null) {
						// A replacing refresh of the "all" list also empties the disk cache, which
						// onHandlerParseData has just refilled with mode 4.
						mFollowDataRepo.clearCache(true);
					}
				}
			}

			if (mIsRefresh || mCardAdapter.getCount() == 0) {
				onRefreshDataFinishForPreCache();
			}

			// Special cards are placed only on a refresh or first page, not on load more. Message
			// and recommended cards may go into cardList or straight into the adapter items.
			if (mIsRefresh || !mIsLoadMore) {
				if(!mIsWaitloadData){
					onInsertAddUploadVideo(cardList, mCardAdapter);
				}else{
					mIsWaitloadData=false;
				}
				checkNeedAddMsgTipCard(true, cardList, mCardAdapter);
				insertFollowRecUser(mIsRefresh, mFollowFeedRecUsers, cardList, mCardAdapter);
			}

			mIsJustShowEmptyTipView = false;

			mCardAdapter.addItems(cardList, mIsRefresh);
			if (mIsRefresh) {
				mCardAdapter.notifyDataSetChanged();
			}

			DebugLog.d("FollowFeed", "saveCache:" + "mPageToken=" + mPageToken + ";mLasttime="
					+ mLastTime + ";uid=" + mShowUserId);
			// Only network data updates the page cache, together with the current token and time.
			if (!isCacheData) {
				mCacheMgr.update(mCardAdapter.getItems(), mPageToken, mLastTime);
			}

			// Cache renders hide the loading tip after 300 ms through MSG_HIDE_LOAD_TIP.
			if (delayHideTip) {
				mWorkerHandler.sendEmptyMessageDelayed(MSG_HIDE_LOAD_TIP, 300);
			} else {
				mTips.showTip(Tips.TipType.HideTip);
			}

			if (mIsLoadMore) {
				setPullUpRefreshComplete();
			}
		}

		if (mIsRefresh) {
			BbMediaUserDetails bbMediaUser = FollowCacheManager.getInstance().getCurrentUser();
			// Switches to the follow feed when a change is pending, or when this single-user page
			// finds that the cache manager's current user is "all".
			if (mChangeToFeedHome ||(!isFollowAllUserList()&& (bbMediaUser != null) && TextUtils.equals("all", bbMediaUser.getUserId()))) {
				this.mChangeToFeedHome=false;
				ShowFollowFeedEvent showFollowFeedEvent=new ShowFollowFeedEvent();
				showFollowFeedEvent.isRefreshData=true;
				EventBus.getDefault().post(showFollowFeedEvent);
			}
			if (isFollowAllUserList()) {
				// The "all" list clears the refresh tip, and other views are told to redraw.
				FollowCacheManager.getInstance().setShowRefreshTip(false);

				UpdateFollowUserEvent updateFollowUserEvent = new UpdateFollowUserEvent();
				updateFollowUserEvent.justRefreshView = true;
				EventBus.getDefault().post(updateFollowUserEvent);
			}
			mIsRefresh = false;
			// Saving this time makes updateFollowStateInfo wait a full interval before the next
			// red-dot request.
			PrefsStore.getInstance().putLongAsync("follow_last_update_redot", System.currentTimeMillis());
		} else {
			// Both flags clear so the next onRefresh or onLoadMore is accepted.
			mIsRefresh = false;
			mIsLoadMore = false;
		}

		if (isNeedRequestOtherCard) {
			autoPlayDelayOnDataChange(true);
		}
	}

	private void insertEmptyDataTipCard() {
		if (mCardAdapter != null) {
			CardDataItemForMain main = new CardDataItemForMain(CardType.Follow_EMPTY_TIP, null);
			// Added with the same true flag that a refresh passes to addItems.
			mCardAdapter.addItem(main, true);
		}
	}

	/**
	 * Hook for an upload card; it does nothing here, and afterDealWithData calls it at most once
	 * per placement.
	 */
	protected void onInsertAddUploadVideo(List<CardDataItemForMain> cardList, MainCardAdapter2 mCardAdapter2) {
	}

	@Override
	public void setPullUpRefreshComplete() {
		mIsLoadMore = false;
		if (mListView != null && mCardAdapter != null) {
			int count = mCardAdapter.getItemCount();
			// updateSize comes from the superclass; a positive value passes the item count, and
			// otherwise the extra true flag is passed.
			if (updateSize > 0) {
				mListView.refreshComplete(count);
			} else {
				mListView.refreshComplete(count, true);
			}
		}
	}

	/**
	 * Blocks the calling thread until both user requests have counted the latch down, for example
	 * still waiting after only the follow-user reply. A null latch means no wait, and an interrupt
	 * is set again on the thread.
	 */
	private void checkIsNeedWaitUserData() {
		if (isFollowAllUserList() && mIsRefresh) {
			if (mCountDownLatch != null) {
				try {
					DebugLog.d(TAG, "等待用户数据返回");
					mCountDownLatch.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			DebugLog.d(TAG, "用户数据返回");
		}
	}

	private void checkNeedJumpContactPage(RangeHolder holder) {
		CardItemView itemView = findRecFollowCard();
		// Passes the login change to the recommended card when it is on screen.
		if (itemView != null && itemView != null && itemView instanceof RecommendFollowContactCardItemView) {
			RecommendFollowContactCardItemView cardView = (RecommendFollowContactCardItemView) itemView;
			cardView.onLoginStateChanged(holder);
		}
	}

	@Override
	protected void onHandPullDownToRefresh() {
		StatisticsReporter.getInstance().reportCategoryAction(HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID, 5);
		EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND);
	}

	@Override
	public void onRequestRetry() {
		// Shows the loading tip, then queues the same refresh message used at view creation.
		if (mTips != null) {
			mTips.showTip(Tips.TipType.LoadingTip);
		}
		sendUpdateDataMsg();
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		// Messages that arrive after the fragment is gone are dropped.
		if (LeakSafeMessageHandler.isOwnerAlive(this)) {
			switch (msg.what) {
			case MSG_SHOW_RECOMMED_UI:
				if (mIOnSelectFollower != null) {
					mIOnSelectFollower.showRecommendUI();
				}
				break;
			case MSG_REFRESH_DATA:
				clickToPullDownRefresh();
				break;
			case MSG_UPDATE_HEAD_USER_DATA:
				// obj is the first user card built in updateUserData.
				CardDataItemForMain cardData = (CardDataItemForMain) msg.obj;
				updateHeader(cardData);
				break;
			case MSG_HIDE_LOAD_TIP:
				mTips.showTip(Tips.TipType.HideTip);
				break;
			case UPDATE_REDDOT_INFO:
				DebugLog.d(TAG, "requesr red info");
				// 获取未读数据
				InteractionApi.requestFollowNum(mUpdateIOptCall);
				break;
			default:
				super.handleMessageImpl(msg);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_img) {
			getActivity().finish();
		}
	}

    @Override protected void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);

		// While the recommended card is on screen its view is remembered and gets the scroll
		// state; once it is gone, the remembered view stops its client-show report.
		if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_SETTLING) {
			CardItemView cardView = findRecFollowCard();
			if (cardView != null && cardView instanceof RecommendFollowContactCardItemView) {
				mLastRecCardView = cardView;
				((RecommendFollowContactCardItemView) cardView).onScrollStateChanged(null, state);
			} else if (cardView == null && mLastRecCardView != null && mLastRecCardView instanceof RecommendFollowContactCardItemView) {
				((RecommendFollowContactCardItemView) mLastRecCardView).cancelClientShow();
			}
		}
	}

	/**
	 * 显示推荐关注界面
	 */
	@Override
	public void showRecommendUI() {
		// Reached through MSG_SHOW_RECOMMED_UI when another listener forwards to this fragment; it
		// just starts a pull refresh.
		if (mListView != null) {
			mListView.startPullRefresh();
		}
	}

	@Override
	public void onFollowedUses(List<CardDataItemForMain> list, boolean resetAdapter) {

	}

	public void setIOnSelectFollower(FollowSelectListener iOnSelectFollower) {
		this.mIOnSelectFollower = iOnSelectFollower;
	}

	/** 
	 * 点击刷新按钮，刷新列表数据
	 */
	@Override
	public boolean clickToPullDownRefresh() {
		// 点击刷新
		boolean refreshSucc = true;
		// Shows the loading tip on an empty list, collapses "show more", scrolls to the top and
		// starts the refresh. It returns startPullRefresh's result, or true when there is no list
		// view.
		super.clickToPullDownRefresh(true);
		if (mListView != null) {
			if (mCardAdapter != null && mCardAdapter.isEmpty()) {
				mTips.showTip(Tips.TipType.LoadingTip);
			}
			ShowMoreFollowEvent showMoreFollowEvent = new ShowMoreFollowEvent();
			showMoreFollowEvent.mIsShowMore = false;
			EventBus.getDefault().post(showMoreFollowEvent);
			if (mListView != null) {
				mListView.scrollToPosition(0);
			}
			refreshSucc = mListView.startPullRefresh();
			mIsNeedRefreshList = false;
		}
		return refreshSucc;
	}

	private void updateHeader(CardDataItemForMain cardData) {
		// Sends the header the follow-user list with cleanData, so the header replaces its
		// previous users.
		UpdateFollowUserEvent updateFollowUserEvent = new UpdateFollowUserEvent();
		updateFollowUserEvent.mUserDetails = cardData.getUserDetailsList();
		updateFollowUserEvent.cleanData = true;
		EventBus.getDefault().post(updateFollowUserEvent);

	}

	private void sendUpdateDataMsg() {
		if (mWorkerHandler != null) {
			// Removing first merges repeated calls into one pending refresh message.
			mWorkerHandler.removeMessages(MSG_REFRESH_DATA);
			mWorkerHandler.sendEmptyMessage(MSG_REFRESH_DATA);
		}
	}

	@Override
	protected void hideTipTx(final boolean isUpdatedTip) {
		super.hideTipTx(isUpdatedTip);
	}

	/**
	 * 检查需要自动刷新列表
	 */
	public void whenNeedToClickRefresh(boolean click, boolean force) {
		// Automatic calls are skipped during playback; click or force skip that check. The pending
		// flag clears only when a list view exists to refresh.
		if (!force && !click && isInPlayStatus()) {
			DebugLog.w(TAG, "not click by user and in start status ,so ignore");
			return;
		}

		if (force || mIsNeedRefreshList || mFollowStateChangeToRefresh) {
			if (mListView != null) {
				mListView.startPullRefresh();
				mIsNeedRefreshList = false;
			}
		}
	}

	public void whenNeedToClickRefresh(boolean click) {
		whenNeedToClickRefresh(click, false);
	}

	/**
	 * Three cases: login with no snapshot yet, a logged-in account whose phone differs from the
	 * snapshot id, and logout with a snapshot. Each one either hands off to the listener or resets
	 * and flags a reload, which starts now only if cleanNow is set.
	 */
	private void whenLoginSateChangeRefreshData(boolean cleanNow) {
		if (mCurrentUser == null && UserSession.getInstance().isLoggedIn()) {
			initUserInfo();
			// During playback the reload is only flagged; onResume or checkFollowChangeEvent
			// starts it later.
			if (isInPlayStatus()) {
				DebugLog.w(TAG, "isDataInPlayStatus so we ignore login update data");
				mIsNeedRefreshList = true;
			} else if (mIOnSelectFollower != null) {
				mIOnSelectFollower.onFollowedUses(null, true);
			} else {
				resetToInit();
				mIsNeedRefreshList = true;
				if (cleanNow) {
					whenNeedToClickRefresh(false);
				}
			}
		} else if (mCurrentUser != null && UserSession.getInstance().isLoggedIn() && !TextUtils.equals(mCurrentUser.getUserId(), UserSession.getInstance().getPhone())) {
			if (mIOnSelectFollower != null) {
				mIOnSelectFollower.onFollowedUses(null, true);
			} else {
				initUserInfo();
				resetToInit();
				mIsNeedRefreshList = true;
				if (cleanNow) {
					whenNeedToClickRefresh(false);
				}
			}
		} else if (mCurrentUser != null && !UserSession.getInstance().isLoggedIn()) {
			mCurrentUser = null;
			if (mIOnSelectFollower != null) {
				mIOnSelectFollower.onFollowedUses(null, true);
			} else {
				resetToInit();
				mIsNeedRefreshList = true;
				if (cleanNow) {
					whenNeedToClickRefresh(false);
				}
			}
		}
	}

	/**
	 * Copies UserSession getters into the snapshot; only its user id, taken from getPhone, is
	 * compared later.
	 */
	private void initUserInfo() {
		if (UserSession.getInstance().isLoggedIn()) {
			mCurrentUser = new BbMediaUser();
			mCurrentUser.setNickName(UserSession.getInstance().getEmail());
			mCurrentUser.setUserIcon(UserSession.getInstance().getCity());
			mCurrentUser.setUserId(UserSession.getInstance().getPhone());
		} else {
			mCurrentUser = null;
		}
	}

	@Override
	protected void resetToInit() {
		super.resetToInit();
		// reset the token for Follow
		mLastTime = 0;
		if (!isFollowAllUserList()) {
			isNeedCleanAdapter = true;
		} else {
			// follow all list will never clean adapter but append data
			isNeedCleanAdapter = false;
		}
		
		if (mDataRequest != null) {
			mDataRequest.setPage(1);
		}
	}

	public void setAllowAutoPlay(boolean allowAutoPlay) {
		this.isAllowAutoPlay = allowAutoPlay;
	}

	public boolean isFollowAllUserList() {
		// Only the exact string "all" counts; null and other ids are single-user lists.
		return mShowUserId != null && TextUtils.equals(mShowUserId, "all");
	}

	/**
	 * 保证仅操作一次
	 */
	public boolean isFirstInit() {
		// One-shot per account key: the first call returns true and writes false, and every later
		// call returns false.
		boolean isFirst = PrefsStore.getInstance().getBoolean(UserSession.getPhoneOrNone() + "canloadFollowDataCache", true);
		PrefsStore.getInstance().putBooleanAsync(UserSession.getPhoneOrNone() + "canloadFollowDataCache", false);
		return isFirst;
	}

	/**
	 * 请求前一定要设置mIsRefresh, mIsLoadMore 
	 */
	@Override
	public void requestData() {
		// Resetting here means network results reaching onHandlerParseData are always written to
		// the disk cache.
		mIsCacheData = false;
		super.requestData();
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is already running, so repeated pull gestures do not stack
		// requests.
		if (!mIsRefresh) {
			if(!AppConfig.isGuestUser()){
				EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_START);
			}
			mIsRefresh = true;
			mIsLoadMore = false;
			isNeedCleanAdapter = !isFollowAllUserList();

			if (mDataRequest == null) {
				mDataRequest = new BbDataRequest(this);
			}
			// Report tag 1 means the list was at the top and 3 otherwise; onLoadMore uses 2.
			if (mListView.isAtTop()) {
				onHandPullDownToRefresh();
				StatisticsReporter.getInstance().reportCategoryActionWithTag(String.valueOf(3), null, String.valueOf(1));
			} else {
				StatisticsReporter.getInstance().reportCategoryActionWithTag(String.valueOf(3), null, String.valueOf(3));
			}

			// Both user requests use next=true on the first refresh of this view or the first ever
			// for the account; isFirstInit uses up its flag on every call.
			boolean isFirstInit = isFirstInit();
			requestUserData(mIsFirstInit || isFirstInit);
			requestRecFollowUserData(mIsFirstInit || isFirstInit);
			
			if (mIsFirstInit) {
				// The first refresh shows cached pages: memory cache first, then disk cache for
				// the "all" list, and network if neither applies. It goes straight to the network
				// when the empty-tip view was the last thing shown.
				final List<CardDataItemForMain> cardlist = mCacheMgr.takeCards();
				if (CollectionUtil.empty(cardlist)&&!mIsJustShowEmptyTipView) {
					if (!isFollowAllUserList()) {
						requestData();
					} else {

						// A cache size of 0 turns the disk cache off: it is cleared and data comes
						// from the network.
						if (AppConfig.followFeedCacheSize() == 0) {
							mFollowDataRepo.clearCache(true);
							requestData();
						} else {
							mTips.setStyle(true);
							mTips.showTip(Tips.TipType.LoadingTip);

							mFollowDataRepo.loadCategoryCache(new Callback2() {

								@Override
								public void onSuccess4(Object jsonObj) {
									String strJson = (String) jsonObj;
									loadVideoFromLocalCache(strJson);

								}

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
									// Waits for both user requests so the special cards can be
									// placed when the cached cards render.
									checkIsNeedWaitUserData();
								}

								@Override
								public void onError(String errorMsg) {
									// A cache read error resets the repo's cache state and falls
									// back to the network on the handler thread.
									mFollowDataRepo.resetCacheState();
									requestDataInMainThread();
								}

								public void loadVideoFromLocalCache(String strJson) {
									List<CardDataItemForMain> cardItemArraylist = CardParser.parseCardList2(strJson, 5, HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID);
									if (cardItemArraylist != null) {
										DebugLog.d("FollowDataRepo", "get video data from local cache 111>>>");
										AdMacroHelper.setStatisticSourceForList(cardItemArraylist, 5);
										// The cached JSON's "time" field becomes lastUpdateTime,
										// so the next refresh asks only for newer items.
										mLastTime = parseUpdateTime(strJson);
										updateViewFromCacheData(cardItemArraylist);
									} else {
										mFollowDataRepo.resetCacheState();
										requestDataInMainThread();
									}
								}

							});
						}

					}
				} else {
					DebugLog.d("FollowDataRepo", "get video data from mem cache:======");
					// The memory cache restores token and time before the cards render, so paging
					// continues where it stopped.
					mPageToken = mCacheMgr.pageToken;
					mLastTime = mCacheMgr.lastTime;
					if (DebugLog.isDebug()) {
						DebugLog.d("FollowDataRepo", "get mem cache:======" + mShowUserId + "====START");
						DebugLog.d("FollowDataRepo", "get mem cache:" + mPageToken);
						DebugLog.d("FollowDataRepo", "get mem cache:======" + mLastTime + "=====END");
					}

					updateViewFromCacheData(cardlist);
				}
			} else {
				requestData();
			}
			// Later refreshes skip the caches and go to the network.
			mIsFirstInit = false;
		}
	}

	@Override
	public void onLoadMore() {
		DebugLog.i(TAG, "onLastItemVisible isLoadMoreData = " + mIsLoadMore);
		if (!mIsLoadMore) {
			mIsLoadMore = true;
			// The "all" list serves load more from the disk cache while the repo reports data. The
			// batch goes through dealWithData flagged as cache data, so it is not cached again.
			if (isFollowAllUserList() && mFollowDataRepo.canLoadCacheData()) {
				DebugLog.d("FollowDataRepo", "has local cache data");
				mFollowDataRepo.loadCategoryCache(new EmptyCallback() {

					@Override
					public void onSuccess4(Object jsonObj) {
						String strJson = (String) jsonObj;
						loadVideoFromLocalCache(strJson);
					}

					@Override
					public void onError(String errorMsg) {
						DebugLog.d("FollowDataRepo", "get local cache data err");
						requestDataInMainThread();
					}

					public void loadVideoFromLocalCache(String strJson) {
						DebugLog.d("FollowDataRepo", "get video data from local cache 22>>>");
						List<CardDataItemForMain> cardItemArraylist = CardParser.parseCardList2(strJson, 5, HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID);
						if (cardItemArraylist != null) {
							DebugLog.d("FollowDataRepo", "get video data from local cache succ");
							mIsCacheData = true;
							dealWithData(strJson);
						} else {
							DebugLog.d("FollowDataRepo", "get video data from local cache err1");
							mFollowDataRepo.resetCacheState();
							requestDataInMainThread();
						}
					}
				});
			} else {
				requestData();
			}
			StatisticsReporter.getInstance().reportCategoryActionWithTag(String.valueOf(3), null, String.valueOf(2));
		}
	}

	@Override
	protected void showUpdateTip() {
		if (mListView != null) {
			mListView.setRefreshTip(getRefreshTip());
			// With a positive updateSize the indicator completes with that count; otherwise it
			// uses the adapter count, and the flag is true only when updateSize is exactly 0.
			if (updateSize > 0) {
				mListView.refreshComplete(updateSize, false);
			} else {
				mListView.refreshComplete(mCardAdapter.getCount(), updateSize == 0);
			}
		}
	}

	@Override
	public String getRefreshTip() {
		// "all" list: a positive count shows the number of new items, 0 shows "nothing new", and a
		// negative value shows offline or empty. Single-user lists show one text for any value of
		// 0 or more. The text is also stored in updateTipMsg.
		if (isFollowAllUserList()) {
			if (updateSize > 0) {
				updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_follow_tab_main_item_index_refresh_tip, updateSize + "");
			} else if (updateSize == 0) {
				updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_no_refresh_tip);
			} else {
				if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
					updateTipMsg = AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
				} else {
					updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
				}
			}
		} else {
			if (updateSize >= 0) {
				updateTipMsg = getString(R.string.kg_follow_tab_main_item_refresh_tip);
			} else {
				if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
					updateTipMsg = AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
				} else {
					updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
				}
			}
		}
		return updateTipMsg;
	}

	private void requestDataInMainThread() {
		if (mWorkerHandler != null) {
			mWorkerHandler.post(new Runnable() {

				@Override
				public void run() {
					// The cache callback may finish after the fragment is detached, so the request
					// runs only while it is added.
					if (isAdded()) {
						requestData();
					}
				}
			});
		}
	}

	private int parseUpdateTime(String strJson) {
		int time = 0;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			// A missing field or bad JSON gives 0, which asks the server with no lower time bound.
			time = jsonObject.optInt("time");
		} catch (JSONException e) {
		}

		return time;
	}

	/**
	 * Renders cached cards on the handler thread. It closes the refresh indicator, decides whether
	 * a forced refresh must follow, renders through afterDealWithData as cache data with a delayed
	 * tip hide, and then refreshes or restores the saved scroll position.
	 */
	private void updateViewFromCacheData(final List<CardDataItemForMain> cardItemArraylist) {
		if (mWorkerHandler != null && mTips != null && cardItemArraylist != null) {
			mWorkerHandler.post(new Runnable() {

				@Override
				public void run() {
					if (LeakSafeMessageHandler.isOwnerAlive(HomeFollowItemFragmentV3.this)) {
						mListView.refreshComplete(1, true);
						boolean changeRefresh = isFollowAllUserList() && FollowCacheManager.getInstance().isFollowLastStat();
						mFollowStateChangeToRefresh = changeRefresh;
						// A refresh is needed after a follow change, when the cache manager says
						// this user's data is stale, or on the "all" list when a refresh tip is
						// pending.
						boolean needsRefresh = changeRefresh || FollowCacheManager.getInstance().needsRefresh(mShowUserId);
						if (isFollowAllUserList()) {
							needsRefresh = needsRefresh || FollowCacheManager.getInstance().isShowRefreshTip();
						}
						// Makes the cache render skip the upload hook once, since the forced
						// refresh will place it.
						mIsWaitloadData = needsRefresh;
						afterDealWithData(cardItemArraylist, true, true);

						// 需要刷新则强制刷新，否则恢复上次的滚动位置
						if (needsRefresh) {
							whenNeedToClickRefresh(true, true);
						} else {
							PageRange pageRange = mCacheMgr.pageRange;
							if (pageRange != null) {
								mListView.scrollToPosition(pageRange.offset);
								mListView.scrollTo(0, pageRange.limit);
							}
						}

					}
				}
			});
		}
	}

	private void requestRecFollowUserData(boolean next) {
		if (isFollowAllUserList() && mFollowDataRepo != null) {
			// Both success and error count down the latch, so checkIsNeedWaitUserData is released
			// even when the request fails.
			mFollowDataRepo.loadRecommendUsers(next, new EmptyCallback<UserFriendsBean>() {

				@Override
				public void onSuccess4(UserFriendsBean friendsBean) {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "request follow rec succ");
					}
					mFollowFeedRecUsers = friendsBean;
					mCountDownLatch.countDown();
				}

				@Override
				public void onError(String errorMsg) {
					if (DebugLog.isDebug()) {
						DebugLog.d(TAG, "request follow rec err:" + errorMsg);
					}
					mCountDownLatch.countDown();
				}

			});
		}
	}

	private void requestUserData(boolean next) {
		if (isFollowAllUserList() && mFollowDataRepo != null) {
			// A new latch of 2 is made on every call; both user callbacks count down whichever
			// latch is current when they run.
			mCountDownLatch = null;
			if (mCountDownLatch == null) {
				mCountDownLatch = new CountDownLatch(2);
			}
			if (!mIsLoadUserData) {
				mIsLoadUserData = true;
				mFollowDataRepo.loadFollowUsers(next, new EmptyCallback<UserListResponse>() {

					@Override
					public void onSuccess4(UserListResponse userData) {
						DebugLog.d(TAG, "get user data succ");
						mIsLoadUserData = false;
						mUserData = userData;
						if (mCountDownLatch != null) {
							mCountDownLatch.countDown();
						}
						// The latch is counted down before updateUserData, so a waiting parser can
						// go on while the header message is queued.
						updateUserData();

					}

					@Override
					public void onError(String errorMsg) {
						DebugLog.d(TAG, "get user data err:" + errorMsg);
						mIsLoadUserData = false;
						if (mCountDownLatch != null) {
							mCountDownLatch.countDown();
						}
					}

				});
			}
		}
	}

	/**
	 * On a refresh with users, the user cards are built (argument 4), and an "all" entry is put
	 * first in the first card's user list unless that list is the cache manager's own follow-user
	 * list. The card then goes to the header through MSG_UPDATE_HEAD_USER_DATA. No users clears
	 * the disk cache and shows the recommend UI.
	 */
	private void updateUserData() {
		if (mUserData != null) {
			// 关注用户总数量
			int userNum = 0;
			List<BbMediaUserDetails> userList = mUserData.getUserList();

			if (!CollectionUtil.empty(userList)) {
				userNum = userList.size();
				if (mIsRefresh) {
					List<CardDataItemForMain> listCard = CardParser.createUserCards(userList, 4);
					CardDataItemForMain firstCard = null;
					if (listCard != null && listCard.size() > 0) {
						firstCard = listCard.get(0);
					}
					List<BbMediaUserDetails> followUserList = firstCard.getUserDetailsList();
					if (FollowCacheManager.getInstance().getFollowUsers() == null || FollowCacheManager.getInstance().getFollowUsers() != followUserList) {
						// add all button
						BbMediaUserDetails userDetails = new BbMediaUserDetails();
						userDetails.setUserId("all");
						followUserList.add(0, userDetails);
					}
					// Replaces any header update still pending, so only the newest list is
					// delivered.
					if (mWorkerHandler.hasMessages(MSG_UPDATE_HEAD_USER_DATA)) {
						mWorkerHandler.removeMessages(MSG_UPDATE_HEAD_USER_DATA);
					}
					Message msgHead = mWorkerHandler.obtainMessage();
					msgHead.what = MSG_UPDATE_HEAD_USER_DATA;
					if (firstCard != null) {
						msgHead.obj = firstCard;
					}
					mWorkerHandler.sendMessage(msgHead);

				}
			}
			// userNum stays 0 for a null or empty list; for example 3 users gives 3, and the
			// recommend UI is not shown.
			if (userNum <= 0) {
				if (mFollowDataRepo != null) {
					mFollowDataRepo.clearCache(true);
				}
				mWorkerHandler.sendEmptyMessage(MSG_SHOW_RECOMMED_UI);
			}
		}
	}

	// 更新角标请求
	private void updateFollowStateInfo() {
		if (!getUserVisibleHint()) {
			DebugLog.d(TAG, "start request red info false");
			return;
		}

		DebugLog.d(TAG, "start request red info");
		// 单位是秒
		String heartInterval = PrefsStore.getInstance().getString("bobo.follow.redpot.interval", "600");
		if (!TextUtils.isEmpty(heartInterval)) {
			long lastUpdateTime = 0;
			long intervalTime = Integer.valueOf(heartInterval) * 1000;
			lastUpdateTime = PrefsStore.getInstance().getLong("follow_last_update_redot", 0);
			long currentTime = System.currentTimeMillis();
			long duration = currentTime - lastUpdateTime;
			if (duration >= 0 && duration <= intervalTime) {
				DebugLog.d("FollowFeed", "update follow refresh state:" + "delay time:" + (intervalTime - duration));
				mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
				mWorkerHandler.sendEmptyMessageDelayed(UPDATE_REDDOT_INFO, intervalTime - duration);
			} else {
				DebugLog.d("FollowFeed", "update follow refresh state");
				mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
				mWorkerHandler.sendEmptyMessageDelayed(UPDATE_REDDOT_INFO, 0);
			}
		}
	}

	/**
	 * Success and failure both store the request time and call updateFollowStateInfo, so polling
	 * continues every interval while the fragment is added and visible.
	 */
	private InteractionApi.ResultCallback2<Boolean, RecommendResponse> mUpdateIOptCall = new InteractionApi.ResultCallback2<Boolean, RecommendResponse>() {

		@Override
		public Boolean getData() {
			return getDefaultRedDotFlag();
		}

		@Override
		public void onSuccess5(Boolean result) {
			handleRedDotResult(result);
		}

		@Override
		public void onFailure2(RecommendResponse result) {

			if (isAdded()) {
				PrefsStore.getInstance().putLongAsync("follow_last_update_redot", System.currentTimeMillis());
				updateFollowStateInfo();
			}

		}

		public void handleRedDotResult(final Boolean result) {
			if (isAdded()) {
				PrefsStore.getInstance().putLongAsync("follow_last_update_redot", System.currentTimeMillis());
				// The refresh tip is raised only on a true result when none is already showing;
				// this avoids posting the same redraw event again.
				if (result && !FollowCacheManager.getInstance().isShowRefreshTip()) {
					FollowCacheManager.getInstance().setShowRefreshTip(result);
					UpdateFollowUserEvent updateFollowUserEvent = new UpdateFollowUserEvent();
					updateFollowUserEvent.justRefreshView = true;
					updateFollowUserEvent.showRefresTip = true;
					EventBus.getDefault().post(updateFollowUserEvent);
				}

				updateFollowStateInfo();
			}

		}

		public Boolean getDefaultRedDotFlag() {
			return false;
		}

	};

	private CardItemView findRecFollowCard() {
		// Finds the on-screen view of the recommended-user card, or null when that row is not
		// visible.
		return FollowCardUtils.findCardViewOfType(mListView, CardType.FollowRecommendUserList);
	}

	/**
	 * Keeps one message-tip card at the front. It removes the old tip from the adapter items, puts
	 * the new one at index 0 there if the adapter has items, and otherwise moves it to the front
	 * of the request data. For example, an empty adapter with 5 request cards gives requestData
	 * index 0.
	 */
	private void checkNeedAddMsgTipCard(boolean needShow, List<CardDataItemForMain> requestData, MainCardAdapter2 mCardAdapter2) {
		if (!needShow || !isFollowAllUserList() || mCardAdapter2 == null) {
			return;
		}

		int count = PrefsStore.getInstance().getInt("kg_message_count", 0);

		if (count > 0) {
			if (mMessageDataWrapper == null) {
				mMessageDataWrapper = new BaguaStats();
				mMessageDataWrapper.setNum(count);
				BbMediaUser user = new BbMediaUser();
				user.setUserIcon(PrefsStore.getInstance().getString("kg_message_icon", null));
				mMessageDataWrapper.setUser(user);
				// The dirty flag makes the bubble-show report fire once per page cache rather than
				// on every placement.
				if(mCacheMgr!=null&&!mCacheMgr.dirty){
					mCacheMgr.dirty=true;
					StatisticsReporter.getInstance().reportCategoryBubble("follow_bubble_show", 5);
				}
			}
		} else {
			mMessageDataWrapper = null;
		}
		List<CardDataItemForMain> demoData = mCardAdapter2.getItems();
		CardDataItemForMain msgCard = getSpecialCard(demoData, CardType.Follow_MSG_TIP);
		if (msgCard != null) {
			demoData.remove(msgCard);
		}
		if (mMessageDataWrapper != null && !CollectionUtil.empty(demoData)) {
			msgCard = new CardDataItemForMain(CardType.Follow_MSG_TIP);
			msgCard.setPlayerInfo(mMessageDataWrapper);
			demoData.add(0, msgCard);
		} else {
			msgCard = getSpecialCard(requestData, CardType.Follow_MSG_TIP);
			if (msgCard != null) {
				requestData.remove(msgCard);
			}

			if (mMessageDataWrapper != null) {
				msgCard = new CardDataItemForMain(CardType.Follow_MSG_TIP);
				msgCard.setPlayerInfo(mMessageDataWrapper);

				if (CollectionUtil.empty(requestData)) {
					demoData.add(0, msgCard);
				} else {
					if (demoData.size() > 0) {
						demoData.add(0, msgCard);
					} else {
						requestData.add(0, msgCard);
					}
				}
			}

		}

	}

	/**
	 * Returns the first card of the type, or null for an empty or null list or a null type.
	 */
	private CardDataItemForMain getSpecialCard(List<CardDataItemForMain> demoData, CardType type) {
		if (CollectionUtil.empty(demoData) || type == null) {
			return null;
		}
		Iterator<CardDataItemForMain> cardItemForMains = demoData.iterator();
		while (cardItemForMains.hasNext()) {
			CardDataItemForMain cardItem = cardItemForMains.next();
			if (cardItem.getCardType() == type) {
				return cardItem;
			}
		}
		return null;
	}

	/**
	 * Removes any old recommended card from the adapter and the request data, then inserts a new
	 * one. The scan stops once both an empty-tip card and a recommended card are found.
	 */
	private void insertFollowRecUser(boolean needShow, UserFriendsBean followUserRecData, List<CardDataItemForMain> requestData, MainCardAdapter2 mCardAdapter2) {
		if (!needShow || !isFollowAllUserList() || mFollowFeedRecUsers == null || mCardAdapter2 == null) {
			return;
		}
		List<CardDataItemForMain> followCardData = mCardAdapter2.getItems();

		CardDataItemForMain itemForMain = new CardDataItemForMain(CardType.FollowRecommendUserList);
		itemForMain.setAttachInfo(followUserRecData);
		if (followCardData != null) {
			CardDataItemForMain recForCard = null;
			CardDataItemForMain emptyForCard = null;
			CardDataItemForMain msgForCard = null;
			if (followCardData.size() > 0) {
				if (followCardData.get(0).getCardType() == CardType.Follow_MSG_TIP) {
					msgForCard = followCardData.get(0);
				}
			}
			for (int i = 0, size = followCardData.size(); i < size; i++) {
				if (CardType.FollowRecommendUserList == followCardData.get(i).getCardType()) {
					recForCard = followCardData.get(i);
					if (emptyForCard != null) {
						break;
					}
				}

				if (CardType.Follow_EMPTY_TIP == followCardData.get(i).getCardType()) {
					emptyForCard = followCardData.get(i);
					if (recForCard != null) {
						break;
					}
				}
			}
			if (recForCard != null) {
				followCardData.remove(recForCard);
			}
			CardDataItemForMain followDataCard = null;
			if (!CollectionUtil.empty(requestData)) {
				if (requestData.size() > 0) {
					if (requestData.get(0).getCardType() == CardType.Follow_MSG_TIP) {
						followDataCard = requestData.get(0);
					}
				}
				recForCard = null;
				for (int i = 0, size = requestData.size(); i < size; i++) {
					if (CardType.FollowRecommendUserList == requestData.get(i).getCardType()) {
						recForCard = requestData.get(i);
					}
				}
				if (recForCard != null) {
					requestData.remove(recForCard);
				}
			}
			// Without request data the card goes into the adapter after the leading cards: index 4
			// when both empty tip and message tip exist, 3 for one, 2 for neither, capped at the
			// size. For example, a message tip plus 5 videos gives index 3.
			if (CollectionUtil.empty(requestData)) {
				int recIndex = 0;
				if (emptyForCard != null && msgForCard != null) {
					recIndex = followCardData.size() >= 4 ? 4 : followCardData.size();
				} else if (emptyForCard != null && msgForCard == null || emptyForCard == null && msgForCard != null) {
					recIndex = followCardData.size() >= 3 ? 3 : followCardData.size();
				} else {
					recIndex = followCardData.size() >= 2 ? 2 : followCardData.size();
				}
				followCardData.add(recIndex, itemForMain);
				return;
			}

            // With request data the index is min(2, size), or min(3, size) when it starts with a
            // message tip. For example, one request card gives 1, so the card goes to adapter
            // index 1 when the adapter has items.
            int recIndex = 2 >= requestData.size() ? requestData.size() : 2;
            if (followDataCard != null) {
                recIndex = 3 >= requestData.size() ? requestData.size() : 3;
			}

			if (recIndex == 1&&followCardData.size()>0) {
				followCardData.add(1, itemForMain);
			} else {
				requestData.add(recIndex, itemForMain);
			}

		}
	}
}
