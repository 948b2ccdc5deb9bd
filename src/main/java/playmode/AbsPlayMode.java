/*
 * Synchronous play mode: execute2 runs the subclass's doPlay on the calling thread and reports in
 * a fixed order, first onPlayStarted, then onPlayStopped once doPlay returns, then
 * onPlayStartedWithOptions with the filled PlayResult. Each call replaces result with a new
 * PlayResult. cancel is a final no-op, so isCancelled stays false.
 */
package playmode;

import android.content.Context;

import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerCallback;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 触发执行播放器播放
 * 
 */
public abstract class AbsPlayMode extends BasePlayMode {

    protected PerVideoData videoData;

    protected Context context;

    protected PlayerCallback listener;

    protected PlayResult result;

    public AbsPlayMode(Context context, PlayerCallback listener) {
        DebugLog.d(tag, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;
    }

    /**
     * 在当前线程中播放
     * 
     * @param videoData
     */
    @Override
    public final void execute2(PerVideoData videoData) {
        DebugLog.d(tag, "execute()");

        result = new PlayResult();
        this.videoData = videoData;

        if (listener != null) {
            listener.onPlayStarted(this.videoData);
        }

        playVideo();

        if (listener != null) {
            listener.onPlayStartedWithOptions(this.videoData, result);
        }
    }

    /**
     * 此模式不支持取消
     */
    @Override
    public final void cancel() {

    }

    /**
     * 在当前线程中播放
     */
    private void playVideo() {
        // doPlay must fill result before it returns, because onPlayStartedWithOptions reads it as
        // soon as playVideo comes back.
        doPlay(videoData, result);

        if (listener != null) {
            listener.onPlayStopped(videoData);
        }
    }

    /**
     * 在当前线程中播放
     * 
     * @param videoData
     * @param result
     */
    protected abstract void doPlay(final PerVideoData videoData, final PlayResult result);
}
