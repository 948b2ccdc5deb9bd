/*
 * Fills the topic list screen from two sources. Stored history topic ids are checked through
 * TopicExistsChecker and shown with showTopics. Recommended topics are paged by TopicListLoader,
 * whose results come back to this presenter's own TopicListCallback methods and reach
 * showTopicPage. init(context) must run first, or loadHistory and clear silently skip the history
 * work. detachView cancels whichever models were created.
 */
package topic.presenter;

import android.content.Context;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.TopicHistory;
import com.yixia.topic.model.TopicExistsChecker;
import com.yixia.topic.model.TopicListCallback;
import com.yixia.topic.model.TopicListLoader;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.Logger;

/**
 * 推荐与历史话题
 * 
 */
public class RecommendTopicPresenter extends TopicListPresenter implements TopicListCallback {
	/**
	 * Stays null until init; loadHistory returns early and clear skips clearing while it is null.
	 */
	private TopicHistory historyStore;
	private TopicListLoader recommendModel;
	private TopicExistsChecker historyModel;
	/**
	 * Replaced with a new anonymous callback on every loadHistory call, and set to null by
	 * detachView.
	 */
	private TopicListCallback historyCallback;

	@Override
	public void init(Context context) {
		historyStore = TopicHistory.create(context);
	}

	/**
	 * 移除所有历史话题
	 */
	public void clear() {
		if (historyStore != null)
			historyStore.clearHistory();

		// Showing an empty list is how the screen is emptied after the stored history is cleared.
		if (view != null)
			view.showTopics(new ArrayList<TopicEntity>());
	}

	@Override
	public void loadHistory() {
		// 加载历史记录
		if (historyStore == null)
			return;

		// 加载话题范围
		String[] histories = historyStore.getHistory();

		// With no stored ids, no existence check is sent and the view is left untouched.
		if (CommonUtils2.isEmpty(histories))
			return;

		if (historyModel == null)
			historyModel = TopicExistsChecker.create();

		// An empty result only logs and keeps the current view, and history failures only log
		// without showError, unlike recommend failures.
		historyCallback = new TopicListCallback() {

			@Override
			public void onList(List<TopicEntity> topics, int page, boolean more, boolean append) {
				if (CommonUtils2.isEmpty(topics)) {
					Logger.d("no hisTory or has removed");
				} else {
					if (view != null)
						view.showTopics(topics);

				}
			}

			@Override
			public void onConnectError(ConnectException e, boolean append) {
				Logger.d("requestHistory.onFailed", e);
			}

			@Override
			public void onError(Throwable ex, boolean append) {
				Logger.d("requestHistory.onFailed", ex);
			}
		};

		historyModel.setCallback(historyCallback);
		historyModel.checkAll(histories);
	}

	@Override
	public void loadRecommend() {
		if (recommendModel == null)
			recommendModel = TopicListLoader.create();

		// Results arrive on this presenter's onList, onConnectError and onError, which forward
		// them to the view.
		recommendModel.setCallback(this);
		recommendModel.refresh();
	}

	@Override
	public void onList(List<TopicEntity> topics, int page, boolean more, boolean append) {
		if (view != null)
			view.showTopicPage(topics, page, more, append);

	}

	@Override
	public void onConnectError(ConnectException e, boolean append) {
		Logger.d("recommend.onFailed", e);
		if (view != null)
			view.showError(append);
	}

	@Override
	public void onError(Throwable ex, boolean append) {
		Logger.d("recommend.onFailed", ex);
		if (view != null)
			view.showError(append);

	}

	/**
	 * The first call creates the loader and then calls loadRecommend, which finds it non-null and
	 * runs a full refresh. Every later call asks for loadMore instead, so repeated refreshes page
	 * forward.
	 */
	@Override
	public void refresh() {
		if (recommendModel == null) {
			recommendModel = TopicListLoader.create();
			loadRecommend();
		} else {
			recommendModel.loadMore();
		}

	}

	@Override
	public void detachView() {
		super.detachView();
		// Only the callback reference is dropped; each model is cancelled if it was ever created.
		historyCallback = null;
		if(historyModel != null)
			historyModel.cancel();
		if(recommendModel != null)
			recommendModel.cancel();
	}
}
