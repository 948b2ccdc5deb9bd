/*
 * Adds to an upload post the video's path, size and duration, and the cover's path.
 */
package com.yixia.upload.entities;

public interface VSUploadVideoEntity extends VSUploadEntity {
    // 视频地址
    String getVideoPath();

    // 视频宽
    int getVideoWidth();

    // 视频高
    int getVideoHeight();

    // 视频时长
    long getVideoDuration();

    // 封面地址
    String getCoverPath();
}
