/*
 * Holds one upload post: text fields, contact and place details, URLs, media settings, a list of
 * file entries, an optional location, and flags for status, priority, pause, hiding, completion
 * and config. Most members are plain getters and setters. The parts with logic are the lazy upload
 * id, progress derived from the item list, the validity check and a hand-written Parcel format.
 * VSUploadVideoEntityImpl reads and writes its own data after all of these fields.
 */
package com.yixia.upload.entities;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import yixia.lib.core.util.CommonUtils2;

public class VSUploadEntityImpl implements VSUploadEntity {
    /**
     * getUploadId fills this lazily with a random UUID. isValid and writeToParcel read the field
     * directly, so it stays null until the getter runs.
     */
    private String uploadId;

    private String title;
    private String description;
    private String category;
    private String tag;

    private String imagePath;
    private String videoPath;

    private String remark;
    private String province;
    private String city;
    private String district;
    private String address;
    private String phone;
    private String contact;
    private String email;
    private String website;

    private String sourceUrl;
    private String shareUrl;
    private String bannerUrl;
    private String avatarUrl;
    private String iconUrl;

    private int status;

    /**
     * Starts empty and stays the same list through setItems, addItem and clearItems; only
     * readFromParcel replaces it with a new list.
     */
    private List<VSUploadDataEntity> items = new ArrayList<>();

    /**
     * Null when no location is set; it is parceled as a nullable Parcelable.
     */
    private VSLocationEntity location;

    private int priority;

    private boolean paused = false;

    /**
     * When true, the video subclass reports its progress as 100 regardless of its parts.
     */
    private boolean hidden = false;

    /**
     * Both times start at construction; readFromParcel overwrites them with the sender's values.
     */
    private long createTime = System.currentTimeMillis();
    private long updateTime = System.currentTimeMillis();

    private String extraInfo;

    private String signature;

    private String userId;
    private String videoId;
    private String audioId;
    private String musicName;
    private String musicCover;
    /**
     * Separate from progress: getProgress never reads it, and it is parceled as a byte after
     * musicCover.
     */
    private boolean completed;
    private String scid;
    private String storage;
    private String videosSource;
    private String launch;
    private String vsCode;
    private String vsName;
    private String pkgName;
    private String followVideo;
    private String templateId;
    private String filter;
    private String effects;
    private String topicIds;
    private String shareTitle;
    private int source;
    /** A new task asks for its upload keys first; a retry after a rejected token asks again. */
    private boolean needConfig = true;

    @Override
    public String getUploadId() {
        // The first read stores a new UUID, so every later read, and any parcel written
        // afterwards, carries the same id.
        if (TextUtils.isEmpty(uploadId)) {
            setUploadId(UUID.randomUUID().toString());
        }
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A picture post keeps its text in the image path (see VSUploadManager's picture createEntity).
     */
    @Override
    public String getSummary() {
        // Ignores description; the video subclass overrides this to return the description.
        return imagePath;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String getVideoPathValue() {
        // Returns the raw videoPath string. The video subclass's getVideoPath reads its video
        // entry instead, so the two can differ.
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public String getContact() {
        return contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Override
    public String getWebsite() {
        return website;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    @Override
    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public List<VSUploadDataEntity> getItems() {
        // Returns the live list, not a copy, so changes through it affect progress, validity and
        // the parcel.
        return items;
    }

    public void setLocation(VSLocationEntity location) {
        this.location = location;
    }

    @Override
    public VSLocationEntity getLocation() {
        return location;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Copies the given elements into the existing list after clearing it. Passing the list
     * returned by getItems therefore leaves no items, and a null argument throws after the list is
     * already cleared.
     */
    public void setItems(List<VSUploadDataEntity> items) {
        clearItems();
        this.items.addAll(items);
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    @Override
    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    @Override
    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    @Override
    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    @Override
    public String getVideosSource() {
        return videosSource;
    }

    public void setVideosSource(String videosSource) {
        this.videosSource = videosSource;
    }

    @Override
    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    @Override
    public String getVsCode() {
        return vsCode;
    }

    public void setVsCode(String vsCode) {
        this.vsCode = vsCode;
    }

    @Override
    public String getVsName() {
        return vsName;
    }

    public void setVsName(String vsName) {
        this.vsName = vsName;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String getFollowVideo() {
        return followVideo;
    }

    public void setFollowVideo(String followVideo) {
        this.followVideo = followVideo;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public String getEffects() {
        return effects;
    }

    public void setEffects(String effects) {
        this.effects = effects;
    }

    @Override
    public String getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    @Override
    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    @Override
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isNeedConfig() {
        return needConfig;
    }

    public void setNeedConfig(boolean needConfig) {
        this.needConfig = needConfig;
    }

    /**
     * Appends without a null check; getProgress later counts a null entry as finished.
     */
    public void addItem(VSUploadDataEntity item) {
        items.add(item);
    }

    /**
     * Empties the list in place, so any reference obtained from getItems also sees it empty.
     */
    public void clearItems() {
        items.clear();
    }

    @Override
    public float getProgress() {
        // Items are weighted equally and taken in order. Each null or finished item adds 100, and
        // the first unfinished one adds its own progress and stops the loop. Any later items add
        // 0, even if they have started. Example: four items, the first finished, the second at 50,
        // the last two at 30 and 0: (100 + 50) / 4 = 37.5.
        if (!CommonUtils2.isEmpty(getItems())) {
            int count = items.size();
            float progress = 0f;
            for (VSUploadDataEntity temp : getItems()) {
                if (temp == null || temp.isFinished()) {
                    progress += 100f;
                } else {
                    progress += temp.getProgress();
                    break;
                }
            }
            // Divides by the full count, nulls included, so each item is worth 100 / count.
            return progress / count;
        }
        // With no items the entity reports 100, as if done.
        return 100;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean isValid() {
        // Needs a stored upload id plus at least one of items, an image path or a video path.
        // Because the field is read rather than the getter, an entity whose id was never read is
        // invalid until getUploadId runs.
        return !TextUtils.isEmpty(uploadId) &&
                (!CommonUtils2.isEmpty(items) || !TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(videoPath));
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Reports the paused flag.
     */
    @Override
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Must read exactly the order writeToParcel writes: strings, status, items, location,
     * priority, flags, times, then the rest, ending with needConfig. The video subclass reads its
     * cover and video right after. A new field must go at the same position on both sides.
     */
    protected VSUploadEntityImpl readFromParcel(Parcel in) {
        uploadId = in.readString();
        title = in.readString();
        description = in.readString();
        category = in.readString();
        tag = in.readString();

        imagePath = in.readString();
        videoPath = in.readString();

        remark = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        address = in.readString();
        phone = in.readString();
        contact = in.readString();
        email = in.readString();
        website = in.readString();

        sourceUrl = in.readString();
        shareUrl = in.readString();

        bannerUrl = in.readString();
        avatarUrl = in.readString();
        iconUrl = in.readString();

        status = in.readInt();

        // Items are rebuilt with the base data CREATOR, so each comes back as a plain
        // VSUploadDataEntity.
        items = in.createTypedArrayList(VSUploadDataEntity.CREATOR);
        // readParcelable uses the class name written by writeParcelable and returns null when null
        // was written.
        location = in.readParcelable(VSLocationEntity.class.getClassLoader());

        priority = in.readInt();

        // Booleans travel as single bytes, and any non-zero byte reads as true.
        paused = in.readByte() != 0;
        hidden = in.readByte() != 0;

        createTime = in.readLong();
        updateTime = in.readLong();

        extraInfo = in.readString();
        signature = in.readString();

        userId = in.readString();
        videoId = in.readString();
        audioId = in.readString();
        musicName = in.readString();
        musicCover = in.readString();
        completed = in.readByte() != 0;
        scid = in.readString();
        storage = in.readString();
        videosSource = in.readString();
        launch = in.readString();
        vsCode = in.readString();
        vsName = in.readString();
        pkgName = in.readString();
        followVideo = in.readString();
        templateId = in.readString();
        filter = in.readString();
        effects = in.readString();
        topicIds = in.readString();
        shareTitle = in.readString();
        source = in.readInt();
        // Restored rather than reset to its true default, so an entity parceled after its config
        // step keeps false.
        needConfig = in.readByte() != 0;

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the field, not getUploadId, so an id that was never read goes out as null.
        dest.writeString(uploadId);

        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(tag);

        dest.writeString(imagePath);
        dest.writeString(videoPath);

        dest.writeString(remark);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(contact);
        dest.writeString(email);
        dest.writeString(website);

        dest.writeString(sourceUrl);
        dest.writeString(shareUrl);

        dest.writeString(bannerUrl);
        dest.writeString(avatarUrl);
        dest.writeString(iconUrl);

        dest.writeInt(status);

        // Each item writes itself through its own writeToParcel.
        dest.writeTypedList(items);
        dest.writeParcelable(location, flags);

        dest.writeInt(priority);

        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));

        dest.writeLong(createTime);
        dest.writeLong(updateTime);

        dest.writeString(extraInfo);

        dest.writeString(signature);

        dest.writeString(userId);
        dest.writeString(videoId);
        dest.writeString(audioId);
        dest.writeString(musicName);
        dest.writeString(musicCover);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(scid);
        dest.writeString(storage);
        dest.writeString(videosSource);
        dest.writeString(launch);
        dest.writeString(vsCode);
        dest.writeString(vsName);
        dest.writeString(pkgName);
        dest.writeString(followVideo);
        dest.writeString(templateId);
        dest.writeString(filter);
        dest.writeString(effects);
        dest.writeString(topicIds);
        dest.writeString(shareTitle);
        dest.writeInt(source);
        // This byte is the last base field; VSUploadVideoEntityImpl appends its cover and video
        // after it.
        dest.writeByte((byte) (needConfig ? 1 : 0));
    }

    public static final Creator<VSUploadEntityImpl> CREATOR = new Creator<VSUploadEntityImpl>() {
        @Override
        public VSUploadEntityImpl createFromParcel(Parcel in) {
            // Always builds the base type; video posts need VSUploadVideoEntityImpl.CREATOR to
            // restore their cover and video.
            return new VSUploadEntityImpl().readFromParcel(in);
        }

        @Override
        public VSUploadEntityImpl[] newArray(int size) {
            return new VSUploadEntityImpl[size];
        }
    };
}
