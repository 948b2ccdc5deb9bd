/*
 * Title and share URL read from JSON text by Gson. Neither field has @Expose, so a plain Gson
 * reads both.
 */
package com.kg.v1.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("shareUrl")
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.shareUrl = mShareUrl;
    }

    /**
     * Returns null when json is null or empty (Gson gives null for both) or when parsing throws.
     * Every Throwable is swallowed, so callers only ever see null.
     */
    public static ShareInfo fromJson2(String json) {
        ShareInfo data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, ShareInfo.class);
        } catch (Throwable e) {
        }
        return data;
    }
}
