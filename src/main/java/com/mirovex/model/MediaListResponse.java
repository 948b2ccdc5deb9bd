/*
 * Receives one Gson-mapped page of media items, the user details sent alongside them, a page token
 * and an update time. Its setters let callers replace the lists, the token or the time after
 * parsing.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaListResponse {
    @Expose
    @SerializedName(value = "medias")
    private List<BbMediaItem> mediaList;
    /**
     * Primitive int, so a response without lastUpdateTime reads as 0, never null.
     */
    @Expose
    @SerializedName("lastUpdateTime")
    private int lastUpdateTime;
    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    /**
     * Read from the JSON key users and kept apart from the media list; getUserList returns the
     * stored list itself.
     */
    @Expose
    @SerializedName(value = "users")
    private List<BbMediaUserDetails> userList;


    public List<BbMediaItem> getMediaList() {
        return mediaList;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMediaList(List<BbMediaItem> mediaList) {
        this.mediaList = mediaList;
    }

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
