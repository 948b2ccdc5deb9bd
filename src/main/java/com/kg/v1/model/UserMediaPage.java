/*
 * One page of UserMediaEntry items with the token for the next page. Both can be set by hand and
 * are null when their keys are missing.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMediaPage {

    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    @Expose
    @SerializedName("list")
    private List<UserMediaEntry> list;

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public List<UserMediaEntry> getList() {
        return list;
    }

    public void setList(List<UserMediaEntry> list) {
        this.list = list;
    }
}
