/*
 * Holds two fixed topic codes, exposed through a lazily created singleton whose only concrete
 * subclass adds nothing.
 */
package com.yixia.topic;

public abstract class TopicSearchConfig {
    public final String searchCode = "20";
    public final String selectCode = "21";

    private static volatile TopicSearchConfig instance;

    public static TopicSearchConfig getInstance() {
        // Double-checked locking; the volatile field makes the assigned instance visible to other
        // threads.
        if (instance == null) {
            synchronized (TopicSearchConfig.class) {
                if (instance == null) {
                    instance = new DefaultTopicSearchConfig();
                }
            }
        }
        return instance;
    }

    private static class DefaultTopicSearchConfig extends TopicSearchConfig {

    }

}
