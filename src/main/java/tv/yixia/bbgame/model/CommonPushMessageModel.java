/*
 * Push message payload that extends PushMessageModel with a text, an icon, a target scheme,
 * placeholder params and a display timeout in seconds.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CommonPushMessageModel extends PushMessageModel {

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("scheme")
    private String scheme;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * Values substituted for the %key% placeholders that appear in text.
     */
    @Expose
    @SerializedName("params")
    private HashMap<String, String> params;

    @Expose
    @SerializedName("timeout")
    private int timeout;


    public String getText() {
        return text;
    }

    public String getScheme() {
        return scheme;
    }

    public String getIcon() {
        return icon;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isValid() {
        // Valid when the inherited type and the scheme are both non-empty; text, icon and params
        // are not checked.
        return !TextUtils.isEmpty(getType()) && !TextUtils.isEmpty(scheme);
    }
}
