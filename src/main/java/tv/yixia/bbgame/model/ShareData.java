package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What a game page shares: title, text, picture, link and the share's source code.
 */
public class ShareData implements Parcelable {
    private String title;
    private String description;
    private String img;
    private String url;
    private String from;

    public ShareData() {
    }

    protected ShareData(Parcel in) {
        title = in.readString();
        description = in.readString();
        img = in.readString();
        url = in.readString();
        from = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getFrom() {
        return from;
    }

    /**
     * A share needs a link to open.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
