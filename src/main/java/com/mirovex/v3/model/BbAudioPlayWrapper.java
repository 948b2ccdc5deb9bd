/*
 * Holds the audio play URL list parsed from the "playUrl" key. The copy constructor duplicates
 * that list, and setValidTime turns each entry's relative timeout into an absolute valid time
 * based on a caller-supplied current time.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbAudioPlayWrapper implements Serializable {
    private static final long serialVersionUID = 7491517512678069022L;

    @SerializedName("playUrl")
    @Expose
    private List<BbAudioPlayUrl> bbAudioPlayUrl = null;

    public BbAudioPlayWrapper() {

    }

    /**
     * The new list is a shallow copy, so entries are shared with the source and setValidTime on
     * either wrapper changes both. A null or empty source list leaves this list null, not empty.
     */
    public BbAudioPlayWrapper(BbAudioPlayWrapper bbAudioPlayWrapper) {
        if (bbAudioPlayWrapper != null) {
            if (bbAudioPlayWrapper.getBbAudioPlayUrl() != null && !bbAudioPlayWrapper.getBbAudioPlayUrl().isEmpty()) {
                this.bbAudioPlayUrl = new ArrayList<BbAudioPlayUrl>(bbAudioPlayWrapper.getBbAudioPlayUrl());
            }
        }

    }

    public List<BbAudioPlayUrl> getBbAudioPlayUrl() {
        return bbAudioPlayUrl;
    }

    public void setBbAudioPlayUrl(List<BbAudioPlayUrl> bbAudioPlayUrl) {
        this.bbAudioPlayUrl = bbAudioPlayUrl;
    }
    /**
     * For each non-null entry with timeout above 0 and validTime below 1000000000, sets validTime
     * to timeout + currentTime. Other entries are left alone. For example, timeout 600 and
     * currentTime 1500000000 give 1500000600, which is above the threshold, so a later call leaves
     * that entry unchanged.
     */
    public void setValidTime(long currentTime){
        if (bbAudioPlayUrl!=null&&!bbAudioPlayUrl.isEmpty()){
            for (BbAudioPlayUrl bbAudioPlayUrl1 : bbAudioPlayUrl){
                if (bbAudioPlayUrl1!=null&&bbAudioPlayUrl1.getTimeout()>0&&bbAudioPlayUrl1.getValidTime()<1000000000){
                    bbAudioPlayUrl1.setValidTime(bbAudioPlayUrl1.getTimeout()+currentTime);
                }
            }
        }
    }
}
