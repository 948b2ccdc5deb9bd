/*
 * Gson model for one media entry. relation, user, position, first and last come from the JSON keys
 * of the same names. selected and highlighted change only through their setters. Because they lack
 * @Expose, a Gson instance that requires that annotation skips them when parsing and writing.
 */
package com.mirovex.model;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaItemWrapper {

    @Expose
    @SerializedName("relation")
    private BbMediaRelation relation;

    @Expose
    @SerializedName("user")
    private BbMediaUserDetails user;

    @Expose
    @SerializedName("position")
    private int position;

    /**
     * Whether the item opens or closes its list, as the server marks it.
     */
    @Expose
    @SerializedName("first")
    private boolean first;

    /**
     * Like first, this has a getter but no setter, so only deserialization can make it true.
     */
    @Expose
    @SerializedName("last")
    private boolean last;

    private boolean selected;

    private boolean highlighted;

    public BbMediaRelation getRelation() {
        return relation;
    }

    public void setRelation(BbMediaRelation relation) {
        this.relation = relation;
    }

    public BbMediaUserDetails getUser() {
        return user;
    }

    public void setUser(BbMediaUserDetails user) {
        this.user = user;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }
}
