/*
 * Gson holder for a page of comments: the JSON array under "list" fills comments, which stays null
 * if that key is absent.
 */
package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListData {

    @Expose
    @SerializedName("list")
    private List<CommentBean> comments;

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }
}
