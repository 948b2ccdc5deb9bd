package com.daldevik.player.playimpl;

import android.net.Uri;

import java.util.Map;

/**
 * One open request of the music player, handed to its work thread: the uri, its request
 * headers, whether it loops and who hears about it.
 */
public class InterestPicker {

    private Uri uri;
    private Map<String, String> headers;
    private boolean looping;
    private PlayerListeners listener;

    public void a(Uri uri) {
        this.uri = uri;
    }

    public void a(Map<String, String> headers) {
        this.headers = headers;
    }

    public void a(boolean looping) {
        this.looping = looping;
    }

    public void a(PlayerListeners listener) {
        this.listener = listener;
    }

    public Uri a() {
        return uri;
    }

    public Map<String, String> b() {
        return headers;
    }

    public boolean c() {
        return looping;
    }

    public PlayerListeners d() {
        return listener;
    }
}
