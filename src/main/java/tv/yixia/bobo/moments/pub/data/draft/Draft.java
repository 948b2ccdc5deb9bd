/*
 * Holds one post draft (id, text, topic, images and an optional web link) as a bean that Gson can
 * turn into JSON and that Android can pass in a Parcel. The Parcel constructor and writeToParcel
 * must handle the fields in the same order. copy builds a new Draft through the setters.
 */
package tv.yixia.bobo.moments.pub.data.draft;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.link.Link;

/**
 * 草稿
 *
 */
public class Draft implements Parcelable {
    /**
     * id
     */
    @SerializedName("id")
    private String id;
    /**
     * 内容
     */
    @SerializedName("content")
    private String content;
    /**
     * 话题
     */
    @SerializedName("topic")
    private String topic;
    /**
     * 图片列表
     */
    @SerializedName("images")
    private List<Image> images;
    /**
     * 网页链接
     */
    @SerializedName("link")
    private Link link;

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public Draft() {

    }

    /**
     * Reads id, content, topic, images and link in exactly the order writeToParcel writes them.
     * Reordering one side without the other shifts every later field.
     */
    private Draft(Parcel in) {
        id = in.readString();
        content = in.readString();
        topic = in.readString();
        // Pairs with writeTypedList, so each Image is rebuilt by Image.CREATOR. A null list
        // written on the other side reads back as null, not as an empty list.
        images = in.createTypedArrayList(Image.CREATOR);
        // writeParcelable stores the class name before the data, so a class loader that can find
        // Link is needed to resolve Link.CREATOR here. A null link reads back as null.
        link = in.readParcelable(Link.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(topic);
        dest.writeTypedList(images);
        dest.writeParcelable(link, flags);
    }

    @Override
    public String toString() {
        return "Draft{" +
                "mId='" + id + '\'' +
                ", mContent='" + content + '\'' +
                ", mTopic='" + topic + '\'' +
                ", mImages=" + images +
                ", link=" + link +
                '}';
    }

    /**
     * Android calls this to rebuild a Draft from a Parcel, for example when a Draft travels in a
     * Bundle.
     */
    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    /**
     * The copy is shallow: the images list and the Link object are shared with the original, so
     * changing the list or the link through the copy also changes the original.
     */
    public Draft copy() {
        Draft local = new Draft();
        local.setId(this.getId());
        local.setTopic(this.getTopic());
        local.setContent(this.getContent());
        local.setImages(this.getImages());
        local.setLink(this.getLink());
        return local;
    }
}
