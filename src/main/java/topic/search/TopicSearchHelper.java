/*
 * Gives out one lazily created TopicSearchHelperImpl. Callers set a callback, then search or
 * cancel.
 */
package topic.search;

/**
 * 话题助手
 * 
 */
public abstract class TopicSearchHelper {

	/**
	 * Volatile so the double-checked locking below publishes a fully built instance.
	 */
	private static volatile TopicSearchHelper instance;

	/**
	 * 原始单例
	 */
	public static TopicSearchHelper getInstance() {
		if (instance == null) {
			synchronized (TopicSearchHelper.class) {
				if (instance == null)
					instance = new TopicSearchHelperImpl();
			}
		}
		return instance;
	}

	public abstract void setCallback(TopicSearchCallback callback);

	public abstract void search(String source, String topicName);

	public abstract void cancel();

}
