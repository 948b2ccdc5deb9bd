/*
 * Adds video width, height and duration to a file entry and writes them to the parcel after the
 * base fields. It also tightens the file-path check, so an entry needs a positive size and
 * duration as well.
 */
package com.yixia.upload.entities;

import android.os.Parcel;

public class VSUploadDataVideoEntity extends VSUploadDataEntity {

    private int width;
    private int height;
    private long duration;

    /**
     * Routes any base-typed read to the video reader so the three extra fields are read too.
     */
    @Override
    protected VSUploadDataEntity readFromParcel(Parcel in) {
        return readVideoFromParcel(in);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean hasFilePath() {
        // Example: a path with width 720, height 1280 and duration 0 is rejected.
        return super.hasFilePath() && width > 0 && height > 0 && duration > 0;
    }

    protected VSUploadDataVideoEntity readVideoFromParcel(Parcel in) {
        // Calls the base reader directly, not the override above, so this does not recurse.
        super.readFromParcel(in);

        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();

        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    public static final Creator<VSUploadDataVideoEntity> CREATOR = new Creator<VSUploadDataVideoEntity>() {
        @Override
        public VSUploadDataVideoEntity createFromParcel(Parcel in) {
            return new VSUploadDataVideoEntity().readVideoFromParcel(in);
        }

        @Override
        public VSUploadDataVideoEntity[] newArray(int size) {
            return new VSUploadDataVideoEntity[size];
        }
    };
}
