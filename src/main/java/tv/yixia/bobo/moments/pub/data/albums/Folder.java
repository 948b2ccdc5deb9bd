/*
 * Holds one album folder (name, directory path, cover image and its images), serialized by Gson
 * for the cache and passed between components as a Parcelable. Its natural order puts camera and
 * DCIM folders first, then larger folders before smaller ones.
 */
package tv.yixia.bobo.moments.pub.data.albums;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Folder implements Parcelable, Comparable
{
    public static final Parcelable.Creator<Folder> CREATOR = new Creator<Folder>()
    {
        @Override
        public Folder createFromParcel(Parcel parcel)
        {
            return new Folder(parcel);
        }

        @Override
        public Folder[] newArray(int i)
        {
            return new Folder[i];
        }
    };
    
    @SerializedName("name")
    private String name;
    
    @SerializedName("path")
    private String path;

    @SerializedName("images")
    private List<Image> images;
    
    @SerializedName("cover")
    private Image cover;
    
    public Folder()
    {
        // Starts with an empty list so images can be appended through getImages() and
        // getImageCount() works before setImages is called.
        this.images = new ArrayList<>();
    }

    protected Folder(Parcel in)
    {
        this.name = in.readString();
        // Fields are read in the order writeToParcel writes them (name, images, path, cover), so
        // the two methods must change together.
        this.images = in.createTypedArrayList(Image.CREATOR);
        this.path = in.readString();
        this.cover = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeTypedList(images);
        dest.writeString(path);
        dest.writeParcelable(cover, flags);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<Image> getImages()
    {
        return images;
    }

    public void setImages(List<Image> images)
    {
        this.images = images;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public Image getCover()
    {
        return cover;
    }

    public void setCover(Image cover)
    {
        this.cover = cover;
    }

    @Override
    public int compareTo(@NonNull Object another)
    {
        // Casts its argument, so comparing with anything other than a Folder throws
        // ClassCastException.
        return compareFolders((Folder) another);
    }

    /**
     * Folders named "camera" or "DCIM", in any letter case, sort first. Otherwise folders sort by
     * image count, largest first. getName() must be non-null on both folders.
     */
    public int compareFolders(@NonNull Folder another)
    {
        boolean mineFirst = getName().equalsIgnoreCase("camera") || getName().equalsIgnoreCase("DCIM");
        boolean theirsFirst = another.getName().equalsIgnoreCase("camera") || another.getName().equalsIgnoreCase("DCIM");
        if (mineFirst && !theirsFirst)
        {
            return -1;
        }
        if (theirsFirst && !mineFirst)
        {
            return 1;
        }
        // Larger folders sort first: with 12 images here and 30 in another, 30 - 12 = 18 is
        // positive, so this folder goes after it.
        return another.getImageCount() - getImageCount();
    }

    public int getImageCount()
    {
        // Requires images to be non-null, which holds unless setImages(null) was called.
        return images.size();
    }

    @Override
    public String toString()
    {
        return "Folder{" +
                ", mName='" + name + '\'' +
                ", mImages=" + images +
                ", mPath='" + path + '\'' +
                '}';
    }

}
