/*
 * Gson model of a rebate-style message. It holds the sender's face image and nick, action and body
 * text, a banner, a detail brief with a detail scheme, a send time, a type string and a
 * delete-button flag. JSON keys are snake_case and map to camelCase fields through
 * @SerializedName, so renaming a field leaves the wire format unchanged, but changing an
 * annotation alters it.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RebateMessage {
    /**
     * Type value defined here. Compare it to getType() with equals, because the type is a free
     * string and can hold other values.
     */
    public static final String TYPE_PAY_REBATE = "PAY.REBATE";

    @Expose
    @SerializedName("face_img")
    private String faceImg;

    @Expose
    @SerializedName("nick_name")
    private String nickName;

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("body")
    private String body;

    @Expose
    @SerializedName("banner")
    private String banner;

    @Expose
    @SerializedName("detail_brief")
    private String detailBrief;

    @Expose
    @SerializedName("detail_scheme")
    private String detailScheme;

    /**
     * Kept as raw text, with no parsing or time-zone handling here.
     */
    @Expose
    @SerializedName("send_time")
    private String sendTime;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * A primitive boolean, so a missing key reads as false. Gson also accepts the string "true",
     * but a JSON number such as 1 makes parsing fail.
     */
    @Expose
    @SerializedName("is_show_delete")
    private boolean isShowDelete;

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String mFaceImg) {
        this.faceImg = mFaceImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String mNickName) {
        this.nickName = mNickName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String mAction) {
        this.action = mAction;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String mBody) {
        this.body = mBody;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String mBanner) {
        this.banner = mBanner;
    }

    public String getDetailBrief() {
        return detailBrief;
    }

    public void setDetailBrief(String mDetailBrief) {
        this.detailBrief = mDetailBrief;
    }

    public String getDetailScheme() {
        return detailScheme;
    }

    public void setDetailScheme(String mDetailScheme) {
        this.detailScheme = mDetailScheme;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String mSendTime) {
        this.sendTime = mSendTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }
}
