package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cover image: its url (logo), size and type. In BbMediaItem's "cover" list type 1 is the JPG
 * cover and type 2 the WebP one.
 */
public class BbMediaCover implements Serializable {
    private static final long serialVersionUID = 6291578334671289740L;

    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("height")
    private int height;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
