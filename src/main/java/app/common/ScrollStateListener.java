/*
 * Pauses ImageLoader requests while a ListView or RecyclerView is flinging, and resumes them when
 * the list is idle or dragged by touch. One instance can serve either list type.
 */
package app.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import imageloader.ImageLoader;

/**
 * 列表空闲或拖动时恢复图片加载，快速滑动时暂停。
 */
public class ScrollStateListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

	
	private Context context;

	public ScrollStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			ImageLoader.getInstance().resumeRequests(context);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			ImageLoader.getInstance().resumeRequests(context);
			break;
		case SCROLL_STATE_FLING:
			ImageLoader.getInstance().pauseRequests(context);
		}
	}

	/**
	 * Only state changes matter, so position updates are ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		switch (newState) {
		// These are AbsListView.OnScrollListener constants; their values 0, 1 and 2 equal
		// RecyclerView's idle, dragging and settling states, so settling pauses loading.
		case SCROLL_STATE_IDLE:
			ImageLoader.getInstance().resumeRequests(context);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			ImageLoader.getInstance().resumeRequests(context);
			break;
		case SCROLL_STATE_FLING:
			ImageLoader.getInstance().pauseRequests(context);
		}
	}
}
