/*
 * Holds eight counters for one on-demand item, all kept as strings exactly as they come from JSON,
 * so callers that need numbers must parse them. The @SerializedName keys tell Gson which JSON name
 * feeds each field, and @Expose keeps each field included when Gson is set to require that
 * annotation. A counter missing from the JSON stays null rather than zero.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * 点播统计数
 *
 */
public class BbMediaStat implements Serializable {

    @Expose
    @SerializedName("playNum")
    private String playNum;       //播放数

    @SerializedName("commentNum")
    @Expose
    private String commentNum;     //评论数

    @SerializedName("favoriteNum")
    @Expose
    private String favoriteNum;    //收藏数

    @SerializedName("upNum")
    @Expose
    private String upNum;          //赞数

    @SerializedName("downNum")
    @Expose
    private String downNum;

    /**
     * The JSON key is participateNum while the field is participationNum, so renaming the field
     * leaves parsing intact but changing the annotation's string breaks it.
     */
    @SerializedName("participateNum")
    @Expose
    private String participationNum;          //言论数

    @SerializedName("subscriberNum")
    @Expose
    private String subscriberNum;  //观众数

    @SerializedName("subscriberVipNum")
    @Expose
    private String subscriberVipNum;  //vip观众数


    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getUpNum() {
        return upNum;
    }

    public void setUpNum(String upNum) {
        this.upNum = upNum;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getParticipationNum() {
        return participationNum;
    }

    public void setParticipationNum(String participationNum) {
        this.participationNum = participationNum;
    }

    public String getSubscriberNum() {
        return subscriberNum;
    }

    public void setSubscriberNum(String subscriberNum) {
        this.subscriberNum = subscriberNum;
    }

    public String getSubscriberVipNum() {
        return subscriberVipNum;
    }

    public void setSubscriberVipNum(String subscriberVipNum) {
        this.subscriberVipNum = subscriberVipNum;
    }

    public BbMediaStat() {
    }

    /**
     * Copies all eight fields by reference; since String is immutable, later setters on either
     * object do not affect the other. A null argument leaves every field null, the same as the
     * no-argument constructor, and a field added to the class must be added here too or copies
     * will lose it.
     */
    public BbMediaStat(BbMediaStat old) {
        if (old != null) {
            this.playNum = old.playNum;
            this.commentNum = old.commentNum;
            this.favoriteNum = old.favoriteNum;
            this.upNum = old.upNum;
            this.downNum = old.downNum;
            this.participationNum = old.participationNum;
            this.subscriberNum = old.subscriberNum;
            this.subscriberVipNum = old.subscriberVipNum;
        }

    }
}
