/*
 * Holds a media id together with its video and audio play urls, in the form stored in the url
 * cache and passed along by the url refresh code.
 */
package app.precache;

import android.text.TextUtils;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;

public class CachedUrl {

    private String id;
    private BbVideoPlayUrl videoUrl;
    private BbAudioPlayUrl audioUrl;

    public CachedUrl(String id, BbVideoPlayUrl videoUrl, BbAudioPlayUrl audioUrl) {
        this.id = id;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
    }

    public String getId() {
        return id;
    }

    public BbVideoPlayUrl getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(BbVideoPlayUrl videoUrl) {
        this.videoUrl = videoUrl;
    }

    public BbAudioPlayUrl getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(BbAudioPlayUrl audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Playable means a non-empty id and at least one of the two urls; the urls are not checked for
     * expiry here.
     */
    public boolean isPlayable() {
        return !TextUtils.isEmpty(id) && (videoUrl != null || audioUrl != null);
    }
}
