/*
 * Mutes and unmutes the music stream through the system AudioManager, which is fetched lazily from
 * the application context on first use. savedVolume keeps the level to return to on unmute, and
 * muted mirrors whether the stream is at 0. restoreFlag records a mute or unmute the user asked to
 * remember, and restoreMuteIfPending uses it to undo a user mute later.
 */
package com.daldevik.facade;

import android.content.Context;
import android.media.AudioManager;

import app.context.AppContextHolder;

public class VolumeController {

    private AudioManager audioManager = null;
    private int savedVolume;

    private int restoreFlag = 0;// -1: muted by the user, unmute pending; 1: unmuted by the user
    private boolean muted;

    private VolumeController() {
    }

    private static class InstanceHolder {
        private static VolumeController instance = new VolumeController();
    }

    /**
     * Returns the holder's instance, which the JVM creates when InstanceHolder is first loaded;
     * the null check and the lock only matter if that field is ever null.
     */
    public static VolumeController getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (VolumeController.class) {
                if (InstanceHolder.instance == null)
                    InstanceHolder.instance = new VolumeController();
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * The lookup runs only while audioManager is null, so callers retry it on each call until it
     * succeeds; the first success also seeds savedVolume and muted from the stream.
     */
    private void initAudioManager() {
        if (null == audioManager) {
            audioManager = (AudioManager) AppContextHolder.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // 应用启动后,与系统音量状态同步
                muted = (0 == savedVolume);
            }
        }
    }

    public void toggleMute(boolean rememberSetting) {
        initAudioManager();
        if (null != audioManager) {
            if (muted) {
                // Unmuting restores savedVolume, or a third of the stream maximum when savedVolume
                // is 0 (a maximum of 15 gives 5); flag 0 requests no volume UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        savedVolume > 0 ? savedVolume : audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
            } else {
                // The current level is saved before zeroing the stream so that the next toggle can
                // restore it.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

            // 将音量状态取反
            muted = !muted;
            // Only callers passing true change restoreFlag; restoreMuteIfPending passes false, so
            // its own unmute leaves the flag at 0.
            if (rememberSetting) {
                restoreFlag = muted ? -1 : 1;
            }
        }
    }

    /**
     * 
     * @Title: syncVolumeState
     * @Description: 默认状态，参考的是手机当前音量状态
    */
    public void syncVolumeState() {
        try {
            initAudioManager();
            // initAudioManager();方法只有audioManager==null才执行，所以加个判定为null不执行如下
            if (null != audioManager) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                muted = (0 == volume);
                savedVolume = volume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, this one never triggers the first lookup; it syncs only after
     * another call has obtained the AudioManager.
     */
    public void refreshVolumeState() {
        if (null != audioManager) {
            syncVolumeState();
        }
    }

    public boolean isMuted() {
        initAudioManager();
        return muted;
    }

    public int getVolume() {
        initAudioManager();
        return null == audioManager ? 0 : audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 
     * @Title: restoreMuteIfPending
     * @Description: 重置静音
    */
    public void restoreMuteIfPending() {
        // The flag is cleared before toggling, so a pending restore runs at most once.
        if (-1 == restoreFlag && muted) {
            restoreFlag = 0;
            toggleMute(false);
        }
    }
}
