/*
 * Gson-mapped, Serializable record of one user's state toward a media item: favorite, follow,
 * subscribe and VIP-subscribe flags, plus an int like/dislike code. Accessors are plain, and a
 * copy constructor duplicates all five fields.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频关系model
 * 视频关系字段 该字段值标志用户对视频相关操作
 */

public class BbMediaRelation implements Serializable {

    @Expose
    @SerializedName("favorite")
    private boolean favorite;

    @Expose
    @SerializedName("follow")
    private boolean follow;

    /**
     * Holds one of the three constants declared below (0, 1 or 2). Its accessors use the name
     * HaveLikeOrUnLike while the JSON key is updown, and no range check stops other values.
     */
    @Expose
    @SerializedName("updown")
    private int updown = 0;

    @Expose
    @SerializedName("subscribe")
    private boolean subscribe;

    @Expose
    @SerializedName("subscribeVip")
    private boolean subscribeVip;

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getHaveLikeOrUnLike() {
        return updown;
    }

    public void setHaveLikeOrUnLike(int updown) {
        this.updown = updown;
    }


    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isSubscribeVip() {
        return subscribeVip;
    }

    public void setSubscribeVip(boolean subscribeVip) {
        this.subscribeVip = subscribeVip;
    }

    //没有点赞或者点踩
    public static final int NONE_SUPPORT_OR_OPPOSITION = 0;
    //已点赞
    public static final int HAVE_SUPPORT = 1;
    //已点踩
    public static final int HAVE_OPPOSITION = 2;

    public BbMediaRelation() {
    }

    /**
     * A null source leaves every flag false and updown at 0, the same as the no-argument
     * constructor.
     */
    public BbMediaRelation(BbMediaRelation relation){
        if (relation != null) {
            this.favorite = relation.favorite;
            this.follow = relation.follow;
            this.updown = relation.updown;
            this.subscribe = relation.subscribe;
            this.subscribeVip = relation.subscribeVip;
        }
    }
}
