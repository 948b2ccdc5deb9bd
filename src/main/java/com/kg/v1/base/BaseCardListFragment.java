/*
 * Runs a card feed list that loads pages over the network and merges them into mCardAdapter.
 * Pull-to-refresh and load-more set the shared mIsRefresh/mIsLoadMore flags and start
 * mDataRequest. The request calls back dealWithData with the raw response, which is parsed by the
 * subclass and queued as MSG_AFTER_DEAL_WITH_DATA on mWorkerHandler. handleMessageImpl then passes
 * the list to afterDealWithData. There an empty or failed result drives tips and footer states,
 * and a non-empty one replaces or appends items according to those flags. Config-store flags
 * control an optional pinned top card, and a counter lets early load-more pages come from cache.
 */
package com.kg.v1.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.common2.AppConfig;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import app.net.request.BbDataRequest;
import app.screen.ScreenLayoutUtil;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.ReleasableCardView;
import com.commonview.prompt.ToastManager;
import com.commonview.recyclerview.LLinearLayoutManager;
import com.commonview.view.Tips;
import com.download.v1.utils.NetworkHelper;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.model.EntranceInfo;
import com.kg.v1.player.CardListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * As the request's cooperation object, each subclass supplies the cid, params and URI for
 * mDataRequest and receives the response through dealWithData.
 */
public abstract class BaseCardListFragment extends BaseListFragment implements BbDataRequest.RequestCooperation {

    private static final int MSG_REFRESH_COMPLETE = 20496;
    protected static final int MSG_REFRESH_COMPLETE_DELAY_TIME = 0;
    protected static final int MSG_REFRESH_COMPLETE_TIP_DELAY_TIME = 30;
    protected static final int MSG_REFRESH_HIDE_TIP_DELAY_TIME = 1500;

    /**
     * msg消息：解析数据完成
     */
    protected static final int MSG_AFTER_DEAL_WITH_DATA = 20505;

    private final String TAG = "AbsCardFragmentDefaultPullToRefresh";

    protected View mView;

    /** 是否需要请求数据 */
    private boolean isNeedRequest = true;
    /** 是否是主界面 */
    private boolean isHomeRecommendPage = false;

    /**
     * Created lazily with this fragment as its callback. onCreateView, onRefresh and requestData
     * each check for null, so any of them may run first.
     */
    protected BbDataRequest mDataRequest;

    /**
     * When true, load-more pages come from onPullUpToLoadCacheData instead of the network until
     * loadCacheCount reaches AppConfig.defaultFeedType().
     */
    protected boolean canLoadCacheData = false;

    /**
     * Holds the raw response of the last parse that produced no items, and is reset to null as
     * soon as a parse yields at least one item.
     */
    protected String cacheErrorServerData;

    /**
     * Starts at 1, meaning the first cache page, which makes cacheDataAfterDealWith replace the
     * list. onLoadMore increments it before each later cache page.
     */
    protected int loadCacheCount = 1;

    protected int cacheDataSize = 0;
    /**
     * 是否可以添加到head部分
     */
    private boolean mEnableCanAddToHead = false;

    /* 推送内流 - start */

    /**
     * 未请求
     */
    public static final int PUSH_MEDIA_REQUEST_NORMAL = 0;
    /**
     * 推送内流成功，并处于请求中
     */
    public static final int PUSH_MEDIA_REQUEST_DOING = 1;
    /**
     * 推送内流成功，刷新完成
     */
    public static final int PUSH_MEDIA_REQUEST_COMPLETE = 2;
    /**
     * Push 内流状态控制：0未请求，1推送内流成功，并处于请求中，2推送内流成功，刷新完成
     */
    public int pushMediaRequestState = PUSH_MEDIA_REQUEST_NORMAL;


    /**
     * 推送视频是否等待请求，true等待 false不等待
     */
    public boolean isWaitingRequestPushMedia = false;

    /**
     * 推送视频请求成功后的刷新位置
     */
    public int pushInnerSuccessWithRefreshPosition = -1;

    /* 推送内流 - end */

    protected abstract View createHeaderView();

    /**
     * 子类界面未添加时调用
     */
    protected abstract void fragmentNotAdded();

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Every load, first or load-more, goes through requestData, so the request object's
        // refresh call is what actually sends it.
        requestData();
    }


    /**
     * Clears the load-more flag so the first result is not treated as an appended page. It only
     * requests when setNeedRequest has not turned requests off beforehand.
     */
    protected final void onCreateView() {
        mIsLoadMore = false;
        if (mDataRequest == null) {
            mDataRequest = new BbDataRequest(this);
        }
        if (isNeedRequest) {
            loadData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setLoadMoreItemCount(6);
    }

    @Override
    protected boolean canPullRefresh() {
        return true;
    }


    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected boolean isNeedAutoLoadData() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LLinearLayoutManager(getContext());
    }


    /**
     * 是否是feed流，针对无法使用下拉刷新条件的判断
     *
     * @return true 是feed流，false不是feed流
     */
    protected abstract boolean isFeedFirstRequest();

    /**
     * 是否是带刷新按钮的feed流
     */
    protected abstract boolean isFeedSeeAgain();

    protected abstract boolean isPullModeBoth();

    @Override
    public void onRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.i("AbsCardFragmentDefaultPullToRefresh", "onPullDownToRefresh is hand pull down " +
                    "isHandPullDownEvent = " + mListView.isHandPullDownEvent());
        }

        //回发给主界面，开始下拉刷新
        if (isHomeRecommendPage && !isFeedSeeAgain()) {
            // Posted before the in-progress guard below, so a repeated pull while refreshing still
            // sends the start event.
            EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_START);
        }

        // Only the first refresh call while one is pending resets the flags and page.
        // super.onRefresh is still called either way.
        if (!mIsRefresh) {
            mIsRefresh = true;
            mIsLoadMore = false;
            if (mDataRequest == null) {
                mDataRequest = new BbDataRequest(this);
            }
            if (mListView.isHandPullDownEvent()) {
                onHandPullDownToRefresh();
            }

            // Resets paging so the next response is treated as the first page.
            mDataRequest.setPage(1);

            DebugLog.i("AbsCardFragmentDefaultPullToRefresh", "onPullDownToRefresh isFeedFirstRequest() = " + isFeedFirstRequest());

            if (isFeedFirstRequest()) {
                // Marks a feed request start with "1". afterDealWithData posts "2" when the result
                // comes back empty.
                EventBus.getDefault().post(new FeedRequestSendEvent("1"));
            }
        }
        super.onRefresh();
    }

    /**
     * 上拉加载缓存数据时调用
     */
    protected abstract void onPullUpToLoadCacheData();

    /**
     * 用户主动下拉刷新时调用
     */
    protected void onHandPullDownToRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.d("AbsCardFragmentDefaultPullToRefresh", "onHandPullDownToRefresh");
        }
    }

    @Override
    public void onLoadMore() {
        DebugLog.i("AbsCardFragmentDefaultPullToRefresh", "onLastItemVisible isLoadMoreData = " + mIsLoadMore +
                " ,canLoadCacheData = " + canLoadCacheData);

        // Once the view is destroyed, load-more is ignored entirely.
        if (mIsDestroyView) {
            return;
        }

        // Subclasses return false here to end paging. The default always continues.
        if (!feedSeeAgainHasNextPage()) {
            onShowNoMoreUi();
        } else {
            // A load-more already in flight blocks another. The flag is cleared by
            // setPullUpRefreshComplete or setLoadMoreDataFail.
            if (!mIsLoadMore) {
                mIsRefresh = false;
                mIsLoadMore = true;
                // Example: with canLoadCacheData true, the new feed disabled and defaultFeedType()
                // returning 3, the count goes 1→2 and 2→3 on cache loads, and the third load-more
                // (3 < 3 fails) goes to the network.
                if (canLoadCacheData && loadCacheCount < AppConfig.defaultFeedType() &&
                        !AppConfig.isNewFeedEnabled()) {
                    loadCacheCount++;
                    onPullUpToLoadCacheData();
                } else {
                    loadData();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ,loadCacheCount = " + loadCacheCount);
                }

                // Runs after either the cache branch or the network branch.
                onLoadMoreV1();
            }
        }
    }

    /**
     * 是否可以加载
     *
     * @return true 可以加载，false不可以加载
     */
    protected abstract boolean isCanLoadMore();

    protected boolean feedSeeAgainHasNextPage() {
        return true;
    }

    /**
     * 加载更多feed流时调用
     */
    protected void onLoadMoreV1() {
        if (DebugLog.isDebug()) {
            DebugLog.d("AbsCardFragmentDefaultPullToRefresh", "onLoadMoreV1");
        }
    }

    @Override
    public void onLoadDataSucc(@NonNull Object t) {

    }


    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return null;
    }

    /**
     * Ends a load-more by clearing the flag and telling the list it finished with the adapter's
     * current total item count.
     */
    public void setPullUpRefreshComplete() {
        mIsLoadMore = false;
        if (mListView != null && mCardAdapter != null) {
            mListView.refreshComplete(mCardAdapter.getItemCount());
        }
    }

    /**
     * Both arguments are ignored; only the no-more UI is shown.
     */
    public void setNoMoreData(boolean noMoreData, String requestCid) {
        onShowNoMoreUi();
    }

    /**
     * 取得没有更多数据时的提示文字(不是数据加载错误时的的那个“没有更多数据”）。
     */
    @Override
    protected String getNoMoreDataHint(Context context) {
        return super.getNoMoreDataHint(context);
    }

    /**
     * 功能：取得加载更多失败时的错误提示。
     */
    @Override
    public String getLoadMoreErrTip() {
        // A non-null active network means the fetch itself failed. With no network, the
        // no-connection text is returned instead.
        if (NetworkHelper.getActiveNetworkInfo(getContext()) != null) {
            return getResources().getString(R.string.tip_fetch_net_data_fail);
        } else {
            return getResources().getString(R.string.net_tip_no_connect);
        }
    }

    /**
     * 子类实现
     *
     * @param isActive
     */
    public void setActive(boolean isActive) {
    }

    /**
     * 重置到初始化状态，即显示为loading
     */
    protected void resetToInit() {
        // Puts the page back to its loading state: loading tip, empty adapter and a reset request
        // object.
        mTips.showTip(Tips.TipType.LoadingTip);
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
        if (mDataRequest != null) {
            mDataRequest.reset();
        }
    }

    /**
     * fragment被销毁的时候处理
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDataRequest != null) {
            // Cancels the outstanding request when the view is torn down.
            mDataRequest.cancelRequest();
        }
        if (NetWorkTypeUtils.isNetworkAvailable(getContext())) {
            if (mListView != null) {
                int count = mListView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childView = mListView.getChildAt(i);
                    // Only children implementing ReleasableCardView get release; other card views
                    // are left as is.
                    if (childView instanceof ReleasableCardView) {
                        ((ReleasableCardView) childView).release();
                    }
                }
            }
            mCardAdapter.clear();
        }
    }

    @Override
    public abstract String getRequestCid();

    @Override
    public abstract Map<String, Object> getRequestParams();

    @Override
    public abstract String getRequestUri();

    /**
     * 将请求返回的数据解析成卡片数据
     */
    protected abstract List<CardDataItemForMain> parse(String data);

    /**
     * Hook order is onRequestDataStart, then the request, then onRequestDataStartEnd. Subclasses
     * can rely on that order around the send.
     */
    protected void requestData() {
        onRequestDataStart();
        if (mDataRequest == null) {
            mDataRequest = new BbDataRequest(this);
        }
        mDataRequest.refresh();
        onRequestDataStartEnd();
    }

    /**
     * 开始请求数据前的操作
     */
    @Override
    protected void onRequestDataStart() {
    }

    /**
     * 开始请求数据之后的操作
     */
    protected void onRequestDataStartEnd() {
    }

    /**
     * 请求数据之后的操作
     */
    @Override
    protected void onRequestDataFinish(List list) {

    }

    /**
     * 解析请求返回的数据。
     *
     * @param originData 解析原始数据。
     * @return 1 为成功，0 为失败
     */
    @Override
    public final int dealWithData(String originData) {

        // Stays 0 unless parsing returns at least one item.
        int ret = 0;

        if (DebugLog.isDebug()) {
            DebugLog.i("IndexPullToRefresh", "!isAdded() = " + !isAdded());
        }

        // A detached fragment gets no message posted. The subclass hook runs and 0 is returned.
        if (!isAdded()) {
            fragmentNotAdded();
            return 0;
        }

        List<CardDataItemForMain> cardDataItems = null;
        // Any exception from parse is swallowed and leaves the list null. Later code treats null
        // as a failure, unlike a non-null empty list.
        try {
            //将json解析成卡片数据
            cardDataItems = parse(originData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //请求数据结束处理界面，可以在这里做数据处理
        onRequestDataFinish(cardDataItems);
        // Example: null or a zero-size list count as no data, so the raw text is kept in
        // cacheErrorServerData and 0 is returned. Three items clear it and return 1.
        boolean noMoreData = (cardDataItems == null || cardDataItems.size() == 0);
        if (!noMoreData) {
            cacheErrorServerData = null;
            ret = 1;
        } else {
            cacheErrorServerData = originData;
        }
        // The UI work is not done here. The list is queued on mWorkerHandler with zero delay, and
        // handleMessageImpl applies it later.
        Message msg = mWorkerHandler.obtainMessage(MSG_AFTER_DEAL_WITH_DATA);
        msg.obj = cardDataItems;
        mWorkerHandler.sendMessageDelayed(msg, MSG_REFRESH_COMPLETE_DELAY_TIME);
        return ret;
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    protected void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.i("IndexPullToRefresh", "handleMessageImpl msg.what = " + msg.what + ",!isAdded() = " + !isAdded());
        }
        // Attachment is checked again because the message runs after dealWithData returned, and
        // the fragment may have been detached in between.
        if (getActivity() == null || !isAdded()) {
            fragmentNotAdded();
        } else {
            switch (msg.what) {
                case MSG_AFTER_DEAL_WITH_DATA:
                    if (DebugLog.isDebug()) {
                        DebugLog.i("\u5904\u7406hotBase", "-----" + msg.obj);
                    }
                    // The cid is always passed as empty, so the push-scroll call downstream
                    // receives an empty cid.
                    afterDealWithData((List) msg.obj, "");
                    break;
            }
        }
    }

    protected void hideTipTx(boolean hasData) {
    }

    /**
     * 请求完成刷新后处理数据
     *
     * @param cardDataItems 解析完成的数据
     * @param requestCid    请求的cid
     */
    public void afterDealWithData(List<CardDataItemForMain> cardDataItems,
                                  String requestCid) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + mIsRefresh);

        // Null, from a parse error, and empty, from no server data, both take the failure path.
        // onRequestFail tells them apart.
        if (cardDataItems == null || cardDataItems.isEmpty()) {
            DebugLog.i(TAG, "afterDealWithData isFeedFirstRequest() = " + isFeedFirstRequest());
            //第一次请求数据标识
            if (isFeedFirstRequest()) {
                EventBus.getDefault().post(new FeedRequestSendEvent("2"));
            }
            onRequestFail(cardDataItems);

        } else {
            DebugLog.i(TAG, "afterDealWithData isWaitingRequestPushMedia = " + isWaitingRequestPushMedia);
            // 等待推送内流请求时不处理数据
            if (!isWaitingRequestPushMedia) {
                dealWithDataSuccess(cardDataItems);
                // 如果 Push 内流请求成功并已经插入到顶部
                // 且有新数据，此时需要移动界面
                if (pushInnerSuccessWithRefreshPosition >= 0) {
                    pushInnerSuccessScrollToPosition(pushInnerSuccessWithRefreshPosition, requestCid);
                    pushInnerSuccessWithRefreshPosition = -1;
                }
            }
        }
        onLoadDataComplete();
    }


    /**
     * 推送内流请求成功后滚动到指定位置
     *
     * @param position
     */
    protected abstract void pushInnerSuccessScrollToPosition(int position, String cid);


    /**
     * 请求数据为空时调用
     */
    protected abstract void onRequestFailEmpty(NetException nce, String requestCid);

    /**
     * 请求数据失败时调用
     *
     * @param cardDataItems
     */
    protected void onRequestFail(List<CardDataItemForMain> cardDataItems) {
        // Only a non-null empty list is reported as an empty result, together with the request's
        // last exception and report extra. A parse failure (null) skips this.
        if (cardDataItems != null && cardDataItems.isEmpty()) {
            onRequestFailEmpty(mDataRequest.getLastException(), mDataRequest.getReportExtra());
        }

        // Ends the refresh animation with the adapter's count after a parse failure, or with 0 for
        // an empty result.
        if (mIsRefresh) {
            if (cardDataItems == null) {
                mListView.refreshComplete(mCardAdapter.getItemCount());
            } else {
                mListView.refreshComplete(cardDataItems.size());
            }
        }

        // With nothing on screen, a full-page tip replaces the list. It carries a tap-to-retry
        // hint only when isCanRetry allows.
        if (mCardAdapter.getItemCount() == 0) {
            if (this.isCanRetry()) {
                mTips.showTip(Tips.TipType.Retry, getActivity().getString(R.string.tip_fetch_net_data_fail) + ", " + getString(R.string.tip_click_to_update));
            } else {
                mTips.showTip(Tips.TipType.SimpleTextTip, getActivity().getString(R.string.tip_fetch_net_data_fail));
            }
        } else {
            DebugLog.i(TAG, "onRequestFail isNoMoreData = " + (cardDataItems != null));

            // With items already shown, a failed load-more becomes "no more data" for an empty
            // list, or a network-error footer and toast for null.
            if (mIsLoadMore) {
                if (cardDataItems != null) {
                    setNoMoreData(true, "");
                } else {
                    setLoadMoreDataFail();
                }
            }
        }
    }

    /**
     * feed流是否可以重试
     */
    protected abstract boolean isCanRetry();

    /**
     * Both branches set the same footer and retry listener. They differ only in toast text and
     * order, chosen by whether an active network exists.
     */
    public void setLoadMoreDataFail() {
        mIsLoadMore = false;
        if (mListView != null && mCardAdapter != null) {
            mListView.refreshComplete(mCardAdapter.getItemCount());
        }
        if (NetworkHelper.getActiveNetworkInfo(getContext()) != null) {
            ToastManager.getInstance().showToast(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
            mListView.setFootText(null, getNoMoreDataHint(getContext()), getLoadMoreErrTip());
            mListView.setOnNetWorkErrorListener(this);
        } else {
            mListView.setFootText(null, getNoMoreDataHint(getContext()), getLoadMoreErrTip());
            mListView.setOnNetWorkErrorListener(this);
            ToastManager.getInstance().showToast(getActivity(), getResources().getString(R.string.net_tip_no_connect));
        }
    }

    /**
     * 加载缓存数据后刷新列表
     */
    public void cacheDataAfterDealWith(List<CardDataItemForMain> cardDataItems) {
        // On the first cache page (count 1) the adapter is emptied and the data counts as a
        // refresh. Later pages first complete the pending load-more and then append.
        if (mCardAdapter != null) {
            DebugLog.i(TAG, "cacheDataAfterDealWith loadCacheCount = " + loadCacheCount);
            if (loadCacheCount == 1) {
                mCardAdapter.clear();
            } else {
                setPullUpRefreshComplete();
            }
            // isRefreshData is true only for the first cache page, which is the only case where
            // notifyListData may add the pinned top card.
            notifyListData(cardDataItems, loadCacheCount == 1);
            if (loadCacheCount == 1) {
                onRefreshDataFinishForPreCache();
            }
        }
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * 计算推送内流插入的位置：跳过置顶卡片和带标签的视频
     */
    public int calculateInnerPushPosition(List<CardDataItemForMain> cardDataItems) {
        // Returns the index where a push item goes: after a pinned top card and after the leading
        // run of labelled videos.
        if (cardDataItems == null || cardDataItems.isEmpty()) {
            return 0;
        }
        // Starts at 1 only when a top card is inserted, shown and not removed, since that card
        // occupies index 0.
        int position = isMainFeedInnerTopCard() && isMainFeedShowTopItem() && isMainFeedNotRemoveTopCard() ? 1 : 0;
        // Example: labelled, labelled, unlabelled gives 2 (3 with a top card). Items without media
        // or extension data are skipped without counting.
        for (CardDataItemForMain item : cardDataItems) {
            BbMediaItem mediaItem = item.getMediaItem();
            if (mediaItem != null && mediaItem.getBbMediaExt() != null) {
                if (TextUtils.isEmpty(mediaItem.getBbMediaExt().getMediaLabelText())) {
                    return position;
                }
                position++;
            }
        }
        return position;
    }


    /**
     * 处理请求的数据成功
     *
     * @param cardDataItems
     */
    private void dealWithDataSuccess(List<CardDataItemForMain> cardDataItems) {
        // The home recommend page goes through notifyListData so the pinned top card can be added.
        // Other pages append directly.
        if (isHomeRecommendPage) {
            if (mCardAdapter != null) {
                this.notifyListData(cardDataItems, mIsRefresh);
            }
        } else {
            // On a refresh, pending items from the previous load are dropped unless
            // mEnableCanAddToHead is set.
            if (mIsRefresh && !mEnableCanAddToHead) {
                // 如果把上次还没刷新出来的数据去掉
                mCardAdapter.resetPendingItems();
            }
            mCardAdapter.addItems(cardDataItems, mIsRefresh);
        }

        if (mIsRefresh) {
            // A refresh jumps the list back to the top before pre-cache runs for the new items.
            fastScrollToTop();

            if (cardDataItems != null && !cardDataItems.isEmpty()) {
                onRefreshDataFinishForPreCache();
            }
        }

        mTips.showTip(Tips.TipType.HideTip);

        if (mIsLoadMore) {
            setPullUpRefreshComplete();
        }

        //刷新就停止
        if (mIsRefresh) {
            //停止刷新ListView
            mListView.refreshComplete(cardDataItems.size());
            // mIsRefresh is cleared last, so every earlier step in this method still sees the
            // refresh state.
            mIsRefresh = false;
            DebugLog.i(TAG, "afterDealWithData onRefreshComplete = ");
        }
    }

    /**
     * 刷新时是否清空全部数据
     */
    public boolean isRefreshClearAll() {
        return true;
    }

    /**
     * 刷新成功预缓存，加载数据完毕时调用。
     */
    protected void onRefreshDataFinishForPreCache() {
    }

    /**
     * @param dataList
     * @param isRefreshData 是否需要添加置顶卡片
     */
    private void notifyListData(List<CardDataItemForMain> dataList, boolean isRefreshData) {
        // Refresh with clear-all empties the adapter first. For cid "261", with the show flag on
        // and the remove flag off, the top card is put ahead of the new items.
        if (mIsRefresh && isRefreshClearAll()) {
            mCardAdapter.clear();
            if (this.isMainFeedNotRemoveTopCard() && this.isMainFeedShowTopItem() && TextUtils.equals("261", this.getRequestCid())) {
                //新增一个置顶卡片
                innerTopCardView(dataList);
            }
            mCardAdapter.addItems(dataList, mIsRefresh);
        } else {
            // Without clearing, the top card is added only for refresh data and only if the list
            // is empty or no top card has been inserted yet. This avoids a second copy.
            if (this.isMainFeedNotRemoveTopCard() && this.isMainFeedShowTopItem() && TextUtils.equals("261", this.getRequestCid())) {
                if (isRefreshData) {
                    if (mCardAdapter.getItemCount() == 0 || !this.isMainFeedInnerTopCard()) {
                        //新增一个置顶卡片
                        innerTopCardView(dataList);
                    }
                }
            }
            mCardAdapter.addItems(dataList, mIsRefresh);
        }
    }

    /**
     * 主界面Feed流展示置顶的卡片
     */
    private void innerTopCardView(List<CardDataItemForMain> dataList) {
        // A parsable config with a non-empty URL puts a FeedTopTip card at index 0 of the caller's
        // list, so that list must be mutable. The inserted flag is then set to true.
        EntranceInfo info = GsonUtils.fromJson(BoboConfigStore.getInstance().getString("bobo_feed_stick_config", ""), EntranceInfo.class);
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            CardDataItemForMain itemTop = new CardDataItemForMain(CardType.FeedTopTip);
            itemTop.setExtraData(info);
            dataList.add(0, itemTop);
            BoboConfigStore.getInstance().putBoolean("bb_feed_inner_top_item", true);
        } else {
            // A missing or URL-less config turns the show flag off, so later calls stop trying to
            // add the card.
            BoboConfigStore.getInstance().putBoolean("bb_main_feed_show_top_item", false);
        }
    }

    /**
     * 是否展示头部置顶卡片
     */
    public boolean isMainFeedShowTopItem() {
        // Defaults to false, so no top card is shown until the flag is stored as true.
        return BoboConfigStore.getInstance().getBoolean("bb_main_feed_show_top_item", false);
    }

    /**
     * 是否不移除头部置顶卡片
     */
    public boolean isMainFeedNotRemoveTopCard() {
        // Inverted flag. It is true until a stick-click removal is stored.
        return !BoboConfigStore.getInstance().getBoolean("bb_feed_stick_click_remove", false);
    }

    /**
     * 是否在内流中加入头部顶置
     */
    public boolean isMainFeedInnerTopCard() {
        // Set by innerTopCardView once a top card has been inserted. notifyListData checks it to
        // avoid duplicates.
        return BoboConfigStore.getInstance().getBoolean("bb_feed_inner_top_item", false);
    }

    @Override
    protected boolean tipShouldCover() {
        return false;
    }

    protected MainCardAdapter createCardAdapter() {
        return null;
    }

    /**
     * 查找当前屏幕中显示的广告卡片
     */
    protected List<CardItemView> findCurrentDisplayAdItemForClientShow() {
        // Scans only the layout's visible range and keeps ad cards whose vertical screen position
        // shows at least half of the card between the top bars and the bottom bar.
        int firstVisibleItemPosition = mListView.getFirstVisibleItemPosition();
        int lastVisibleItemPosition = mListView.getLastVisibleItemPosition();
        List<CardItemView> cardItemViews = new ArrayList<>();
        int[] location = new int[2];
        int topOffset = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getContext())
                + SystemProperty.getStatusBarHeight(AppContextHolder.getContext());
        int bottomOffset = ScreenLayoutUtil.getBottomBarHeight(AppContextHolder.getContext());
        for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
            View view = mListView.getLayoutManager().findViewByPosition(position);
            if (view instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) view;
                view.getLocationOnScreen(location);
                int height = view.getHeight();
                // 卡片露出一半以上才算显示
                int minY = -height / 2 + topOffset;
                int maxY = ScreenLayoutUtil.getScreenHeight() - height / 2 - bottomOffset;
                // Right-cover square ads need only the position test. Other cards must also be
                // square ads with a creative and not already collected.
                if (CardType.isSquareRightCoverAdCardType(cardItemView.getCardDataItem().getCardType())) {
                    if (location[1] >= minY && location[1] < maxY) {
                        cardItemViews.add(cardItemView);
                    }
                } else if (location[1] >= minY && location[1] < maxY
                        && CardType.isSquareAdCardType(cardItemView.getCardDataItem().getCardType())
                        && cardItemView.getCardDataItem().getAdCreative() != null
                        && !cardItemViews.contains(cardItemView)) {
                    cardItemViews.add(cardItemView);
                }
            }
        }
        return cardItemViews;
    }

    protected List<CardItemView> findCurrentDisplayItemForClientShow(String requestCid) {
        // Visibility and pre-cache lookups are delegated to CardListHelper using the list's layout
        // manager, and the adapter where needed.
        return CardListHelper.getVisibleVideoCards(mListView.getLayoutManager(), requestCid);
    }

    protected List<BbMediaItem> findCurrentDisplayItemIdsForPreCache() {
        return CardListHelper.getPreCacheVideos(mListView.getLayoutManager(), mCardAdapter);
    }

    protected List<String> findCurrentDisplayItemIdsForImagePreCache() {
        return CardListHelper.getVisibleCardLogos(mListView.getLayoutManager(), mCardAdapter);
    }

    /**
     * Only takes effect if called before onCreateView, which reads the flag once.
     */
    protected void setNeedRequest(boolean isNeedRequest) {
        this.isNeedRequest = isNeedRequest;
    }

    /**
     * When true, successful data goes through notifyListData (top card handling), and pull refresh
     * posts the start event for non-see-again feeds.
     */
    protected void setHomeRecommendPage(boolean isHomeRecommendPage) {
        this.isHomeRecommendPage = isHomeRecommendPage;
    }

}
