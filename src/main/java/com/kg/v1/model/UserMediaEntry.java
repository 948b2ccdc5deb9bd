/*
 * Pairs a user detail record with a list of media items, read by Gson from "userInfo" and
 * "mediaList". Setters let callers fill in or replace either part.
 */
package com.kg.v1.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMediaEntry {
    @Expose
    @SerializedName("userInfo")
    private BbMediaUserDetails userInfo;

    @Expose
    @SerializedName("mediaList")
    private List<BbMediaItem> mediaList;

    public BbMediaUserDetails getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BbMediaUserDetails userInfo) {
        this.userInfo = userInfo;
    }

    public List<BbMediaItem> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<BbMediaItem> mediaList) {
        this.mediaList = mediaList;
    }
}
