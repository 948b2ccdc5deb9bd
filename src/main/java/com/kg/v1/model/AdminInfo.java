/*
 * Gson-mapped display data for an admin sender: logo, nick, subtitle, description, a jump URL and
 * an optional button with its text. Only keys marked @Expose are read. The jump URL and the button
 * text can be overwritten after parsing.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminInfo {

    @Expose
    @SerializedName("logo")
    private String logo;

    @Expose
    @SerializedName("nick")
    private String nick;

    @Expose
    @SerializedName("subTitle")
    private String subTitle;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("jumpUrl")
    private String jumpUrl;

    /**
     * Kept as a string flag rather than a boolean, so the JSON value must be the text "1" to count
     * as set.
     */
    @Expose
    @SerializedName("isShowButton")
    private String isShowButton;

    @Expose
    @SerializedName("buttonText")
    private String buttonText;

    public String getLogo() {
        return logo;
    }

    public String getNick() {
        return nick;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Returns true only for the exact string "1". A null, "0", "true" or " 1" all give false.
     */
    public boolean isShowButton() {
        return "1".equals(isShowButton);
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
