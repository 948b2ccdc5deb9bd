/*
 * Holds a CommentBean together with an int index, both set and read back unchanged; nothing checks
 * the index against any list.
 */
package com.mirovex.v3.model.comment;

public class IndexedComment {
    private int index;
    private CommentBean comment;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public int getIndex() {
        return index;
    }

    public CommentBean getComment() {
        return comment;
    }
}
