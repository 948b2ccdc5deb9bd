/*
 * Gson model of a page of users: the users list plus the next_cursor string that comes with it.
 * Each stays null when its key is absent.
 */
package com.mirovex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPage {

    @Expose
    @SerializedName("users")
    private List<UserBean> users;
    @Expose
    @SerializedName("next_cursor")
    private String nextCursor;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
