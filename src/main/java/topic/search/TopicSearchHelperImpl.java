/*
 * Performs no lookup: search reports the given topic straight back as selected, and cancel reports
 * status 0. Without a callback, both calls do nothing.
 */
package topic.search;

public class TopicSearchHelperImpl extends TopicSearchHelper {

	private TopicSearchCallback callback;
	private String keyword;

	@Override
	public void setCallback(TopicSearchCallback callback) {
		this.callback = callback;
	}

	@Override
	public void search(String source, String topic) {
		if (this.callback != null) {
			this.callback.onTopicSelected(source, topic);
		}
	}

	@Override
	public void cancel() {
		if (this.callback != null) {
			this.callback.onStatus(0);
		}
	}
}
