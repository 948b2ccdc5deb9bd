/*
 * Abstract fragment base that shows a paged list of cards in an LRecyclerView, whose adapter is a
 * WrapperAdapter around a card adapter. Loading starts in loadData, which either lets a subclass
 * take over through onStartLoadData or asks the SimpleListDataPresent from onAttachListDataPresent
 * to load. Results return through onLoadDataSucc or onLoadDataErr into onLoadDataComplete. That
 * method reads the mIsRefresh and mIsLoadMore flags, set beforehand by refreshData or loadMore, to
 * decide whether to replace or append cards and which footer or tip to show. The first load is
 * either eager in onViewCreated or deferred until setUserVisibleHint reports the fragment visible.
 */
package com.kg.v1.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.context.AppContextHolder;
import app.toast.ToastHelper;

import callback.CommandReceiver;
import callback.Reloadable;
import callback.Scrollable;

import com.mirovex.base.ClientShowFragment;
import com.commonview.card.CardAdapter;
import com.commonview.card.CardEventListener;
import com.commonview.recyclerview.LGridLayoutManager;
import com.commonview.recyclerview.LRecyclerView;
import com.commonview.recyclerview.WrapperAdapter;
import com.commonview.recyclerview.view.ScrollHelper;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.CardViewFactory;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.skin.SkinConfigHelper;

import java.util.List;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

public abstract class BaseListFragment<Data>
		extends ClientShowFragment
		implements Handler.Callback,
		Scrollable,
		Reloadable,
		CommandReceiver,
		ScrollHelper.RecyclerScrollHelper,
		Tips.TipsCallback,
		SimpleListDataPresent.DataCallback<BaseListFragment.PageData> {

	protected LRecyclerView mListView;
	protected CardAdapter mCardAdapter;
	protected LinearLayoutManager mLinearLayoutManager;
	protected CardEventListener mEventListener;
	/**
	 * Updated only when a non-empty page arrives. An empty token means no further pages, and
	 * onLoadMore uses it to choose between loading and showing the end footer.
	 */
	protected String mPageToken;
	protected Tips mTips;
	/**
	 * Posted through mUiHandler when a refresh finishes, handled in handleMessage, and cancelled
	 * in onDestroyView.
	 */
	public static final int MSG_REFRESH_COMPLETE = 1;
	private WrapperAdapter mInnerAdapter;
	protected static String TAG;
	private View mRootView;
	private SimpleListDataPresent mSimpleListDataPresent;
	/**
	 * Sent to the inherited mWorkerHandler TIME_ClientShow ms after scrolling goes idle. Earlier
	 * pending copies are removed first, so only the last idle state fires.
	 */
	public final int MSG_ClientShow = 34;
	public final long TIME_ClientShow = 500;
	protected boolean mIsDestroyView = false;
	protected boolean mIsCreateView = false;
	protected boolean mIsRefresh = false;
	protected boolean mIsLoadMore = false;
	/**
	 * Stays true until the first loadData, so the lazy load in setUserVisibleHint runs at most
	 * once.
	 */
	protected boolean mIsNoInitData = true;
	/**
	 * Set when the fragment becomes visible before its view exists; onViewCreated checks it and
	 * does the deferred load.
	 */
	protected boolean mIsWaitloadData = false;

	/**
	 * When true, refresh results are merged with addItems(list, true) and a zero-size refresh does
	 * not clear the adapter.
	 */
	private boolean mPullDownLoadMore = false;
	/**
	 * Given this fragment, which implements Handler.Callback, as its callback target.
	 */
	protected LeakSafeMessageHandler mUiHandler = new LeakSafeMessageHandler(this);

	/**
	 * Both tips default to empty and are only read through their getters, so subclasses override
	 * the getters to supply text; an empty error tip suppresses the toast.
	 */
	private String mRefreshTip = "";
	private String mLoadDataErrTip = "";

	@Override
	public boolean handleMessage(Message msg) {
		// Returns true only for MSG_REFRESH_COMPLETE; every other message is reported as not
		// handled.
		switch (msg.what) {
			case MSG_REFRESH_COMPLETE:
				onRefreshComplete();
				return true;
			default:
				break;
		}
		return false;
	}

	protected void loadData() {
		mIsNoInitData = false;
		mIsWaitloadData = false;
		// The loading tip is shown only when no cards are present, so existing cards stay visible
		// during a refresh or load-more.
		if (mTips != null && mCardAdapter != null && mCardAdapter.isEmpty()) {
			mTips.showTip(Tips.TipType.LoadingTip);
		}
		// A true return from onStartLoadData means the subclass has started its own request, and
		// the presenter is skipped.
		if (!onStartLoadData()) {
			if (mSimpleListDataPresent != null) {
				mSimpleListDataPresent.requestLoad();
			}
		}
	}

	/**
	 * 当需要在SimpleListDataPresent之前请循环序网络数据时请重设此方法，如果返回ture, 则认为网络已经请求
	 */
	public boolean onStartLoadData() {
		return false;
	}

	@Override
	public void onLoadDataSucc(@NonNull PageData data) {
		// The two tests let a zero-size list through to onLoadDataComplete, where it means end of
		// data. Only a list that CollectionUtil.empty reports empty and that is not zero-size,
		// such as null, is turned into an error.
		if (CollectionUtil.empty(data.list) && (data.list == null || data.list.size() != 0)) {
			onLoadDataErr("data err");
		} else {
			onLoadDataComplete(data);
		}
	}

	@Override
	public void onLoadDataErr(@NonNull String errMsg) {
		// The error becomes a PageData with a null list, which sends onLoadDataComplete into its
		// failure branch. The message text is not used.
		onLoadDataComplete(new PageData());
	}

	@NonNull
	protected PageData convertToCardItem(Data data) {
		return null;
	}


	public String getRequestTag() {
		return String.valueOf(hashCode());
	}

	protected String getPageToken() {
		return mPageToken;
	}

	/**
	 * False until the list view exists.
	 */
	public boolean isNoMoreData() {
		return mListView != null && mListView.isNoMore();
	}

	public void onShowNoMoreUi() {
		onShowNoMoreUi(false);
	}

	public void onShowNoMoreUi(boolean showNoMoreTip) {
		if (mListView != null) {
			// The refresh path passes false here, while the append and zero-size paths pass true
			// to also show the end tip.
			mListView.showNoMoreFooter(true, showNoMoreTip);
		}
	}

	public void onShowEmptyListUi() {
		if (mTips != null) {
			mTips.showTip(Tips.TipType.SimpleTextTip, getResources().getString(R.string.bb_list_empty));
		}
	}

	public void onShowLoadDataErrUi(){
		if (mTips != null) {
			mTips.showTip(Tips.TipType.Retry);
		}
	}

	protected String getNoMoreDataHint(Context context){
		return context.getResources().getString(R.string.bb_list_footer_end);
	}

	protected void onAddHeadView() {

	}

	protected CardEventListener getCardEventListener() {
		return new CardEventHandler(getActivity());
	}

	/**
	 * Creates a new adapter on each call but keeps one event listener. onCreate calls it only
	 * while mCardAdapter is null.
	 */
	public CardAdapter getCardRecyclerViewAdapter() {
		if (mEventListener == null) {
			mEventListener = getCardEventListener();
		}
		return new MainCardAdapter2(getContext(), mEventListener, CardViewFactory.getInstance());
	}

	protected RecyclerView.ItemDecoration getItemDecoration() {
		return null;
	}

	protected RecyclerView.LayoutManager getLayoutManager() {
		// The default layout is a vertical grid with 3 spans.
		LGridLayoutManager layoutManager = new LGridLayoutManager(getContext(), 3);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return layoutManager;
	}

	@LayoutRes
	protected int getLayoutResId() {
		return R.layout.bb_simple_list_view;
	}

	public String getRefreshTip() {
		return mRefreshTip;
	}

	public String getLoadDataErrTip() {
		return mLoadDataErrTip;
	}

/****************** 开关区域*start***********************************/

	protected int canShowFootLoadMoreView() {
		// Compared with View.VISIBLE in onViewCreated. Since View.VISIBLE is 0, the default keeps
		// the load-more footer visible.
		return 0;
	}

	protected boolean canLoadMore() {
		return true;
	}

	protected boolean canPullRefresh() {
		return false;
	}

	/**
	 * Together with isNeedAutoLoadData, this chooses between loading in onViewCreated and a lazy
	 * first load when the page becomes visible.
	 */
	protected boolean isNeedRefreshOnCreate() {
		return true;
	}

	protected boolean isNeedAutoLoadData() {
		return true;
	}

	/**
	 * When true, refreshData clears the adapter before requesting, so the old cards disappear at
	 * once.
	 */
	public boolean isForceRefreshData() {
		return false;
	}

	public void enablePullDownLoadMore(boolean pullDownLoadMore) {
		mPullDownLoadMore = pullDownLoadMore;
	}

	public boolean enablePullDownLoadMore() {
		return mPullDownLoadMore;
	}
/****************** 开关区域*end***********************************/

	public boolean clickToPullDownRefresh() {
		return clickToRefresh();
	}

	public void fastScrollToTop() {
		if (mListView != null) {
			mListView.scrollToPosition(0);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// TAG is static, so each instance's onCreate overwrites it with the most recently created
		// subclass's name.
		TAG = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
		// The presenter is observed on the fragment lifecycle and removed again in onDestroy. A
		// null presenter is allowed: onCreate and loadData both check it.
		mSimpleListDataPresent = onAttachListDataPresent();
		if (mSimpleListDataPresent != null) {
			getLifecycle().addObserver(mSimpleListDataPresent);
		}
		// The null checks keep the adapter and its cards across view recreation, because onCreate
		// does not rerun for that.
		if (mCardAdapter == null) {
			mCardAdapter = getCardRecyclerViewAdapter();
		}
		if(mInnerAdapter==null) {
			mInnerAdapter = new WrapperAdapter(mCardAdapter);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Depends on initViews having found R.id.lst_view; a layout without it fails here.
		mListView.setLayoutManager(getLayoutManager());
		if (getItemDecoration() != null) {
			mListView.addItemDecoration(getItemDecoration(), 0);
		}
		mListView.setHasFixedSize(true);
		// The colour scheme follows the current skin. Further down, day mode is set again with a
		// transparent third colour, which replaces this one.
		if (SkinConfigHelper.SkinType.Night == SkinConfigHelper.getSkinType(AppContextHolder.getAppContext())) {
			mListView.setColorSchemeResources(R.color.theme_text_color_A2A3A5_night,
					R.color.theme_text_color_A2A3A5_night,
					R.color.theme_text_color_FFFFFF_dmodel);
		} else {
			mListView.setColorSchemeResources(R.color.theme_text_color_A2A3A5_dmodel,
					R.color.theme_text_color_A2A3A5_dmodel,
					R.color.theme_text_color_FFFFFF_dmodel);
		}

		mListView.setAdapter(mInnerAdapter);
		onAddHeadView();

		mListView.setPullRefreshEnabled(canPullRefresh());
		mListView.setLoadMoreEnabled(canLoadMore());
		// Footer visibility comes from the switch method; the end text comes from
		// getNoMoreDataHint.
		mListView.setFootViewVisibile(canShowFootLoadMoreView() == View.VISIBLE);
		mListView.setFootText(null, getNoMoreDataHint(getContext()), null);

		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// When idle, image requests resume and the client-show message is scheduled; any
				// other scroll state pauses requests. Loader errors are swallowed so scrolling
				// never throws.
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						mWorkerHandler.removeMessages(MSG_ClientShow);
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							mWorkerHandler.sendEmptyMessageDelayed(MSG_ClientShow, TIME_ClientShow);
						}
						try {
							ImageLoader.getInstance().resumeRequests(getContext());
						} catch (Throwable e) {
						}
						break;
					default:
						try {
							ImageLoader.getInstance().pauseRequests(getContext());
						} catch (Throwable e) {
						}
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		if (mTips != null) {
			mTips.setTipCallback(this);
		}
		if (isNeedAutoLoadData()) {
			// Loads only when the adapter is empty, so a retained adapter with cards is not
			// reloaded when the view is recreated. It covers both eager loading and a lazy load
			// deferred through mIsWaitloadData.
			if ((isNeedRefreshOnCreate() || mIsWaitloadData) && mCardAdapter != null && mCardAdapter.isEmpty()) {
				loadData();
			}
		}

		mListView.setSpacing(14, 1);
		if (SkinConfigHelper.SkinType.Night != SkinConfigHelper.getSkinType(AppContextHolder.getAppContext())) {
			mListView.setColorSchemeResources(R.color.theme_text_color_A2A3A5_dmodel,
					R.color.theme_text_color_A2A3A5_dmodel,
					R.color.transparent);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mIsDestroyView = false;
		mIsCreateView = true;
		// The root view is inflated once and returned again after onDestroyView, so the same view
		// tree is reused.
		if (mRootView == null) {
			mRootView = View.inflate(getContext(), getLayoutResId(), null);
		}
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSimpleListDataPresent != null) {
			getLifecycle().removeObserver(mSimpleListDataPresent);
		}
	}

	@Override
	public void onDestroyView() {
		// Set first so a late result reaching onLoadDataComplete returns early instead of touching
		// released views.
		mIsDestroyView = true;
		try {
			// Resumes requests that a scroll may have paused.
			ImageLoader.getInstance().resumeRequests(getContext());
		} catch (Throwable e) {
		}
		if (mUiHandler != null) {
			mUiHandler.cancelMessage(MSG_REFRESH_COMPLETE);
		}
		if (mEventListener != null) {
			mEventListener.dismissLoading();
		}
		if (mListView != null) {
			mListView.release();
		}
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Lazy path example: the fragment becomes visible before onCreateView, so mIsWaitloadData
		// is set, and onViewCreated then calls loadData. If the view already exists, it loads
		// immediately.
		if (isNeedAutoLoadData() && !isNeedRefreshOnCreate() && isVisibleToUser) {
			if (mIsCreateView) {
				if (mIsNoInitData) {
					mIsNoInitData = false;
					loadData();
				}
			} else {
				if (mIsNoInitData) {
					mIsWaitloadData = true;
				}
			}
		}
	}

	@Override
	public void onRequestJump() {
	}

	@Override
	public void onRequestRetry() {
		loadData();
	}

	@Override
	public void cmd(int from, Object... datas) {

	}

	@Override
	public void onRefresh() {
		// Ignores refresh gestures arriving after detach or view destruction.
		if (isAdded() && !mIsDestroyView) {
			refreshData();
		}
	}

	@Override
	public void onLoadMore() {
		if (!mIsDestroyView) {
			//数据为空的时候
			if (mCardAdapter == null || (mCardAdapter != null && mCardAdapter.isEmpty()) || !TextUtils.isEmpty(getPageToken())) {
				loadMore(false);
			} else {
				onShowNoMoreUi();
			}
		}
	}

	@Override
	public void reload() {
		// Retries a page only if the list has not reached its end.
		if (!isNoMoreData()) {
			loadMore(false);
		}
	}

	/**
	 * There are three outcomes: a non-empty page, a zero-size list meaning end of data, and a null
	 * list meaning failure.
	 */
	protected void onLoadDataComplete(@NonNull PageData data) {
		if (mIsDestroyView || !isAdded()) {
			return;
		}
		if (mTips != null) {
			mTips.showTip(Tips.TipType.HideTip);
		}
		List<CardDataItemForMain> list = data.list;
		onRequestDataFinish(data.list);
		if (!CollectionUtil.empty(list)) {
			mPageToken = data.pageToken;
			if (mIsRefresh) {
				//结束刷新状态
				mUiHandler.postMessage(MSG_REFRESH_COMPLETE);
				mIsRefresh = false;
				// Re-enables the list that refreshData disabled while the request was running.
				mListView.setEnabled(true);
				if (enablePullDownLoadMore()) {
					mCardAdapter.addItems(list, true);
				} else {
					mCardAdapter.setItems(list);
				}
				//设置下拉刷新的提示
				mListView.setRefreshTip(getRefreshTip());
				mListView.setHasFixedSize(true);
				mListView.refreshComplete(list.size());
				// After a refresh, an empty token shows the end footer without its tip.
				if (TextUtils.isEmpty(mPageToken)) {
					onShowNoMoreUi();
				}

			} else {
				if (mIsLoadMore) {
					mIsLoadMore = false;
					mCardAdapter.addItems(list, false);
					mListView.refreshComplete(list.size());
					onLoadMoreComplete();
				} else {
					mCardAdapter.addItems(list, false);
					//需要新增，更新
					mListView.refreshComplete(list.size());
					onLoadDataComplete();
				}
				if (TextUtils.isEmpty(mPageToken)) {
					onShowNoMoreUi(true);
				}
			}
		} else {
			// A zero-size list leaves mPageToken unchanged and treats the list as finished.
			if (list != null && list.size() == 0) {
				if (mIsRefresh) {
					//结束刷新状态
					mUiHandler.postMessage(MSG_REFRESH_COMPLETE);
					mIsRefresh = false;
					mListView.setEnabled(true);
					if (!enablePullDownLoadMore()) {
						mCardAdapter.clear();
					}
					mListView.refreshComplete(mCardAdapter.getItemCount());
				}
				// This also runs after the refresh block above. A refresh leaves mIsLoadMore
				// false, so it reaches the else branch, which calls refreshComplete a second time
				// and then onLoadDataComplete().
				if (mIsLoadMore) {
					mIsLoadMore = false;
					mListView.refreshComplete(mCardAdapter.getItemCount());
					onLoadMoreComplete();
				} else {
					//需要新增，更新
					mListView.refreshComplete(mCardAdapter.getItemCount());
					onLoadDataComplete();
				}
				//都加载到底部的情况
				if (mCardAdapter.isEmpty()) {
					onShowEmptyListUi();
				} else {
					onShowNoMoreUi(true);
				}
			} else {
				// isLoadingMore records whether the failed request was a load-more; only that case
				// installs the network-error listener below.
				boolean isLoadingMore = false;
				if (mIsRefresh) {
					//结束刷新状态
					mUiHandler.postMessage(MSG_REFRESH_COMPLETE);
					mIsRefresh = false;
					mListView.setEnabled(true);
					mListView.setRefreshTip(getRefreshTip());
					mListView.refreshComplete(mCardAdapter.getItemCount());
				} else {
					if (mIsLoadMore) {
						isLoadingMore = mIsLoadMore;
						mIsLoadMore = false;
						mListView.refreshComplete(mCardAdapter.getItemCount());
					} else {
						//需要新增，更新
						isLoadingMore = mIsLoadMore;
						mListView.refreshComplete(mCardAdapter.getItemCount());
					}
				}
				//加载失败的情况
				if (mCardAdapter.isEmpty()) {
					//首次加载失败
					onShowLoadDataErrUi();
				} else {
					if (!TextUtils.isEmpty(getLoadDataErrTip())) {
						//加载更多，加载失败的提示
						ToastHelper.showShort(getLoadDataErrTip());
					}
					mListView.setFootText(null, getNoMoreDataHint(getContext()), getLoadMoreErrTip());
					if (isLoadingMore) {
						mListView.setOnNetWorkErrorListener(this);
					}
				}
			}
		}
	}

	@Override
	public View getScrollableView() {
		return mListView;
	}

	@Override
	public String getScrollableViewId() {
		return "";
	}

	@Override
	public boolean canScroll() {
		return true;
	}

	protected void initViews(View view) {
		mListView = view.findViewById(R.id.lst_view);
		mTips = view.findViewById(R.id.tips_ly);
		if (tipShouldCover()) {
			// mTips is used here without a null check, so a layout that lacks tips_ly must also
			// override tipShouldCover to return false.
			mTips.setStyle(true);
		}
	}

	protected boolean tipShouldCover() {
		return true;
	}

	protected CardItemView findSpecialCardItemView(CardDataItemForMain card) {
		return FollowCardUtils.findVisibleCardViewByItem(mListView, card);
	}


	/**
	 * 滚动回顶部，已在顶部时返回true
	 */
	private boolean clickToRefresh() {
		// At the top, it scrolls and starts a pull refresh, returning true. Elsewhere it only
		// scrolls to the top and returns false.
		if (mListView != null) {
			if (mListView.isAtTop()) {
				fastScrollToTop();
				mListView.startPullRefresh();
				return true;
			} else {
				fastScrollToTop();
			}
		}
		return false;
	}

	private void loadMore(boolean isTrigger) {
		// These flags make onLoadDataComplete append the next page instead of replacing the list.
		mIsRefresh = false;
		mIsLoadMore = true;
		loadData();
	}

	private void refreshData() {
		onRequestDataStart();
		// The flags must be set before loadData so the result takes the refresh branch.
		// setNoMore(false) clears the end state, and the list stays disabled until the result
		// arrives.
		mIsRefresh = true;
		mIsLoadMore = false;
		if (isForceRefreshData() && mCardAdapter != null) {
			mCardAdapter.clear();
		}
		if (mListView != null) {
			mListView.setNoMore(false);
			mListView.setEnabled(false);
		}
		loadData();
	}

	protected void onRequestDataStart(){}

	protected void onRequestDataFinish(List<CardDataItemForMain> paramBundle){

	}

	protected void onRefreshComplete(){

	}

	protected void onLoadMoreComplete(){

	}

	protected void onLoadDataComplete(){

	}

	public String getLoadMoreErrTip(){
		return null;
	}

	/**
	 * May return null, in which case only an onStartLoadData override can load data.
	 */
	protected abstract SimpleListDataPresent onAttachListDataPresent();


	/**
	 * A null list marks a failed request and a zero-size list marks the end of data. The hint
	 * field is not read by this class.
	 */
	public static class PageData {
		/***
		 * 数据列表
		 */
		public List<CardDataItemForMain> list;
		/***
		 * 请求到的分页token
		 */
		public String pageToken;
		public String hint;
	}
}
