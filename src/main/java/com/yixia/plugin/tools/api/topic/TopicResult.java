package com.yixia.plugin.tools.api.topic;

import java.util.List;

/**
 * Answer of topic/list, topic/search and /topic/checkExists: code 200 on success and the topics in
 * result.list.
 */
public class TopicResult {

    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<TopicEntity> list;

        public List<TopicEntity> getList() {
            return list;
        }
    }
}
