/*
 * Describes one pre-cache task: a fixed type plus mutable video identity, priority, status, length
 * and retry count. PreCacheService.addTasks takes lists of these, and buildCacheUrl reads one.
 * Identity comes from videoUri alone, so models with the same URI count as one in hash-based
 * collections.
 */
package app.component.precache;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class PreCacheModel {

    public static final int statusIdle = 0;
    public static final int statusPreparing = 1;
    public static final int statusWaiting = 1;
    public static final int statusCaching = 1;
    public static final int statusSuccess = 2;
    public static final int statusFailed = 3;
    public static final int statusCanceled = 4;

    /**
     * Set only by the constructor; equals and hashCode ignore it.
     */
    private final int type;   // 预缓存类型
    /**
     * Stays -1 until setLength is called.
     */
    private long length = -1;    // 预缓存长度
    private String videoId;
    private String videoUri;
    private String videoName;
    private long priority;
    /**
     * New models start as statusWaiting.
     */
    private int status = statusWaiting;
    private int retryCount;

    public PreCacheModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUri() {
        return videoUri;
    }

    /**
     * Changing the URI changes equals and hashCode. Set it before the model goes into a HashSet or
     * becomes a HashMap key, or the model can no longer be found there.
     */
    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Compares videoUri with TextUtils.equals, so two null URIs match; type, videoId and status
     * play no part.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof PreCacheModel
                && TextUtils.equals(videoUri, ((PreCacheModel) obj).videoUri));
    }

    @Override
    public int hashCode() {
        // Null and empty URIs both hash to 0. Equal models still hash alike, although null and ""
        // are not equal to each other.
        return TextUtils.isEmpty(videoUri) ? 0 : videoUri.hashCode();
    }

    /**
     * Leaves out type and retryCount.
     */
    @Override
    public String toString() {
        return "PreCacheModel{" +
                "length=" + length +
                ", videoName='" + videoName + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoUri='" + videoUri + '\'' +
                ", priority=" + priority +
                ", status=" + status +
                '}';
    }

    /**
     * Source-only marker annotations with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeDef {
    }
}
