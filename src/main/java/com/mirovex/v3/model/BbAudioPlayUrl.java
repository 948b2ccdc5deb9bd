package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One play address of an audio item, with its backup addresses. timeout and validTime work as in
 * BbVideoPlayUrl.
 */
public class BbAudioPlayUrl implements Serializable {
    private static final long serialVersionUID = 5017213950931850413L;

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("url2")
    @Expose
    private String url2;
    @SerializedName("backup")
    @Expose
    private List<String> backup;
    @SerializedName("fileSize")
    @Expose
    private Long fileSize = 0L;
    @SerializedName("timeout")
    @Expose
    private Long timeout = 0L;
    @SerializedName("validTime")
    @Expose
    private long validTime;

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public List<String> getBackup() {
        return backup;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public Long getTimeout() {
        return timeout;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
