/*
 * Lists the user's recharge records in a paged list with pull-to-refresh. PayRecordTask loads a
 * page and answers through showPayRecords or onError. The isRefreshing flag, set by onRefresh or
 * onLoadMore before each request, decides whether a reply replaces or extends the list. The footer
 * row and further loading follow the last-page flag of each reply. The Tips overlay covers the
 * page while it is loading, empty, or failed with nothing to show.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.report.EventReporter;
import app.report.PageParams;

import app.game3.PayRecordTask;

import app.view.PayRecordView;

import loadmore.FooterLoadMoreAdapter;
import loadmore.LoadMoreScrollListener;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.PayRecordAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PayRecord;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.Tips;

/**
 * 充值记录
 */
public class PayRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PayRecordView, LoadMoreScrollListener.OnLoadMoreListener, Tips.TipCallback {

    @BindView(R.id.id_tips)
    Tips mTips;
    @BindView(R.id.id_header_title_textView)
    TextView mHeaderTitleView;
    @BindView(R.id.id_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.id_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Inner adapter holding the records; loadMoreAdapter wraps it and adds the footer row.
     */
    private PayRecordAdapter adapter;
    private FooterLoadMoreAdapter loadMoreAdapter;

    /**
     * The page number handed back by the last reply; onRefresh resets it to 0, and onLoadMore
     * requests it as it is.
     */
    private int currentPage;
    /**
     * True for a refresh reply, which replaces the list; false for a load-more reply, which
     * appends to it.
     */
    private boolean isRefreshing;
    private boolean isLastPage;
    private PayRecordTask presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        ButterKnife.bind(this);
        initViews();

        PageParams pageParams = new PageParams();
        pageParams.setFrom("12");
        EventReporter.reportAppHomeShow(pageParams);
    }

    private void initViews() {
        mSwipeRefresh.setOnRefreshListener(this);
        // The loading tip is shown before the first request, so the empty list stays covered.
        mTips.showTip(Tips.TipType.LoadingTip);
        mTips.setTipCallback(this);
        mHeaderTitleView.setText(R.string.string_recharge_menu_pay_record_text);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.ll_divider_rank_shape));
        mRecyclerView.addItemDecoration(decoration);

        View loadMoreView = LayoutInflater.from(this).inflate(R.layout.adapter_pay_record_load_more_view, mRecyclerView, false);
        loadMoreAdapter = new FooterLoadMoreAdapter(loadMoreView);
        adapter = new PayRecordAdapter(this);
        // The wrapper, not the record adapter, is set on the RecyclerView, so the footer view sits
        // after the records.
        loadMoreAdapter.setWrappedAdapter(adapter);
        mRecyclerView.setAdapter(loadMoreAdapter);

        // The presenter must exist before the onRefresh call below, which uses it for the first
        // page.
        presenter = new PayRecordTask(this, this);
        presenter.setReportFields("0", "0", "112");

        onRefresh();
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        isRefreshing = true;
        // A pull-to-refresh or a retry restarts from page 0.
        presenter.requestPayRecords(currentPage);
    }

    @Override
    public void showPayRecords(List<PayRecord> data, int currentPage, boolean isLastPage) {
        // Stops the pull spinner for either kind of reply.
        mSwipeRefresh.setRefreshing(false);
        this.currentPage = currentPage;
        this.isLastPage = isLastPage;
        // The footer shows only while more pages remain and goes away on the last page.
        loadMoreAdapter.setShowFooter(!isLastPage);
        // Example: after a refresh returns 20 rows and a load-more returns 10, the adapter holds
        // 30; a later refresh returning 20 brings it back to 20.
        if (isRefreshing) {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // An empty result gets the text tip; once rows are present, the overlay is hidden.
        if (adapter.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void onRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    @Override
    public void onError(String tag, Throwable e) {
        super.onError(tag, e);
        mSwipeRefresh.setRefreshing(false);
        // When rows are already shown, an error leaves them in place and only stops the spinner.
        if (adapter.isEmpty()) {
            if (NetworkUtil.isConnected(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        }
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        presenter.requestPayRecords(currentPage);
    }

    @Override
    public boolean shouldLoadMore(int count) {
        // The count argument is not consulted; loading continues until a reply reports the last
        // page.
        return !isLastPage;
    }

    /**
     * The back arrow in the header follows the same path as the system back key.
     */
    @OnClick(R.id.id_backPress_imageView)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
