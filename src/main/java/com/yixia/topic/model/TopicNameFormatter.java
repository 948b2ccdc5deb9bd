package com.yixia.topic.model;

/**
 * @function 格式化话题的名字
 */

public interface TopicNameFormatter {
    /**
     * 格式化名字
     *
     * @return 格式化后的名字
     */
    String format(String mode, String origin);
}
