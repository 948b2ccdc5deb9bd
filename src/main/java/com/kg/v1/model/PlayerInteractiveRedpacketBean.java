/*
 * Carries the ids of a question red packet and a share red packet parsed from JSON, plus two
 * titles and a type that are set only through setters. It implements Parcelable so the bean can be
 * passed in Android bundles or intents. writeToParcel and the Parcel constructor handle all five
 * fields in the same order.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerInteractiveRedpacketBean implements Parcelable {

    @Expose
    @SerializedName("questionRedpackId")
    private String questionRedpackId;

    @Expose
    @SerializedName("shareRedpackId")
    private String shareRedpackId;

    /**
     * Unlike the two ids, this field and the two after it have no Gson annotations. They are still
     * written to and read from the parcel.
     */
    private String questionRedpackTitle;

    private String shareRedpackTitle;

    private int redpackType;

    public String getQuestionRedpackId() {
        return questionRedpackId;
    }

    public void setQuestionRedpackId(String questionRedpackId) {
        this.questionRedpackId = questionRedpackId;
    }

    public String getShareRedpackId() {
        return shareRedpackId;
    }

    public void setShareRedpackId(String shareRedpackId) {
        this.shareRedpackId = shareRedpackId;
    }

    public String getQuestionRedpackTitle() {
        return questionRedpackTitle;
    }

    public void setQuestionRedpackTitle(String questionRedpackTitle) {
        this.questionRedpackTitle = questionRedpackTitle;
    }

    public String getShareRedpackTitle() {
        return shareRedpackTitle;
    }

    public void setShareRedpackTitle(String shareRedpackTitle) {
        this.shareRedpackTitle = shareRedpackTitle;
    }

    public int getRedpackType() {
        return redpackType;
    }

    public void setRedpackType(int redpackType) {
        this.redpackType = redpackType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the two ids, then the two titles, then the type as an int. Parcel values are
        // positional, so the constructor must read them in exactly this sequence.
        dest.writeString(this.questionRedpackId);
        dest.writeString(this.shareRedpackId);
        dest.writeString(this.questionRedpackTitle);
        dest.writeString(this.shareRedpackTitle);
        dest.writeInt(this.redpackType);
    }

    public PlayerInteractiveRedpacketBean() {
    }

    protected PlayerInteractiveRedpacketBean(Parcel in) {
        this.questionRedpackId = in.readString();
        this.shareRedpackId = in.readString();
        this.questionRedpackTitle = in.readString();
        this.shareRedpackTitle = in.readString();
        this.redpackType = in.readInt();
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PlayerInteractiveRedpacketBean> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public PlayerInteractiveRedpacketBean parseParcel(Parcel source) {
            return new PlayerInteractiveRedpacketBean(source);
        }

        public PlayerInteractiveRedpacketBean[] newArrayOf(int size) {
            return new PlayerInteractiveRedpacketBean[size];
        }
    };
}
