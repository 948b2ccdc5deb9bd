/*
 * Mutable record of a comment's like state: the comment id, whether it is liked, and an integer
 * source code. All three can be changed through setters after posting.
 */
package com.kg.v1.eventbus;

/**
 * 评论点赞状态事件
 */
public class CommentSupportEvent {
    /**
     * Package-private, so classes in this package can also read and write these directly.
     */
    String cmtId;
    boolean isSupport;
    int source;

    public CommentSupportEvent(String cmtId, boolean isSupport, int source) {
        this.cmtId = cmtId;
        this.isSupport = isSupport;
        this.source = source;
    }

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
