/*
 * Gson model for an entrance switch, with an icon title, a title and a target URL.
 */
package com.kg.v1.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntranceInfo {
    @Expose
    @SerializedName("isOpen")
    private int isOpen;

    @Expose
    @SerializedName("iconTitle")
    private String iconTitle;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("url")
    private String url;

    public boolean isOpen() {
        // Only the integer 1 counts as open. A 0, a 2 or a missing key (default 0) all count as
        // closed.
        return isOpen == 1;
    }

    public String getIconTitle() {
        return iconTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasTitle() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing title gives false.
        return !TextUtils.isEmpty(title);
    }

}
