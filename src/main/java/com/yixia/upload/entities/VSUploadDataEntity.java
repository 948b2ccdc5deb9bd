/*
 * Tracks one file within an upload: its local path, remote path and URL, token, result, error,
 * progress and timing, plus keys and a cover URL. Both the upload id and the entry id are made
 * lazily as random UUIDs on first read. The object crosses Android components as a Parcelable, but
 * only part of its state is written. VSUploadDataVideoEntity appends its own fields after these.
 */
package com.yixia.upload.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.UUID;

public class VSUploadDataEntity implements Parcelable {
    private String uploadId;
    private String id;
    private String fileKey;
    private String base64Key;
    private String coverUrl;

    private String filePath;
    private String remotePath;
    private String remoteUrl;
    private String uploadToken;
    private String resultJson;
    private String errorMessage;
    private boolean finished;
    private float progress;
    /**
     * Both timestamps start at construction time, so an entry never given real times reports a
     * zero-length span.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();

    public String getUploadId() {
        // The getter writes the field, so repeated reads return the same id. writeToParcel uses
        // the field directly, so an id that was never read goes out as null, and the copy will
        // make a different one.
        if (TextUtils.isEmpty(uploadId)) {
            setUploadId(UUID.randomUUID().toString());
        }
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getProgress() {
        // A finished entry always reports 100, whatever progress was stored last. The stored value
        // is kept and comes back if finished is cleared.
        return isFinished() ? 100 : progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The entry's own key in the upload database; like the upload id, a random UUID is made on the
     * first read when none is set.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            setId(UUID.randomUUID().toString());
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getBase64Key() {
        return base64Key;
    }

    public void setBase64Key(String base64Key) {
        this.base64Key = base64Key;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Only checks that the local path is non-empty; the video subclass adds size and duration
     * checks.
     */
    public boolean hasFilePath() {
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * Only these twelve fields cross the parcel, so token, result JSON and error message come back
     * null after a round trip. The order must match writeToParcel.
     */
    protected VSUploadDataEntity readFromParcel(Parcel in) {
        uploadId = in.readString();
        filePath = in.readString();
        remotePath = in.readString();
        remoteUrl = in.readString();
        finished = in.readByte() != 0;
        progress = in.readFloat();
        startTime = in.readLong();
        endTime = in.readLong();
        id = in.readString();
        fileKey = in.readString();
        base64Key = in.readString();
        coverUrl = in.readString();

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format for readFromParcel and for the video subclass, which reads
        // its extra fields right after coverUrl.
        dest.writeString(uploadId);
        dest.writeString(filePath);
        dest.writeString(remotePath);
        dest.writeString(remoteUrl);
        // The boolean travels as one byte, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeFloat(progress);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(id);
        dest.writeString(fileKey);
        dest.writeString(base64Key);
        dest.writeString(coverUrl);
    }

    public static final Creator<VSUploadDataEntity> CREATOR = new Creator<VSUploadDataEntity>() {
        @Override
        public VSUploadDataEntity createFromParcel(Parcel in) {
            // Always builds the base type; video entries need VSUploadDataVideoEntity.CREATOR to
            // get their extra fields back.
            return new VSUploadDataEntity().readFromParcel(in);
        }

        @Override
        public VSUploadDataEntity[] newArray(int size) {
            return new VSUploadDataEntity[size];
        }
    };
}
