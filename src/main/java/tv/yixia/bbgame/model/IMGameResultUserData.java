/*
 * Describes one player's outcome inside a game result: profile fields, the result word, score and
 * unit, record flag, win count and coin amounts, a tag and nested share data. Gson fills it from
 * JSON, and IMApiGameResult passes lists of it through parcels with its CREATOR. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, with shareData last in both.
 * isWin and isFail compare the result string with the two constants.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMGameResultUserData implements Parcelable {
    /**
     * Literal values of the JSON result field that isWin and isFail match against; matching is
     * case-sensitive.
     */
    public static final String Result_win = "win";
    public static final String Result_failed = "failed";
    public static final Creator<IMGameResultUserData> CREATOR = new Creator<IMGameResultUserData>() {
        @Override
        public IMGameResultUserData createFromParcel(Parcel source) {
            return new IMGameResultUserData(source);
        }

        @Override
        public IMGameResultUserData[] newArray(int size) {
            return new IMGameResultUserData[size];
        }
    };
    /**
     * Listed first here but written last in the parcel; declaration order has no effect on the
     * parcel layout.
     */
    @Expose
    @SerializedName("share_data")
    private ShareData shareData;
    @Expose
    @SerializedName("vip_level")
    private int vip_level;
    @Expose
    @SerializedName("nick_name")
    private String nickName;
    @Expose
    @SerializedName("face_img")
    private String faceImg;
    @Expose
    @SerializedName("result")
    private String result;
    @Expose
    @SerializedName("score")
    private String score;
    @Expose
    @SerializedName("unit")
    private String unit;
    @Expose
    @SerializedName("is_new_record")
    private boolean isNewRecord;
    @Expose
    @SerializedName("brief")
    private String brief;
    @Expose
    @SerializedName("win_count")
    private int winCount;
    @Expose
    @SerializedName("prop_id")
    private String propId;
    @Expose
    @SerializedName("open_id")
    private String openId;
    @Expose
    @SerializedName("win_coins")
    private int winCoins;
    @Expose
    @SerializedName("share_coins")
    private int shareCoins;
    @Expose
    @SerializedName("tag")
    private String tag;

    public IMGameResultUserData() {
    }

    /**
     * Order mirrors writeToParcel exactly: one int, five strings, the record flag as an int, a
     * string, an int, two strings, two ints, the tag, then shareData. Adding a field means
     * inserting it at the same position in both methods.
     */
    public IMGameResultUserData(Parcel in) {
        this.vip_level = in.readInt();
        this.nickName = in.readString();
        this.faceImg = in.readString();
        this.result = in.readString();
        this.score = in.readString();
        this.unit = in.readString();
        // The boolean arrives as an int, where 1 means true and any other value false.
        this.isNewRecord = in.readInt() == 1;
        this.brief = in.readString();
        this.winCount = in.readInt();
        this.propId = in.readString();
        this.openId = in.readString();
        this.winCoins = in.readInt();
        this.shareCoins = in.readInt();
        this.tag = in.readString();
        // ShareData's own class loader is passed so the nested Parcelable can be found when the
        // parcel is read in another context; a null shareData comes back as null.
        this.shareData = in.readParcelable(ShareData.class.getClassLoader());
    }

    public int getVip_level() {
        return vip_level;
    }

    /**
     * vip_level is the only field with a setter, so it is the only value a caller can change after
     * parsing.
     */
    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getResult() {
        return result;
    }

    public String getScore() {
        return score;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public String getBrief() {
        return brief;
    }

    public int getWinCount() {
        return winCount;
    }

    public String getPropId() {
        return propId;
    }

    public String getOpenId() {
        return openId;
    }

    public int getWinCoins() {
        return winCoins;
    }

    public int getShareCoins() {
        return shareCoins;
    }

    public ShareData getShareData() {
        return shareData;
    }

    /**
     * TextUtils.equals is null-safe, so a missing result just gives false.
     */
    public boolean isWin() {
        return TextUtils.equals(Result_win, result);
    }

    /**
     * isWin and isFail can both be false, for example when result is null or some other word.
     */
    public boolean isFail() {
        return TextUtils.equals(Result_failed, result);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.vip_level);
        dest.writeString(this.nickName);
        dest.writeString(this.faceImg);
        dest.writeString(this.result);
        dest.writeString(this.score);
        dest.writeString(this.unit);
        dest.writeInt(this.isNewRecord ? 1 : 0);
        dest.writeString(this.brief);
        dest.writeInt(this.winCount);
        dest.writeString(this.propId);
        dest.writeString(this.openId);
        dest.writeInt(this.winCoins);
        dest.writeInt(this.shareCoins);
        dest.writeString(this.tag);
        // Written last so the nested object's variable-length data does not shift the fields read
        // before it.
        dest.writeParcelable(this.shareData, flags);
    }
}
