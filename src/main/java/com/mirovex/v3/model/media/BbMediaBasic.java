/*
 * Gson-mapped, Serializable bean for the basic fields of a media item. Ids, title, summary,
 * duration, add time, status and display URL are kept as strings, and the third-party type, cover
 * layout, source type and visibility are kept as int codes. In two places the JSON key differs
 * from the field name: videoId fills mediaId and coverType fills uiType. Accessors are plain, and
 * the copy constructor builds a field-by-field duplicate of another instance.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BbMediaBasic implements Serializable {

    /**
     * Filled from the JSON key videoId, so getMediaId returns the value the server sends under
     * that key.
     */
    @Expose
    @SerializedName("videoId")
    private String mediaId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("cateId")
    private String cateId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("summary")
    private String summary;

    /**
     * Duration and addTime are stored exactly as received; this class does no parsing or unit
     * conversion on them.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("addTime")
    private String addTime;

    @Expose
    @SerializedName("statusCode")
    private String statusCode;

    @Expose
    @SerializedName("displayUrl")
    private String displayUrl;

    @Expose
    @SerializedName("thirdType")
    private int thirdType;

    @Expose
    @SerializedName("thirdExtra")
    private String thirdExtra;

    /**
     * The JSON key coverType lands here, so trace it through uiType and its accessors, not through
     * a field named after the key.
     */
    @Expose
    @SerializedName("coverType")
    private int uiType;

    @Expose
    @SerializedName("sourceFilmName")
    private String sourceFilmName;

    /**
     * Takes the SOURCE_*_TYPE constants declared below; the default 0, left when the key is
     * missing, matches neither of them.
     */
    @Expose
    @SerializedName("sourceType")
    private int sourceType;  // SOURCE_official_TYPE = 1, SOURCE_Original_TYPE = 2,

    /**
     * When the key is absent the field stays 0, which is TOPIC_PUBLIC. The TOPIC_* constants below
     * carry these same codes.
     */
    @Expose
    @SerializedName("privateType")
    private int privateType;  //0 -- 公开   2 -- 订阅用户可见  3 -- vip用户可见


    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdExtra(String thirdExtra) {
        this.thirdExtra = thirdExtra;
    }

    public String getThirdExtra() {
        return thirdExtra;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getUiType() {
        return uiType;
    }

    public String getSourceFilmName() {
        return sourceFilmName;
    }

    public void setSourceFilmName(String sourceFilmName) {
        this.sourceFilmName = sourceFilmName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getPrivateType() {
        return privateType;
    }

    public void setPrivateType(int privateType) {
        this.privateType = privateType;
    }

    /**
     * privateType takes these codes; no constant is declared for 1. BbMediaTypeDef has SOURCE
     * retention only, so it does not exist in compiled classes.
     */
    public static final int TOPIC_PUBLIC = 0;  //公开的
    public static final int TOPIC_SUBSCRIBE = 2;  //订阅的
    public static final int TOPIC_VIP_SUBSCRIBE = 3;  //vip用户可见
    @Retention(RetentionPolicy.SOURCE)
    public @interface BbMediaTypeDef {
    }


    public static final int SOURCE_official_TYPE = 1;  //官方资源
    public static final int SOURCE_Original_TYPE = 2;  //原生资源


    /**
     * Leaves every field at its default: strings null and int codes 0.
     */
    public BbMediaBasic() {
    }

    /**
     * Field-by-field copy. A null source gives an object with all default values. The String
     * fields are shared references.
     */
    public BbMediaBasic(BbMediaBasic basic){
        // Copies all fifteen fields in an order different from their declarations. A field added
        // to the class must also be added here, or copies silently lose it.
        if (basic != null) {
            this.mediaId = basic.mediaId;
            this.userId = basic.userId;
            this.cateId = basic.cateId;
            this.title = basic.title;
            this.summary = basic.summary;
            this.duration = basic.duration;
            this.addTime = basic.addTime;
            this.statusCode = basic.statusCode;
            this.displayUrl = basic.displayUrl;
            this.sourceType = basic.sourceType;
            this.thirdType = basic.thirdType;
            this.thirdExtra = basic.thirdExtra;
            this.privateType = basic.privateType;
            this.uiType = basic.uiType;
            this.sourceFilmName = basic.sourceFilmName;
        }
    }
}
