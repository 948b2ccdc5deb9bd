package com.yixia.upload.entities;

import java.io.Serializable;

/**
 * Upload keys for one file, as the config answer gives them: the file key, the cloud upload id,
 * the base64 key, the token and the cover URL.
 */
public class VSConfigDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileKey;
    private String uploadId;
    private String base64Key;
    private String token;
    private String coverUrl;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getBase64Key() {
        return base64Key;
    }

    public void setBase64Key(String base64Key) {
        this.base64Key = base64Key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
