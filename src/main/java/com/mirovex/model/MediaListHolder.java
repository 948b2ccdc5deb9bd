/*
 * Gson-mapped wrapper around the "medias" list of BbMediaItem; the list stays null when that key
 * is absent and the accessors pass it through unchanged.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用法：封装小视频列表
 */
public class MediaListHolder {

    /**
     * json字段：小视频列表
     */
    @SerializedName(value = "medias")
    @Expose
    private List<BbMediaItem> medias;


    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

}
