/*
 * Describes one image entry: row id, date, file path, thumbnail path and a selection flag. It
 * serves as a Gson-serializable cache record, a Parcelable, and a list entry of type TYPE_IMAGE,
 * and its natural order puts the newest date first.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Image implements Parcelable, Comparable, ItemType
{
    
    public static final Parcelable.Creator<Image> CREATOR = new Creator<Image>()
    {
        @Override
        public Image createFromParcel(Parcel parcel)
        {
            return new Image(parcel);
        }

        @Override
        public Image[] newArray(int i)
        {
            return new Image[i];
        }
    };

    @SerializedName("id")
    private String id;

    @SerializedName("date")
    private long date;

    @SerializedName("path")
    private String path;

    @SerializedName("thumb_path")
    private String thumbPath;

    /**
     * Not part of equals or hashCode, so toggling selection leaves an image's identity unchanged
     * in sets and maps.
     */
    @SerializedName("is_selected")
    private boolean selected = false;

    public Image()
    {
    }

    protected Image(Parcel in)
    {
        this.id = in.readString();
        this.date = in.readLong();
        this.path = in.readString();
        this.thumbPath = in.readString();
        // Read back in writeToParcel's order: id, date, path, thumbPath, then selected as one byte
        // where non-zero means true.
        this.selected = in.readByte() != 0;
    }

    @Override
    public int hashCode()
    {
        // XORs the same four fields that equals compares; id, path and thumbPath must be non-null
        // here and in equals, or a NullPointerException is thrown.
        return id.hashCode() ^ Long.valueOf(date).hashCode() ^ path.hashCode() ^ thumbPath.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Image))
        {
            return false;
        }

        Image image = (Image) o;

        return id.equals(image.id)
                && date == image.date
                && path.equals(image.path)
                && thumbPath.equals(image.thumbPath);
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public String getThumbPath()
    {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath)
    {
        this.thumbPath = thumbPath;
    }

    @Override
    public String toString()
    {
        return "Image{" +
                "mId='" + id + '\'' +
                ", mDate=" + date +
                ", mPath='" + path + '\'' +
                ", isSelected='" + selected + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeLong(date);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int compareTo(@NonNull Object another)
    {
        // Casts its argument, so comparing with a non-Image throws ClassCastException.
        return compareByDate((Image) another);
    }

    public int compareByDate(@NonNull Image another)
    {
        // Newer images sort first: with this date 1500 and another 1600, 1600 - 1500 = 100 is
        // positive, so this image goes after it.
        return (int) (another.getDate() - getDate());
    }

    @Override
    public int getItemType()
    {
        return ItemType.TYPE_IMAGE;
    }
}
