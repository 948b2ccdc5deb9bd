package topic.view;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.util.List;

import yixia.lib.core.base.mvp.BaseView;

/**
 * 话题列表界面
 * 
 */
public interface TopicListView extends BaseView {

	public void showTopics(List<TopicEntity> topics);

	/**
	 * Used for recommended topic pages. showTopics is used for history and for clearing it.
	 */
	public void showTopicPage(List<TopicEntity> topics, int page, boolean more, boolean append);

	public void showError(boolean append);

}
