/*
 * Shows a paged feed of previously watched videos stored locally as FeedSeeAgainModel rows. A
 * request message on the worker handler resets the list and starts a background task. That task
 * reads recent rows, trims them to a configured total and posts them back. The handler keeps the
 * rows, rebuilds seeAgainMap by video id and calls requestData. The request parameters carry a
 * comma-separated slice of pageSize video ids for the current page, and paging ends when a page
 * yields no ids. A clear event from the event bus empties the rows, map and adapter and
 * deactivates the page. Pull refresh is disabled.
 */
package com.kg.v1.index.base;

import android.os.Message;
import android.text.TextUtils;

import com.mirovex.v1.databases.model.FeedSeeAgainModel;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.FeedSeeAgainDbClear;

import app.endpoints.AppEndpoints;
import app.common3.PrefsStore;
import app.feed.card.CardParser;

import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 看了又看 视频界面 Fragment
 */

public class FeedSeeAgainFragmentV3 extends BasePageFragmentV3   {
	private final String TAG = "FeedSeeAgainFragment";
	private static final int MSG_REQUEST_DATA = 0x1001;
	private static final int MSG_GET_CACHE_DATA = 0x1002;
	private static final int MSG_CLEAR_DATA = 0x1003;
	private Map<String, Object> mRequestParams;
	//保存需要请求的看了又看列表
	private List<FeedSeeAgainModel> feedSeeAgainModelList = new ArrayList<>();
	/**
	 * Ids per request page. initParams replaces it with the stored setting and falls back to 8 for
	 * non-positive values.
	 */
	private int pageSize = 8;
	@Subscribe
	public void onFeedSeeAgainDbClear(FeedSeeAgainDbClear clear) {
		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, " onFeedSeeAgainDbClear = " + clear);
		}
		// Clearing goes through the worker handler, so it runs in sequence with request and cache
		// messages on that queue.
		mWorkerHandler.sendEmptyMessage(MSG_CLEAR_DATA);

	}

	@Override
	protected boolean isFeedSeeAgain() {
		return true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requests again each time the page becomes visible after creation. Removing any pending
		// request first collapses quick visibility changes into one load 50 ms later.
		if (mIsCreated && isVisibleToUser) {
			mWorkerHandler.removeMessages(MSG_REQUEST_DATA);
			mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PushNotificationHelper.getInstance().dismissNotificationDialog();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		PushNotificationHelper.getInstance().dismissNotificationDialogNow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (seeAgainMap != null) {
			seeAgainMap.clear();
			seeAgainMap = null;
		}
	}

	@Override
	protected String getClientShowPage() {
		return "31";
	}

	@Override
	protected boolean isPullModeBoth() {
		return false;
	}

	@Override
	protected boolean canPullRefresh() {
		return false;
	}

	@Override
	protected boolean isFeedFirstRequest() {
		return false;
	}

	@Override
	protected boolean feedSeeAgainHasNextPage() {
		// A next page exists exactly when the current page's id slice is non-empty; for example,
		// with 20 ids and pageSize 8, pages 1 to 3 have ids and page 4 gives an empty string.
		String videoIds = getRequestVideoIds();
		return !TextUtils.isEmpty(videoIds) ? true : false;
	}

	private String getRequestVideoIds() {
		StringBuilder sb = new StringBuilder();
		int currentPage = mDataRequest.getPage();
		if (feedSeeAgainModelList != null && feedSeeAgainModelList.size() > 0) {
			int maxPage;
			// Pages count from 1, and maxPage is an exclusive end index: the smaller of
			// pageSize*page and the list size. With pageSize 8 and 20 ids, page 3 covers indices
			// 16 to 19 and yields four ids with no trailing comma.
			if (feedSeeAgainModelList.size() >= (pageSize * currentPage)) {
				maxPage = (pageSize * currentPage);
			} else {
				maxPage = feedSeeAgainModelList.size();
			}

			for (int i = (currentPage - 1) * pageSize; i < maxPage; i++) {
				sb.append(feedSeeAgainModelList.get(i).getVideoId());
				if (i < (maxPage - 1)) {
					sb.append(",");
				}
			}
		}
		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, "getRequestParams videoIds = " + sb.toString());
		}
		return sb.toString();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// The same map from initParams is returned each time, with videoIds overwritten for the
		// current page.
		mRequestParams.put("videoIds", getRequestVideoIds());
		return mRequestParams;
	}

	@Override
	public String getRequestUri() {
		return AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS;
	}


	@Override
	protected List<CardDataItemForMain> parse(String json) {
		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, "parse isRefreshData = " + mIsRefresh);
		}
		// Passes seeAgainMap, keyed by video id, to the parser together with source 31.
		List<CardDataItemForMain> dataItemForMains = CardParser.parseCardList(json, 31, getCategoryIdForStatistics(), seeAgainMap);
		if (dataItemForMains != null && !dataItemForMains.isEmpty() && pageDataModel != null) {
			StatisticsReporter.getInstance().reportRequest(pageDataModel.cateId, mDataRequest != null ? mDataRequest.getRequestParams() : null, System.currentTimeMillis() - requestStartTime);
		}
		// An empty result on an empty adapter sets fragmentNotAdd, so the next loadData runs the
		// query again instead of clearing.
		if ((dataItemForMains == null || dataItemForMains.isEmpty()) && mCardAdapter.getItemCount() == 0) {
			fragmentNotAdd = true;
		}

		AdMacroHelper.setStatisticSourceForList(dataItemForMains, 31);
		return dataItemForMains;
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		// Resets paging and redraws before querying, so old cards disappear before new rows
		// arrive. Nothing happens without a list view.
		if (msg.what == MSG_REQUEST_DATA) {
			if (mListView != null) {
				resetToInit();
				if (mCardAdapter != null) {
					mCardAdapter.notifyDataSetChanged();
				}
				queryFeedSeeAgainAction();
			}
		} else if (msg.what == MSG_GET_CACHE_DATA) {
			// msg.obj is the list posted by QueryFeedSeeAgainTask. An empty list shows the no-data
			// tip and skips the network request. Otherwise the map is rebuilt from scratch so ids
			// from an earlier query do not linger, and a duplicate video id keeps its last record.
			feedSeeAgainModelList = (List<FeedSeeAgainModel>) msg.obj;
			if (DebugLog.isDebug()) {
				DebugLog.d(TAG, "feedSeeAgainModelList = " + feedSeeAgainModelList.size());
			}
			if (feedSeeAgainModelList.isEmpty()) {
				mTips.showTip(Tips.TipType.SimpleTextTip, getString(R.string.tip_no_data));
			} else {
				if (seeAgainMap == null) {
					seeAgainMap = new HashMap<>();
				}
				seeAgainMap.clear();
				for (FeedSeeAgainModel feedSeeAgainModel : feedSeeAgainModelList) {
					seeAgainMap.put(feedSeeAgainModel.getVideoId(), feedSeeAgainModel);
				}
				requestData();
			}
		} else if (msg.what == MSG_CLEAR_DATA) {
			if (feedSeeAgainModelList != null) {
				feedSeeAgainModelList.clear();
			}
			if (seeAgainMap != null) {
				seeAgainMap.clear();
			}
			if (mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
				mCardAdapter.clear();
				mCardAdapter.notifyDataSetChanged();
			}
			setActive(false);
		} else {
			super.handleMessageImpl(msg);
		}
	}

	@Override
	protected void onHandPullDownToRefresh() {

	}

	@Override
	protected void onPullUpToLoadCacheData() {

	}

	@Override
	protected void initParams() {
		// Must run before getRequestParams, which relies on the map created here.
		pageSize = PrefsStore.getInstance().getInt("kg_feed_see_again_page_size", 8);
		if (pageSize <= 0) {
			pageSize = 8;
		}
		mRequestParams = new HashMap<>();
	}

	@Override
	public void loadData(boolean isRecycled) {
		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.pageTitle));
		}
		DebugLog.i("IndexPager","Activity 被回收了" + isRecycled);
		if (isRecycled) {
			DebugLog.i("IndexPager","Activity 被回收了" );
			DebugLog.i("IndexPager","loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.pageTitle) + " ," + "loadCacheCount = " + loadCacheCount);
		}
		// A pending retry (fragmentNotAdd) schedules the query again; otherwise the page is
		// cleared. The flag is reset either way, so the next call clears unless parse sets it
		// again.
		if (fragmentNotAdd) {
			DebugLog.i("IndexPager","Activity 被回收了" + isRecycled);
			mWorkerHandler.removeMessages(MSG_REQUEST_DATA);
			mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
		} else {
			DebugLog.i("IndexPager","Activity 被回收了" + isRecycled);
			mWorkerHandler.sendEmptyMessage(MSG_CLEAR_DATA);
		}
		fragmentNotAdd = false;
	}

	@Override
	public boolean clickToPullDownRefresh(boolean isRealClick) {
		// Stops playback only when the playing index is above 2, then scrolls to the first item.
		// It returns false without refreshing.
		if (mCurrentPlayIndex > 2) {
			stopPlay(1);
		}
		resetListSelectionToFirst();
		return false;
	}

	@Override
	public void cancelRecommendTimer() {

	}



	private void queryFeedSeeAgainAction() {
		// Runs the database query on the shared thread pool instead of the worker handler.
		ThreadPools.getInstance().post(new QueryFeedSeeAgainTask());
	}

	private class QueryFeedSeeAgainTask implements Runnable {
		@Override
		public void run() {

			try {
				// Removes rows from the end of the list until at most seeAgainTotal remain,
				// deleting each from storage too; for example, 105 rows with the default 100
				// deletes the last five. On any exception the stack trace is printed and no
				// message is posted, so the page stays as it was.
				List<FeedSeeAgainModel> modelList = FeedSeeAgainModel.listRecent();
				int seeAgainTotal = PrefsStore.getInstance().getInt("kg_feed_see_again_total", 100);
				if (seeAgainTotal <= 0) {
					seeAgainTotal = 100;
				}
				if (DebugLog.isDebug()) {
					DebugLog.i(TAG, "delete before modelList = " + modelList.size() + " ,total = " + seeAgainTotal);
				}
				FeedSeeAgainModel feedSeeAgainModel;
				while (modelList.size() > seeAgainTotal) {
					feedSeeAgainModel = modelList.get(modelList.size() - 1);
					feedSeeAgainModel.delete();
					modelList.remove(modelList.size() - 1);
				}
				if (DebugLog.isDebug()) {
					DebugLog.i(TAG, "delete after modelList = " + modelList.size() + " ,total = " + seeAgainTotal);
				}
				Message message = mWorkerHandler.obtainMessage();
				message.what = MSG_GET_CACHE_DATA;
				message.obj = modelList;
				message.sendToTarget();
				if (DebugLog.isDebug()) {
					DebugLog.i(TAG, "modelList.size() = " + modelList.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
