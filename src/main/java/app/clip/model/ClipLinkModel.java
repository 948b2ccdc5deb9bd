/*
 * Holds a link's "url" and "money" strings exactly as Gson parses them, with no setters. hasUrl
 * returns false when url is null or empty.
 */
package app.clip.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClipLinkModel {
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("money")
    private String money;

    public String getMoney() {
        return money;
    }

    public String getUrl() {
        return url;
    }


    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
