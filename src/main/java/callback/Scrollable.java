package callback;

import com.commonview.recyclerview.LRecyclerView;

/**
 * 列表页：滚到底部时加载更多。
 */
public interface Scrollable extends LRecyclerView.OnLoadMoreListener {
}
