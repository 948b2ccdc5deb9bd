/*
 * AudioMediaManager is a lazily created singleton that binds to RemoteMediaService in the app's
 * own package and forwards player calls to it through the RemotePlayerServer binder interface.
 * play stores the callback and bean, binds if no binder is held yet, and tries to play at once.
 * When the binding completes, onServiceConnected registers remoteCallback and replays currentBean,
 * so a request made before connection still starts. Service events arrive in remoteCallback, are
 * packed into Messages with a code and two int args, and MessageHandler on the main looper passes
 * them to the current callback's listeners. Each call that reaches the service returns a default
 * (false, 0 or null) while unbound or after a RemoteException.
 */
package com.daldevik.audioplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daldevik.audioplayer.remote.RemoteMediaService;
import com.daldevik.player.IPlayerServiceCallback;
import com.daldevik.player.RemoteAudioBean;
import com.daldevik.player.RemotePlayerServer;
import com.daldevik.player.playimpl.IPlayer;
import com.daldevik.player.playimpl.PlayerController;
import com.daldevik.player.playimpl.PlayerListeners;

import java.util.Map;

import config.ConfigManager;
import video.yixia.tv.lab.logger.DebugLog;

class AudioMediaManager implements IPlayer, PlayerController {

	private static final String TAG = "AudioMediaManager";
	private static AudioMediaManager instance;
	/**
	 * Registering remoteCallback before replaying currentBean means the service already holds the
	 * callback when playback starts. On disconnect remoteService goes null, so every forwarding
	 * call becomes a no-op until the next play rebinds.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.w(TAG, "onServiceConnected : " + name);
			remoteService = RemotePlayerServer.RemotePlayerServerStub.asInterface(service);
			AudioMediaManager.this.registerRemoteCallback();
			// If releasePlayer ran before the connection arrived, currentBean is null and playBean
			// returns without playing.
			AudioMediaManager.this.playBean(currentBean);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.w(TAG, "onServiceDisconnected : " + name);
			remoteService = null;
		}
	};
	/**
	 * Set by play and cleared by releasePlayer; MessageHandler reads it on the main thread, so
	 * events arriving after release find null and are dropped.
	 */
	private BackgroundPlayerCallback callback;
	/**
	 * The bean replayed by onServiceConnected; it also covers a rebind after the service
	 * disconnects.
	 */
	private RemoteAudioBean currentBean;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every forwarding method
	 * checks it first.
	 */
	RemotePlayerServer remoteService;
	/**
	 * These methods only post Messages to handler, so listener code runs on the main looper rather
	 * than on the thread that delivers the remote call. Each posted code matches one case in
	 * MessageHandler, for example onPrepared posts 50 and case 50 calls the prepared listener.
	 */
	private final IPlayerServiceCallback remoteCallback = new IPlayerServiceCallback.Stub() {
		@Override
		public void onSeekComplete() throws RemoteException {
			handler.sendEmptyMessage(57);
		}

		@Override
		public void onCompletion() throws RemoteException {
			handler.sendEmptyMessage(53);
		}

		@Override
		public void onPrepared() throws RemoteException {
			handler.sendEmptyMessage(50);
		}

		@Override
		public void onVideoSizeChanged(int mp, int percent) throws RemoteException {
			// The two ints travel unchanged as arg1 and arg2 and reach the listener as its second
			// and third arguments.
			Message message = handler.obtainMessage(54);
			message.arg1 = mp;
			message.arg2 = percent;
			handler.sendMessage(message);
		}

		@Override
		public void onVideoInfo(int vWidth, int vHeight, int screenState,
				String coverPath) throws RemoteException {

		}

		@Override
		public void onError(int errCode, int errDetail)
				throws RemoteException {
			Message message = handler.obtainMessage(51);
			message.arg1 = errCode;
			message.arg2 = errDetail;
			handler.sendMessage(message);

		}

		@Override
		public void onInfo(int arg1, int arg2)
				throws RemoteException {
			Message message = handler.obtainMessage(52);
			message.arg1 = arg1;
			message.arg2 = arg2;
			handler.sendMessage(message);
		}

		@Override
		public void onBufferingUpdate(int arg0) throws RemoteException {

		}

		@Override
		public boolean isForeground() throws RemoteException {
			return false;
		}

		@Override
		public boolean isScreenLocked() throws RemoteException {
			return false;
		}

		@Override
		public void onStartPrepare() throws RemoteException {

		}

		@Override
		public void onDoingPrepareAsync() throws RemoteException {

		}

		// Hands the received Bundle straight back; the tag is not looked at.
		@Override
		public Bundle onRequestData(String tag, Bundle msg) throws RemoteException {
			return msg;
		}

		@Override
		public String getDataCenterId() throws RemoteException {
			return "remote_dataCenter";
		}

		// Posted as code 59, which MessageHandler routes to the callback's
		// ExtraCallBack.onPlayStatusChange.
		@Override
		public void onPlayStatusChange(int status) throws RemoteException {
			Message message = handler.obtainMessage(59);
			message.arg1 = status;
			handler.sendMessage(message);
		}
	};
	private MessageHandler handler;

	/**
	 * Created on first call; the constructor only builds the main-looper handler and does not
	 * bind, so binding waits for the first play.
	 */
	public static AudioMediaManager getInstance() {
		if (instance == null) {
			synchronized (AudioMediaManager.class) {
				instance = new AudioMediaManager();
			}
		}
		return instance;
	}

	/**
	 * A null bean or an empty play URL is ignored. While unbound nothing happens here, and the
	 * play is carried out later by onServiceConnected from currentBean.
	 */
	private void playBean(RemoteAudioBean audioBean) {
		if (audioBean == null || TextUtils.isEmpty(audioBean.getPlayUrl())) {
			return;
		}
		try {
			if (remoteService != null) {
				remoteService.play(audioBean);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the service every time instead of returning currentBean, so it reflects what the
	 * service is playing; null when unbound or on RemoteException.
	 */
	public RemoteAudioBean getCurrentBean() {
		RemoteAudioBean currentAudio = null;
		try {
			if (remoteService != null) {
				currentAudio = remoteService.getCurrentAudio();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return currentAudio;
	}


	private AudioMediaManager() {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "In the constructor of AudioMediaManager");
		}

		this.handler = new MessageHandler();
	}

	/**
	 * The fields are set before ensureServiceBound so that a connection completing later finds
	 * this bean and callback. Example: on the first call remoteService is null, binding starts and
	 * playBean does nothing; once connected, onServiceConnected plays the bean. A later call while
	 * bound plays directly.
	 */
	public void play(BackgroundPlayerCallback backgroundPlayerCallback, RemoteAudioBean audioBean) {
		callback = backgroundPlayerCallback;
		currentBean = audioBean;
		ensureServiceBound();
		playBean(audioBean);
	}

	@Override
	public void openVideo(PlayerListeners backgroundPlayerCallback, String videoId, Map<String, String> options, Bundle extra) {
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public boolean isInPlaybackState() {
		return false;
	}

	@Override
	public int getDecodeType() {
		return 1;
	}

	@Override
	public void stopPlayback(boolean toBackground) {
		// The toBackground flag is passed through but releasePlayer does not use it.
		releasePlayer(toBackground);
	}

	/**
	 * Pauses rather than stops the remote player and keeps the binding; clearing callback means
	 * later service events reach no listener.
	 */
	@Override
	public void releasePlayer(boolean toBackground) {
		try {
			if (remoteService != null) {
				remoteService.pause();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		currentBean = null;
		callback = null;
	}

	@Override
	public void setHardWareFlag(boolean isHardWare) {
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			if (remoteService != null) {
				isPlaying = remoteService.isPlaying();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isPlaying;
	}

	@Override
	public boolean isPreparing() {
		return false;
	}

	@Override
	public int invokeCommand(int what, Object extra) {
		return 0;
	}

	/**
	 * Resumes the remote player; does nothing while unbound.
	 */
	@Override
	public void start() {
		try {
			if (remoteService != null) {
				remoteService.resume();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		try {
			if (remoteService != null) {
				remoteService.pause();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getDuration() {
		int duration = 0;
		try {
			if (remoteService != null) {
				duration = remoteService.getDuration();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		int currentPosition = 0;
		try {
			if (remoteService != null) {
				currentPosition = remoteService.getCurrentPosition();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return currentPosition;
	}

	@Override
	public void seekTo(int millis) {
		try {
			if (remoteService != null) {
				remoteService.seekTo(millis);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isPaused() {
		boolean isPaused = false;
		try {
			if (remoteService != null) {
				isPaused = remoteService.isPaused();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isPaused;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	private void bindRemoteService(Context cxt) {
		// A null context falls back to ConfigManager's context. The application context is used so
		// the binding is not tied to an activity. BIND_AUTO_CREATE
		// creates the service if it is not running. Any exception is printed and swallowed,
		// leaving remoteService null.
		try {
			if (cxt == null) {
				cxt = ConfigManager.getInstance().getContext();
			}
			cxt = cxt.getApplicationContext();

			Intent startService = new Intent();
			startService.setAction("video.yixia.tv.playcorelib.remotePlayer.ACTION");
			startService.setPackage(cxt.getPackageName());
			// The explicit component ties the intent to RemoteMediaService inside this app,
			// together with the action and package set above.
			startService.setComponent(new ComponentName(cxt.getPackageName(), RemoteMediaService.class.getCanonicalName()));
			cxt.bindService(startService, this.serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from onServiceConnected, once a fresh binder is held.
	 */
	private void registerRemoteCallback() {
		if (this.remoteService != null) {
			try {
				this.remoteService.registerCallback(this.remoteCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void ensureServiceBound() {
		// Only remoteService is checked, and it is set only in onServiceConnected, so every play
		// before the connection arrives calls bindRemoteService again.
		if (this.remoteService == null) {
			this.bindRemoteService(null);
		}
	}


	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread. Each case checks both
	 * the callback and the specific listener for null, and passes null where a MediaPlayer is
	 * expected because no local player exists.
	 */
	private class MessageHandler extends Handler {
		MessageHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data;
			switch (msg.what) {
				case 50:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnPreparedListener() != null) {
						AudioMediaManager.this.callback.getOnPreparedListener().onPrepared(null);
					}
					break;
				case 51:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnErrorListener() != null) {
						AudioMediaManager.this.callback.getOnErrorListener().onError(null, msg.arg1, msg.arg2);
					}
					break;
				case 52:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnInfoListener() != null) {
						AudioMediaManager.this.callback.getOnInfoListener().onInfo(null, msg.arg1, msg.arg2);
					}
					break;
				case 53:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnCompletionListener() != null) {
						AudioMediaManager.this.callback.getOnCompletionListener().onCompletion(null);
					}
					break;
				case 54:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnVideoSizeChangedListener() != null) {
						AudioMediaManager.this.callback.getOnVideoSizeChangedListener().onVideoSizeChanged(null, msg.arg1, msg.arg2);
					}
					break;
				case 55:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnExtraCallBack() != null) {
						// Message.getData returns an empty Bundle when none was set, so getInt
						// then yields 0.
						data = msg.getData();
						AudioMediaManager.this.callback.getOnExtraCallBack().onEvent(data.getInt("ExtraCallBackWhat"), msg.arg1, msg.arg2, msg.obj);
					}
					break;
				case 56:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnDoingPrepareAsyncListener() != null) {
						AudioMediaManager.this.callback.getOnDoingPrepareAsyncListener().OnDoingPrepareAsync();
					}
					break;
				case 57:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnSeekCompleteListener() != null) {
						AudioMediaManager.this.callback.getOnSeekCompleteListener().onSeekComplete(null);
					}
					break;
				case 58:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnBufferingUpdateListener() != null) {
						AudioMediaManager.this.callback.getOnBufferingUpdateListener().onBufferingUpdate(null, msg.arg1);
					}
					break;
				case 59:
					if (AudioMediaManager.this.callback != null && AudioMediaManager.this.callback.getOnExtraCallBack() != null) {
						AudioMediaManager.this.callback.getOnExtraCallBack().onPlayStatusChange(msg.arg1);
					}
			}
		}
	}

}
