/*
 * Gson model for a friends video: its play URL list, the bound audio and a list of bound topics.
 * The copy constructor duplicates these, and setValidTime stamps each play URL with an absolute
 * time. BbMediaUtils reads the first play URL and the bound audio's title, user, media id and
 * covers from here.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbFriendsVideoPlayWrapper implements Serializable {

    private static final long serialVersionUID = -921912191201187635L;

    @SerializedName("playUrl")
    @Expose
    private List<BbVideoPlayUrl> bbVideoPlayUrl = null;

    @SerializedName("bindAudio")
    @Expose
    private BbFriendsVideoBindAudio bindAudio;

    @SerializedName("bindTopics")
    @Expose
    private List<BbFriendsVideoBindAudio> bindTopics;

    public BbFriendsVideoPlayWrapper() {

    }

    /**
     * Lists are copied shallowly, and only when non-empty; otherwise they stay null. bindAudio is
     * always rebuilt through its copy constructor, so a null source bindAudio still yields a
     * non-null BbFriendsVideoBindAudio whose fields are all null.
     */
    public BbFriendsVideoPlayWrapper(BbFriendsVideoPlayWrapper bbFriendsVideoPlayWrapper) {
        if (bbFriendsVideoPlayWrapper != null) {

            if (bbFriendsVideoPlayWrapper.getBbVideoPlayUrl() != null && !bbFriendsVideoPlayWrapper.getBbVideoPlayUrl().isEmpty()) {
                this.bbVideoPlayUrl = new ArrayList<BbVideoPlayUrl>(bbFriendsVideoPlayWrapper.getBbVideoPlayUrl());
            }
            this.bindAudio = new BbFriendsVideoBindAudio(bbFriendsVideoPlayWrapper.bindAudio);
            if (bbFriendsVideoPlayWrapper.getBindTopics() != null && !bbFriendsVideoPlayWrapper.getBindTopics().isEmpty()) {
                this.bindTopics = new ArrayList<BbFriendsVideoBindAudio>(bbFriendsVideoPlayWrapper.getBindTopics());
            }
        }

    }

    public List<BbVideoPlayUrl> getBbVideoPlayUrl() {
        return bbVideoPlayUrl;
    }

    public void setBbVideoPlayUrl(List<BbVideoPlayUrl> bbVideoPlayUrl) {
        this.bbVideoPlayUrl = bbVideoPlayUrl;
    }
    /**
     * For each non-null entry with timeout above 0 and validTime below 1000000000, sets validTime
     * to timeout + currentTime. For example, timeout 300 and currentTime 100 give 400.
     */
    public void setValidTime(long currentTime){
        if (bbVideoPlayUrl!=null&&!bbVideoPlayUrl.isEmpty()){
            for (BbVideoPlayUrl bbVideoPlayUrl1 : bbVideoPlayUrl){
                if (bbVideoPlayUrl1!=null&&bbVideoPlayUrl1.getTimeout()>0&&bbVideoPlayUrl1.getValidTime()<1000000000){
                    bbVideoPlayUrl1.setValidTime(bbVideoPlayUrl1.getTimeout()+currentTime);
                }
            }
        }
    }

    public void setBindAudio(BbFriendsVideoBindAudio bindAudio) {
        this.bindAudio = bindAudio;
    }

    public BbFriendsVideoBindAudio getBindAudio() {
        return bindAudio;
    }

    public List<BbFriendsVideoBindAudio> getBindTopics() {
        return bindTopics;
    }

    public void setBindTopics(List<BbFriendsVideoBindAudio> bindTopics) {
        this.bindTopics = bindTopics;
    }

}
