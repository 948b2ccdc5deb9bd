/*
 * One parsed feed entry: an id, a time string, a numeric type code, the acting user and the
 * comment or video detail it refers to. Gson fills the fields, and nothing here checks that the
 * type code matches one of the constants.
 */
package com.kg.v1.model;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaguaFeedItem {
    /**
     * Type codes to compare against getBaguaType(). 1050, 2010, 3010 and 3020 also appear among
     * the message types that SystemMessage.getCategory() groups.
     */
    public static final int BAGUA_TYPE_FIRST = 1050;
    public static final int BAGUA_TYPE_SECOND = 2010;
    public static final int BAGUA_TYPE_THIRD = 3020;
    public static final int BAGUA_TYPE_FOURTH = 3010;
    public static final int BAGUA_TYPE_FIFTH = 1021;


    @Expose
    @SerializedName("baguaId")
    private String baguaId;

    @Expose
    @SerializedName("addTime")
    private String addTime;

    @Expose
    @SerializedName("baguaType")
    private int baguaType;

    @Expose
    @SerializedName("userInfo")
    private BbMediaUser userInfo;

    @Expose
    @SerializedName("content")
    private VideoCommentDetail content;

    public String getBaguaId() {
        return baguaId;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getBaguaType() {
        return baguaType;
    }

    public BbMediaUser getUserInfo() {
        return userInfo;
    }

    public VideoCommentDetail getContent() {
        return content;
    }
}
