/*
 * Gson model holding a video play URL list, which can be copied and whose entries can have their
 * relative timeout turned into an absolute validTime. It declares only a copy constructor, so code
 * creating one directly must pass a source, which may be null.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbVideoPlayWrapper implements Serializable {
    private static final long serialVersionUID = 713229782980798680L;
    @SerializedName("playUrl")
    @Expose
    private List<BbVideoPlayUrl> bbVideoPlayUrl = null;

    /**
     * A null source, or a null or empty source list, leaves the list null. Otherwise the entries
     * are shared with the source.
     */
    public BbVideoPlayWrapper(BbVideoPlayWrapper bbVideoPlayWrapper) {
        if (bbVideoPlayWrapper != null) {
            if (bbVideoPlayWrapper.getBbVideoPlayUrl() != null && !bbVideoPlayWrapper.getBbVideoPlayUrl().isEmpty()) {
                this.bbVideoPlayUrl = new ArrayList<BbVideoPlayUrl>(bbVideoPlayWrapper.getBbVideoPlayUrl());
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
     * to timeout + currentTime. For example, timeout 60 and currentTime 40 give 100.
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
}
