/*
 * Implements IVideoView for audio-only playback as an ImageView that shows artwork. All playback
 * control goes to the BackgroundPlayManager singleton. open hands this view to the manager through
 * playInBackground. The stop and release calls deregister it and clear the stored listeners. The
 * player listeners are only stored here and returned by the getters; this class never calls them
 * itself. stopPlayback stops the shared playback only when asked to release, while release always
 * stops it.
 */
package com.daldevik.audioplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanveto.media.ACOSMediaPlayer;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.IVideoView;

import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AudioPlayerView extends ImageView implements IVideoView {
    /**
     * Fixed at construction and passed to the manager on every open.
     */
    private final int decodeType;
    /**
     * Created on first access by getBurden, so callers always get a non-null bundle.
     */
    private Bundle burden;

    public AudioPlayerView(Context context, int decodeType) {
        super(context);
        this.decodeType = decodeType;
        initView();
    }

    private void initView() {
        if (DebugLog.isDebug()) {
            DebugLog.d("corePlayLogic", "In the constructor of AudioPlayerView");
        }
        setScaleType(ScaleType.CENTER_CROP);
    }

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private ExtraCallBack extraCallBack;

    /**
     * Drops every stored callback so a stopped view holds none of the caller's listeners.
     */
    private void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        extraCallBack = null;
    }

    @Override
    public Bundle getBurden() {
        if (burden == null) {
            burden = new Bundle();
        }
        return burden;
    }

    @Override
    public void setBurden(Bundle burden) {
        // Null or empty bundles are ignored. Otherwise the keys are merged into the existing
        // bundle, and incoming values overwrite keys that match.
        if (burden != null && !burden.isEmpty()) {
            getBurden().putAll(burden);
        }
    }

    @Override
    public int getDecodeType() {
        return decodeType;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public boolean isAudioOnly() {
        // Always true; the video size callbacks below do nothing.
        return true;
    }

    @Override
    public void setVideoPath(String path) {
        // Opens the path with no headers or extras.
        open(path, null, null);
    }

    @Override
    public void open(String path, Map<String, String> headerMap, Bundle extras) {
        // headerMap and extras are not passed to the manager; only the path and decodeType are.
        BackgroundPlayManager.getInstance()
                .playInBackground(this, path, decodeType);
    }

    @Override
    public void stopPlayback(boolean release) {
        // The view is removed as a listener first, then shared playback is stopped only if release
        // is true.
        BackgroundPlayManager.getInstance().removeListener(this);
        if (release) {
            BackgroundPlayManager.getInstance().stopBackgroundPlayback();
        }
        clearListeners();
    }

    @Override
    public void release(boolean clearTargetState) {
        // clearTargetState has no effect; playback is always stopped.
        BackgroundPlayManager.getInstance().removeListener(this);
        BackgroundPlayManager.getInstance().stopBackgroundPlayback();
        clearListeners();
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight,
                                   boolean sar) {

    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {

    }

    @Override
    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void setOnPreparedListener(
            MediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(
            MediaPlayer.OnBufferingUpdateListener l) {
        this.bufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(
            MediaPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(
            MediaPlayer.OnVideoSizeChangedListener l) {
        this.videoSizeChangedListener = l;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l) {

    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallBack) {
        this.extraCallBack = extraCallBack;
    }

    @Override
    public void setHardWareFlag(boolean hardWareFlag) {

    }

    @Override
    public boolean isPlaying() {
        return BackgroundPlayManager.getInstance().isPlaying();
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int invoke(int what, Object data) {
        // Extra commands go straight to the manager, and its result is returned unchanged.
        return BackgroundPlayManager.getInstance()
                .invokeExtraCommand(what, data);
    }

    @Override
    public void start() {
        // start resumes the shared playback instead of starting a new one.
        BackgroundPlayManager.getInstance().resume();
    }

    @Override
    public void pause() {
        BackgroundPlayManager.getInstance().pause();
    }

    @Override
    public int getDuration() {
        // Duration and position come from the manager's getDuration2 and getCurrentPosition2.
        return BackgroundPlayManager.getInstance().getDuration2();
    }

    @Override
    public int getCurrentPosition() {
        return BackgroundPlayManager.getInstance().getCurrentPosition2();
    }

    @Override
    public void seekTo(int msec) {
        BackgroundPlayManager.getInstance().seekTo(msec);
    }

    @Override
    public boolean isCompleted() {
        return BackgroundPlayManager.getInstance().isPaused();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return preparedListener;
    }

    @Override
    public MediaPlayer.OnBufferingUpdateListener
    getOnBufferingUpdateListener() {
        return bufferingUpdateListener;
    }

    @Override
    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return completionListener;
    }

    @Override
    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return errorListener;
    }

    @Override
    public MediaPlayer.OnInfoListener getOnInfoListener() {
        return infoListener;
    }

    @Override
    public MediaPlayer.OnSeekCompleteListener
    getOnSeekCompleteListener() {
        return seekCompleteListener;
    }

    @Override
    public MediaPlayer.OnVideoSizeChangedListener
    getOnVideoSizeChangedListener() {
        return videoSizeChangedListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        // Returns null because setOnDoingPrepareAsyncListener discards its argument.
        return null;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallBack;
    }
}
