package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One play address of a video. timeout is the url's life in the server's time unit; the wrapper's
 * setValidTime turns it into validTime, the moment the url expires (0: no expiry).
 */
public class BbVideoPlayUrl implements Serializable {
    private static final long serialVersionUID = -2380436651384524376L;

    @SerializedName("videoId")
    @Expose
    private String mediaId;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Backup address.
     */
    @SerializedName("url2")
    @Expose
    private String url2;
    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;
    @SerializedName("fileSize")
    @Expose
    private int fileSize;
    @SerializedName("timeout")
    @Expose
    private long timeout;
    @SerializedName("validTime")
    @Expose
    private long validTime;

    public String getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl2() {
        return url2;
    }

    public String getFormat() {
        return format;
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

    public int getFileSize() {
        return fileSize;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
