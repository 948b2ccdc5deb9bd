/*
 * Gson model for a user profile: id, nickname, icon, signature, status, official flag and a nested
 * stats object. It also caches a styled nickname as a SpannableStringBuilder. That field is
 * transient, so Gson skips it by default, and it must be set again after parsing.
 */
package com.mirovex.v3.model;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BbMediaUser2 {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("userIcon")
    private String userIcon;
    @Expose
    @SerializedName("signature")
    private String signature;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * The JSON key is "isOfficial" while the field is named official; when the key is absent, the
     * field keeps its default of false.
     */
    @Expose
    @SerializedName("isOfficial")
    private boolean official;

    /**
     * Unlike every other key here, this key is capitalized "Stats"; Gson matches names
     * case-sensitively, so a lowercase "stats" in JSON would not fill this field.
     */
    @Expose
    @SerializedName("Stats")
    private BbMediaUserStats stats;
    /**
     * 带样式的昵称缓存，不参与序列化
     */
    private transient SpannableStringBuilder styledNickName;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public BbMediaUserStats getStats() {
        return stats;
    }

    public void setStats(BbMediaUserStats stats) {
        this.stats = stats;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns only what setStyledNickName stored, or null before that. It is not derived from
     * nickName, so changing nickName does not refresh it.
     */
    public SpannableStringBuilder getStyledNickName() {
        return styledNickName;
    }

    public void setStyledNickName(SpannableStringBuilder styledNickName) {
        this.styledNickName = styledNickName;
    }

    /**
     * User counters, all kept as the strings sent in JSON. Callers must parse them before doing
     * arithmetic and must handle null when a key is absent.
     */
    public static class BbMediaUserStats {
        /**
         * Separate from the outer user's userId; nothing here checks that the two match.
         */
        @Expose
        @SerializedName("userId")
        private String userId;
        //粉丝数
        @Expose
        @SerializedName("followerNum")
        private String followerNum;
        //关注数
        @Expose
        @SerializedName("followNum")
        private String followNum;
        //热度
        @Expose
        @SerializedName("heatNum")
        private String heatNum;
        //获得点赞数
        @Expose
        @SerializedName("upNum")
        private String upNum;
        //收藏数
        @Expose
        @SerializedName("favoriteNum")
        private String favoriteNum;
        //自制视频数
        @Expose
        @SerializedName("videoNumOwn")
        private String videoNumOwn;
        //视频数
        @Expose
        @SerializedName("videoNum")
        private String videoNum;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFavoriteNum() {
            return favoriteNum;
        }

        public void setFavoriteNum(String favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public String getFollowNum() {
            return followNum;
        }

        public void setFollowNum(String followNum) {
            this.followNum = followNum;
        }

        public String getFollowerNum() {
            return followerNum;
        }

        public void setFollowerNum(String followerNum) {
            this.followerNum = followerNum;
        }

        public String getHeatNum() {
            return heatNum;
        }

        public void setHeatNum(String heatNum) {
            this.heatNum = heatNum;
        }

        public String getVideoNumOwn() {
            return videoNumOwn;
        }

        public void setVideoNumOwn(String videoNumOwn) {
            this.videoNumOwn = videoNumOwn;
        }

        public String getVideoNum() {
            return videoNum;
        }

        public void setVideoNum(String videoNum) {
            this.videoNum = videoNum;
        }

        public String getUpNum() {
            return upNum;
        }

        public void setUpNum(String upNum) {
            this.upNum = upNum;
        }
    }
}
