/*
 * Wraps a user-info response that has two parts: the basic object, parsed into BbMediaUserDetails,
 * and the stats object, parsed into BbMediaUserStats. Either part is null when its key is missing.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 *   获取用户信息  返回列表详情的利用体
 *
 */
public class BbMediaUserInfo {

    @SerializedName("basic")
    @Expose
    private BbMediaUserDetails details; //请求到的详细用户信息

    @SerializedName("stats")
    @Expose
    private BbMediaUserStats  stats; //请求到的用户统计信息

    public BbMediaUserDetails getDetails() {
        return details;
    }

    public void setDetails(BbMediaUserDetails details) {
        this.details = details;
    }

    public BbMediaUserStats getStats() {
        return stats;
    }

    public void setStats(BbMediaUserStats stats) {
        this.stats = stats;
    }
}
