/*
 * Stores the state of one audio playback session: the remote audio bean, a loop flag, HTTP headers
 * and a position. Gson maps it to JSON under short keys, and it can also be written to a Parcel.
 * writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package com.daldevik.audioplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.daldevik.player.RemoteAudioBean;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MediaRecordInfo implements Parcelable {

    /**
     * Expose keeps these fields when Gson skips unannotated fields, and SerializedName sets the
     * short JSON key.
     */
    @Expose
    @SerializedName("r")
    private RemoteAudioBean bean;

    @Expose
    @SerializedName("lp")
    private boolean mLooper;

    @Expose
    @SerializedName("hp")
    private Map<String, String> mHttpHeader;

    @Expose
    @SerializedName("ps")
    private int pos;

    public RemoteAudioBean getBean() {
        return bean;
    }

    public void setBean(RemoteAudioBean bean) {
        this.bean = bean;
    }

    public Map<String, String> getmHttpHeader() {
        return mHttpHeader;
    }

    public void setHttpHeader(Map<String, String> httpHeader) {
        mHttpHeader = httpHeader;
    }

    public boolean isLooper() {
        return mLooper;
    }

    public void setLooper(boolean looper) {
        mLooper = looper;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: bean, loop flag as one byte, position, header count, then each key followed
        // by its value. The Parcel constructor reads them back in this order.
        dest.writeParcelable(this.bean, flags);
        dest.writeByte(this.mLooper ? (byte) 1 : (byte) 0);
        dest.writeInt(pos);
        // A null header map is written as a count of 0, so no entries follow.
        dest.writeInt(mHttpHeader != null ? mHttpHeader.size() : 0);
        if (mHttpHeader != null) {
            for (Map.Entry<String, String> entry : mHttpHeader.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public MediaRecordInfo() {
    }

    protected MediaRecordInfo(Parcel in) {
        this.bean = in.readParcelable(RemoteAudioBean.class.getClassLoader());
        this.mLooper = in.readByte() != 0;
        this.pos = in.readInt();

        int size = in.readInt();
        // With a count of 0 the map stays null. An empty map written out therefore comes back as
        // null.
        if (size > 0) {
            this.mHttpHeader = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String value = in.readString();
                this.mHttpHeader.put(key, value);
            }
        }

    }

    /**
     * Parcelable requires this public CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<MediaRecordInfo> CREATOR = new Creator<MediaRecordInfo>() {
        @Override
        public MediaRecordInfo createFromParcel(Parcel source) {
            return new MediaRecordInfo(source);
        }

        @Override
        public MediaRecordInfo[] newArray(int size) {
            return new MediaRecordInfo[size];
        }
    };
}
