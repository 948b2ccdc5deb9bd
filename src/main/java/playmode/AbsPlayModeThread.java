/*
 * Play mode for subclasses that finish asynchronously: execute2 resets result, then calls
 * onPlayStarted, then onPlayStopped, then doPlay. It sends no final callback, so the subclass must
 * report the outcome through the listener when its work completes.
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
 *
 */
public abstract class AbsPlayModeThread extends BasePlayMode {

    protected PerVideoData videoData;

    protected Context context;

    protected PlayerCallback listener;

    protected PlayResult result;

	public AbsPlayModeThread(Context context, PlayerCallback listener) {
		DebugLog.d(tag, "AbsPlayModeThread()");
        this.context = context;
        this.listener = listener;
	}

	/**
	 * 执行播放，结果由子类自行回调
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
	}

	/**
	 * 先通知回调，再执行播放
	 */
	private void playVideo() {
		if (listener != null) {
			listener.onPlayStopped(videoData);
		}

		// Subclasses fill result later from their own callbacks, so a new execute2 call replaces
		// the object they write to.
		doPlay(videoData, result);
	}

	protected abstract void doPlay(final PerVideoData videoData, final PlayResult result);
}
