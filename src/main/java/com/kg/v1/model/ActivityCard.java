package com.kg.v1.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An activity card of a list: its activity with the main media, the videos taking part and the
 * activity's audio.
 */
public class ActivityCard {
    @Expose
    @SerializedName("activityData")
    private ActivityData activityData;

    public ActivityData getActivityData() {
        return activityData;
    }

    public static class ActivityData {
        @Expose
        @SerializedName("mainMedia")
        private BbMediaItem mainMedia;
        @Expose
        @SerializedName("videoList")
        private List<VideoWithUser> videoList;
        @Expose
        @SerializedName("audioMedia")
        private BbMediaItem audioMedia;

        public BbMediaItem getMainMedia() {
            return mainMedia;
        }

        public List<VideoWithUser> getVideoList() {
            return videoList;
        }

        public BbMediaItem getAudioMedia() {
            return audioMedia;
        }
    }
}
