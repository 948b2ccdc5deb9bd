/*
 * Defines the contract that player logic uses to drive a player view. It covers lifecycle
 * callbacks (start, resume, stop, destroy, foreground and background), playback events (prepared,
 * progress, buffer, loading, stop and completion), control visibility and seek or touch
 * notifications, and state queries. Setters wire in the collaborators that the view calls back
 * into: the UI logic manager, mediator, state flags and award layer.
 */
package com.daldevik.facade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.logic.PlayerInteractiveAwardLayer;
import com.kg.v1.logic.PlayerStateFlags;
import com.kg.v1.player.design.Mediator;

/**
 * 播放器UI统一入口
 */
public interface PlayerUi {

	int MSG_TYPE_0 = 0;
	int MSG_TYPE_1 = 1;
	int MSG_TYPE_2 = 2;
	int MSG_TYPE_3 = 3;
	int MSG_TYPE_4 = 4;
	int MSG_TYPE_5 = 5;
	int MSG_TYPE_6 = 6;
	int MSG_TYPE_7 = 7;
	/** Message what : clear tip layer cache */
	String CLEAR_TIP_LAYER_CACHE_WHAT = "what_clearTipLayerCache";

	boolean isLocked();

	boolean isPlayingLocked();

	boolean isBottomControllerShown();

	/**
	 * The implementation in PlayerUiNativeSimpleImpl always returns 0 for this call.
	 */
	int onShowControls(int durationType, boolean fadeOut);

	void onConfigChanged();

	/**
	 * android.intent.action.BATTERY_CHANGED
	 */
	void onBatteryUpdate(Intent intent);

	/**
	 * what carries string keys such as CLEAR_TIP_LAYER_CACHE_WHAT.
	 */
	void onMessage(String what, int stat, Message msg);

	void onTipLayerEvent(AbsUiPlayerTipLayer.TipLayerType type, String tipMsg, boolean showAction, Bundle data);

	void onPlayStateChanged(boolean isPlaying);
	void bindPlayData(PlayDataCenter playDataCenter);

	void onBufferUpdate(int percent);

	/**
	 * In PlayerUiNativeSimpleImpl the first argument is applied as the current progress of both
	 * the mini progress bar and the bottom controller.
	 */
	void onProgressUpdate(int trackTime, int bufferUpdateProgress);

	void onPrepared();

	void onLoadingChanged(boolean isLoading);

	void onPlayStop();

	void onPlayCompleted();

	boolean isReady();

	void refreshLayout();

	void onPrepareUi();

	void onSeekStart();

	void onSeekEnd();

	void onTouchStart();

	void onTouchEnd();

	boolean isPlayingNow();

	boolean isAdShowing();

	void onRefreshTop();

	void onForeground();

	void onRestartVolume();

	void setPlayerUiLogicManager(PlayerUiLogicManager uiLogicManager);

	void onResume();

	void onBackground();

	void onDestroy();

	void onStop();

	void onStart();

	View getView();

	void onActive();

	/**
	 * In PlayerUiNativeSimpleImpl this returns true for landscape, as cached by the last
	 * onConfigChanged call.
	 */
	boolean getUiScreenOrientation();
	void setPlayLogicStatus(PlayerStateFlags logicStatus);
	void setMediator(Mediator mediator);
	void setPlayerInteractiveController(PlayerInteractiveAwardLayer awardController);
}
