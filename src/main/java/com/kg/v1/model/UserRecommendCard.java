package com.kg.v1.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recommended-user card of a list: the user's data with the music the user is known by.
 */
public class UserRecommendCard {
    @Expose
    @SerializedName("userData")
    private UserData userData;

    public UserData getUserData() {
        return userData;
    }

    public static class UserData {
        @Expose
        @SerializedName("musicMedia")
        private BbMediaItem musicMedia;

        public BbMediaItem getMusicMedia() {
            return musicMedia;
        }
    }
}
