/*
 * Same message envelope as IMServerData, but appData stays a raw JSON string, so the payload can
 * be parsed later once type is known. The setters also let code build an envelope by hand.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMServerDataString {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("sendTime")
    private long sendTime;
    /**
     * Kept as text so a second parse step can pick the payload class from type.
     */
    @Expose
    @SerializedName("appData")
    private String appData;
    @Expose
    @SerializedName("summary")
    private String summary;

    public IMServerDataString() {
    }

    public String getType() {
        return type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getAppData() {
        return appData;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary){
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    /**
     * An envelope is usable only when it has a non-empty type; appData and summary are not
     * checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type);
    }
}
