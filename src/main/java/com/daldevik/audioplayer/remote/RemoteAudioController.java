package com.daldevik.audioplayer.remote;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import imageloader.ImageRequestBuilder;
import target.ImageLoadTarget;
import transition.ImageTransition;

import com.daldevik.player.RemoteAudioBean;
import app.player.SystemMusicMediaManager;

/**
 * A helper class for handling remote controls, with several methods to
 * facilitate interaction between the {@link RemoteMediaService} and the
 * {@link Context}.<br/>
 * <br/>
 * In addition to handing remote controls, this class also passes the current
 * track info from the service to the lock screen.
 */
class RemoteAudioController implements PlaybackConstants {
    /**
     * Hide/show controls on the lock screen
     */
    private boolean enabled = true;

    /**
     * The service where remote controls are handled
     */
    private RemoteMediaService service;

    /**
     * The audio manager
     */
    private AudioManager audioManager;

    /**
     * The component name for the remote controls
     */
    private ComponentName mediaButtonComponent;

    /**
     * Focus changes are ignored. The same instance has to reach abandonAudioFocus so that it
     * matches the earlier requestAudioFocus.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {

        }
    };

    /**
     * Supplies the lock screen with updates about the current track
     */
    private RemoteControlClientBridge buttonReceiver;

    /**
     * Counts cover requests so that only the latest one updates the lock screen
     */
    private int coverRequest;

    /**
     * The wake lock
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Constructor of <code>RemoteAudioController</code>
     *
     * @param service The service to use the controller with
     */
    RemoteAudioController(final RemoteMediaService service) {
        this.service = service;
    }

    /**
     * Register the remote controls
     */
    void register(Context context) {
        // Registers the remote controls
        audioManager = (AudioManager) service
                .getSystemService(Context.AUDIO_SERVICE);

        // Use the media button APIs to register ourselves for
        // media button events
        mediaButtonComponent = new ComponentName(service.getPackageName(), RemoteLockScreenIntentReceiver.class.getName());

        // This must be set before registerButtonIntent, because the PendingIntent built there
        // targets this component.
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);

        // Initialize WakeLock
        PowerManager powerManager = (PowerManager) service
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Without reference counting, one release() drops the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);

        // When disabled, buttonReceiver stays null and handleBroadcast does nothing at all.
        if (enabled) {
            registerButtonIntent(context);
        }

    }

    /**
     * Abandon audio focus, unregister the remote controls and release the wake lock
     */
    void release() {
        // Needs register() to have run first; audioManager, buttonReceiver and wakeLock are set
        // only there.
        audioManager.abandonAudioFocus(focusListener);

        RemoteControlHelper.unregisterClient(audioManager,
                buttonReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);

        wakeLock.release();
    }

    /**
     * Requests audio focus and registers the media button receiver again
     */
    void requestFocus() {
        audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Registers the same receiver component that register() uses.
        audioManager.registerMediaButtonEventReceiver(new ComponentName(service.getPackageName(), RemoteLockScreenIntentReceiver.class.getName()));
    }

    /**
     * Metadata goes first, then play state. Both are dropped while disabled or before the client
     * exists.
     */
    void notifyPlaybackChanged(Context context, RemoteAudioBean remoteAudioBean) {
        handleBroadcast("com.sample.audio.metachanged", context, remoteAudioBean);
        handleBroadcast("com.sample.audio.playstatechanged", context, remoteAudioBean);
    }

    /**
     * Registers the intent for the {@link RemoteControlClient}
     */
    private void registerButtonIntent(Context context) {
        // The client is created and registered only once. Later calls only reapply the transport
        // flags.
        if (buttonReceiver == null) {
            // Create a new pending intent that delivers the key code to the
            // service
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mediaButtonComponent);
            // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent
            // instead of creating new ones.
            PendingIntent pi = PendingIntent.getBroadcast(service.getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Construct the button receiver type
            buttonReceiver = new RemoteControlClientBridge(pi);
            // Register the remote control
            RemoteControlHelper.registerClient(audioManager,
                    buttonReceiver);
        }
        // Flags the lock screen to show media controls
        buttonReceiver.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
    }

    /**
     * Sets the info on the {@link RemoteControlClient}
     *
     * @param what The incoming action
     */
    void handleBroadcast(String what, Context context, RemoteAudioBean remoteAudioBean) {
        // Handle lockscreen controls
        if (enabled && buttonReceiver != null) {
            if (what.equals("com.sample.audio.playstatechanged")) {
                // Only two states are reported, so anything not playing shows as paused.
                buttonReceiver.setPlaybackState(service.isPlaying() ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED);
            } else if (what.equals("com.sample.audio.metachanged")) {
                // Text is pushed at once without artwork. The cover arrives asynchronously and
                // triggers a second full update with the bitmap.
                updateMetadata(remoteAudioBean, null);
                loadCover(context, remoteAudioBean);
            }
        }
    }

    /**
     * Unlike updateMetadata, this dereferences the bean, so it needs a non-null one.
     */
    private void loadCover(Context context, final RemoteAudioBean remoteAudioBean) {
        final int request = ++coverRequest;
        ImageRequestBuilder.with(context).asBitmap().load(remoteAudioBean.getCoverUrl()).into(new ImageLoadTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {
                // A recycled bitmap can no longer be drawn, so it is never handed to the lock
                // screen.
                // Covers of earlier tracks are dropped.
                if (!resource.isRecycled() && request == coverRequest) {
                    updateMetadata(remoteAudioBean, resource);
                }
            }
        });
    }

    private void updateMetadata(RemoteAudioBean remoteAudioBean, Bitmap bitmap) {
        // beginEdit(true) clears earlier values, so every call rewrites all fields. A null bitmap
        // leaves no artwork, and a null bean falls back to fixed default texts.
        buttonReceiver.beginEdit(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, remoteAudioBean == null ? "样例电台" : remoteAudioBean.getAuthorName())
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, remoteAudioBean == null ? "静时光" : remoteAudioBean.getDescribe())
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, remoteAudioBean == null ? "样例电台" : remoteAudioBean.getMediaName())
                .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getDuration3())
                .putBitmap(100, bitmap)
                .apply();
    }

    /**
     * The duration comes from the shared PlayerManager, not from the bean.
     */
    public long getDuration3() {
        return SystemMusicMediaManager.getInstance().getDuration();
    }
}
