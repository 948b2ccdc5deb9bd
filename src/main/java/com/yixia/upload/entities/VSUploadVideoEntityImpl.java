/*
 * Models a video post whose media lives in two data entries, a cover and a video, held beside the
 * inherited item list. Most getters and setters just forward to one of them. Progress blends the
 * two by module weights, and validity needs both to have usable files. The parcel adds both
 * entries after every base field.
 */
package com.yixia.upload.entities;

import android.os.Parcel;

import com.yixia.upload.UploadModule;

public class VSUploadVideoEntityImpl extends VSUploadEntityImpl implements VSUploadVideoEntity {
    // 封面
    private VSUploadDataEntity cover = new VSUploadDataEntity();

    // 视频
    private VSUploadDataVideoEntity video = new VSUploadDataVideoEntity();

    @Override
    protected VSUploadEntityImpl readFromParcel(Parcel in) {
        // Sends base-typed reads to the video reader so the cover and video are read too.
        return readVideoEntityFromParcel(in);
    }

    /**
     * A video's text is its description; its image path is the cover.
     */
    @Override
    public String getSummary() {
        return getDescription();
    }

    /**
     * Clears the inherited items and stores both objects as given, not copied.
     */
    public void setMedia(VSUploadDataEntity cover, VSUploadDataVideoEntity video) {
        clearItems();
        this.cover = cover;
        this.video = video;
    }

    public VSUploadDataEntity getCover() {
        return cover;
    }

    public VSUploadDataVideoEntity getVideo() {
        return video;
    }

    public void setCoverFilePath(String filePath) {
        this.cover.setFilePath(filePath);
    }

    @Override
    public String getCoverPath() {
        return cover.getFilePath();
    }

    public void setVideoFilePath(String filePath) {
        this.video.setFilePath(filePath);
    }

    /**
     * Reads the video entry's file path, not the inherited videoPath string that getVideoPathValue
     * returns.
     */
    @Override
    public String getVideoPath() {
        return video.getFilePath();
    }

    public void setCoverRemotePath(String remotePath) {
        this.cover.setRemotePath(remotePath);
    }

    public String getCoverRemotePath() {
        return cover.getRemotePath();
    }

    public void setVideoRemotePath(String remotePath) {
        this.video.setRemotePath(remotePath);
    }

    public String getVideoRemotePath() {
        return video.getRemotePath();
    }

    public void setVideoWidth(int width) {
        this.video.setWidth(width);
    }

    @Override
    public int getVideoWidth() {
        return video.getWidth();
    }

    public void setVideoHeight(int height) {
        this.video.setHeight(height);
    }

    @Override
    public int getVideoHeight() {
        return video.getHeight();
    }

    @Override
    public float getProgress() {
        // Hidden posts report 100. Otherwise each part's progress, which is 100 once finished, is
        // scaled by its module weight and summed. With the cover finished and the video at 40, the
        // result is 100 × COVER.weight() + 40 × VIDEO.weight(). The inherited item list plays no
        // part.
        return isHidden() ? 100 : getCoverProgress() * UploadModule.COVER.weight() + getVideoProgress() * UploadModule.VIDEO.weight();
    }

    public void setCoverFinished(boolean finished) {
        cover.setFinished(finished);
    }

    public boolean isCoverFinished() {
        return cover.isFinished();
    }

    public void setVideoFinished(boolean finished) {
        video.setFinished(finished);
    }

    public boolean isVideoFinished() {
        return video.isFinished();
    }

    public void setCoverProgress(float progress) {
        cover.setProgress(progress);
    }

    public float getCoverProgress() {
        return cover.getProgress();
    }

    public void setVideoProgress(float progress) {
        video.setProgress(progress);
    }

    public float getVideoProgress() {
        return video.getProgress();
    }

    public void setVideoDuration(long duration) {
        video.setDuration(duration);
    }

    @Override
    public long getVideoDuration() {
        return video.getDuration();
    }

    @Override
    public boolean isValid() {
        // Besides the base checks, the cover needs a local path, and the video needs a path with
        // positive width, height and duration.
        return super.isValid() && cover.hasFilePath() && video.hasFilePath();
    }

    protected VSUploadVideoEntityImpl readVideoEntityFromParcel(Parcel in) {
        // Calls VSUploadEntityImpl's reader directly, so the override above is not re-entered and
        // the base fields are read before the cover and video.
        super.readFromParcel(in);

        // readParcelable picks each entry's CREATOR by the class name written with it, so the
        // video entry keeps its size and duration.
        cover = in.readParcelable(VSUploadDataEntity.class.getClassLoader());
        video = in.readParcelable(VSUploadDataVideoEntity.class.getClassLoader());
        // Missing entries are replaced with empty ones, so the forwarding getters never meet null
        // after a read.
        if (cover == null) {
            cover = new VSUploadDataEntity();
        }
        if (video == null) {
            video = new VSUploadDataVideoEntity();
        }
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after every base field, cover first, matching the read order.
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(video, flags);
    }

    public static final Creator<VSUploadVideoEntityImpl> CREATOR = new Creator<VSUploadVideoEntityImpl>() {
        @Override
        public VSUploadVideoEntityImpl createFromParcel(Parcel in) {
            return new VSUploadVideoEntityImpl().readVideoEntityFromParcel(in);
        }

        @Override
        public VSUploadVideoEntityImpl[] newArray(int size) {
            return new VSUploadVideoEntityImpl[size];
        }
    };
}
