/*
 * Gson model of one reward entry. The id, source, user id, reward amount, running total and coin
 * type all arrive as strings, and the nested userinfo object is parsed into BbMediaUserDetails.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardInfo {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * This is kept as a String, so any arithmetic needs explicit parsing, and a non-numeric value
     * fails only at that point.
     */
    @Expose
    @SerializedName("reward")
    private String reward;

    @Expose
    @SerializedName("rewardTotal")
    private String rewardTotal;

    @Expose
    @SerializedName("coinType")
    private String coinType;

    /**
     * The JSON key is the all-lowercase userinfo, unlike the camel-case userId and rewardTotal
     * keys. Changing it to camel case would stop this field from being filled.
     */
    @Expose
    @SerializedName("userinfo")
    private BbMediaUserDetails userInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getRewardTotal() {
        return rewardTotal;
    }

    public void setRewardTotal(String rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public BbMediaUserDetails getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BbMediaUserDetails userInfo) {
        this.userInfo = userInfo;
    }
}
