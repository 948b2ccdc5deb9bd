/*
 * Root of the play modes: holds the log tag and a cancel flag that cancel sets and isCancelled
 * reports. Nothing here clears the flag, so a cancelled mode stays cancelled.
 */
package playmode;

import com.daldevik.player.PerVideoData;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 触发执行播放 
 *
 */
abstract public class BasePlayMode {

	protected String tag = "IplayMode";

	private boolean cancelled = false;

	/**
	 * 执行当前播放模式
	 * 
	 * @param videoData
	 */
	public abstract void execute2(PerVideoData videoData);

	public void release() {

	}

	/**
	 * 取消当前任务
	 */
	public void cancel() {
		DebugLog.d("playerLocal", "cancel task");
		cancelled = true;
	}

	/**
	 * @return 是否已被取消
	 */
	public boolean isCancelled() {
		return cancelled;
	}
}
