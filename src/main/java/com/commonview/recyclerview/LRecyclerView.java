package com.commonview.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmeza.commonview.R;

/**
 * 可下拉刷新、上拉加载更多的列表。适配器需为 WrapperAdapter，底部一行显示加载中、没有更多或加载失败；
 * 加载失败时点击底部回调 OnNetWorkErrorListener.reload。刷新或加载结束后调用 refreshComplete/updateCount。
 */
public class LRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNetWorkErrorListener {
        void reload();
    }

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnNetWorkErrorListener onNetWorkErrorListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean footViewVisible = true;
    private boolean refreshing;
    private boolean handPullDown;
    private boolean loadingMore;
    private boolean noMore;
    private int loadMoreItemCount = 1;
    private float touchDownY = -1;
    private final int pullThreshold;

    private final TextView footerView;
    private String loadingText;
    private String noMoreText;
    private String errorText;
    private String refreshTip;
    private WrapperAdapter wrapperAdapter;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        loadingText = getResources().getString(R.string.views_list_loading);
        noMoreText = getResources().getString(R.string.views_list_no_more);
        errorText = getResources().getString(R.string.views_list_load_error);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pullThreshold / 4, 0, pullThreshold / 4);
        footerView.setTextColor(getResources().getColor(R.color.views_tips_text_dmodel));
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNetWorkErrorListener != null) {
                    OnNetWorkErrorListener listener = onNetWorkErrorListener;
                    onNetWorkErrorListener = null;
                    showFooter(loadingText);
                    loadingMore = true;
                    listener.reload();
                }
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        wrapperAdapter = adapter instanceof WrapperAdapter ? (WrapperAdapter) adapter : null;
        if (wrapperAdapter != null && footViewVisible) {
            wrapperAdapter.setFooterView(footerView);
        }
    }

    public void addHeaderView(View view) {
        if (wrapperAdapter != null) {
            wrapperAdapter.addHeaderView(view);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** 加载更多失败后，点击底部重试 */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        this.onNetWorkErrorListener = listener;
        loadingMore = false;
        showFooter(errorText);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** 距底部还剩几项时开始加载更多 */
    public void setLoadMoreItemCount(int count) {
        this.loadMoreItemCount = Math.max(1, count);
    }

    public void setFootViewVisibile(boolean visible) {
        this.footViewVisible = visible;
        if (wrapperAdapter != null) {
            wrapperAdapter.setFooterView(visible ? footerView : null);
        }
    }

    /** 底部三种状态的文字，传 null 的保持原样 */
    public void setFootText(String loading, String noMoreHint, String error) {
        if (loading != null) {
            loadingText = loading;
        }
        if (noMoreHint != null) {
            noMoreText = noMoreHint;
        }
        if (error != null) {
            errorText = error;
        }
    }

    /** 下一次刷新完成后提示的文字 */
    public void setRefreshTip(String tip) {
        this.refreshTip = tip;
    }

    /** 下拉进度的颜色，此列表不画下拉圈，仅为调用方保留 */
    public void setColorSchemeResources(int... colorResIds) {
    }

    /** 底部留白与分割，单位 dp */
    public void setSpacing(int footerPaddingDp, int dividerDp) {
        int padding = (int) (footerPaddingDp * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        showFooter(noMore ? noMoreText : null);
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void showNoMoreFooter(boolean show, boolean showTip) {
        noMore = show;
        loadingMore = false;
        showFooter(show && showTip ? noMoreText : null);
    }

    /** 刷新或加载更多结束，count 为本次得到的条数；noNewData 时不显示刷新提示 */
    public void refreshComplete(int count, boolean noNewData) {
        if (noNewData) {
            refreshTip = null;
        }
        refreshComplete(count);
    }

    public void refreshComplete(int count) {
        if (refreshing && !TextUtils.isEmpty(refreshTip)) {
            Toast.makeText(getContext(), refreshTip, Toast.LENGTH_SHORT).show();
            refreshTip = null;
        }
        refreshing = false;
        loadingMore = false;
        if (!noMore) {
            showFooter(null);
        }
    }

    /** 不经下拉直接刷新，列表回到顶部；正在刷新时返回 false */
    public boolean startPullRefresh() {
        if (refreshing || onRefreshListener == null) {
            return false;
        }
        scrollToPosition(0);
        refreshing = true;
        handPullDown = false;
        noMore = false;
        onRefreshListener.onRefresh();
        return true;
    }

    /** 当前这次刷新是否由手指下拉触发 */
    public boolean isHandPullDownEvent() {
        return handPullDown;
    }

    public int getHeaderViewCount() {
        return wrapperAdapter == null ? 0 : wrapperAdapter.getHeaderCount();
    }

    public boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    public void moveToPosition(int position) {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    public int getFirstVisibleItemPosition() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int getLastVisibleItemPosition() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() : NO_POSITION;
    }

    public void release() {
        onRefreshListener = null;
        onLoadMoreListener = null;
        onNetWorkErrorListener = null;
        clearOnScrollListeners();
    }

    private void showFooter(String text) {
        footerView.setText(text);
        footerView.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || noMore || loadingMore || refreshing || onLoadMoreListener == null
                || getAdapter() == null) {
            return;
        }
        int last = getLastVisibleItemPosition();
        if (last != NO_POSITION && last >= getAdapter().getItemCount() - loadMoreItemCount - 1) {
            loadingMore = true;
            showFooter(loadingText);
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && onRefreshListener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = isAtTop() ? e.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchDownY < 0 && isAtTop()) {
                        touchDownY = e.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchDownY >= 0 && isAtTop() && e.getY() - touchDownY > pullThreshold) {
                        refreshing = true;
                        handPullDown = true;
                        noMore = false;
                        onRefreshListener.onRefresh();
                    }
                    touchDownY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchDownY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
