/*
 * Gson model for one picture entry: a picture set read from "basePictures", a description and an
 * order id, each with a plain getter and setter.
 */
package com.mirovex.v3.model;

import com.mirovex.v3.model.media.BbMediaCoverType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbPhotoPlayUrl implements Serializable {
    private static final long serialVersionUID = -7539325000376657785L;
    /**
     * Read from the "basePictures" key even though the field and its accessors are named
     * bbMediaPictures.
     */
    @SerializedName("basePictures")
    @Expose
    private BbMediaCoverType bbMediaPictures;

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("orderId")
    @Expose
    private String orderId;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setBbMediaPictures(BbMediaCoverType bbMediaPictures) {
        this.bbMediaPictures = bbMediaPictures;
    }

    public BbMediaCoverType getBbMediaPictures() {
        return bbMediaPictures;
    }
}
