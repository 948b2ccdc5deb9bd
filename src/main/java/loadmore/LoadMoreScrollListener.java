/*
 * Calls the listener's onLoadMore when a RecyclerView scroll settles with its last item in view
 * and the listener agrees to load more, given the total item count.
 */
package loadmore;

import android.support.v7.widget.RecyclerView;

/**
 * 加载数据的滚动监听器
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private OnLoadMoreListener listener;

    public LoadMoreScrollListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Checked only when scrolling becomes idle, so one fling triggers at most one load. The
        // count comes from the layout manager and includes a footer row added by
        // FooterLoadMoreAdapter.
        if (listener != null && newState == RecyclerView.SCROLL_STATE_IDLE &&
                listener.shouldLoadMore(layoutManager.getItemCount()) &&
                isLastItemVisible(layoutManager)) {
            listener.onLoadMore();
        }
    }

    private boolean isLastItemVisible(RecyclerView.LayoutManager layoutManager) {
        // Example: with 20 items the last visible position must be 19.
        return LayoutManagers.findLastVisiblePosition(layoutManager) ==
                layoutManager.getItemCount() - 1;
    }

    /**
     * 加载监听器
     */
    public interface OnLoadMoreListener {
        boolean shouldLoadMore(int totalItemCount);

        void onLoadMore();
    }
}
