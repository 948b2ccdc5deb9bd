/*
 * Extends AbsCommentBean with four Gson-mapped fields for a reply. Two are the id strings
 * replyCmtId and originalCmtId, one is a BbMediaUser read from replyUser, and one is a nested
 * ReplyComment read from replyComment. Every field is reached only through plain getters and
 * setters, with no checks and no derived values.
 */
package com.mirovex.v3.model.comment;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplyBean extends AbsCommentBean {

    /**
     * Fixes the Java serialization version for this subclass, so stored instances keep loading as
     * long as field changes stay compatible.
     */
    private static final long serialVersionUID = -1542718217901637652L;
    @Expose
    @SerializedName("replyCmtId")
    private String replyCmtId;

    @Expose
    @SerializedName("originalCmtId")
    private String originalCmtId;

    @Expose
    @SerializedName("replyUser")
    private BbMediaUser replyUser;

    @Expose
    @SerializedName("replyComment")
    private ReplyComment replyComment;

    public String getOriginalCmtId() {
        return originalCmtId;
    }

    public void setOriginalCmtId(String originalCmtId) {
        this.originalCmtId = originalCmtId;
    }

    public String getReplyCmtId() {
        return replyCmtId;
    }

    public void setReplyCmtId(String replyCmtId) {
        this.replyCmtId = replyCmtId;
    }

    public BbMediaUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(BbMediaUser replyUser) {
        this.replyUser = replyUser;
    }

    public ReplyComment getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(ReplyComment replyComment) {
        this.replyComment = replyComment;
    }


}
