/*
 * Detail content behind a feed item: a video, a comment, a user, a list of videos with their users
 * and a user list. It has only getters, so its values come from Gson.
 */
package com.kg.v1.model;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCommentDetail {
    @Expose
    @SerializedName("video")
    private BbMediaItem video;

    @Expose
    @SerializedName("comment")
    private CommentBean comment;

    @Expose
    @SerializedName(value = "cmtUserInfo", alternate = {"cmtUser", "videoUser"})
    private BbMediaUser commentUser;

    @Expose
    @SerializedName("videoList")
    private List<VideoWithUser> videoList;

    @Expose
    @SerializedName("userList")
    private List<BbMediaUser> userList;

    public BbMediaItem getVideo() {
        return video;
    }

    public CommentBean getComment() {
        return comment;
    }

    public List<BbMediaUser> getUserList() {
        return userList;
    }

    public List<VideoWithUser> getVideoList() {
        return videoList;
    }

    public BbMediaUser getCommentUser() {
        return commentUser;
    }

}
