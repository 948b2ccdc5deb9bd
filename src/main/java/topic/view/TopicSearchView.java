/*
 * Describes the search screen: paged results, the created topic or null on failure, an error flag,
 * and getContext2, which the presenter uses to open topic history.
 */
package topic.view;

import android.content.Context;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.util.List;

import com.mirovex.mvp.MvpView;

/**
 * 话题搜索界面
 * 
 */
public interface TopicSearchView extends MvpView {

	public void showSearchResults(List<TopicEntity> topics, int page, boolean more, boolean flag);

	public void showTopic(TopicEntity topic);

	public void showError(boolean b);

	public Context getContext2();
}
