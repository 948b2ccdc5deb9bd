/*
 * Gson model pairing a media item under "video" with its user details under "user". It has getters
 * only, so its fields are filled by deserialization.
 */
package com.kg.v1.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoWithUser {
    @Expose
    @SerializedName("video")
    private BbMediaItem video;
    @Expose
    @SerializedName("user")
    private BbMediaUserDetails user;

    public BbMediaItem getVideo() {
        return video;
    }

    public BbMediaUserDetails getUser() {
        return user;
    }
}
