/*
 * Carries one user video through editing and upload: local video and cover paths, text metadata,
 * type, visibility and state, then upload results such as ids, URLs, dimensions, compressed file
 * path and upload status. As a DBFlow BaseModel it is stored as a table row, with state left out
 * of the columns. As a Parcelable it writes and reads only thirteen fields, type through
 * createTime, in one fixed order. id, duration, the URLs, width, height, the compressed path,
 * uploadStatus, videoId, contentId and timestamp come back as null or 0 after a trip through a
 * Parcel.
 */
package com.mirovex.v1.databases.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UgcVideoBean extends BaseModel implements Parcelable {
    /**
     * Values for type; the no-argument and six-argument constructors leave type at 0,
     * TYPE_ORIGINAL.
     */
    public static final int TYPE_ORIGINAL = 0;
    public static final int TYPE_REPOST = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_DUET = 4;
    private int type;
    private String videoPath;
    private String coverPath;
    private String title;
    private String description;
    private String tags;
    private String location;
    private String author;
    private long createTime;
    /**
     * ColumnIgnore keeps state out of the database, though writeToParcel still carries it.
     */
    @com.raizlabs.android.dbflow.annotation.ColumnIgnore
    private int state;
    /**
     * Defaults to 1 for constructed objects; the Parcel constructor replaces it with the parcelled
     * value.
     */
    private int visibility = 1;
    private String extra;
    private String extraJson;
    /**
     * The uploaded video's record, as its table (UgcVideoBeanAdapter) stores it.
     */
    private int id;
    /**
     * duration, width and height are held as strings, not numbers.
     */
    private String duration;
    private String coverUrl;
    private String playUrl;
    private String width;
    private String height;
    private String afterCompressLocalFilePath;
    /**
     * uploadStatus is a plain int with no named values here.
     */
    private int uploadStatus;
    private String videoId;
    private String contentId;
    private long timestamp;

    /**
     * Leaves every field at its default except visibility, which is 1; DBFlow needs a no-argument
     * constructor to build rows.
     */
    public UgcVideoBean() {

    }

    /**
     * Stamps createTime with the current time in milliseconds; author, the extras and the upload
     * fields stay unset.
     */
    public UgcVideoBean(String videoPath, String coverPath, String title, String description, String tags, String location) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.location = location;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Reads in the exact order writeToParcel writes: type, seven strings, state, visibility, two
     * strings, createTime. Reordering either side alone shifts each later field, so a moved
     * readString would read another field's bytes.
     */
    protected UgcVideoBean(Parcel in) {
        this.type = in.readInt();
        this.videoPath = in.readString();
        this.coverPath = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.tags = in.readString();
        this.location = in.readString();
        this.author = in.readString();
        this.state = in.readInt();
        this.visibility = in.readInt();
        this.extra = in.readString();
        this.extraJson = in.readString();
        this.createTime = in.readLong();

    }


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Changes only the in-memory and parcelled value, never a stored column.
        this.state = state;
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getAuthor() {
        return author;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public long getCreateTime() {
        // Set by the six-argument constructor; otherwise 0 until it is set.
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; fields not written here are lost on
        // unparcelling.
        dest.writeInt(this.type);
        dest.writeString(this.videoPath);
        dest.writeString(this.coverPath);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.tags);
        dest.writeString(this.location);
        dest.writeString(this.author);
        dest.writeInt(this.state);
        dest.writeInt(this.visibility);
        dest.writeString(this.extra);
        dest.writeString(this.extraJson);
        dest.writeLong(this.createTime);
    }


    /**
     * Parcelable requires this static CREATOR; createFromParcel uses the protected Parcel
     * constructor.
     */
    public static final Creator<UgcVideoBean> CREATOR = new Creator<UgcVideoBean>() {
        @Override
        public UgcVideoBean createFromParcel(Parcel source) {
            return new UgcVideoBean(source);
        }

        @Override
        public UgcVideoBean[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new UgcVideoBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAfterCompressLocalFilePath() {
        return afterCompressLocalFilePath;
    }

    public void setAfterCompressLocalFilePath(String afterCompressLocalFilePath) {
        this.afterCompressLocalFilePath = afterCompressLocalFilePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Separate from createTime and not written to a Parcel.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
