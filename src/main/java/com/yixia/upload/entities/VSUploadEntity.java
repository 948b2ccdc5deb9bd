package com.yixia.upload.entities;

import android.os.Parcelable;

import java.util.List;

/**
 * Upload job as the upload service, its listeners and the pages that show it see it; passed
 * between them as a Parcelable.
 */
public interface VSUploadEntity extends Parcelable {

    String getUploadId();

    String getTitle();

    String getDescription();

    /** The post's text, as its card shows it. */
    String getSummary();

    String getCategory();

    String getTag();

    String getImagePath();

    String getVideoPathValue();

    String getRemark();

    String getProvince();

    String getCity();

    String getDistrict();

    String getAddress();

    String getPhone();

    String getContact();

    String getEmail();

    String getWebsite();

    String getSourceUrl();

    String getShareUrl();

    String getBannerUrl();

    String getAvatarUrl();

    String getIconUrl();

    int getStatus();

    List<VSUploadDataEntity> getItems();

    VSLocationEntity getLocation();

    int getPriority();

    String getExtraInfo();

    String getSignature();

    float getProgress();

    long getCreateTime();

    long getUpdateTime();

    boolean isValid();

    boolean isHidden();

    boolean isPaused();

    String getUserId();

    String getVideoId();

    String getAudioId();

    String getMusicName();

    String getMusicCover();

    boolean isCompleted();

    String getScid();

    String getStorage();

    String getVideosSource();

    String getLaunch();

    String getVsCode();

    String getVsName();

    String getPkgName();

    String getFollowVideo();

    String getTemplateId();

    String getFilter();

    String getEffects();

    String getTopicIds();

    String getShareTitle();

    int getSource();
}
