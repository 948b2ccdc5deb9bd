package com.daldevik.audioplayer.remote;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.daldevik.player.IPlayerServiceCallback;
import com.daldevik.player.RemoteAudioBean;
import com.daldevik.player.RemotePlayerServer;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.PlayerListeners;
import com.lanveto.media.ACOSMediaPlayer;

import app.player.SystemMusicMediaManager;

/**
 * Plays audio in the background for AudioMediaManager: its binder takes the controls, the system
 * player plays, and the client's callback, the notification and the lock screen controls hear
 * every event. Media buttons reach it as commands.
 */
public class RemoteMediaService extends Service implements PlaybackConstants {

    private IPlayerServiceCallback callback;
    private RemoteAudioController remoteControls;
    private RemoteAudioBean currentBean;
    private boolean paused;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final RemotePlayerServer.RemotePlayerServerStub binder = new RemotePlayerServer.RemotePlayerServerStub() {
        @Override
        public void play(RemoteAudioBean bean) {
            currentBean = bean;
            paused = false;
            RemotePlaybackDispatcher.getInstance().onMediaChanged(bean);
            remoteControls.requestFocus();
            SystemMusicMediaManager.getInstance().openVideo(listeners, bean.getPlayUrl(), null, null);
        }

        @Override
        public void pause() {
            pausePlayback();
        }

        @Override
        public void resume() {
            resumePlayback();
        }

        @Override
        public void stop() {
            stopPlayback();
        }

        @Override
        public void seekTo(int msec) {
            SystemMusicMediaManager.getInstance().seekTo(msec);
        }

        @Override
        public boolean isPlaying() {
            return RemoteMediaService.this.isPlaying();
        }

        @Override
        public boolean isPaused() {
            return paused;
        }

        @Override
        public int getDuration() {
            return SystemMusicMediaManager.getInstance().getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return SystemMusicMediaManager.getInstance().getCurrentPosition();
        }

        @Override
        public RemoteAudioBean getCurrentAudio() {
            return currentBean;
        }

        @Override
        public void registerCallback(IPlayerServiceCallback playerCallback) {
            callback = playerCallback;
        }
    };

    /**
     * The system player's events, passed to the client and to the notification.
     */
    private final PlayerEvents listeners = new PlayerEvents();

    @Override
    public void onCreate() {
        super.onCreate();
        RemotePlaybackDispatcher.getInstance().init(this);
        remoteControls = new RemoteAudioController(this);
        remoteControls.register(this);
    }

    public boolean isPlaying() {
        return SystemMusicMediaManager.getInstance().isPlaying();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The notification's buttons: play, pause and close.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SERVICE_COMMAND.equals(action)) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            if (COMMAND_TOGGLE_PAUSE.equals(command)) {
                action = isPlaying() ? ACTION_PAUSE : ACTION_PLAY;
            } else if (COMMAND_PAUSE.equals(command)) {
                action = ACTION_PAUSE;
            } else if (COMMAND_PLAY.equals(command)) {
                action = ACTION_PLAY;
            } else if (COMMAND_STOP.equals(command)) {
                action = ACTION_NOTIFICATION;
            }
        }
        // The client hears what was done from outside it: 0 paused, 1 playing, 3 closed. On 1 its
        // screen resumes the play itself, and its progress with it; with no screen, a paused play
        // resumes here once the client has had its turn (a closed one stays closed).
        if (ACTION_PAUSE.equals(action)) {
            pausePlayback();
            notifyPlayStatus(0);
        } else if (ACTION_PLAY.equals(action)) {
            notifyPlayStatus(1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (paused && SystemMusicMediaManager.getInstance().isInPlaybackState()) {
                        resumePlayback();
                    }
                }
            });
        } else if (ACTION_NOTIFICATION.equals(action)) {
            stopPlayback();
            notifyPlayStatus(3);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        RemotePlaybackDispatcher.getInstance().unregister();
        remoteControls.release();
        SystemMusicMediaManager.getInstance().release(true);
        super.onDestroy();
    }

    private void pausePlayback() {
        SystemMusicMediaManager.getInstance().pause();
        paused = true;
        RemotePlaybackDispatcher.getInstance().onPlayStateChanged(false, currentBean);
        notifyLockScreen();
    }

    private void resumePlayback() {
        SystemMusicMediaManager.getInstance().start();
        paused = false;
        RemotePlaybackDispatcher.getInstance().onPlayStateChanged(true, currentBean);
        notifyLockScreen();
    }

    private void stopPlayback() {
        SystemMusicMediaManager.getInstance().stopPlayback(true);
        paused = false;
        currentBean = null; // closed: a later pause or resume announces nothing
        RemotePlaybackDispatcher.getInstance().onStop();
    }

    /**
     * The lock screen shows the playing track and its state once there is one.
     */
    private void notifyLockScreen() {
        if (currentBean != null) {
            remoteControls.notifyPlaybackChanged(this, currentBean);
        }
    }

    private void notifyPlayStatus(int status) {
        if (callback != null) {
            try {
                callback.onPlayStatusChange(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private class PlayerEvents implements PlayerListeners, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnSeekCompleteListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            SystemMusicMediaManager.getInstance().start();
            RemotePlaybackDispatcher.getInstance().onPlayStateChanged(true, currentBean);
            notifyLockScreen();
            try {
                if (callback != null) {
                    callback.onPrepared();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            RemotePlaybackDispatcher.getInstance().onPlayStateChanged(false, currentBean);
            try {
                if (callback != null) {
                    callback.onCompletion();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                if (callback != null) {
                    callback.onError(what, extra);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            try {
                if (callback != null) {
                    callback.onInfo(what, extra);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            try {
                if (callback != null) {
                    callback.onSeekComplete();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public MediaPlayer.OnPreparedListener getOnPreparedListener() {
            return this;
        }

        @Override
        public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
            return null;
        }

        @Override
        public MediaPlayer.OnCompletionListener getOnCompletionListener() {
            return this;
        }

        @Override
        public MediaPlayer.OnErrorListener getOnErrorListener() {
            return this;
        }

        @Override
        public MediaPlayer.OnInfoListener getOnInfoListener() {
            return this;
        }

        @Override
        public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
            return this;
        }

        @Override
        public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
            return null;
        }

        @Override
        public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
            return null;
        }

        @Override
        public ExtraCallBack getOnExtraCallBack() {
            return null;
        }

        @Override
        public View getVideoView() {
            return null;
        }

        @Override
        public boolean isAudioOnly() {
            return true;
        }
    }
}
