/*
 * Holds a user's follow, follower, heat, video, favourite and up counters from the stats part of a
 * user-info response, together with a userId. Unlike in BbMediaUserDetails, the counters are ints,
 * so a key missing from the JSON reads as 0 and cannot be told apart from a real zero. The class
 * is not Serializable, unlike the user classes.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *  获取用户统计信息列表
 *
 */
public class BbMediaUserStats {

    @SerializedName("userId")
    @Expose
     private String userId;    //用户id

    @SerializedName("followNum")
    @Expose
     private int followNum;      //关注数

    @SerializedName("followerNum")
    @Expose
     private int followerNum;   //粉丝数

    @SerializedName("heatNum")
    @Expose
     private int heatNum;  //热度


    /**
     * videoNumOwn and videoNum come from different keys and are kept apart; nothing here relates
     * or sums them.
     */
    @SerializedName("videoNumOwn")
    @Expose
    private int videoNumOwn; // 自己的视频

    @SerializedName("videoNum")
    @Expose
    private int videoNum; // 视频量

    @SerializedName("favoriteNum")
    @Expose
    private int favoriteNum; // 喜欢数量

    @SerializedName("upNum")
    @Expose
    private int upNum;  //赞数

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public int getHeatNum() {
        return heatNum;
    }

    public void setHeatNum(int heatNum) {
        this.heatNum = heatNum;
    }

    public int getVideoNumOwn() {
        return videoNumOwn;
    }

    public void setVideoNumOwn(int videoNumOwn) {
        this.videoNumOwn = videoNumOwn;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getVideoNum() {
        return this.videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }
}
