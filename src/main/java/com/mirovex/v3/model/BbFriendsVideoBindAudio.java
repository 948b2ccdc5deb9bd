/*
 * Gson model for a bound audio, made of basic info, user and stats. BbFriendsVideoPlayWrapper and
 * BbPhotoWrapper also use it as the element type of their bound topics lists. It also has a covers
 * list with no Gson annotations, read through getCovers, which BbMediaUtils uses for cover images.
 */
package com.mirovex.v3.model;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BbFriendsVideoBindAudio implements Serializable {
    private static final long serialVersionUID = 9087943295065609268L;
    @SerializedName("basic")
    @Expose
    private BbMediaBasic basic;
    @SerializedName("user")
    @Expose
    private BbMediaUser user;
    @SerializedName("stat")
    @Expose
    private BbMediaStat stat;

    public BbFriendsVideoBindAudio() {

    }
    private List<BbMediaCoverType> covers;

    /**
     * Rebuilds basic and user through their own copy constructors. stat and covers are not copied
     * and stay null. A null source leaves every field null.
     */
    public BbFriendsVideoBindAudio(BbFriendsVideoBindAudio bbFriendsVideoBindAudio) {
        if (bbFriendsVideoBindAudio != null) {
            this.basic = new BbMediaBasic(bbFriendsVideoBindAudio.basic);
            this.user = new BbMediaUser(bbFriendsVideoBindAudio.user);

        }

    }

    public BbMediaBasic getBasic() {
        return basic;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public void setBasic(BbMediaBasic basic) {
        this.basic = basic;
    }

    public void setStat(BbMediaStat stat) {
        this.stat = stat;
    }

    public BbMediaStat getStat() {
        return stat;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public List<BbMediaCoverType> getCovers() {
        return covers;
    }
}
