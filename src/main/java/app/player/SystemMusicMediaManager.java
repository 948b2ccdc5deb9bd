/*
 * Plays one audio source at a time through the platform MediaPlayer, as a single shared manager.
 * Open, start, stop and release calls record the caller's intent and post messages to a private
 * worker thread, which creates, prepares, starts and tears down the MediaPlayer in posting order.
 * MediaPlayer callbacks update two volatile fields and forward each event to a handler on the main
 * looper, which calls the listener supplied with the last open request. playerState is what the
 * player has reached and targetState is what the caller asked for, so a start or seek requested
 * before preparation is held and applied in onPrepared. Video size queries report 0.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.daldevik.player.playimpl.MusicOpenRequest;
import com.daldevik.player.playimpl.PlayerController;
import com.daldevik.player.playimpl.PlayerListeners;
import com.daldevik.player.playimpl.VideoPlayer;

import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;
import config.ConfigManager;

/**
 * 系统mediaplayer的播放管理类 作用，用来去播放系统的原声音.
 */
@TargetApi(14)
public class SystemMusicMediaManager implements VideoPlayer, PlayerController {

    /**
     * Created on the worker thread by openVideoImpl and set to null by the release and stop paths;
     * while null, isInPlaybackState is false, so the getters fall back to their defaults.
     */
    private MediaPlayer mediaPlayer;

    private String TAG = "SystemMusicMediaManager";

    /**
     * Stays 0 until the first player is built, which then supplies its own session id; every later
     * player is given that same id, so the audio session survives reopening.
     */
    private int audioSessionId;

    private int bufferPercentage;

    /**
     * Kept from the last open request and passed to setDataSource, so the source is opened with
     * these request headers.
     */
    private Map<String, String> headers;

    /**
     * One of the STATE_ values below; volatile because it is written on caller threads, the worker
     * thread and in MediaPlayer callbacks.
     */
    private volatile int playerState = STATE_IDLE;

    /**
     * Caller intent; onPrepared and startImpl begin playback only when this is STATE_PLAYING, and
     * pause sets it to STATE_PAUSED so a pending preparation will not auto-start.
     */
    private volatile int targetState = STATE_IDLE;

    /**
     * Source of the current session; stopPlaybackImpl sets it to null, and openVideoImpl skips any
     * request whose uri is null.
     */
    private Uri uri;

    /**
     * Receives the forwarded events on the main thread; an open request without a listener keeps
     * the current one.
     */
    private PlayerListeners listener;

    /**
     * ERROR, IDLE and PREPARING mark a player that must not be queried or controlled;
     * isInPlaybackState accepts the other four.
     */
    private static final int STATE_ERROR = -1;

    private static final int STATE_IDLE = 0;

    private static final int STATE_PREPARING = 1;

    private static final int STATE_PREPARED = 2;

    private static final int STATE_PLAYING = 3;

    private static final int STATE_PAUSED = 4;

    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Codes handled by WorkerHandler on the worker thread.
     */
    private static final int MSG_ACOSMEDIA_OPENVIDEO = 0x01;

    private static final int MSG_ACOSMEDIA_STOPPLAYBACK = 0x02;

    private static final int MSG_ACOSMEDIA_RELEASE = 0x03;

    private static final int MSG_ACOSMEDIA_START = 0x04;

    /**
     * Codes handled by MainHandler; arg1 and arg2 carry what and extra, or the buffering
     * percentage.
     */
    private static final int MSG_POST_ONPREPARED = 0x32;

    private static final int MSG_POST_ONERROR = 0x33;

    private static final int MSG_POST_ONINFO = 0x34;

    private static final int MSG_POST_ONCOMPLETION = 0x35;

    private static final int MSG_POST_ONVIDEOSIZECHANGED = 0x36;

    private static final int MSG_POST_ONEXTRACALLBACK = 0x37;

    private static final int MSG_POST_ONDOINGPREPARE = 0x38;

    private static final int MSG_POST_ONSEEKCOMPLETE = 0x39;

    private static final int MSG_POST_ONBUFFERINGUPDATE = 0x3a;

    /**
     * Named after TAG and started in the constructor; its looper drives workHandler.
     */
    private HandlerThread handlerThread;

    /**
     * Serializes open, start, stop and release so they run one at a time in posting order.
     */
    private Handler workHandler;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread
     * raised the event.
     */
    private Handler mainHandler;

    /**
     * Seek target in milliseconds held until preparation finishes; 0 means no pending seek. Open
     * and any immediate seek reset it to 0.
     */
    private int seekWhenPrepared;

    /**
     * Start time of prepareAsync; onPrepared subtracts it to get prepareUseTime, which is used
     * only for logging.
     */
    private long prepareStartTime;

    private long prepareUseTime;

    /**
     * Cached length in milliseconds; -1 means not yet known, and only a positive value is reused.
     */
    private int duration;

    private static SystemMusicMediaManager instance;

    /**
     * Creates the manager lazily on first use; the constructor starts a worker thread, so each
     * instance brings its own thread.
     */
    public static SystemMusicMediaManager getInstance() {
        if (instance == null) {
            synchronized (SystemMusicMediaManager.class) {
                instance = new SystemMusicMediaManager();
            }
        }
        return instance;
    }

    private SystemMusicMediaManager() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "In the constructor of SystemMusicMediaManager");
        }
        // The thread must be started before getLooper is called, otherwise there is no looper for
        // the WorkerHandler to bind to.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new WorkerHandler(handlerThread.getLooper());
        mainHandler = new MainHandler();
    }

    @Override
    public boolean isInPlaybackState() {
        // True only with a live player that has finished preparing, for example PREPARED, PLAYING,
        // PAUSED or PLAYBACK_COMPLETED. Right after openVideo the state is still IDLE, then
        // PREPARING, so both give false.
        return (mediaPlayer != null && playerState != STATE_ERROR && playerState != STATE_IDLE && playerState != STATE_PREPARING);
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getVideoWidth() {
        // No video dimensions are tracked, so width and height are reported as 0.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                // The worker thread may release the player between the check and this call; the
                // IllegalStateException is swallowed and 0 is returned instead.
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {

            }
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // Example: after preparation duration is -1, so the player is asked once, say 180000, and
        // later calls return the cached 180000. A zero or negative answer is not cached, so the
        // next call asks again.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {

            }
            return duration;
        }

        // Outside a playback state the cache is reset to -1, so the next session queries its own
        // player.
        duration = -1;
        return duration;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {

            }
        }
        return false;
    }

    @Override
    public boolean isPlaybackComplete() {
        // Gives false in every state; completion reaches callers only through the completion
        // listener.
        return false;
    }

    @Override
    public void pause() {
        // Runs directly on the caller thread, not through the worker; the player is paused only if
        // it is actually playing.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "Call the pause interface...");
                }
                mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
        }
        // Set even when nothing is ready, so a later onPrepared sees PAUSED and does not start
        // playback.
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        // Example: seekTo(5000) before preparation stores 5000; onPrepared then calls seekTo(5000)
        // again, which now seeks at once and resets the pending value to 0.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }

    }

    @Override
    public void setHardWareFlag(boolean flag) {

    }

    @Override
    public void start() {
        // Recorded before the state check, so if the player is not ready yet onPrepared starts it
        // later.
        targetState = STATE_PLAYING;
        if (isInPlaybackState()) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "SystemMediaManager::start.");
            }
            // Any queued start is removed first, so repeated calls collapse into a single
            // startImpl.
            workHandler.removeMessages(MSG_ACOSMEDIA_START);
            Message msg = workHandler
                    .obtainMessage(MSG_ACOSMEDIA_START);
            workHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the worker thread and checks state and target again, because a pause or stop may
     * have arrived after the message was posted.
     */
    private void startImpl() {
        boolean execute = false;
        long start = 0;
        if (DebugLog.isDebug()) {
            start = System.currentTimeMillis();
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "SystemMediaManager::startImpl.");
        }
        if (isInPlaybackState()) {
            if (targetState == STATE_PLAYING) {
                execute = true;
                try {
                    mediaPlayer.start();
                    playerState = STATE_PLAYING;
                } catch (Exception e) {

                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "SystemMediaManager::startImpl. execute = "
                    + execute + "; useTime = "
                    + (System.currentTimeMillis() - start) + "; mTargetState = "
                    + targetState);
        }
    }

    /**
     * When true, completion seeks back to 0 instead of reporting completion, and the player itself
     * is also set to loop.
     */
    private boolean looping;

    /**
     * Sets the Video path.
     */
    @Override
    public void openVideo(PlayerListeners listener, String url,
            @Nullable Map<String, String> headers, @Nullable Bundle bundle) {
        // Runs on the caller thread: clears the pending seek and the target, reads the optional
        // isLoop flag, and hands everything to the worker as one request so that opening never
        // blocks the caller.
        seekWhenPrepared = 0;
        looping = false;
        targetState = STATE_IDLE;
        if (bundle != null) {
            looping = bundle.getBoolean("isLoop", false);
        }
        MusicOpenRequest request = new MusicOpenRequest();
        request.setHeaders(headers);
        request.setUri(Uri.parse(url));
        request.setListener(listener);
        request.setLooping(looping);
        postOpen(request);
    }

    private void resetState() {
        // Clears the buffering value and both states to IDLE.
        bufferPercentage = 0;
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Earlier opens are not removed, so several quick opens run one after another and the last one
     * wins.
     */
    private void postOpen(MusicOpenRequest request) {
        Message msg = workHandler
                .obtainMessage(MSG_ACOSMEDIA_OPENVIDEO);
        msg.obj = request;
        workHandler.sendMessage(msg);
    }

    /**
     * Worker-thread half of openVideo: replaces any previous player, builds and configures a new
     * one, and starts asynchronous preparation.
     */
    private void openVideoImpl(MusicOpenRequest request) {
        long start = System.currentTimeMillis();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "openVideoImpl---------- start");
        }
        uri = request.getUri();
        looping = request.isLooping();
        headers = request.getHeaders();
        // When the request carries no listener, the previous listener stays in place.
        if (request.getListener() != null) {
            listener = request.getListener();
        }

        if (uri == null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "SystemVideoView, " + "openVideoImpl" + " "
                        + "ignore" + " ");
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "SystemVideoView, " + "openVideoImpl" + " "
                        + "execute");
            }
            // The target is saved across the reset, so a start() made after openVideo but before
            // this runs still triggers playback on prepare.
            int pendingTargetState = targetState;
            resetState();
            targetState = pendingTargetState;

            /**
             * 请求音频的焦点.
             */
            Context context = ConfigManager.getInstance()
                    .getContext();
            AudioManager audioManager = null;
            if (context != null) {
                audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager != null) {
                // Focus is requested with no change listener, so this class is not told when
                // another app takes focus.
                audioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            // Releases the previous player before building the new one, leaving targetState
            // untouched.
            releaseImpl(false);
            try {
                mediaPlayer = new MediaPlayer();
                if (audioSessionId != 0) {
                    mediaPlayer.setAudioSessionId(audioSessionId);
                } else {
                    audioSessionId = mediaPlayer.getAudioSessionId();
                }
                mediaPlayer.setOnPreparedListener(onPreparedListener);
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
                mediaPlayer.setOnInfoListener(onInfoListener);
                mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
                mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                bufferPercentage = 0;
                // Setting -1 forces getDuration to ask the new player.
                duration = -1;
                mediaPlayer.reset();

                prepareStartTime = System.currentTimeMillis();
                prepareUseTime = 0;
                // The class targets API 14, so the header overload is normally used; the other
                // branch opens the source without headers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mediaPlayer.setDataSource(context, uri, this.headers);
                } else {
                    mediaPlayer.setDataSource(context, uri);
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (looping) {
                    mediaPlayer.setLooping(true);
                }
                // Returns at once; onPrepared fires later on the worker looper and moves the state
                // on.
                mediaPlayer.prepareAsync();

                playerState = STATE_PREPARING;
            } catch (Exception ex) {
                ex.printStackTrace();
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "Unable to open content: " + uri);
                }
                this.playerState = STATE_ERROR;
                this.targetState = STATE_ERROR;
                onErrorListener.onError(mediaPlayer,
                        MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "openVideo---------- end " + (System.currentTimeMillis() - start));
            }

        }
    }

    @Override
    public void stopPlayback(boolean release) {
        // Drops every queued worker message, including pending opens and starts, so the stop
        // cannot be followed by stale work.
        workHandler.removeCallbacksAndMessages(null);
        // States change immediately, so callers see isInPlaybackState as false before the worker
        // actually stops the player.
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
        Message msg = workHandler
                .obtainMessage(MSG_ACOSMEDIA_STOPPLAYBACK);
        msg.arg1 = release ? 1 : 0;
        workHandler.sendMessage(msg);
    }

    /**
     * With clear set, the listener is dropped and the player reset before release; without it, the
     * listener is kept for the next open.
     */
    private void stopPlaybackImpl(boolean clear) {
        long start = System.currentTimeMillis();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "stopPlaybackImpl --- start");
        }
        uri = null;
        looping = false;
        if (clear) {
            listener = null;
        }
        if (mediaPlayer != null) {
            try {
                // stop throws if the player never reached a stoppable state; that is ignored so
                // release still happens.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {

            }
            if (clear) {
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
            Context context = ConfigManager.getInstance()
                    .getContext();
            AudioManager audioManager = null;
            if (context != null) {
                audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }

            // Audio focus is given up only when a player existed, matching the request made in
            // openVideoImpl.
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "stopPlayback, "
                        + "ok");
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "stopPlayback, "
                        + "ignore");
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "stopPlaybackImpl --- end use time = "
                    + (System.currentTimeMillis() - start) + "ms");
        }
    }

    @Override
    public void release(boolean clearTargetState) {
        // playerState and the listener are cleared on the caller thread, so events already queued
        // on the main handler find no listener.
        playerState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
        listener = null;
        // Only earlier release messages are removed; other queued work still runs before this
        // release.
        workHandler.removeMessages(MSG_ACOSMEDIA_RELEASE);
        Message msg = workHandler
                .obtainMessage(MSG_ACOSMEDIA_RELEASE);
        msg.arg1 = clearTargetState ? 1 : 0;
        workHandler.sendMessage(msg);
    }

    /**
     * Releases without calling stop and without giving up audio focus; targetState is kept unless
     * clearTargetState is set, as openVideoImpl requires.
     */
    private void releaseImpl(boolean clearTargetState) {
        long start = System.currentTimeMillis();

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "release --- start clear = " + clearTargetState);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "release --- end use time = "
                    + (System.currentTimeMillis() - start) + "ms");
        }
    }

    @Override
    public boolean isRemotePlayback() {
        return false;
    }

    @Override
    public int getDecodeType() {
        return 1;
    }

    /**
     * Runs the player operations on the worker thread.
     */
    private class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatches the worker messages; each runs to completion before the next, which keeps
         * player setup and teardown ordered.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG,
                        "AcosMediaHandler" + " " + "what" + " = " + msg.what);
            }
            switch (msg.what) {
                case MSG_ACOSMEDIA_OPENVIDEO:
                    openVideoImpl((MusicOpenRequest) msg.obj);
                    break;
                case MSG_ACOSMEDIA_STOPPLAYBACK:
                    stopPlaybackImpl(msg.arg1 == 1);
                    break;
                case MSG_ACOSMEDIA_RELEASE:
                    releaseImpl(msg.arg1 == 1);
                    break;
                case MSG_ACOSMEDIA_START:
                    startImpl();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * MediaPlayer delivers callbacks on the looper of the thread that created it, here the worker
     * thread.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // PREPARED is set first so the seekTo and start calls below pass their
            // isInPlaybackState checks.
            playerState = STATE_PREPARED;
            mainHandler.sendEmptyMessage(MSG_POST_ONPREPARED);
            prepareUseTime = System.currentTimeMillis() - prepareStartTime;
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onPrepared()" + " " + "use time" + " ="
                        + prepareUseTime + "ms");
            }
            int seekPos = seekWhenPrepared;
            if (seekPos != 0) {
                seekTo(seekPos);
            }
            // start() posts a START message, so playback actually begins in startImpl on the
            // worker.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onSeekComplete");
            }
            // Forwarded without the player; MainHandler passes null to the listener.
            mainHandler.sendEmptyMessage(MSG_POST_ONSEEKCOMPLETE);
        }
    };

    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG,
                        "onInfo, what" + " " + "=" + " " + what + "; extra"
                                + " " + "=" + " " + extra);
            }

            Message message = mainHandler.obtainMessage(MSG_POST_ONINFO);
            message.arg1 = what;
            message.arg2 = extra;
            mainHandler.sendMessage(message);
            // Returning false reports the event as not handled.
            return false;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG,
                        "onError, what" + " " + "=" + " " + what + "; extra"
                                + " " + "=" + " " + extra);
            }
            // Both states become ERROR, so getters return defaults and no pending start will run.
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            Message message = mainHandler.obtainMessage(MSG_POST_ONERROR);
            message.arg1 = what;
            message.arg2 = extra;
            mainHandler.sendMessage(message);
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG,
                        "onCompletion" + " " + looping);
            }
            // In looping mode the listener gets an info event and playback is moved back to 0
            // instead of being reported as finished.
            if (looping) {
                // 22201: info code telling listeners that playback looped
                onInfoListener.onInfo(mp,
                        22201, 0);
                seekTo(0);
            } else {
                // Completed still counts as a playback state, so position and duration stay
                // readable after the end.
                playerState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                if (looping) {
                    onInfoListener.onInfo(mp,
                            22201, 0);
                    if (uri != null) {
                        uri.toString();
                    }
                    MusicOpenRequest request = new MusicOpenRequest();
                    request.setUri(uri);
                    request.setHeaders(headers);
                    request.setLooping(true);
                    stopPlayback(false);
                    postOpen(request);
                } else {
                    mainHandler.sendEmptyMessage(MSG_POST_ONCOMPLETION);
                }
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percentage) {
            // The percentage travels in arg1 to the buffering listener.
            Message message = mainHandler
                    .obtainMessage(MSG_POST_ONBUFFERINGUPDATE);
            message.arg1 = percentage;
            mainHandler.sendMessage(message);
        }
    };

    /**
     * main handler.
     */
    private class MainHandler extends Handler {

        /**
         * Uses the main looper explicitly, so it can be built from whatever thread first calls
         * getInstance.
         */
        MainHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * The listener field is read when the message is delivered, so a listener changed or
         * cleared after the event was posted decides who is told. Every case checks the listener
         * and its sub-listener for null and passes null as the player, except onPrepared, which
         * passes the current player.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_POST_ONSEEKCOMPLETE:
                    if (listener != null && listener.getOnSeekCompleteListener() != null) {
                        listener.getOnSeekCompleteListener().onSeekComplete(null);
                    }
                    break;
                case MSG_POST_ONBUFFERINGUPDATE:
                    if (listener != null
                            && listener.getOnBufferingUpdateListener() != null) {
                        listener.getOnBufferingUpdateListener()
                                .onBufferingUpdate(null, msg.arg1);
                    }
                    break;
                case MSG_POST_ONDOINGPREPARE:
                    if (listener != null
                            && listener.getOnDoingPrepareAsyncListener() != null) {
                        listener.getOnDoingPrepareAsyncListener()
                                .OnDoingPrepareAsync();
                    }
                    break;
                case MSG_POST_ONPREPARED:
                    if (listener != null && listener.getOnPreparedListener() != null) {
                        listener.getOnPreparedListener().onPrepared(mediaPlayer);
                    }
                    break;
                case MSG_POST_ONERROR:
                    if (listener != null && listener.getOnErrorListener() != null) {
                        listener.getOnErrorListener().onError(null, msg.arg1,
                                msg.arg2);
                    }
                    break;
                case MSG_POST_ONINFO:
                    if (listener != null && listener.getOnInfoListener() != null) {
                        listener.getOnInfoListener().onInfo(null, msg.arg1,
                                msg.arg2);
                    }
                    break;
                case MSG_POST_ONCOMPLETION:
                    if (listener != null && listener.getOnCompletionListener() != null) {
                        listener.getOnCompletionListener().onCompletion(null);
                    }
                    break;
                case MSG_POST_ONVIDEOSIZECHANGED:
                    if (listener != null
                            && listener.getOnVideoSizeChangedListener() != null) {
                        listener.getOnVideoSizeChangedListener()
                                .onVideoSizeChanged(null, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_POST_ONEXTRACALLBACK:
                    if (listener != null && listener.getOnExtraCallBack() != null) {
                        listener.getOnExtraCallBack().onEvent(
                                msg.getData().getInt("ExtraCallBackWhat"),
                                msg.arg1, msg.arg2, msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int setParameter(int key, Object value) {
        // Accepts any key and value without effect, returning 0.
        return 0;
    }

}
