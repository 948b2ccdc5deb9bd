package topic.presenter;

import android.content.Context;
import android.os.Bundle;

import topic.view.TopicSearchView;
import mvp.BasePresenter;

/**
 * 话题搜索UI控制器
 * 
 */
public abstract class TopicSearchPresenter extends BasePresenter<TopicSearchView> {

	public abstract void init(Context context, Bundle args);

	public abstract void setSource(String source);

	abstract public void loadMore();

	/**
	 * 加载话题
	 * 
	 * @param keyword
	 */
	abstract public void search(String keyword);

	/**
	 * The topic name to create. It is sent only when setSource has also been given a non-empty
	 * value.
	 */
	abstract public void create(String source);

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
