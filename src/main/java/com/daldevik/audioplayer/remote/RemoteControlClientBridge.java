package com.daldevik.audioplayer.remote;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The lock screen's remote control client of the audio player: play state, transport buttons and
 * the playing track's metadata.
 */
public class RemoteControlClientBridge {

    private final RemoteControlClient client;

    public RemoteControlClientBridge(PendingIntent mediaButtonIntent) {
        client = new RemoteControlClient(mediaButtonIntent);
    }

    public static Class<?> getRemoteControlClientClass(ClassLoader classLoader) throws ClassNotFoundException {
        return classLoader.loadClass("android.media.RemoteControlClient");
    }

    public Object getRemoteControlClient() {
        return client;
    }

    public void setPlaybackState(int state) {
        client.setPlaybackState(state);
    }

    public void setTransportControlFlags(int flags) {
        client.setTransportControlFlags(flags);
    }

    public RemoteControlClient.MetadataEditor beginEdit(boolean startEmpty) {
        return client.editMetadata(startEmpty);
    }
}
