/*
 * Holds a topic, filled by Gson from the type, media_id, topic_name and video_num keys. display
 * has no @SerializedName, so Gson maps it by its own field name. The class is Parcelable, so it
 * can be passed in an Intent or Bundle. writeToParcel and the private Parcel constructor must keep
 * the same field order.
 */
package com.yixia.plugin.tools.api.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicEntity implements Parcelable {

    @SerializedName("type")
    private int type;
    @SerializedName("media_id")
    private long id;
    @SerializedName("topic_name")
    private String name;
    @SerializedName("video_num")
    private long useCount;
    private String display;

    public TopicEntity() {
        super();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Reads in the order they were written: int, long, string, long, string. Changing the order on
     * one side without the other would shift every later field.
     */
    private TopicEntity(Parcel in) {
        setType(in.readInt());
        setId(in.readLong());
        setName(in.readString());
        setUseCount(in.readLong());
        setDisplay(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(useCount);
        dest.writeString(getDisplay());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this creator to rebuild instances through the private Parcel constructor.
     */
    public static final Creator<TopicEntity> CREATOR = new Creator<TopicEntity>() {
        @Override
        public TopicEntity createFromParcel(Parcel in) {
            return new TopicEntity(in);
        }

        @Override
        public TopicEntity[] newArray(int size) {
            return new TopicEntity[size];
        }
    };

    @Override
    public String toString() {
        // describeContents is always 0, so that part of the text never changes.
        return "TopicEntity{" +
                "type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", useCount=" + useCount +
                ", display='" + display + '\'' +
                ", describeContents=" + describeContents() +
                '}';
    }
}
