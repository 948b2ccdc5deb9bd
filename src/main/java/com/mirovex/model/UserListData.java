/*
 * Gson wrapper in which the JSON key list fills users with BbFeedItem entries. It stays null when
 * that key is missing.
 */
package com.mirovex.model;

import com.mirovex.v3.model.BbFeedItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListData {

    @Expose
    @SerializedName("list")
    private List<BbFeedItem> users;

    public List<BbFeedItem> getUsers() {
        return users;
    }

    public void setUsers(List<BbFeedItem> users) {
        this.users = users;
    }
}
