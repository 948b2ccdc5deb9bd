/*
 * Models a finished game round as sent in JSON: the game, round and room ids, a type/value pair,
 * whether play may continue, and one result entry per user. Gson fills the fields, and the
 * Parcelable methods copy them all, including the nested user list, which relies on
 * IMGameResultUserData's own parcel format. writeToParcel and the Parcel constructor must list the
 * fields in the same order. isValid needs a game id and at least one user.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IMApiGameResult implements Parcelable {

    public static final Creator<IMApiGameResult> CREATOR = new Creator<IMApiGameResult>() {
        @Override
        public IMApiGameResult createFromParcel(Parcel source) {
            return new IMApiGameResult(source);
        }

        @Override
        public IMApiGameResult[] newArray(int size) {
            return new IMApiGameResult[size];
        }
    };
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("game_id")
    private String gameId;
    @Expose
    @SerializedName("game_round_id")
    private String gameRoundId;
    @Expose
    @SerializedName("room_id")
    private String roomId;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * Stays null when the JSON has no users key; getUsers then returns null, so callers should
     * check isValid first.
     */
    @Expose
    @SerializedName("users")
    private ArrayList<IMGameResultUserData> users = null;
    /**
     * Parcel has no boolean writer here, so this flag is stored as an int: 1 for true, 0 for
     * false.
     */
    @Expose
    @SerializedName("continue_enable")
    private boolean continue_enable;

    public IMApiGameResult() {
    }

    /**
     * Fields are read in the order of writeToParcel: six strings, the flag as an int, then the
     * typed user list.
     */
    public IMApiGameResult(Parcel in) {
        this.name = in.readString();
        this.gameId = in.readString();
        this.gameRoundId = in.readString();
        this.roomId = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.continue_enable = in.readInt() == 1;
        // readTypedList fills an existing list, so an empty one is created first; after a parcel
        // restore users is never null, even if it was null before writing.
        this.users = new ArrayList<IMGameResultUserData>();
        in.readTypedList(users, IMGameResultUserData.CREATOR);
    }

    public boolean isContinue_enable() {
        return continue_enable;
    }

    public String getName() {
        return name;
    }

    public String getGameId() {
        return gameId;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<IMGameResultUserData> getUsers() {
        return users;
    }

    public String getGameRoundId() {
        return gameRoundId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.gameId);
        dest.writeString(this.gameRoundId);
        dest.writeString(this.roomId);
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeInt(continue_enable ? 1 : 0);
        // A null list is written as a null marker and comes back from readTypedList as an empty
        // list.
        dest.writeTypedList(users);
    }

    /**
     * Returns true only when the game id is non-empty and at least one user result is present; a
     * result with zero users fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(gameId) && users != null && !users.isEmpty();
    }

}
