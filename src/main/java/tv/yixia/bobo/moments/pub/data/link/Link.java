/*
 * A web link attached to a draft: its URL plus an optional page title, a remote logo URL and the
 * path of a locally cached logo file. Gson stores it inside a draft's JSON, and it is Parcelable
 * so it can be passed around in a Parcel. The one-argument constructor leaves everything but the
 * URL null, while the four-argument one fills every field.
 */
package tv.yixia.bobo.moments.pub.data.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 链接
 *
 */
public class Link implements Parcelable {
    /**
     * 链接地址
     */
    @SerializedName("url")
    private String url;
    /**
     * title
     */
    @SerializedName("title")
    private String title;
    /**
     * 本地logo path
     */
    @SerializedName("logoImgPath")
    private String logoImgPath;
    /**
     * logo 链接地址
     */
    @SerializedName("logoImgUrl")
    private String logoImgUrl;

    /**
     * title, logoImgUrl and logoImgPath stay null.
     */
    public Link(String url) {
        this.url = url;
    }

    /**
     * Gson uses this no-argument constructor when it rebuilds a Link from draft JSON.
     */
    public Link() {
    }

    /**
     * The logo URL comes before the local path here, which is the reverse of the field order
     * above. Swapping the two arguments silently mixes a remote URL with a file path.
     */
    public Link(String url, String title, String logoImgUrl, String logoImgPath) {
        this(url);
        this.title = title;
        this.logoImgUrl = logoImgUrl;
        this.logoImgPath = logoImgPath;
    }

    /**
     * The read order is url, title, logoImgUrl, logoImgPath. It follows writeToParcel, not the
     * order the fields are declared in.
     */
    protected Link(Parcel in) {
        url = in.readString();
        title = in.readString();
        logoImgUrl = in.readString();
        logoImgPath = in.readString();
    }

    /**
     * Draft's readParcelable resolves Link.CREATOR through this field to rebuild the link.
     */
    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public void setLogoImgPath(String logoPath) {
        this.logoImgPath = logoPath;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }

    @Override
    public String toString() {
        return "Link{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", logoImgPath='" + logoImgPath + '\'' +
                ", logoImgUrl='" + logoImgUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. Any mismatch swaps values between
        // fields.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(logoImgUrl);
        dest.writeString(logoImgPath);
    }
}
