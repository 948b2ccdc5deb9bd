/*
 * Plain Parcelable holder for the outcome of parsing a URI: the source Uri, a success flag, game
 * and navigation targets (tab, page, path), display text and image, the originating module and an
 * extra Bundle. Public fields are set directly by callers. writeToParcel and the Parcel
 * constructor move the fields in one fixed order that differs from declaration order, so the two
 * methods must stay in step.
 */
package tv.yixia.bbgame.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
public class SchemeResult implements Parcelable {

    /**
     * 当前解析的url
     */
    public Uri originUri;
    /**
     * 是否解析成功
     */
    public boolean isOk;
    public String userId;
    public String gameId;
    /**
     * 二级
     */
    public String tab;
    /**
     * 三级
     */
    public String page;

    public String propId;
    /**
     * 是一个页面,去加载
     */
    public String path;
    public String gameValue;

    public String text;
    public String img;
    /**
     * 来自于哪个模块
     */
    public String from;
    public String gameType;

    public String activeStoreColId;

    public Bundle extraBundle;
    public SchemeResult() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is originUri, isOk, gameId, tab, page, propId, path, activeStoreColId, userId,
     * text, img, gameValue, gameType, from, extraBundle; a new field must be added at the same
     * position here and in the Parcel constructor, or every later field reads shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.originUri, flags);
        // A boolean is stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isOk ? (byte) 1 : (byte) 0);
        dest.writeString(this.gameId);
        dest.writeString(this.tab);
        dest.writeString(this.page);
        dest.writeString(this.propId);
        dest.writeString(this.path);
        dest.writeString(this.activeStoreColId);
        dest.writeString(this.userId);
        dest.writeString(this.text);
        dest.writeString(this.img);
        dest.writeString(this.gameValue);
        dest.writeString(this.gameType);
        dest.writeString(this.from);
        // The Bundle goes last; reading it needs a class loader, supplied in the constructor.
        dest.writeBundle(this.extraBundle);
    }

    /**
     * Mirrors writeToParcel field for field; only CREATOR calls this.
     */
    protected SchemeResult(Parcel in) {
        this.originUri = in.readParcelable(Uri.class.getClassLoader());
        this.isOk = in.readByte() != 0;
        this.gameId = in.readString();
        this.tab = in.readString();
        this.page = in.readString();
        this.propId = in.readString();
        this.path = in.readString();
        this.activeStoreColId = in.readString();
        this.userId = in.readString();
        this.text = in.readString();
        this.img = in.readString();
        this.gameValue = in.readString();
        this.gameType = in.readString();
        this.from = in.readString();
        this.extraBundle = in.readBundle(Bundle.class.getClassLoader());
    }

    /**
     * Used by the Android framework to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<SchemeResult> CREATOR = new Creator<SchemeResult>() {
        @Override
        public SchemeResult createFromParcel(Parcel source) {
            return new SchemeResult(source);
        }

        @Override
        public SchemeResult[] newArray(int size) {
            return new SchemeResult[size];
        }
    };
}
