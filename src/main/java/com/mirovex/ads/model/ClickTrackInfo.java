package com.mirovex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a download ad's click link: the real download link and the click id that fills the
 * monitor links' __CLICK_ID__.
 */
public class ClickTrackInfo {

    @Expose
    @SerializedName("dstLink")
    private String dstLink;

    @Expose
    @SerializedName("clickId")
    private String clickId;

    public String getDstLink() {
        return dstLink;
    }

    public String getClickId() {
        return clickId;
    }
}
