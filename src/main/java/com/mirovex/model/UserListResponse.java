/*
 * Carries one Gson-mapped page of user details read from the users key, plus a page token, and
 * both can be replaced through setters.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResponse {
    @Expose
    @SerializedName(value = "users")
    private List<BbMediaUserDetails> userList;
    /**
     * Paging token as sent by the server; it is null if the response omits it.
     */
    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    public List<BbMediaUserDetails> getUserList() {
        return userList;
    }

    public void setUserList(List<BbMediaUserDetails> userList) {
        this.userList = userList;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }
}
