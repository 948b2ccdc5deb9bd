/*
 * Gson-mapped, Serializable holder for a link string read from the JSON key displayUrl and a list
 * of bound topic entries. It has plain accessors, an empty constructor and a copy constructor.
 */
package com.mirovex.v3.model.media;

import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbMediaExtChain implements Serializable {

    @Expose
    @SerializedName("displayUrl")
    private String extLink;

    @Expose
    @SerializedName("bindTopics")
    private List<BbFriendsVideoBindAudio> bindTopics;

    public String getExtLink() {
        return extLink;
    }

    public void setExtLink(String extLink) {
        this.extLink = extLink;
    }

    public void setBindTopics(List<BbFriendsVideoBindAudio> bindTopics) {
        this.bindTopics = bindTopics;
    }

    public List<BbFriendsVideoBindAudio> getBindTopics() {
        return bindTopics;
    }


    public BbMediaExtChain() {

    }

    /**
     * The copy puts the list into a new ArrayList, so adding or removing entries on either list
     * does not touch the other, although the entries themselves are shared. An empty source list
     * leaves bindTopics null rather than empty.
     */
    public BbMediaExtChain(BbMediaExtChain chain){
        if (chain != null) {
            this.extLink = chain.extLink;
            if (chain.getBindTopics() != null && !chain.getBindTopics().isEmpty()) {
                this.bindTopics = new ArrayList<BbFriendsVideoBindAudio>(chain.getBindTopics());
            }
        }
    }

}
