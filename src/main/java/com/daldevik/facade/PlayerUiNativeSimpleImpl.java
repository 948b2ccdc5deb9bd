/*
 * Builds a player view on top of AbsPlayerUiNativeImpl and also serves as the gesture layer's
 * callback. bindViews looks up the gesture layer, mini progress bar, the four controllers and the
 * pause, next and previous buttons, and points them back at this view. Later callbacks from player
 * logic (prepare, progress, buffer, play state, orientation) push state into those views. Commands
 * flow back out through uiLogicManager, the mediator or the player's sendCommand. A
 * BatteryTimeMonitor is registered in onStart, onForeground and onRestartVolume and unregistered
 * in onStop, onBackground and onDestroy; while registered, it feeds battery level and time ticks
 * to the top controller.
 */
package com.daldevik.facade;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.player.impl.AbsVideoView;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.UiPlayerControllerBottom;
import com.daldevik.simpleplayer.UiPlayerControllerRight;
import com.daldevik.simpleplayer.UiPlayerControllerTile;
import com.daldevik.simpleplayer.UiPlayerControllerTop;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.daldevik.view.GestureLayerView;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.BatteryTimeMonitor;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;

import app.account.UserHelper;
import app.common3.PrefsStore;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * 播放器UI的实现类
 */
public class PlayerUiNativeSimpleImpl extends AbsPlayerUiNativeImpl implements
		GestureLayerView.PlayerCallback {

	/* 调试TAG */
	protected static final String TAG3 = "PlayerUiNativeImpl";

	/* 手势层 */
	private GestureLayerView gestureLayer;
	/* 底部Mini进度条 */
	private ProgressBar miniProgress;
	/* 是否横屏状态 */
	private boolean isLandscape;

	/**
	 * Shown while the controls are up and hidden on fade-out by updateControlsVisibility.
	 */
	protected UiPlayerControllerTile tileController;
	/* 顶部控制器 */
	private UiPlayerControllerTop topController;
	/* 底部控制器 */
	private UiPlayerControllerBottom bottomController;
	/* 右侧控制器 */
	private UiPlayerControllerRight rightController;
	/* 播放-暂停按钮 */
	protected ImageView pauseButton;
	/**
	 * The visibility and enabled state of the next and previous buttons are managed by
	 * setPlayBtnVisibility, and onPrepareUi also sets whether previous is enabled.
	 */
	protected ImageView nextButton;
	protected ImageView previousButton;
	/* 电池时间业务相关 */
	private BatteryTimeMonitor logicManager;
	/**
	 * Forwards the monitor's battery and tick callbacks to onBatteryUpdate and onRefreshTop.
	 */
	private PlayerEventListener eventListener;

	/**
	 * Set by onPlayStateChanged and cleared by onPlayStop; onConfigChanged reuses it to redraw the
	 * play button after rotation.
	 */
	protected boolean isPlaying = false;

	@Override
	protected AbsUiPlayerTipLayer createTipLayer() {
		return findTipLayer();
	}

	public PlayerUiNativeSimpleImpl(Context context) {
		this(context, null);
	}

	public PlayerUiNativeSimpleImpl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerUiNativeSimpleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The monitor is only created here; it does not deliver events until onStart, onForeground
		// or onRestartVolume registers it.
		initLogicManager();
	}

	@Override
	public boolean getUiScreenOrientation() {
		return isLandscape;
	}

	@Override
	public void onConfigChanged() {
		// isLandscape is refreshed only here, and getUiScreenOrientation returns this cached value
		// rather than querying the activity.
		isLandscape = CommonTools.isLandscape(getContext());

		if (DebugLog.isDebug()) {
			DebugLog.d(TAG3, "onConfigurationChanged isLand = " + isLandscape);
		}

		gestureLayer.setScreenOrientation(isLandscape);

		// 更新控制器
		refreshControllers();
		// Controllers are refreshed before the layout is updated; the full refreshLayout runs only
		// when entering landscape.
		updateLayoutForOrientation(isLandscape);
		if (isLandscape) {
			refreshLayout();
		}
		updatePlayButton(isLandscape,isPlaying);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The XOR is true when the cached orientation differs from the activity's current one. A
		// toggle is sent only when the activity is now portrait; for example, cached true with
		// activity portrait gives true ^ false = true, so user_toggleScreen is sent.
		if(getActivity() != null && (getUiScreenOrientation() ^ CommonTools.isLandscape(getActivity()))) {
			if(!CommonTools.isLandscape(getActivity())) {
				if(mediator != null) {
					mediator.sendMessage(EventMessageType.user_toggleScreen, null);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (logicManager != null) {
			logicManager.unregister();
		}
		if (mediator != null) {
			mediator.unregister();
		}

		if (gestureLayer != null) {
			gestureLayer.dismissAllPopups();
		}

		// References are dropped only after the monitor and mediator have been unregistered.
		mediator = null;
		uiLogicManager = null;
		tipLayer = null;
		topController = null;
		bottomController = null;
		tileController = null;
		gestureLayer = null;
		playLogic = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (logicManager != null) {
			logicManager.unregister();
		}
		mediator.unregister();
		// With uiLogicManager null, onPrepareUi returns early and onViewClick ignores clicks until
		// a new manager is set.
		uiLogicManager = null;

	}

	@Override
	public void onStart() {
		super.onStart();
		if (logicManager != null) {
			logicManager.register();
		}
		// Pairs with the unregister calls in onStop so that the monitor and mediator are active
		// only between onStart and onStop.
		mediator.register();
	}

	@Override
	public void onPrepared() {
		super.onPrepared();
		// Progress and max are reset to 0 so the bar stays empty until onPrepareUi sets max to the
		// video duration.
		miniProgress.setProgress(0);
		miniProgress.setMax(0);
		rightController.setVisibility(View.GONE);
		setPlayBtnVisibility(View.GONE);
		if(getActivity() != null){
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		VideoModel v = null;
		PlayDataCenter dataCenter =  getCurrentPlayData();
		if(dataCenter != null){
			v =  dataCenter.getActiveVideo();
		}

		// Clears the PlayerExtras flag kept for the active video's id; nothing is cleared when no
		// active video or id exists.
		if(v != null){
			String videoId = v != null ? v.getVideoId() : null;
			if(videoId != null){
				PlayerExtras.clearFlag(videoId);
			}
		}
	}

	@Override
	public void onPlayStop() {
		super.onPlayStop();
		isPlaying = false;

		rightController.clearCards();
		if(getActivity() != null){
			// Removes the keep-screen-on flag that onPrepared and onPlayStateChanged add.
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onViewClick(View v) {
		// Clicks are ignored until the play state reports prepared.
		if (uiLogicManager == null || !uiLogicManager.getPlayState().isPrepared()) {

			if (DebugLog.isDebug()) {
				DebugLog.w(TAG3, "ignore ui click, because not onPrepare");
			}

			return;
		}
			// The pause button only calls reportPlayClick here; next and previous pass type 1,
			// whereas queryState codes 9 and 10 pass type 2.
			if (v.getId() == R.id.btn_vertical_pause) {
				if (uiLogicManager != null) {
					uiLogicManager.reportPlayClick();
				}
			} else if (v.getId() == R.id.player_next_video_img) {
				playNext(1);

			} else if (v.getId() == R.id.player_previous_video_img) {
				playPrevious(1);
			}
	}

	/**
	 * A locally playable video whose source is 12 is advanced through the mediator's user_playNext
	 * message; any other case goes to onPlayNextClick. The click is reported afterwards with the
	 * given type.
	 */
	protected void playNext(int type){
		if(uiLogicManager != null) {
			PlayDataCenter dataCenter = getCurrentPlayData();
			VideoModel videoModel = null;
			if(dataCenter != null && dataCenter.isPlayableLocally() && dataCenter.getActiveVideo().getStatisticFromSource() == 12
					&& mediator != null) {
				mediator.sendMessage(EventMessageType.user_playNext, null);
			} else {
				uiLogicManager.onPlayNextClick();
			}
			if (dataCenter != null && dataCenter.getActiveVideo() != null) {
				videoModel = dataCenter.getActiveVideo();
				StatisticsReporter.getInstance().reportPlayNextClick(videoModel,type);
			}
		}
	}

	/**
	 * Reports the click before routing, the reverse of playNext's order. In the local source-12
	 * case it sends user_playPrevious; otherwise it calls playNextFromRecommend.
	 */
	protected void playPrevious(int type){
		if(uiLogicManager != null) {
			PlayDataCenter dataCenter = getCurrentPlayData();
			VideoModel videoModel = null;
			if (dataCenter != null && dataCenter.getActiveVideo() != null) {
				videoModel = dataCenter.getActiveVideo();
				StatisticsReporter.getInstance().reportPlayPrevClick(videoModel, type);
			}
			if(dataCenter != null && dataCenter.isPlayableLocally() && dataCenter.getActiveVideo().getStatisticFromSource() == 12
					&& mediator != null) {
				mediator.sendMessage(EventMessageType.user_playPrevious, null);
			} else {
				uiLogicManager.playNextFromRecommend();
			}

		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.player_ui_fragment_ly;
	}

	/**
	 * 设置播放按钮及上一个/下一个按钮的显示状态
	 */
	protected void setPlayBtnVisibility(int visibility) {
		// The pause button always takes the given visibility. Ad videos hide both navigation
		// buttons. Otherwise the navigation buttons are touched only when the kg_play_next_enable
		// preference is true, and are left unchanged when it is false.
		pauseButton.setVisibility(visibility);
		PlayDataCenter dataCenter = getCurrentPlayData();
		if(dataCenter != null && dataCenter.getActiveVideo() != null && dataCenter.getActiveVideo().getVideoType() == VideoType.ADVideo) {
			//广告视频不显示上一个下一个
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else if(PrefsStore.getInstance().getBoolean("kg_play_next_enable",false)) {
			// A single-video data center hides both navigation buttons even when visibility is
			// VISIBLE.
			boolean dubleAre = dataCenter != null && dataCenter.isSingleVideo();
			nextButton.setVisibility(dubleAre ? View.GONE : visibility);
			previousButton.setVisibility(dubleAre ? View.GONE : visibility);

			boolean nextEnable;
			// For a locally playable video from source 12, next is enabled only if hasNextVideo is
			// true; in every other case it is enabled.
			if(dataCenter != null && dataCenter.isPlayableLocally() && dataCenter.getActiveVideo().getStatisticFromSource() == 12) {
				nextEnable = dataCenter.hasNextVideo();
			} else {
				nextEnable = true;
			}
			nextButton.setEnabled(nextEnable);
			boolean previousEnable;
			// Previous is disabled without a data center, and also when there is neither a history
			// entry nor a previous video.
			if(dataCenter == null || (dataCenter.getPreviousInHistory() == null && !dataCenter.hasPreviousVideo())) {
				previousEnable = false;
			} else {
				previousEnable = true;
			}
			previousButton.setEnabled(previousEnable);
		}
	}

	protected UiPlayerTipLayer findTipLayer() {
		return (UiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
	}

	@Override
	public int onShowControls(int type, boolean hasFadeOut) {
		super.onShowControls(type, hasFadeOut);
		// Always returns 0, the value updateControlsVisibility produces.
		return updateControlsVisibility(type, hasFadeOut, false);
	}

	@Override
	public final boolean isBottomControllerShown(){
		return bottomController != null && bottomController.isShown();
	}

	@Override
	public void onPlayStateChanged(boolean isPlaying) {
		super.onPlayStateChanged(isPlaying);
		this.isPlaying = isPlaying;

		boolean isLandscape = CommonTools.isLandscape(getActivity());
		updatePlayButton(isLandscape,isPlaying);

		if(getActivity() != null){
			if(isPlaying){
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}else{
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/**
	 * 根据播放状态切换暂停播放按钮样式
	 */
	protected void updatePlayButton(boolean isLandscape,boolean isPlaying) {
		if(isPlaying) {
			pauseButton.setImageResource(R.drawable.kg_p_pause_selector);
		} else {
			pauseButton.setImageResource(R.drawable.kg_p_play_selector);
		}
	}

	/**
	 * 根据播放控制器显示状态,显示控制器
	 */
	protected final int updateControlsVisibility(int type, boolean hasFadeOut, boolean showController) {
		topController.setVisibility(View.VISIBLE);
		// notFullController is true for content that isOnlineContent rejects. On fade-out such
		// content also hides the mini progress bar, while online content keeps the mini bar
		// visible.
		boolean notFullController = !PlayerUiLogicManager.isOnlineContent(getCurrentPlayData());
		topController.refreshLayout(!hasFadeOut,notFullController);

		if (hasFadeOut) {
			bottomController.setVisibility(View.GONE);
			setPlayBtnVisibility(View.GONE);
			rightController.setVisibility(View.GONE);
			if(notFullController){
				miniProgress.setVisibility(View.GONE);
			}else{
				miniProgress.setVisibility(View.VISIBLE);
			}
		} else {
			// The bottom controller is synced to the mini bar's current progress before it is
			// shown.
			bottomController.updateProgress(miniProgress.getProgress(), true);
			bottomController.setVisibility(View.VISIBLE);
			rightController.setVisibility(View.GONE);

			// While the loading view is visible the play button stays hidden, matching
			// onLoadingChanged.
			if (loadingView.getVisibility() == View.VISIBLE) {
				setPlayBtnVisibility(View.GONE);

			} else {
				setPlayBtnVisibility(View.VISIBLE);
			}
			miniProgress.setVisibility(View.GONE);
		}
		if (hasFadeOut) {
			tileController.setVisibility(View.GONE);
		} else {
			tileController.setVisibility(View.VISIBLE);
		}

		return 0;
	}

	protected void onResetTipLayer() {
	}

	protected boolean isPlayingAllowed() {
		 return true;
	}

	@Override
	public void onPrepareUi() {
		if (uiLogicManager == null) {

			DebugLog.w(TAG3, "user has stop start,so ignore");
			// user has stop it
			return;
		}

		// sSuppressed is a one-shot flag: while it is set, the tip layer is left as is and the
		// flag is cleared, so the next prepare hides the tip layer normally.
		if (PlayerModuleFacade.sSuppressed) {
			DebugLog.w(TAG3, "re on prepare ,so ignore");
			PlayerModuleFacade.sSuppressed = false;
		} else {
			((UiPlayerTipLayer) tipLayer).hideTipLayer();
			onResetTipLayer();
		}

		refreshLayout();

		PlayDataCenter dataCenter = getCurrentPlayData();
		// Here previous is enabled only from history; a later setPlayBtnVisibility call with the
		// preference on also accepts hasPreviousVideo.
		if(dataCenter != null && dataCenter.getPreviousInHistory() != null){
			previousButton.setEnabled(true);
		}else{
			previousButton.setEnabled(false);
		}

		if (topController != null) {
			topController.updateTitle();
		}

		if (bottomController != null && uiLogicManager != null
				&& uiLogicManager.getPlayer() != null) {
			AbsVideoView player = uiLogicManager.getPlayer();
			// 记录当前视频总播放时长
			int currentDuration = player.getDuration();
			// 当前视频缓冲百分比
			int percent = player.getBufferPercentage();

			int totalBuffer;
			// The zero-duration guard keeps the buffer at 0. Otherwise the buffered amount is
			// percent of duration; for example, 40% of 90000 gives 36000.
			if (currentDuration == 0) {
				totalBuffer = 0;
			} else {
				totalBuffer = (percent * currentDuration) / 100;
			}

			// 底部总进度条
			miniProgress.setMax(currentDuration);
			miniProgress.setSecondaryProgress(totalBuffer);

			// 控制器进度条
			bottomController.setDuration(currentDuration);
			bottomController.setSecondProgress(totalBuffer);
			bottomController.refreshControls();

			// 提示层进度条
			((UiPlayerTipLayer) tipLayer).setDuration(currentDuration);

		}

		if(tileController != null) {
			tileController.refreshShareButton();
		}
	}

	@Override
	public void onProgressUpdate(int playProgress, int bufferUpdateProgress) {
		super.onProgressUpdate(playProgress, bufferUpdateProgress);
		// 设置底部总进度条进度
		miniProgress.setProgress(playProgress);
		// 设置控制器进度条
		bottomController.setProgress(playProgress);
	}

	@Override
	public void onBufferUpdate(int percent) {
		super.onBufferUpdate(percent);
		int currentDuration = miniProgress.getMax();
		// Uses the mini bar's max as the duration. Between onPrepared (max 0) and onPrepareUi this
		// gives 0; with max 120000 and 50%, it gives 60000.
		int totalBuffer = (currentDuration * percent) / 100;
		miniProgress.setSecondaryProgress(totalBuffer);
		bottomController.setSecondProgress(totalBuffer);
	}

	@Override
	public void onLoadingChanged(boolean showLoading) {
		super.onLoadingChanged(showLoading);
		// Only hides the button; it reappears when the controls are shown while the loading view
		// is not visible.
		if (showLoading) {
			setPlayBtnVisibility(View.GONE);
		}
	}

	@Override
	public void onTipLayerEvent(AbsUiPlayerTipLayer.TipLayerType type, String desc, boolean showRetry,
			Bundle bundle) {
		super.onTipLayerEvent(type, desc, showRetry, bundle);

		// On a Hide event, calls the onResetTipLayer hook, which is empty here.
		if (tipLayer != null && type == AbsUiPlayerTipLayer.TipLayerType.Hide) {
			onResetTipLayer();
		}
	}

	@Override
	public void onRefreshTop() {
		super.onRefreshTop();
		if (topController != null) {
			topController.updateTime();
		}
	}

	@Override
	public void onBatteryUpdate(Intent intent) {
		super.onBatteryUpdate(intent);

		// Defaults are level 0 and scale 100 when the extras are absent; level 45 on scale 100
		// gives 0.45 for the top controller.
		int batteryLevel = intent.getIntExtra("level", 0);
		int batteryScale = intent.getIntExtra("scale", 100);
		float percent = batteryLevel * 1.0f / batteryScale;
		if (DebugLog.isDebug()) {
			DebugLog.d("battery", "batteryLevel = " + batteryLevel + "; batteryScale = "
					+ batteryScale + "; percent = " + percent);
		}
		if (topController != null) {
			topController.setBatteryLevel(percent);
		}

	}

	/**
	 * Adapter registered with BatteryTimeMonitor, so the monitor's callbacks reach the same
	 * handlers the interface exposes.
	 */
	private class PlayerEventListener implements BatteryTimeMonitor.BatteryTimeListener {

		@Override
		public void onBatteryChanged(Intent intent) {
			onBatteryUpdate(intent);
		}

		@Override
		public void onTimeTick() {
			onRefreshTop();
		}

	}

	private void initLogicManager() {
		eventListener = new PlayerEventListener();
		logicManager = new BatteryTimeMonitor(getContext(), eventListener);
	}

	@Override
	protected void bindViews() {
		super.bindViews();

		miniProgress = (ProgressBar) findViewById(R.id.play_progress_mini);
		gestureLayer = (GestureLayerView) findViewById(R.id.player_gesture_layer);
		// Seeds the gesture layer with the activity's orientation before any configuration change
		// arrives.
		gestureLayer.setScreenOrientation(CommonTools.isLandscape(getActivity()));
		// Every controller and button below calls back into this view, so onViewClick and the
		// gesture callbacks receive their events.
		gestureLayer.setmGestureListener(this);

		tileController = (UiPlayerControllerTile) findViewById(R.id.play_control_tile_layer);
		tileController.setPlayerUICooperation(this);
		
		topController = (UiPlayerControllerTop) findViewById(R.id.ui_player_controller_top);
		topController.setPlayerUICooperation(this);

		bottomController = (UiPlayerControllerBottom) findViewById(R.id.ui_player_controller_bottom);
		bottomController.setPlayerUICooperation(this);
		
		rightController = (UiPlayerControllerRight) findViewById(R.id.play_control_right_layer);
		rightController.setPlayerUICooperation(this);

		pauseButton = (ImageView) findViewById(R.id.btn_vertical_pause);
		pauseButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.player_next_video_img);
		nextButton.setOnClickListener(this);
		previousButton = (ImageView) findViewById(R.id.player_previous_video_img);
		previousButton.setOnClickListener(this);

	}

	@Override
	protected void updateLayoutForOrientation(boolean isLand) {
		super.updateLayoutForOrientation(isLand);

		topController.updateLayout(isLand);
		bottomController.setOrientation(isLand);
		tileController.onOrientationChanged(isLand);
		rightController.setVisibility(ImageView.GONE);

		// Pause button side margins use margin_80 in landscape and margin_30 in portrait.
		int buttonMargin = (int) getResources().getDimension(isLand ? R.dimen.margin_80 : R.dimen.margin_30);
		ViewGroup.MarginLayoutParams playViewParams = (ViewGroup.MarginLayoutParams) pauseButton.getLayoutParams();
		playViewParams.setMargins(buttonMargin, 0, buttonMargin, 0);
		pauseButton.setLayoutParams(playViewParams);
	}
	protected void refreshControllers() {
		// Gestures are limited to single taps only in portrait with Square play style, when swipe
		// is disabled or the push play status is 1.
		if (!CommonTools.isLandscape(getActivity()) && uiLogicManager != null
				&& uiLogicManager.getPlayStyle() == PlayStyle.Square
				&& ((!PlayerExtras.isSwipeEnabled()
						|| (PlayerExtras.isSwipeEnabled()
								&& PushNotificationHelper.getInstance().getPlayStatus() == 1)))) {
			gestureLayer.setOnlyResponseSingleTapEvent(true);
		} else {
			gestureLayer.setOnlyResponseSingleTapEvent(false);
		}

		if(bottomController != null) {
			// The comment entry is shown unless the push play status is 1.
			bottomController.updateCommentVisibility(PushNotificationHelper.getInstance().getPlayStatus() != 1);
		}
	}

	/**
	 * Loads the playlist and starts the panel off-screen by its own width. Before the first layout
	 * the width is 0, so the player_controller_right_width dimension is used instead. It then
	 * animates translationX to 0 over 500 ms.
	 */
	private void slideInRightController() {
		rightController.loadPlaylist(0);
		float width = rightController.getWidth();
		
		if(width == 0) {
			width = getResources().getDimension(R.dimen.player_controller_right_width);
		}
		
		rightController.setTranslationX(width);
		rightController.setVisibility(ImageView.VISIBLE);

		ObjectAnimator animator = ObjectAnimator.ofFloat(rightController, "translationX",
				new float[]{0f});
		animator.setDuration(500);
		animator.setInterpolator(new FastOutSlowInInterpolator());
		animator.start();
	}

	/* GestureLayerView.PlayerCallback */

	@Override
	public void seekTo(int progress) {
		if (uiLogicManager != null) {
			uiLogicManager.seekTo(progress);
			// A seek is counted only when a logic manager is present to perform it.
			PlayerStats.getInstance().increaseSeekTimes();
		}
	}

	@Override
	public void onTouchStateChanged(boolean active) {
		if (uiLogicManager != null && active) {
			// Only touch start shows the controller (type 5), passing whether the tile controls
			// are currently visible.
			uiLogicManager.showControllerView(5, tileController.getVisibility() == View.VISIBLE);
		}
	}

	@Override
	public void pausePlayback() {
	}

	@Override
	public int getCurrentPlayProgress() {
		// Returns 0 when there is no logic manager or player.
		int progress = 0;
		if (uiLogicManager != null) {
			AbsVideoView player = uiLogicManager.getPlayer();
			if (player != null) {
				progress = player.getCurrentPosition();
			}
		}
		return progress;
	}

	@Override
	public int getCurrentPlayDuration() {
		// Returns 0 when there is no logic manager or player.
		int duration = 0;
		if (uiLogicManager != null) {
			AbsVideoView player = uiLogicManager.getPlayer();
			if (player != null) {
				duration = player.getDuration();
			}
		}
		return duration;
	}

	/* Interface */

	@Override
	public int queryState(int queryCode) {
		// The superclass result is returned unchanged; the switch only adds side effects for known
		// codes and ignores the rest.
		int result = super.queryState(queryCode);

		switch (queryCode) {
			// Shows the controls before sliding in the right-hand panel.
			case 1:
				if (uiLogicManager != null) {
					uiLogicManager.showControllerAndHide(0,true,false);
				}
				slideInRightController();
				break;
			// Codes 3 and 13 both report play start followed by play end for the active video.
			case 3:
				if(getCurrentPlayDataCenter() != null) {
					VideoModel model = getCurrentPlayDataCenter().getActiveVideo();
					if(model != null) {
						StatisticsReporter.getInstance().reportPlayStart(model);
						StatisticsReporter.getInstance().reportPlayEnd(model);
					}
				}
				break;
			case 27:
				UserHelper.getInstance().startUserDialog(getActivity());
				break;
			case 28:
				if (uiLogicManager != null)
					uiLogicManager.showControllerView(5, true);
				break;
			case 29:
				if (uiLogicManager != null)
					uiLogicManager.onPlayCompletion();
				break;
			case 13:
				if(getCurrentPlayDataCenter() != null) {
					VideoModel model = getCurrentPlayDataCenter().getActiveVideo();
					if(model != null) {
						StatisticsReporter.getInstance().reportPlayStart(model);
						StatisticsReporter.getInstance().reportPlayEnd(model);
					}
				}
				break;
			case 31:
				// Codes 31 and 32 forward commands 263 and 262 to the player, only when a player
				// exists.
				if (uiLogicManager != null && uiLogicManager.getPlayer() != null) {
					uiLogicManager.getPlayer().sendCommand(263, null);
				}
				break;
			case 32:
				if (uiLogicManager != null && uiLogicManager.getPlayer() != null) {
					uiLogicManager.getPlayer().sendCommand(262, null);
				}
				break;
			case 33:
				if (gestureLayer != null) {
					gestureLayer.setPlayStatus(false);
				}
				break;
			// Code 34 takes the gesture play status from isPlayingAllowed, which returns true
			// here; code 33 always sets false.
			case 34:
				if (gestureLayer != null) {
					gestureLayer.setPlayStatus(isPlayingAllowed());
				}
				break;
			case 15:
				if(getCurrentPlayDataCenter() != null) {
					VideoModel model = getCurrentPlayDataCenter().getActiveVideo();
					if(model != null) {
						StatisticsReporter.getInstance().reportFavorite(model);
					}
				}
				break;
			case 16:
				if(getCurrentPlayDataCenter() != null) {
					VideoModel model = getCurrentPlayDataCenter().getActiveVideo();
					if(model != null) {
						StatisticsReporter.getInstance().reportShare(model);
					}
				}
				break;
			// Codes 9 and 10 navigate with type 2, as opposed to type 1 used for button clicks.
			case 9 :
				playNext(2);
				break;
			case 10:
				playPrevious(2);
				break;
			default:
				break;
		}

		return result;
	}

	@Override
	public void resetPlayer() {
		super.resetPlayer();
		if (uiLogicManager != null) {
			// Passes false to scheduleHideController, whereas setDisplayMode passes true.
			uiLogicManager.scheduleHideController(false);
		}
	}

	@Override
	public void setDisplayMode(int mode) {
		super.setDisplayMode(mode);
		if (uiLogicManager != null) {
			uiLogicManager.seekTo(mode);
			uiLogicManager.scheduleHideController(true);
		}
	}

	@Override
	protected void dispatchUiEvent(EventMessageType eventType, MessageData data) {
		super.dispatchUiEvent(eventType, data);

		// A view-status change reapplies the gesture and comment rules, a data update refreshes
		// the title, and playlist data refreshes the landscape top layout and the right panel if
		// it is shown.
		if(eventType == EventMessageType.user_changePlayerViewStatus) {
			refreshControllers();
			topController.refreshLayoutSecond();
		}else if(eventType == EventMessageType.data_onVideoDataUpdate) {
			topController.updateTitle();
		}else{
			if(eventType == EventMessageType.data_onGetPlayListData) {
				topController.refreshLandscapeLayout();
				rightController.refreshIfShown();
			}
		}
	}

	@Override
	public void onForeground() {
		// Foreground and onRestartVolume register the monitor; onBackground unregisters it.
		if (logicManager != null) {
			logicManager.register();
		}
	}

	@Override
	public void onBackground() {
		if (logicManager != null) {
			logicManager.unregister();
		}
	}

	@Override
	public void onRestartVolume() {
		if (logicManager != null) {
			logicManager.register();
		}
	}
}
