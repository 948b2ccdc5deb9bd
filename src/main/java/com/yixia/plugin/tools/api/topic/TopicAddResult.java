package com.yixia.plugin.tools.api.topic;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /topic/add: code 200 on success and the new topic's id in result.media_id.
 */
public class TopicAddResult {

    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("media_id")
        private long mediaId;

        public long getMediaId() {
            return mediaId;
        }
    }
}
