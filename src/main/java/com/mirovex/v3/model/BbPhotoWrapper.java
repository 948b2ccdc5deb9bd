/*
 * Gson model for a photo post, pairing the photo entries read from "playUrl" with a list of bound
 * topics. Unlike the video and audio wrappers, it has no validTime handling.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbPhotoWrapper implements Serializable {
    private static final long serialVersionUID = -5376190013928397464L;

    @SerializedName("playUrl")
    @Expose
    private List<BbPhotoPlayUrl> bbPhotoPlayUrl = null;
    @SerializedName("bindTopics")
    @Expose
    private List<BbFriendsVideoBindAudio> bindTopics;

    public BbPhotoWrapper() {

    }

    /**
     * Copies both lists shallowly, so entries are shared with the source. A null or empty source
     * list leaves the copy's list null rather than empty, so readers must null-check it.
     */
    public BbPhotoWrapper(BbPhotoWrapper bbPhotoWrapper) {
        if (bbPhotoWrapper != null) {
            if (bbPhotoWrapper.getBbPhotoPlayUrl() != null && !bbPhotoWrapper.getBbPhotoPlayUrl().isEmpty()) {
                this.bbPhotoPlayUrl = new ArrayList<BbPhotoPlayUrl>(bbPhotoWrapper.getBbPhotoPlayUrl());
            }
            if (bbPhotoWrapper.getBindTopics() != null && !bbPhotoWrapper.getBindTopics().isEmpty()) {
                this.bindTopics = new ArrayList<BbFriendsVideoBindAudio>(bbPhotoWrapper.getBindTopics());
            }
        }

    }

    public void setBbPhotoPlayUrl(List<BbPhotoPlayUrl> bbPhotoPlayUrl) {
        this.bbPhotoPlayUrl = bbPhotoPlayUrl;
    }

    public List<BbPhotoPlayUrl> getBbPhotoPlayUrl() {
        return bbPhotoPlayUrl;
    }

    public void setBindTopics(List<BbFriendsVideoBindAudio> bindTopics) {
        this.bindTopics = bindTopics;
    }

    public List<BbFriendsVideoBindAudio> getBindTopics() {
        return bindTopics;
    }
}
