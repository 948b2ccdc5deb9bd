/*
 * Gson-mapped flags for a media item, all stored as ints. hasGodCmt is returned raw, hasVlog and
 * forbidCmt read as true only when equal to 1, and mediaLabel is a code turned into display text.
 * The only constructor copies another instance and accepts null.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaExt implements Serializable {

    @Expose
    @SerializedName("hasGodCmt")
    private int hasGodCmt;

    @Expose
    @SerializedName("hasVlog")
    private int hasVlog;

    @Expose
    @SerializedName("forbidCmt")
    private int forbidCmt;

    @Expose
    @SerializedName("mediaLabel")
    private int mediaLabel;   //1--置顶  2--热

    /**
     * Returns the raw int, unlike the boolean getters below, so what a nonzero value means is up
     * to the caller.
     */
    public int hasGodCmt() {
        return hasGodCmt;
    }

    public void setHasGodCmt(int hasGodCmt) {
        this.hasGodCmt = hasGodCmt;
    }

    public boolean isHasVlog() {
        // Only 1 counts as true; any other value, such as 2 or -1, reads as false.
        return hasVlog == 1;
    }

    public void setHasVlog(int hasVlog) {
        this.hasVlog = hasVlog;
    }

    public boolean isForbidComment() {
        return forbidCmt == 1;
    }

    public void setForbidComment(int forbidComment) {
        this.forbidCmt = forbidComment;
    }

    public void setMediaLabel(int label) {
        this.mediaLabel = label;
    }

    public int getMediaLabel() {
        return mediaLabel;
    }

    /**
     * Codes 1 and 2 give the two label strings; any other code, including the default 0, yields an
     * empty string, never null.
     */
    public String getMediaLabelText(){
        String text="";
        switch (mediaLabel) {
            case 1:
                text="置顶";
                break;
            case 2:
                text="热";
                break;
        }
        return text;
    }

    /**
     * This is the only constructor, so new instances need a source. A null source leaves all four
     * fields at 0.
     */
    public BbMediaExt(BbMediaExt ext) {
        if (ext != null) {
            this.hasGodCmt = ext.hasGodCmt;
            this.hasVlog = ext.hasVlog;
            this.forbidCmt = ext.forbidCmt;
            this.mediaLabel = ext.mediaLabel;
        }
    }
}
