/*
 * Holds one Gson-mapped page of friend entries, together with a page token and an invite code, and
 * exposes them only through getters.
 */
package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendListResponse {
    @Expose
    @SerializedName("list")
    private List<UserFriendInfo> list;
    /**
     * Paging token as sent by the server; it stays null when the JSON has no pageToken key.
     */
    @Expose
    @SerializedName("pageToken")
    private String pageToken;
    @Expose
    @SerializedName("inviteCode")
    private String inviteCode;

    public List<UserFriendInfo> getList() {
        return list;
    }

    public String getPageToken() {
        return pageToken;
    }

    public String getInviteCode() {
        return inviteCode;
    }

}
