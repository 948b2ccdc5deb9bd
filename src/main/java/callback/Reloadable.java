package callback;

import com.commonview.recyclerview.LRecyclerView;

/**
 * 列表页：下拉刷新，以及加载失败后点击重新加载。
 */
public interface Reloadable extends LRecyclerView.OnRefreshListener, LRecyclerView.OnNetWorkErrorListener {
}
