package tv.yixia.base.plugin.impl.kk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the answer-live plugin asks the host to share: title, web page, thumbnail, way, source,
 * text and the ids of the share and its content.
 */
public class ShareBean implements Parcelable {
    public String shareTitle;
    public String shareWebUrl;
    public String shareThumbUrl;
    public int shareWay;
    public int from;
    public String shareContent;
    public String shareId;
    public String contentId;

    public ShareBean() {
    }

    protected ShareBean(Parcel in) {
        shareTitle = in.readString();
        shareWebUrl = in.readString();
        shareThumbUrl = in.readString();
        shareWay = in.readInt();
        from = in.readInt();
        shareContent = in.readString();
        shareId = in.readString();
        contentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareWebUrl);
        dest.writeString(shareThumbUrl);
        dest.writeInt(shareWay);
        dest.writeInt(from);
        dest.writeString(shareContent);
        dest.writeString(shareId);
        dest.writeString(contentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
