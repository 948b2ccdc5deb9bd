/*
 * Gson-parsed, Parcelable pair of a type string and a value string, with a selection flag. Two
 * type constants, coin and strength, are defined for comparison with type.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameTypeModel implements Parcelable{
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel starts unselected.
     */
    private boolean isChoice;

    public static final String TYPE_coin = "coin";
    public static final String TYPE_strength = "strength";

    /**
     * Reads type and then value, the order writeToParcel writes them; isChoice is not read and
     * comes back false.
     */
    public GameTypeModel(Parcel in) {
        type = in.readString();
        value = in.readString();
    }

    public GameTypeModel(){

    }

    public static final Creator<GameTypeModel> CREATOR = new Creator<GameTypeModel>() {
        @Override
        public GameTypeModel createFromParcel(Parcel in) {
            return new GameTypeModel(in);
        }

        @Override
        public GameTypeModel[] newArray(int size) {
            return new GameTypeModel[size];
        }
    };

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
    }

    /**
     * Valid with any non-empty type; value may be null or empty.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(type);
    }
}
