/*
 * One page of feed items, with the token for requesting the next page and a follower count.
 */
package com.kg.v1.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaguaFeedPage {
    @Expose
    @SerializedName("list")
    private List<BaguaFeedItem> list;

    @Expose
    @SerializedName("pageToken")
    private String pageToken;

    @Expose
    @SerializedName("followCnt")
    private int followCnt;

    public List<BaguaFeedItem> getList() {
        return list;
    }

    public String getPageToken() {
        return pageToken;
    }

    /**
     * True for any positive count. Zero, a negative number or a missing key (Gson leaves 0) give
     * false.
     */
    public boolean hasFollowers() {
        return followCnt > 0;
    }
}
