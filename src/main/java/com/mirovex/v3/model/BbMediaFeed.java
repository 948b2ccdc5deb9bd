/*
 * Gson model for one page of a media feed: an impression id, a media list, a page token, debug
 * reason beans and a single media item. Each field maps to the JSON key named in its
 * @SerializedName.
 */
package com.mirovex.v3.model;

import com.mirovex.model.RecommendVideoReasonBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BbMediaFeed {
    @Expose
    @SerializedName("impressionId")
    private String impressionId;
    @Expose
    @SerializedName("medias")
    private List<BbMediaItem> medias;
    @Expose
    @SerializedName("pageToken")
    private String pageToken;
    /**
     * Starts null and has only a getter here, so it gets a value only when Gson fills it while
     * parsing.
     */
    @Expose
    @SerializedName("debug")
    private List<RecommendVideoReasonBean> debug = null;
    @Expose
    @SerializedName("media")
    private BbMediaItem media;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public List<RecommendVideoReasonBean> getDebug() {
        return debug;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public BbMediaItem getMedia() {
        return media;
    }

    public void setMedia(BbMediaItem media) {
        this.media = media;
    }
}
