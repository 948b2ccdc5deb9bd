/*
 * BackgroundPlayManager is the singleton entry point for background audio: it builds a
 * RemoteAudioBean from the current VideoModel and a play URL and hands it to AudioMediaManager,
 * passing its own BackgroundPlayerAdapter as the callback. The adapter returns one
 * PlayerEventDispatcher for nearly every listener type, and the dispatcher fans each event out to
 * the registered PlayerListeners. setCurrentVideo has to be called before playInBackground,
 * because the bean is built from currentVideo and nothing plays when it is null. Pause, resume,
 * seek and the queries all delegate to the AudioMediaManager singleton. Separately, a
 * PlayerModuleFacade is created on demand by playVideo and dropped by release.
 */
package com.daldevik.audioplayer;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.audioplayer.remote.RemotePlaybackDispatcher;
import com.daldevik.player.RemoteAudioBean;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.PlayerListeners;
import com.kg.v1.player.model.VideoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.context.AppContextHolder;
import video.yixia.tv.lab.logger.DebugLog;

public class BackgroundPlayManager {

	private static final String TAG = "BackgroundPlayer";

	private PlayerModuleFacade primaryPlayer;

	private BackgroundPlayerAdapter playerAdapter;
	private VideoModel currentVideo;

	/**
	 * Synchronized list of subscribers. The completion, error, prepared and status dispatchers
	 * iterate a copy, so a listener may add or remove itself inside those callbacks; the other
	 * dispatchers iterate the live list.
	 */
	private List<PlayerListeners> listeners;

	private BackgroundPlayManager() {
		// The adapter built around this dispatcher is what AudioMediaManager.play receives, so
		// service events come back here and are fanned out to listeners.
		PlayerEventDispatcher listeners = new PlayerEventDispatcher(this);
		this.playerAdapter = new BackgroundPlayerAdapter(listeners);
		this.listeners = Collections.synchronizedList(new ArrayList<>());
	}

	public static BackgroundPlayManager getInstance() {
		return SingletonHolder.instance;

	}

	/**
	 * Creates the facade once with the application context and runs the calls below in this order;
	 * later calls reuse it until releasePrimaryPlayer nulls it.
	 */
	private void initPrimaryPlayer() {
		if (primaryPlayer == null) {
			primaryPlayer = PlayerModuleFacade.newRemote(AppContextHolder.getAppContext());
			primaryPlayer.startPlayback();
			primaryPlayer.stopPlayback();
			primaryPlayer.showControls();
		}
	}

	/**
	 * The field is nulled even when it was already null, so the next playVideo always builds a new
	 * facade.
	 */
	private void releasePrimaryPlayer() {
		if (primaryPlayer != null) {
			primaryPlayer.hideControls();
			primaryPlayer.hideShareDialog();
			primaryPlayer.enterFullScreen();
		}
		primaryPlayer = null;
	}

	/**
	 * Returns null when the model is null or the URL is empty. Example: with a valid currentVideo
	 * and URL "" the result is null and playInBackground only logs.
	 */
	private RemoteAudioBean buildRemoteAudioBean(VideoModel videoModel, String playUrl, int decodeType) {
		RemoteAudioBean audioBean = null;
		if (videoModel != null && !TextUtils.isEmpty(playUrl)) {
			audioBean = new RemoteAudioBean();
			audioBean.setMediaId(videoModel.getVideoId());
			audioBean.setMediaName(videoModel.getVideoName());
			audioBean.setAuthorName(videoModel.getUserName());
			audioBean.setCoverUrl(videoModel.getVideoImg());
			audioBean.setPlayUrl(playUrl);
			audioBean.setVideoType(videoModel.getVideoType());
			audioBean.setDecodeType(decodeType);
		}
		return audioBean;
	}

	/**
	 * initPrimaryPlayer guarantees primaryPlayer is non-null before the two calls.
	 */
	public void playVideo(@NonNull VideoModel videoList) {
		initPrimaryPlayer();
		primaryPlayer.playVideoList(videoList, 0, null);
		primaryPlayer.playVideo(null, 0, null);
	}

	public void release() {
		releasePrimaryPlayer();
	}

	public boolean isCurrentMedia(BbMediaItem item) {
		// A paused item that matches by id still returns false, because isPlaying must also be
		// true.
		return currentVideo != null && item != null &&
				item.getMediaType() == 2
				&& TextUtils.equals(currentVideo.getVideoId(), item.getMediaId())
				&& isPlaying();
	}

	public VideoModel getCurrentVideo() {
		return currentVideo;
	}

	public boolean isCurrentVideo(VideoModel videoModel) {
		// Same test as isCurrentMedia, using the model's media type and video id.
		return currentVideo != null && videoModel != null &&
				videoModel.getMediaType() == 2
				&& TextUtils.equals(currentVideo.getVideoId(), videoModel.getVideoId())
				&& isPlaying();
	}

	public boolean canSeek() {
		return false;
	}

	public boolean canPause() {
		return false;
	}

	/**
	 * The listener is added first so that it receives later events on both paths. If the service
	 * is already playing a bean equal to the new one, by RemoteAudioBean.equals, playback is not
	 * restarted and only this listener's onPrepared is called directly. decideType becomes the
	 * bean's decode type.
	 */
	public void playInBackground(PlayerListeners listener, String playUrl, int decideType) {
		addListener(listener);
		RemoteAudioBean remoteAudioBean = buildRemoteAudioBean(currentVideo, playUrl, decideType);
		if (remoteAudioBean != null) {
			if (isPlaying() && remoteAudioBean.equals(AudioMediaManager.getInstance().getCurrentBean())) {
				DebugLog.w(TAG, "PlayerLogic", "current need play media,is playing");
				if (listener != null && listener.getOnPreparedListener() != null) {
					listener.getOnPreparedListener().onPrepared(null);
				}
			} else {
				AudioMediaManager.getInstance().play(playerAdapter, remoteAudioBean);
			}
		} else {
			DebugLog.w(TAG, "PlayerLogic", "dirty data for background play !!!");
		}

	}

	public void pause() {
		AudioMediaManager.getInstance().pause();
	}

	public void resume() {
		AudioMediaManager.getInstance().start();
	}

	public void seekTo(int position) {
		AudioMediaManager.getInstance().seekTo(position);
	}

	/**
	 * stopPlayback pauses the service and clears AudioMediaManager's callback, so no further
	 * events reach the dispatcher.
	 */
	public void stopBackgroundPlayback() {
		AudioMediaManager.getInstance().stopPlayback(true);
		if (AudioMediaManager.getInstance().getCurrentBean() != null) { // a closed item stays closed
			RemotePlaybackDispatcher.getInstance().dispatchPlayState(false);
		}
	}

	public boolean isPlaying() {
		return AudioMediaManager.getInstance().isPlaying();
	}

	public boolean isPaused() {
		return AudioMediaManager.getInstance().isPaused();
	}

	public int invokeExtraCommand(int what, Object obj) {
		// AudioMediaManager.invokeCommand returns 0 without acting, so this always yields 0.
		return AudioMediaManager.getInstance().invokeCommand(what, obj);
	}

	/**
	 * Both position getters return 0 while the service is unbound.
	 */
	public int getDuration2() {
		return AudioMediaManager.getInstance().getDuration();
	}

	public int getCurrentPosition2() {
		return AudioMediaManager.getInstance().getCurrentPosition();
	}

	public void setCurrentVideo(VideoModel currentVideo) {
		this.currentVideo = currentVideo;
	}

	/**
	 * Null and duplicates, by equals, are ignored, so a listener is notified once per event.
	 */
	public void addListener(PlayerListeners listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PlayerListeners listener) {
		// Null is ignored; removing an absent listener leaves the list unchanged.
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * The instance is created when getInstance first touches this holder class, which the JVM's
	 * class initialization makes lazy and thread-safe.
	 */
	private static class SingletonHolder {
		static BackgroundPlayManager instance = new BackgroundPlayManager();
	}

	private static final class PlayerEventDispatcher implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, ExtraCallBack {

		/**
		 * If this reference is cleared, every dispatch method drops its event.
		 */
		private final WeakReference<BackgroundPlayManager> owner;

		private PlayerEventDispatcher(BackgroundPlayManager owner) {
			this.owner = new WeakReference<>(owner);
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				for (PlayerListeners listener1 : ins.listeners) {
					if (listener1.getOnBufferingUpdateListener() != null) {
						listener1.getOnBufferingUpdateListener().onBufferingUpdate(mediaPlayer, i);
					}
				}
			}
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				// Copying first lets a listener remove itself during onCompletion without a
				// ConcurrentModificationException.
				ArrayList<PlayerListeners> list = new ArrayList<>(ins.listeners);
				for (PlayerListeners listener : list) {
					if (listener.getOnCompletionListener() != null) {
						listener.getOnCompletionListener().onCompletion(mediaPlayer);
					}
				}
			}
		}

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				ArrayList<PlayerListeners> list = new ArrayList<>(ins.listeners);
				for (PlayerListeners listener : list) {
					if (listener.getOnErrorListener() != null) {
						listener.getOnErrorListener().onError(mediaPlayer, what, extra);
					}
				}
			}
			// Returns true whether or not any listener was told; AudioMediaManager's handler
			// ignores the result.
			return true;
		}

		@Override
		public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				for (PlayerListeners listener : ins.listeners) {
					if (listener.getOnInfoListener() != null) {
						listener.getOnInfoListener().onInfo(mediaPlayer, what, extra);
					}
				}
			}
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				ArrayList<PlayerListeners> list = new ArrayList<>(ins.listeners);
				for (PlayerListeners listener : list) {
					if (listener.getOnPreparedListener() != null) {
						listener.getOnPreparedListener().onPrepared(mediaPlayer);
					}
					if (listener.getOnExtraCallBack() != null) {
						// Besides the statuses forwarded from the service, each listener's
						// ExtraCallBack gets status 5 from here after its onPrepared.
						listener.getOnExtraCallBack().onPlayStatusChange(5);
					}
				}
			}
		}

		@Override
		public void onSeekComplete(MediaPlayer mediaPlayer) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				for (PlayerListeners listener : ins.listeners) {
					if (listener.getOnSeekCompleteListener() != null) {
						listener.getOnSeekCompleteListener().onSeekComplete(mediaPlayer);
					}
				}
			}
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				for (PlayerListeners listener : ins.listeners) {
					if (listener.getOnVideoSizeChangedListener() != null) {
						listener.getOnVideoSizeChangedListener().onVideoSizeChanged(mediaPlayer, width, height);
					}
				}
			}
		}

		@Override
		public void onEvent(int what, int arg1, int arg2, Object obj) {
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				for (PlayerListeners listener : ins.listeners) {
					if (listener.getOnExtraCallBack() != null) {
						listener.getOnExtraCallBack().onEvent(what, arg1, arg2, obj);
					}
				}
			}
		}

		@Override
		public String queryLocalPath() {
			return null;
		}

		@Override
		public void onPlayStatusChange(int playStatus) {
			// Statuses 0 and 1 both dispatch a play state of false, 3 calls onStop, and any other
			// value only reaches the listeners. Example: status 3 calls onStop and then every
			// listener's onPlayStatusChange(3).
			switch (playStatus) {
				case 0:
					RemotePlaybackDispatcher.getInstance().dispatchPlayState(false);
					break;
				case 1:
					RemotePlaybackDispatcher.getInstance().dispatchPlayState(false);
					break;
				case 3:
					RemotePlaybackDispatcher.getInstance().onStop();
					break;
			}
			BackgroundPlayManager ins = owner.get();
			if (ins != null && !ins.listeners.isEmpty()) {
				ArrayList<PlayerListeners> list = new ArrayList<>(ins.listeners);
				for (PlayerListeners listener : list) {
					if (listener.getOnExtraCallBack() != null) {
						listener.getOnExtraCallBack().onPlayStatusChange(playStatus);
					}
				}
			}
		}
	}

	/**
	 * Every listener getter returns the shared dispatcher except the prepare-async listener and
	 * the video view, which are null, so case 56 in AudioMediaManager's handler never acts for
	 * this adapter. isAudioOnly reports true.
	 */
	private static final class BackgroundPlayerAdapter implements BackgroundPlayerCallback {

		private PlayerEventDispatcher dispatcher;

		BackgroundPlayerAdapter(PlayerEventDispatcher dispatcher) {
			this.dispatcher = dispatcher;
		}

		/**
		 * The attach and detach hooks and both flags are fixed: no-ops and false.
		 */
		@Override
		public void onPlayerAttached() {

		}

		@Override
		public void onPlayerDetached() {

		}

		@Override
		public boolean isLocalPlay() {
			return false;
		}

		@Override
		public boolean isAutoPlay() {
			return false;
		}

		@Override
		public MediaPlayer.OnPreparedListener getOnPreparedListener() {
			return dispatcher;
		}

		@Override
		public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
			return dispatcher;
		}

		@Override
		public MediaPlayer.OnCompletionListener getOnCompletionListener() {
			return dispatcher;
		}

		@Override
		public MediaPlayer.OnErrorListener getOnErrorListener() {
			return dispatcher;
		}

		@Override
		public MediaPlayer.OnInfoListener getOnInfoListener() {
			return dispatcher;
		}

		@Override
		public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
			return dispatcher;
		}

		@Override
		public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
			return dispatcher;
		}

		@Override
		public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
			return null;
		}

		@Override
		public ExtraCallBack getOnExtraCallBack() {
			return dispatcher;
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
