/*
 * Describes what the topic edit screen shows: a topic name or whole topic, a result made of
 * source, flag and message, a hidden loading indicator, and a cleared state.
 */
package topic.view;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import com.mirovex.mvp.MvpView;

public interface TopicEditView extends MvpView {

	/**
	 * 话题查询结果
	 * 
	 * @param name
	 */
	public void showTopicName(String name);


	public void hideLoading();

	public void showResult(int source, int flag, String msg);

	public void showTopic(TopicEntity topic);
	
	public void clear();

}
