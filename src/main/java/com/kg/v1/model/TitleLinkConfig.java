/*
 * Gson model for a titled link with an on/off switch, mapping the JSON keys "title", "switch" and
 * "linkUrl" onto public fields that also have getters and setters.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TitleLinkConfig {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("switch")
    public int switchOn;

    @Expose
    @SerializedName("linkUrl")
    public String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(int switchOn) {
        this.switchOn = switchOn;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
