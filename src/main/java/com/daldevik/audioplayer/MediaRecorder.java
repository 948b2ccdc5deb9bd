/*
 * Builds a MediaRecordInfo through chained setters, and record() stores it as JSON in the
 * preferences under the media_record key. Each record() call serializes the info as it stands at
 * that moment.
 */
package com.daldevik.audioplayer;

import android.content.Context;
import android.support.annotation.Keep;

import app.common3.PrefsStore;

import com.google.gson.annotations.SerializedName;
import com.daldevik.player.RemoteAudioBean;

import java.util.Map;

import tv.yixia.component.third.net.utils.GsonUtils;

@Keep
public class MediaRecorder {

    public static final String MEDIA_RECORD = "media_record";

    @SerializedName("recordInfo")
    private MediaRecordInfo mediaRecordInfo = new MediaRecordInfo();

    public MediaRecorder setMediaUiInfo(RemoteAudioBean bean) {
        mediaRecordInfo.setBean(bean);
        return this;
    }

    public MediaRecorder setHttpHeader(Map<String, String> map) {
        mediaRecordInfo.setHttpHeader(map);
        return this;
    }

    public MediaRecorder setLooper(boolean isLoop) {
        mediaRecordInfo.setLooper(isLoop);
        return this;
    }

    public MediaRecorder setPos(int pos) {
        mediaRecordInfo.setPos(pos);
        return this;
    }

    public MediaRecorder record() {
        // The write is asynchronous. Setter calls made after record() are not stored until
        // record() runs again.
        PrefsStore.getInstance().putStringAsync(MEDIA_RECORD, GsonUtils.toJson(mediaRecordInfo));
        return this;
    }

    public static MediaRecordInfo resume(Context context) {
        return null;
    }

}
