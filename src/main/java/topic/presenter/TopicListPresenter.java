package topic.presenter;

import android.content.Context;

import topic.view.TopicListView;
import mvp.BasePresenter;

/**
 * 话题列表UI控制器
 * 
 */
public abstract class TopicListPresenter extends BasePresenter<TopicListView> {

	/**
	 * Call before loadHistory or clear. Until it runs, the implementation skips all stored-history
	 * work.
	 */
	abstract public void init(Context context);

	abstract public void clear();

	abstract public void loadHistory();

	abstract public void loadRecommend();

	abstract public void refresh();

	/**
	 * The pages ask for their data through the presenter's own calls; nothing waits to start.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
}
