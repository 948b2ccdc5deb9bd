package tv.yixia.base.plugin.impl.kk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local reminder that the answer-live plugin asks the host to show: title, text, the live and
 * group it opens, and when (seconds).
 */
public class LocalMgsPush implements Parcelable {
    private String title;
    private String description;
    private long liveId;
    private long groupId;
    private long timeStamp;

    public LocalMgsPush() {
    }

    protected LocalMgsPush(Parcel in) {
        title = in.readString();
        description = in.readString();
        liveId = in.readLong();
        groupId = in.readLong();
        timeStamp = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getLiveId() {
        return liveId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(liveId);
        dest.writeLong(groupId);
        dest.writeLong(timeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMgsPush> CREATOR = new Creator<LocalMgsPush>() {
        @Override
        public LocalMgsPush createFromParcel(Parcel in) {
            return new LocalMgsPush(in);
        }

        @Override
        public LocalMgsPush[] newArray(int size) {
            return new LocalMgsPush[size];
        }
    };
}
