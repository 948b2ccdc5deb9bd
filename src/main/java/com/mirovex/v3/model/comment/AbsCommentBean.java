package com.mirovex.v3.model.comment;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields shared by comments, replies and the comment quoted in a reply. CommentParser fills them
 * from the server keys of the same names; floor, sendBySelf, isAuthor and statisticFromSource are
 * set on the client.
 */
public abstract class AbsCommentBean implements Serializable {

    @Expose
    @SerializedName("cmtId")
    private String cmtId;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("videoId")
    private String videoId;

    @Expose
    @SerializedName("contentId")
    private String contentId;

    /**
     * Already formatted for display.
     */
    @Expose
    @SerializedName("addTime")
    private String addTime;

    @Expose
    @SerializedName("up")
    private int up;

    @Expose
    @SerializedName("replyNum")
    private int replyNum;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("nickName")
    private String nickName;

    @Expose
    @SerializedName("userIcon")
    private String userIcon;

    @Expose
    @SerializedName("udid")
    private String udid;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("resList")
    private List<CommentAnnex> commentAnnexes;

    private String floor;
    private boolean support;        //当前用户是否已点赞
    private boolean isDel;
    private boolean sendBySelf;
    private boolean featured;       //神评
    private boolean isAuthor;       //作者本人的评论
    private String statisticFromSource;

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CommentAnnex> getCommentAnnexes() {
        return commentAnnexes;
    }

    public void setCommentAnnexes(List<CommentAnnex> commentAnnexes) {
        this.commentAnnexes = commentAnnexes;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isSendBySelf() {
        return sendBySelf;
    }

    public void setSendBySelf(boolean sendBySelf) {
        this.sendBySelf = sendBySelf;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public String getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setStatisticFromSource(String statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    /**
     * A comment counts as valid only by a non-empty cmtId.
     */
    public boolean isValide() {
        return !TextUtils.isEmpty(cmtId);
    }

    /**
     * The resTypes of all annexes or-ed together: IMAGE, VIDEO, IMAGEANDVIDEO, or NULL without
     * annexes.
     */
    public int getCommentAnnexType() {
        int type = CommentAnnex.NULL;
        if (commentAnnexes != null) {
            for (CommentAnnex annex : commentAnnexes) {
                if (annex != null) {
                    type |= annex.getResType();
                }
            }
        }
        return type;
    }

    /**
     * Cover urls of the annexes, in order, leaving out empty ones.
     */
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        if (commentAnnexes != null) {
            for (CommentAnnex annex : commentAnnexes) {
                if (annex != null && !TextUtils.isEmpty(annex.getCoverUrl())) {
                    urls.add(annex.getCoverUrl());
                }
            }
        }
        return urls;
    }
}
