/*
 * Supplies a followed-users feed page: fixed page, feed-type and statistics identifiers, an
 * adapter that keeps a leading message-tip card on top when inserting, and a one-off show report
 * for the recommended-contacts card. When client-show calculation starts, the visible
 * recommend-contact card views are collected. The friend list of the first one is hashed and
 * compared with the hash kept in preferences. A report is sent only when the two differ, so the
 * same set of friends is reported once. Loading, back and key handling do nothing here.
 */
package com.kg.v1.index.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mirovex.model.UserFriendsBean;
import com.commonview.card.CardAdapter;
import com.commonview.card.CardEventListener;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.follow.RecommendFollowContactCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.CardViewFactory;
import com.kg.v1.index.follow.HomeFollowFeedFragment;

import app.common3.PrefsStore;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public abstract class AbsSquarePlayForFollowFragmentV3 extends BasePageFragmentV3 implements IBasePageFragment, OuterSquareCallback {
	/**
	 * Builds a new FollowCardAdapter on every call and stores it in mCardAdapter. The event
	 * listener is created only once, so repeated calls share it.
	 */
	@Override
	public CardAdapter getCardRecyclerViewAdapter() {
		if (mEventListener == null) {
			mEventListener = getCardEventListener();
		}
		mCardAdapter = new FollowCardAdapter(getContext(), mEventListener, CardViewFactory.getInstance());
		return mCardAdapter;
	}

	@Override
	protected String getClientShowPage() {
		return "5";
	}

	@Override
	public String getCategoryTitle() {
		return "关注";
	}

	@Override
	protected boolean isNeedClientShow() {
		return true;
	}

	@Override
	public int getFeedType() {
		return 2;
	}

	@Override
	public String getCategoryIdForStatistics() {
		return HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID;
	}

	@Override
	protected void onStartCalculateClientShow() {
		// Only the first visible recommend-contact card is considered, and nothing is reported
		// when it has no data item or an empty friend list.
		List<CardItemView> cardItems = findCurrentDisplayRecUserItemForClientShow();
		if (!CollectionUtil.empty(cardItems)) {
			CardItemView view = cardItems.get(0);
			CardDataItemForMain cardDataItem = view.getCardDataItem();
			if (cardDataItem == null) {
				return;
			}

			UserFriendsBean attachInfo = cardDataItem.getAttachInfo();
			if (attachInfo == null || CollectionUtil.empty(attachInfo.getUserFriends())) {
				return;
			}

			// The stored value is the hash of the last reported friend list. A missing key or a
			// different hash means this set is new. The new hash is saved before reporting, so a
			// later pass with the same friends skips the report.
			String followFeedHash = PrefsStore.getInstance().getString("FollowFeedIsShow", null);
			if (followFeedHash == null || !TextUtils.equals(followFeedHash, attachInfo.computeFriendsHash())) {
				if (DebugLog.isDebug()) {
					DebugLog.d("onClickFollowRecommentShow", "======");
				}
				PrefsStore.getInstance().putStringAsync("FollowFeedIsShow",
						attachInfo.computeFriendsHash());
				StatisticsReporter.getInstance().reportShow(2);
			}
		}
	}

	@Override
	public boolean clickToPullDownRefresh(boolean isRealClick) {
		// Only marks the next scroll as user-driven, then returns false without starting any
		// refresh.
		this.isScrollByUser = true;
		return false;
	}

	@Override
	public int getPaddingSizeForPlayerView() {
		return (int) getResources().getDimension(R.dimen.follow_feed_top_user_ui_height);
	}

	@Override
	protected boolean tipShouldCover() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void loadData(final boolean isRecycled) {
	}

	/**
	 * @return 处于显示状态的推荐关注关注人item
	 */
	protected List<CardItemView> findCurrentDisplayRecUserItemForClientShow() {
		if (mListView == null) {
			return null;
		}
		// Children are indexed from 0, so the loop runs last - first + 1 times; for example, first
		// 3 and last 6 checks children 0 to 3. Only RecommendFollowContactCardItemView children
		// are kept, so the list can be empty. It is null only when no list view exists.
		final int first = mListView.getFirstVisibleItemPosition();
		final int last = mListView.getLastVisibleItemPosition();
		List<CardItemView> cards = new ArrayList<>();
		for (int i = 0; i <= last - first; i++) {
			View view = mListView.getChildAt(i);
			//先验证是否是item view数据类型
			if (view instanceof CardItemView && view instanceof RecommendFollowContactCardItemView && view != null) {
				cards.add((CardItemView) view);
			}
		}
		return cards;
	}



	/********************************************** 内部类 start **********************************************/

	public static class FollowCardAdapter extends MainCardAdapter2{

		public FollowCardAdapter(Context context, CardEventListener eventListener, CardViewFactory viewFactory) {
			super(context, eventListener, viewFactory);
		}

		@Override
		public void addItem(CardDataItemForMain item, boolean insert) {
			if (item == null) {
				return;
			}
			// Inserted items go to the top, except when a Follow_MSG_TIP card sits at index 0:
			// that card stays first and the item goes to index 1. For example, [tip, A] plus B
			// gives [tip, B, A]. Any Follow_EMPTY_TIP card is removed first, and the whole list is
			// redrawn. Appends fall through to the parent.
			if (insert) {
				removeFollowEmptyTip();
				if(items != null && items.size() > 0){//发现有引导内容，特殊处理
					CardDataItemForMain dataItemForMain = items.get(0);
					if(dataItemForMain.getCardType() == CardType.Follow_MSG_TIP){
						items.add(1,item);
					}else{
						items.add(0, item);
					}
				}else{
					items.add(0, item);
				}
				resetPendingItems();
				notifyDataSetChanged();
			} else {
				super.addItem(item, insert);
			}
		}

		@Override
		public void addItems(List<CardDataItemForMain> newItems, boolean insert) {
			if (newItems == null || newItems.isEmpty()) {
				return;
			}
			// Same placement as addItem, with the batch keeping its own order; for example, [tip,
			// A] plus [B, C] gives [tip, B, C, A].
			if (insert) {
				removeFollowEmptyTip();
				if(null != items && items.size() > 0){
					CardDataItemForMain dataItemForMain = items.get(0);
					if(dataItemForMain.getCardType() == CardType.Follow_MSG_TIP){
						items.addAll(1,newItems);
					}else{
						items.addAll(0, newItems);
					}
				}else{
					items.addAll(0,newItems);

				}

				resetPendingItems();
				notifyDataSetChanged();
			} else {
				super.addItems(newItems, false);
			}
		}

		/**
		 * A probe item with type Follow_EMPTY_TIP is matched by card type through the merger id.
		 * Only the single match returned by the search is removed.
		 */
		private void removeFollowEmptyTip() {
			if(!CollectionUtil.empty(items)){
				CardDataItemForMain item = new CardDataItemForMain(CardType.Follow_EMPTY_TIP, null);
				CardDataItemForMain result = CollectionUtil.search(items, item, new CollectionUtil.Merger<CardDataItemForMain>() {
					@Override
					public Object getId(CardDataItemForMain o) {
						return o.getCardType();
					}
				});
				if (result != null) {
					items.remove(result);
				}
			}
		}
	}
	/********************************************** 内部类 end **********************************************/
}
