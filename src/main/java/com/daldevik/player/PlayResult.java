/*
 * Holds the outcome of resolving a video for playback: the URI to use, a backup URI, an optional
 * proxy URI, the play mode, audio and video URL models, and an error code with its message. It is
 * filled through setters and read by PlayerController, which treats errorCode 0 with a non-empty
 * uriStr as success and reports the error text otherwise.
 */
package com.daldevik.player;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;

/**
 * 播放数据结果。
 */
public class PlayResult {

	/**
	 * 播放时错误描述
	 */
	private String error;

	/**
	 * 实际走的播放地址
	 */
	private String uriStr;
	/**
	 * 备用播放地址
	 */
	private String backupUriStr;

	/**
	 * 代理地址
	 */
	private String proxyUri;

	/**
	 * 错误码，默认为成功
	 */
	private int errorCode = 0;

	/**
	 * 当前使用的PlayMode。
	 */
	private PlayModeEnum playMode = null;

	private BbVideoPlayUrl videoPlayUrl;

	private BbAudioPlayUrl audioPlayUrl;

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public void setUriStr(String uriStr) {
		this.uriStr = uriStr;
	}

	public String getUriStr() {
		return uriStr;
	}

	/**
	 * PlayerController starts playback only when this is 0 and uriStr is non-empty; any other
	 * value sends getError() to the view callback.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public PlayModeEnum getPlayMode() {
		return playMode;
	}

	public void setPlayMode(PlayModeEnum playMode) {
		this.playMode = playMode;
	}

	public BbVideoPlayUrl getVideoPlayUrl() {
		return videoPlayUrl;
	}

	public void setVideoPlayUrl(BbVideoPlayUrl videoPlayUrl) {
		this.videoPlayUrl = videoPlayUrl;
	}

	public BbAudioPlayUrl getAudioPlayUrl() {
		return audioPlayUrl;
	}

	public void setAudioPlayUrl(BbAudioPlayUrl audioPlayUrl) {
		this.audioPlayUrl = audioPlayUrl;
	}

	public String getBackupUriStr() {
		return backupUriStr;
	}

	public void setBackupUriStr(String backupUriStr) {
		this.backupUriStr = backupUriStr;
	}

	/**
	 * When non-empty, PlayerController plays this instead of uriStr if the created view's decode
	 * type is not 1.
	 */
	public String getProxyUri() {
		return proxyUri;
	}

	public void setProxyUri(String proxyUri) {
		this.proxyUri = proxyUri;
	}

	@Override
	public String toString() {
		// Leaves out playMode and both URL models; only the four strings and errorCode are
		// printed.
		return "Result{" +
				"uriStr='" + uriStr + '\'' +
				", error='" + error + '\'' +
				", backupUriStr='" + backupUriStr + '\'' +
				", proxyUri='" + proxyUri + '\'' +
				", errorCode=" + errorCode +
				'}';
	}
}
