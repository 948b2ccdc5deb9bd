/*
 * Gson model for one feed entry: its position, the posting user, the follow relation and its media
 * list. It also has two local display flags, hidden and visible, which carry no Gson annotations
 * and start as false and true.
 */
package com.mirovex.v3.model;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BbFeedItem {
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("user")
    private BbMediaUser2 user;

    @Expose
    @SerializedName("relation")
    private FeedItemRelation relation;

    @Expose
    @SerializedName("medias")
    private List<BbMediaItem> medias;

    /**
     * 是否需要隐藏
     */
    private boolean hidden = false;

    /**
     * 是否可见
     */
    private boolean visible = true;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BbMediaUser2 getUser() {
        return user;
    }

    public void setUser(BbMediaUser2 user) {
        this.user = user;
    }

    public FeedItemRelation getRelation() {
        return relation;
    }

    public void setRelation(FeedItemRelation relation) {
        this.relation = relation;
    }

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    /**
     * True when medias is null or empty, so callers can check before indexing without a separate
     * null test.
     */
    public boolean isMediasEmpty() {
        return medias == null || medias.isEmpty();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Nested model for the "relation" object; follow is kept as the raw string taken from JSON,
     * with no parsing or validation here.
     */
    public static class FeedItemRelation {
        @Expose
        @SerializedName("follow")
        private String follow;

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }
    }
}
