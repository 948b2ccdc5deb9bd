/*
 * Carries the room id and open id of a room-exit message, filled by Gson from room_id and open_id
 * and passed on as a Parcelable. Gson fills the fields directly, and there are no setters, so
 * after creation the values only change through parcel restore. Validity depends on the room id
 * alone.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMApiExitRoom implements Parcelable {
    public static final Creator<IMApiExitRoom> CREATOR = new Creator<IMApiExitRoom>() {
        @Override
        public IMApiExitRoom createFromParcel(Parcel source) {
            return new IMApiExitRoom(source);
        }

        @Override
        public IMApiExitRoom[] newArray(int size) {
            return new IMApiExitRoom[size];
        }
    };
    @Expose
    @SerializedName("room_id")
    private String roomId;
    @Expose
    @SerializedName("open_id")
    private String openId;

    public IMApiExitRoom() {
    }

    /**
     * Reads roomId before openId, the order writeToParcel uses; swapping either side would put the
     * room id into openId.
     */
    public IMApiExitRoom(Parcel in) {
        this.roomId = in.readString();
        this.openId = in.readString();
    }

    public String getRoomId() {
        return roomId;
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
        dest.writeString(this.roomId);
        dest.writeString(this.openId);
    }

    /**
     * Only the room id is checked, so a message with a room but no open id still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(roomId);
    }
}
