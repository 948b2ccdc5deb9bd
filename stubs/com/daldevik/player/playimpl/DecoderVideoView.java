/*
 * Stand-in for the video decoder and its render view (the system player or the downloaded ACOS
 * library, a device): a black view that reads what it opens (an http URL or a file), takes the
 * duration from an MP4's movie header or an MP3's frames, and then runs a play clock to the end,
 * so the player logic above it runs. It decodes no picture or sound; a source it can't read is
 * an error, one of another format plays with no known duration.
 */
package com.daldevik.player.playimpl;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class DecoderVideoView extends View implements IVideoView {

    private final int decodeType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bundle burden;
    private String path;
    private long openTime;
    private long prepareCost;
    private boolean prepared;
    private boolean playing;
    private boolean completed;
    /** The source's duration in ms, 0 when unknown. */
    private int duration;
    /**
     * Position at the last pause or seek, and the clock time playback went on from it.
     */
    private int basePosition;
    private long resumeTime;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    private ExtraCallBack extraCallBack;

    public DecoderVideoView(Context context, int decodeType) {
        super(context);
        this.decodeType = decodeType;
        setBackgroundColor(Color.BLACK);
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
        if (burden != null) {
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
        return false;
    }

    @Override
    public void setVideoPath(String path) {
        open(path, null, null);
    }

    @Override
    public void open(final String path, Map<String, String> headerMap, Bundle extras) {
        this.path = path;
        prepared = false;
        playing = false;
        completed = false;
        basePosition = 0;
        duration = 0;
        openTime = SystemClock.elapsedRealtime();
        if (doingPrepareAsyncListener != null) {
            doingPrepareAsyncListener.OnDoingPrepareAsync();
        }
        handler.removeCallbacksAndMessages(null);
        new Thread("DecoderVideoView-open") {
            @Override
            public void run() {
                final int length = TextUtils.isEmpty(path) ? -1 : readDuration(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(path, DecoderVideoView.this.path)) {
                            return; // opened another source meanwhile
                        }
                        if (length < 0) {
                            if (errorListener != null) {
                                errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                            }
                            return;
                        }
                        duration = length;
                        prepared = true;
                        prepareCost = SystemClock.elapsedRealtime() - openTime;
                        if (preparedListener != null) {
                            preparedListener.onPrepared(null);
                        }
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(null, 100);
                        }
                    }
                });
            }
        }.start();
    }

    /** Reads the source: its duration in ms (0 when the format is not known), -1 when it can't be read. */
    static int readDuration(String path) {
        byte[] data;
        try (InputStream in = path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")
                ? new URL(path).openStream() : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        for (int i = 4; i + 24 <= data.length; i++) { // MP4: the movie header box's time scale and duration
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd' && data[i + 4] == 0) {
                long scale = word(data, i + 16);
                return scale > 0 ? (int) (word(data, i + 20) * 1000 / scale) : 0;
            }
        }
        long samples = 0; // MP3: layer III frames, MPEG-1 or MPEG-2
        int rate = 0;
        for (int i = 0; i + 4 <= data.length; ) {
            if ((data[i] & 0xFF) != 0xFF || (data[i + 1] & 0xE6) != 0xE2) {
                break;
            }
            boolean mpeg1 = (data[i + 1] & 0x08) != 0;
            int bitrate = (mpeg1 ? MP3_RATES_1 : MP3_RATES_2)[(data[i + 2] >> 4) & 0x0F] * 1000;
            int rateIndex = (data[i + 2] >> 2) & 0x03;
            if (bitrate == 0 || rateIndex == 3) {
                break;
            }
            rate = mpeg1 ? new int[]{44100, 48000, 32000}[rateIndex] : new int[]{22050, 24000, 16000}[rateIndex];
            samples += mpeg1 ? 1152 : 576;
            i += (mpeg1 ? 144 : 72) * bitrate / rate + ((data[i + 2] >> 1) & 0x01);
        }
        return rate > 0 ? (int) (samples * 1000 / rate) : 0;
    }

    private static final int[] MP3_RATES_1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MP3_RATES_2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    private static long word(byte[] data, int at) {
        return ((data[at] & 0xFFL) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    /** Runs at the end of the source: playback completes. */
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            completed = true;
            if (completionListener != null) {
                completionListener.onCompletion(null);
            }
        }
    };

    /** Schedules the completion for the rest of the source while playing. */
    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    @Override
    public void stopPlayback(boolean release) {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        path = null;
    }

    @Override
    public void release(boolean clearTargetState) {
        stopPlayback(true);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, boolean sar) {
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(null, videoWidth, videoHeight);
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l) {
        doingPrepareAsyncListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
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
        return playing;
    }

    @Override
    public boolean canPause() {
        return prepared;
    }

    @Override
    public boolean canSeekForward() {
        return prepared;
    }

    /**
     * 259 answers where the video comes from (1 a local file, 0 online), 260 how long preparing
     * took in ms; other commands answer 0.
     */
    @Override
    public int invoke(int what, Object data) {
        if (what == 259) {
            return path != null && path.startsWith("/") ? 1 : 0;
        } else if (what == 260) {
            return (int) prepareCost;
        }
        return 0;
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            completed = false;
            if (duration > 0 && basePosition >= duration) {
                basePosition = 0; // started again after the end
            }
            resumeTime = SystemClock.elapsedRealtime();
            scheduleCompletion();
            if (infoListener != null) {
                infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    @Override
    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = playing ? basePosition + (int) (SystemClock.elapsedRealtime() - resumeTime) : basePosition;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public void seekTo(int msec) {
        basePosition = duration > 0 ? Math.min(msec, duration) : msec;
        resumeTime = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(null);
        }
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return preparedListener;
    }

    @Override
    public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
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
    public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return seekCompleteListener;
    }

    @Override
    public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return videoSizeChangedListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return doingPrepareAsyncListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallBack;
    }
}
