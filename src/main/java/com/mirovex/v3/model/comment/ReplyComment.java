/*
 * Extends AbsCommentBean with two Gson-mapped id strings, replyCmtId and replyCmtIdReal, and a
 * check on whether the inherited annex list has entries.
 */
package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

public class ReplyComment extends AbsCommentBean {
    private static final long serialVersionUID = 8541011659197285914L;
    @Expose
    @SerializedName("replyCmtId")
    private String replyCmtId;

    @Expose
    @SerializedName("replyCmtIdReal")
    private String replyCmtIdReal;

    public String getReplyCmtId() {
        return replyCmtId;
    }

    public void setReplyCmtId(String replyCmtId) {
        this.replyCmtId = replyCmtId;
    }

    public String getReplyCmtIdReal() {
        return replyCmtIdReal;
    }

    public void setReplyCmtIdReal(String replyCmtIdReal) {
        this.replyCmtIdReal = replyCmtIdReal;
    }


    /**
     * Returns true whenever CollectionUtil.empty reports the inherited annex list as not empty. It
     * never reads any annex's resType, so a list holding only a VIDEO annex also returns true.
     */
    public boolean containImage() {
        boolean containImage = false;
        List<CommentAnnex> replyAnnexes = getCommentAnnexes();
        if (!CollectionUtil.empty(replyAnnexes)) {
            containImage = true;
        }
        return containImage;
    }
}
