package com.yixia.plugin.tools.api.topic;

/**
 * Answer of /topic/bindMedia: code 200 when the media is bound to the topic.
 */
public class TopicBindResult {

    private int code;

    public int getCode() {
        return code;
    }
}
