/*
 * Describes the topic list screen. showTopics takes a complete list (history, or empty after
 * clearing), showTopicPage takes one page with more and append flags, and showError learns whether
 * an appended page failed.
 */
package topic.view;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.util.List;

import com.mirovex.mvp.MvpView;

/**
 * 话题列表界面
 * 
 */
public interface TopicListView extends MvpView {

	public void showTopics(List<TopicEntity> topics);

	public void showTopicPage(List<TopicEntity> topics, int page, boolean more, boolean append);

	public void showError(boolean append);

}
