/*
 * Payload of one message, parsed by Gson. It holds the acting user, a video, a list of sending
 * users with a separate count, three related comments, admin display info, two reply flags, a
 * relation and a rebate scheme. An object or list key missing from the JSON leaves its getter
 * returning null, and a missing int flag reads as 0.
 */
package com.kg.v1.model;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageContent {
    @Expose
    @SerializedName("user")
    private BbMediaUser user;

    @Expose
    @SerializedName("video")
    private BbMediaItem video;
    @Expose
    @SerializedName("userCount")
    private int userCount;
    @Expose
    @SerializedName("fromUserList")
    private List<BbMediaUser> fromUserList;
    /**
     * Three comments read from separate keys. Nothing here links them or checks that they differ.
     */
    @Expose
    @SerializedName("parentComment")
    private CommentBean parentComment;

    @Expose
    @SerializedName("topComment")
    private CommentBean topComment;

    @Expose
    @SerializedName("comment")
    private CommentBean comment;

    @Expose
    @SerializedName("admin")
    private AdminInfo admin;

    /**
     * Both reply flags are raw ints with no boolean accessor, so callers compare the values
     * themselves.
     */
    @Expose
    @SerializedName("isRepliesReply")
    private int isRepliesReply;

    @Expose
    @SerializedName("isReply")
    private int isReply;

    @Expose
    @SerializedName("relation")
    private BbMediaRelation relation;

    /**
     * Read from the JSON key "scheme" but parsed as a full RebateMessage object. setScheme lets
     * callers attach one after parsing.
     */
    @Expose
    @SerializedName("scheme")
    private RebateMessage scheme;

    public BbMediaRelation getRelation() {
        return relation;
    }

    public int getIsRepliesReply() {
        return isRepliesReply;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public BbMediaItem getVideo() {
        return video;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<BbMediaUser> getFromUserList() {
        return fromUserList;
    }

    public CommentBean getParentComment() {
        return parentComment;
    }

    public CommentBean getTopComment() {
        return topComment;
    }

    public CommentBean getComment() {
        return comment;
    }

    public AdminInfo getAdmin() {
        return admin;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public RebateMessage getScheme() {
        return scheme;
    }

    public void setScheme(RebateMessage scheme) {
        this.scheme = scheme;
    }
}
