/*
 * Red-packet ranking data built on BbMediaUser: the JSON "redpackInfo" object maps to the author's
 * RewardInfo and "list" to one RewardInfo per user, exposed through plain getters and setters.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 红包排行 展示数据
 */
public class RedpacketRankData extends BbMediaUser {

    //主播的红包信息
    @SerializedName("redpackInfo")
    @Expose
    private RewardInfo author;

    //每人的红包信息
    @SerializedName("list")
    @Expose
    private List<RewardInfo> userList;

    public RewardInfo getAuthor() {
        return author;
    }

    public void setAuthor(RewardInfo author) {
        this.author = author;
    }

    public List<RewardInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<RewardInfo> userList) {
        this.userList = userList;
    }
}
