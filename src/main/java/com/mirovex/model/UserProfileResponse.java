/*
 * Maps a profile response holding one user's details under info, a list of media under medias, a
 * follow flag and a page token. Each has a getter and a setter for callers that adjust the result
 * after parsing.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfileResponse {

    @Expose
    @SerializedName("info")
    private BbMediaUserDetails info;

    @Expose
    @SerializedName("medias")
    private List<BbMediaItem> mediaList;

    /**
     * Primitive boolean, so a response without a follow key reads as false.
     */
    @Expose
    @SerializedName("follow")
    private boolean follow;

    /**
     * Paging token from the response; it is null when absent and can be overridden through
     * setPageToken.
     */
    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    public BbMediaUserDetails getInfo() {
        return info;
    }

    public void setInfo(BbMediaUserDetails info) {
        this.info = info;
    }

    public List<BbMediaItem> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<BbMediaItem> mediaList) {
        this.mediaList = mediaList;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageToken() {
        return pageToken;
    }
}
