/*
 * Holds one request id that Gson reads from JSON under the key request_id and passes it between
 * Android components as a Parcelable. The parcel carries just that string, so the Parcel
 * constructor and writeToParcel must write and read the same single field. isValid tells callers
 * whether an id arrived at all.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMApiAgreeContinueFight implements Parcelable {
    public static final Creator<IMApiAgreeContinueFight> CREATOR = new Creator<IMApiAgreeContinueFight>() {
        @Override
        public IMApiAgreeContinueFight createFromParcel(Parcel source) {
            return new IMApiAgreeContinueFight(source);
        }

        @Override
        public IMApiAgreeContinueFight[] newArray(int size) {
            return new IMApiAgreeContinueFight[size];
        }
    };
    @Expose
    @SerializedName("request_id")
    private String requestId;

    public IMApiAgreeContinueFight() {
    }

    /**
     * Reads the one string that writeToParcel wrote; a null id survives the round trip as null.
     */
    public IMApiAgreeContinueFight(Parcel in) {
        this.requestId = in.readString();
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
    }

    /**
     * Null and empty ids both fail, so callers can reject a message that lacks its request id.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(requestId);
    }
}
