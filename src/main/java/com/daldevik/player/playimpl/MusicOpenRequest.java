package com.daldevik.player.playimpl;

import android.net.Uri;

import java.util.Map;

/**
 * One open request of the music player, handed to its work thread: the uri, its request
 * headers, whether it loops and who hears about it.
 */
public class MusicOpenRequest {

    private Uri uri;
    private Map<String, String> headers;
    private boolean looping;
    private PlayerListeners listener;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setListener(PlayerListeners listener) {
        this.listener = listener;
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isLooping() {
        return looping;
    }

    public PlayerListeners getListener() {
        return listener;
    }
}
