/*
 * Carries a request to keep fighting: a request id, a text and the sender's open id, filled by
 * Gson from JSON and passed between components as a Parcelable. The three strings go into the
 * parcel in a fixed order that the Parcel constructor reads back in the same order. There are no
 * setters, so the values come from Gson or from a parcel. isValid checks only the request id.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMApiRequestContinueFight implements Parcelable {
    public static final Creator<IMApiRequestContinueFight> CREATOR = new Creator<IMApiRequestContinueFight>() {
        @Override
        public IMApiRequestContinueFight createFromParcel(Parcel source) {
            return new IMApiRequestContinueFight(source);
        }

        @Override
        public IMApiRequestContinueFight[] newArray(int size) {
            return new IMApiRequestContinueFight[size];
        }
    };
    @Expose
    @SerializedName("request_id")
    private String requestId;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("open_id")
    private String openId;

    public IMApiRequestContinueFight() {
    }

    /**
     * Order must match writeToParcel: requestId, text, openId. Reading them in another order would
     * silently swap values, because all three are strings.
     */
    public IMApiRequestContinueFight(Parcel in) {
        this.requestId = in.readString();
        this.text = in.readString();
        this.openId = in.readString();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getText() {
        return text;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        dest.writeString(this.text);
        dest.writeString(this.openId);
    }

    /**
     * Text and openId may be null or empty and the request still counts as valid; only a non-empty
     * request id is required.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(requestId);
    }
}
