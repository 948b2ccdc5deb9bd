/*
 * Describes one native library download: version, name, download URL, size text, file checksum and
 * byte count. It travels between components as a Parcelable, and isValid is the gate that tells
 * whether an entry is usable before its URL is acted on.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 各个CPU架构的SO库
 */
public class SoMetaData implements Parcelable {
    private int version;

    private String name;

    private String download_url;

    private String size;

    private String md5_file;

    private long bytes;

    public SoMetaData() {

    }

    /**
     * Reads the six fields in the same order writeToParcel writes them: int, four strings, long.
     */
    protected SoMetaData(Parcel in) {
        this.version = in.readInt();
        this.name = in.readString();
        this.download_url = in.readString();
        this.size = in.readString();
        this.md5_file = in.readString();
        this.bytes = in.readLong();
    }

    /**
     * Order must match the Parcel constructor: version, name, download_url, size, md5_file, bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.download_url);
        dest.writeString(this.size);
        dest.writeString(this.md5_file);
        dest.writeLong(this.bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoMetaData> CREATOR = new Creator<SoMetaData>() {
        @Override
        public SoMetaData createFromParcel(Parcel source) {
            return new SoMetaData(source);
        }

        @Override
        public SoMetaData[] newArray(int size) {
            return new SoMetaData[size];
        }
    };

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMd5_file() {
        return md5_file;
    }

    public void setMd5_file(String md5_file) {
        this.md5_file = md5_file;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    /**
     * True only when version is positive and both download_url and name are non-empty; for example
     * version 0, or a null URL, makes the entry invalid. size, md5_file and bytes are not checked.
     */
    public boolean isValid() {
        return version > 0 && !TextUtils.isEmpty(download_url) && !TextUtils.isEmpty(name);
    }
}
