/*
 * Gson holder for a response with a medias list of BbMediaItem and a users list of BbFeedItem. A
 * list stays null when its key is absent from the JSON, so check it before iterating.
 */
package com.mirovex.model;

import com.mirovex.v3.model.BbFeedItem;
import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaUserList {

    @Expose
    @SerializedName("medias")
    private List<BbMediaItem> medias;

    @Expose
    @SerializedName("users")
    private List<BbFeedItem> users;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    public List<BbFeedItem> getUsers() {
        return users;
    }

    public void setUsers(List<BbFeedItem> users) {
        this.users = users;
    }
}
