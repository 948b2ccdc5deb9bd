/*
 * Holds a ReplyBean together with an int index, set and read unchanged, with no check tying the
 * index to any list.
 */
package com.mirovex.v3.model.comment;

public class IndexedReply {

    private int index;
    private ReplyBean reply;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ReplyBean getReply() {
        return reply;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }
}
