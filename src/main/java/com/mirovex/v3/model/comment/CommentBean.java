package com.mirovex.v3.model.comment;

/**
 * A top-level comment of a video. msgType 1 marks a tip shown among the featured comments
 * instead of a user's comment.
 */
public class CommentBean extends AbsCommentBean {

    private static final long serialVersionUID = 3120948836503118261L;

    private String topicId;
    private int msgType;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
