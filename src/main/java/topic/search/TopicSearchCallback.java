/*
 * Receives the topic chosen together with its source, and integer status codes.
 */
package topic.search;

public interface TopicSearchCallback {
	/**
	 * 选中话题回调
	 */
	void onTopicSelected(String source, String topic);

	/**
	 * 状态回调
	 */
	void onStatus(int status);
}
