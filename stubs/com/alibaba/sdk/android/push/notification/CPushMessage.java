package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for Alibaba push's CPushMessage (push service, not rebuilt): a message's id, title and
 * content.
 */
public class CPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
