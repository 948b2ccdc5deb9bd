/*
 * Holds the values of one publish request, read from an Intent's extras by the constructor and
 * exposed through getters that PublishManagerImpl.submitTask passes to createEntity. Location is
 * built from four extras and kept only when isValid finds both video and cover non-empty.
 */
package com.yixia.publish;

import android.content.Intent;
import android.text.TextUtils;

import com.yixia.upload.entities.VSLocationEntity;

public class PublishParams {

    private String cover;
    private String video;
    private String audioId;
    private String firstMusicName;
    private String firstMusicCover;
    private String title;
    private String videosSource;
    private String launch;
    /**
     * With a null Intent the fields keep these initial values: source 1, width, height and
     * duration -1, publicStatus 0, and null strings and location.
     */
    private int source = 1;
    private VSLocationEntity location;
    private int width = -1;
    private int height = -1;
    private long duration = -1;
    private String vsCode;
    private String vsName;
    private String pkgName;
    private String followVideo;
    private String templateId;
    private String filter;
    private String effects;
    private String draftId;
    private String topicId;
    private String topicNewName;
    private int publicStatus;

    public PublishParams(Intent data) {
        // With a non-null Intent every field is overwritten, so missing extras give null strings
        // and the defaults given below.
        if (data != null) {
            cover = data.getStringExtra("cover");
            video = data.getStringExtra("video");
            audioId = data.getStringExtra("audioId");
            firstMusicName = data.getStringExtra("firstMusicName");
            firstMusicCover = data.getStringExtra("firstMusicCover");
            launch = data.getStringExtra("launch");
            videosSource = data.getStringExtra("videosSource");
            source = data.getIntExtra("source", 1);
            // Missing width or height extras become 0 here, not the -1 used when there is no
            // Intent.
            width = data.getIntExtra("width", 0);
            height = data.getIntExtra("height", 0);
            // The duration extra is read as a float and truncated toward zero, e.g. 12.9 becomes
            // 12; a missing extra gives 0.
            duration = (long) data.getFloatExtra("duration", 0);
            vsCode = data.getStringExtra("vsCode");
            vsName = data.getStringExtra("vsName");
            pkgName = data.getStringExtra("pkgName");
            followVideo = data.getStringExtra("followVideo");
            templateId = data.getStringExtra("templateId");
            filter = data.getStringExtra("filter");
            effects = data.getStringExtra("effects");
            title = data.getStringExtra("title");
            draftId = data.getStringExtra("draftId");
            topicId = data.getStringExtra("topicId");
            topicNewName = data.getStringExtra("topicNewName");
            // A missing publicStatus becomes 2, the same status the shorter publish overloads
            // pass.
            publicStatus = data.getIntExtra("publicStatus", 2);
            // Missing location extras give a null address and zero accuracy, latitude and
            // longitude.
            location = new VSLocationEntity()
                    .setAddress(data.getStringExtra("locationText"))
                    .setAccuracy(data.getFloatExtra("locationAccuracy", 0))
                    .setLatitude(data.getDoubleExtra("locationLatitude", 0))
                    .setLongitude(data.getDoubleExtra("locationLongitude", 0));
            // The location is dropped unless both video and cover are present; the location values
            // themselves are not checked, and a null location is later filled from the device by
            // resolveLocation.
            if (!isValid()) location = null;
        }
    }

    public String getDraftId() {
        return draftId;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getFirstMusicName() {
        return firstMusicName;
    }

    public String getFirstMusicCover() {
        return firstMusicCover;
    }

    public String getTitle() {
        return title;
    }

    public String getVsCode() {
        return vsCode;
    }

    public String getVsName() {
        return vsName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getFollowVideo() {
        return followVideo;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getFilter() {
        return filter;
    }

    public String getEffects() {
        return effects;
    }

    public String getVideosSource() {
        return videosSource;
    }

    public String getLaunch() {
        return launch;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicNewName() {
        return topicNewName;
    }

    public VSLocationEntity getLocation() {
        return location;
    }

    public int getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    /**
     * True only when both the video and cover strings are non-null and non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(video) && !TextUtils.isEmpty(cover);
    }
}
