package com.mirovex.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.commonview.card.CardAdapter;
import com.commonview.card.CardDataItem;
import com.commonview.view.Tips;
import com.commonview.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;

import java.util.List;

import app.net.request.BbDataRequest;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * A card list page on a pull-to-refresh list view: the subclass names the request and parses
 * the reply into cards; this class requests page after page, fills the adapter and shows the
 * loading, empty and retry tips.
 */
public abstract class AbsCardFragmentDefaultPullToRefresh<A extends CardAdapter<D, ?>, D extends CardDataItem>
        extends ClientShowFragment
        implements BbDataRequest.RequestCooperation, Tips.TipsCallback {

    protected View mView;
    protected PullToRefreshListView mListView;
    /**
     * The list inside mListView.
     */
    protected ListView baseListView;
    protected A mCardAdapter;
    protected Tips mTips;
    /**
     * Token of the next page, as the last reply gave it; empty when there is none.
     */
    protected String mPageToken;
    protected BbDataRequest mDataRequest;
    protected boolean mIsLoadMore;
    /**
     * True while a request for the first page is out (a refresh).
     */
    protected boolean isRefreshData;
    /**
     * True while a request for a further page is out.
     */
    protected boolean isLoadMoreData;
    /**
     * Set by pages that do not page (no load-more at the end).
     */
    protected boolean isNoSubscribe;
    /**
     * Whether a failed first page shows the retry tip; false shows the page's no-data tip.
     */
    protected boolean isShowTip = true;
    /**
     * Whether a refresh adds its cards above the shown ones instead of replacing them.
     */
    protected boolean mEnableCanAddToHead;

    private boolean isNeedRequest = true;

    protected abstract A createCardAdapter();

    protected abstract boolean isCanRetry();

    protected abstract boolean isCanLoadMore();

    protected abstract boolean isPullModeBoth();

    protected abstract View createHeaderView();

    /**
     * Runs on the network thread; null means the reply could not be read.
     */
    protected abstract List<D> parse(String data);

    protected int getListViewId() {
        return R.id.list_view;
    }

    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip;
    }

    protected String getTipStr() {
        return null;
    }

    protected String getTipButtonText() {
        return null;
    }

    protected String getLoadCompleteMessage() {
        return null;
    }

    /**
     * Whether the list says so when the last page has been shown.
     */
    public boolean noMoreDataTip() {
        return true;
    }

    public void setNeedRequest(boolean isNeedRequest) {
        this.isNeedRequest = isNeedRequest;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCardAdapter == null) {
            mCardAdapter = createCardAdapter();
        }
        if (mDataRequest == null) {
            mDataRequest = new BbDataRequest(this);
        }
    }

    /**
     * Called by the subclass's onCreateView once mView is inflated: finds the list and the tips,
     * fills the list and requests the first page when the list is empty.
     */
    protected final void onCreateView() {
        mIsLoadMore = false;
        mListView = (PullToRefreshListView) mView.findViewById(getListViewId());
        mTips = (Tips) mView.findViewById(R.id.tips);
        if (mTips != null) {
            mTips.setTipCallback(this);
        }
        if (mListView != null) {
            mListView.setMode(isPullModeBoth() ? PullToRefreshListView.Mode.BOTH : PullToRefreshListView.Mode.PULL_FROM_START);
            baseListView = mListView.getRefreshableView();
            View header = createHeaderView();
            if (header != null && baseListView.getHeaderViewsCount() == 0) {
                baseListView.addHeaderView(header);
            }
            mListView.setAdapter(mCardAdapter);
            baseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        requestLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        if (isNeedRequest && mCardAdapter.isEmpty()) {
            requestData();
        }
    }

    /**
     * Requests the first page again.
     */
    protected void requestData() {
        mIsLoadMore = false;
        isLoadMoreData = false;
        isRefreshData = true;
        mPageToken = null;
        mDataRequest.reset();
        if (mTips != null && mCardAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        onRequestDataStart();
        mDataRequest.refresh();
    }

    protected void reloadData() {
        requestData();
    }

    protected void onRequestDataStart() {
    }

    /**
     * Back to an empty list that asks for its first page when it is shown again.
     */
    protected void resetToInit() {
        onClearAdapter();
        mPageToken = null;
        mIsLoadMore = false;
        if (mDataRequest != null) {
            mDataRequest.reset();
        }
    }

    public void onClearAdapter() {
        if (mCardAdapter != null) {
            mCardAdapter.clear();
            mCardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list reached its end: asks for the next page when there is one.
     */
    protected void requestLoadMore() {
        if (isNoSubscribe || !isCanLoadMore() || isRefreshData || isLoadMoreData || TextUtils.isEmpty(mPageToken)) {
            return;
        }
        mIsLoadMore = true;
        isLoadMoreData = true;
        mDataRequest.refresh();
    }

    @Override
    public final int dealWithData(String result) {
        if (result != null) {
            readPageToken(result);
        }
        final List<D> items = result == null ? null : parse(result);
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && mView != null) {
                    afterDealWithData(items);
                }
            }
        });
        if (items == null) {
            return BbDataRequest.TYPE_ERROR;
        }
        return items.isEmpty() || TextUtils.isEmpty(mPageToken) ? BbDataRequest.TYPE_EMPTY : 1;
    }

    private void readPageToken(String result) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null && data.has("pageToken")) {
                mPageToken = data.optString("pageToken");
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * On the main thread with the parsed page: a refresh replaces the cards (or adds them on top
     * with mEnableCanAddToHead), a further page adds them below; no cards goes to onRequestFail.
     */
    protected void afterDealWithData(List<D> items) {
        if (items != null && !items.isEmpty()) {
            if (isRefreshData && !mEnableCanAddToHead) {
                mCardAdapter.clear();
            }
            if (isRefreshData || mCardAdapter.getCount() == 0) {
                onRefreshDataFinishForPreCache();
            }
            mCardAdapter.addItems(items, isRefreshData && mEnableCanAddToHead);
            mCardAdapter.notifyDataSetChanged();
            if (mTips != null) {
                mTips.showTip(Tips.TipType.HideTip);
            }
            setNoMoreData(TextUtils.isEmpty(mPageToken) && noMoreDataTip());
        } else {
            boolean showTip = isShowTip;
            if (items != null && mCardAdapter.isEmpty()) {
                setShowTip(false);
            }
            onRequestFail(items != null);
            setShowTip(showTip);
        }
        setPullUpRefreshComplete();
    }

    /**
     * Nothing came: an empty list shows the retry or no-data tip, a shown list marks its end (the
     * reply was empty) or its failed page.
     */
    protected void onRequestFail(boolean hasData) {
        if (mCardAdapter.getCount() == 0) {
            if (mTips != null) {
                if (isShowTip && isCanRetry()) {
                    mTips.showTip(Tips.TipType.Retry);
                } else {
                    mTips.showTip(getTipType(), getTipStr());
                }
            }
        } else if (hasData) {
            setNoMoreData(true);
        } else {
            setLoadMoreDataFail();
        }
    }

    /**
     * A further page failed; the end of the list may ask again.
     */
    public void setLoadMoreDataFail() {
        mIsLoadMore = false;
        isLoadMoreData = false;
    }

    /**
     * A first page is shown; pages that pre-cache start here.
     */
    protected void onRefreshDataFinishForPreCache() {
    }

    public void setShowTip(boolean isShowTip) {
        this.isShowTip = isShowTip;
    }

    public void setNoSubscribe(boolean isNoSubscribe) {
        this.isNoSubscribe = isNoSubscribe;
    }

    /**
     * The request ended: the refresh or further page is no longer out.
     */
    public void setPullUpRefreshComplete() {
        mIsLoadMore = false;
        isLoadMoreData = false;
        isRefreshData = false;
    }

    /**
     * The last page is shown: the end of the list asks for no more.
     */
    public void setNoMoreData(boolean isNoMoreData) {
        if (isNoMoreData) {
            mPageToken = null;
        }
    }

    /**
     * While the list is being edited (active) it cannot be pulled to refresh.
     */
    public void setActive(boolean isActive) {
        if (mListView != null) {
            mListView.setMode(isActive ? PullToRefreshListView.Mode.DISABLED
                    : isPullModeBoth() ? PullToRefreshListView.Mode.BOTH : PullToRefreshListView.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void cmd(int what, Object... args) {
    }

    @Override
    public void onRequestRetry() {
        requestData();
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataRequest != null) {
            mDataRequest.cancelRequest();
        }
    }
}
