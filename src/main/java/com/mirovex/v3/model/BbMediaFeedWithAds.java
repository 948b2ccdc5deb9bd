/*
 * Adds to the media feed model an ad bean list read from the "adNew" JSON key; every other field
 * comes from BbMediaFeed.
 */
package com.mirovex.v3.model;

import com.mirovex.ads.model.BbAdBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BbMediaFeedWithAds extends BbMediaFeed {
    @Expose
    @SerializedName("adNew")
    private List<BbAdBean> ads;

    public void setAds(List<BbAdBean> ads) {
        this.ads = ads;
    }

    public List<BbAdBean> getAds() {
        return ads;
    }

}
