/*
 * Base RelativeLayout for a player's on-screen UI that takes player and host callbacks, turns some
 * of them into tip-layer, loading-indicator and volume changes, and leaves most as empty hooks for
 * subclasses. Views are built only when onPlayCompleted inflates the subclass layout and calls
 * bindViews, which creates the tip layer through createTipLayer; until then tipLayer is null and
 * most methods that use it check for that first. Events from the player arrive through a mediator
 * wrapped in EventForwarder and go to dispatchUiEvent, which passes each one to the tip layer.
 * Play data, play style, the work handler and the actions behind queryState codes all come from
 * the PlayerUiLogicManager given in setPlayerUiLogicManager.
 */
package com.daldevik.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.commonview.view.LoadingDrawable;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.logic.PlayerInteractiveAwardLayer;
import com.kg.v1.logic.PlayerStateFlags;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.design.Colleague;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.Mediator;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;

import java.util.Map;

import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * T is the tip-layer type that createTipLayer returns and that the tipLayer field holds.
 */
public abstract class AbsPlayerUiNativeImpl<T extends AbsUiPlayerTipLayer> extends RelativeLayout implements View.OnClickListener, PlayerUi, PlayerHost {
    public AbsPlayerUiNativeImpl(Context context) {
        this(context, null);
    }

    public AbsPlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsPlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onConfigChanged() {
        // updateLayoutForOrientation here only calls tipLayer.updateLayout, so this relies on
        // bindViews having already run.
        boolean isLandscape = CommonTools.isLandscape(getContext());
        updateLayoutForOrientation(isLandscape);
    }

    @Override
    public void setPlayerUiLogicManager(PlayerUiLogicManager manager) {
        this.uiLogicManager = manager;
    }

    @Override
    public void bindPlayData(PlayDataCenter playData) {
        // Also called from dispatchUiEvent whenever a data_onVideoDataUpdate event arrives, so the
        // tip layer shows the latest play data.
        tipLayer.bindVideoInfo(playData);
    }

    @Override
    public void setPlayerInteractiveController(PlayerInteractiveAwardLayer interactiveAwardLayer) {

    }

    @Override
    public void onActive() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPrepared() {
        // Playback is ready, so the loading indicator is hidden before anything else.
        onLoadingChanged(false);
        // A mute the VolumeController holds as pending is restored only for online content, as
        // judged by PlayerUiLogicManager from the current play data.
        if (PlayerUiLogicManager.isOnlineContent(getCurrentPlayData())) {
            VolumeController.getInstance().restoreMuteIfPending();
        }
    }

    @Override
    public void onPlayStop() {
        // When playback stops the spinner is hidden and any cellular-data popup is closed, if a
        // tip layer has been bound.
        onLoadingChanged(false);
        if (null != tipLayer) {
            tipLayer.dismissCellularPopup();
        }
    }

    @Override
    public void onPlayCompleted() {
        // Adds the subclass layout to this view; bindViews then looks up its children by id, so
        // inflation has to come first.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        // bindViews reads uiLogicManager.getPlayStyle(), so setPlayerUiLogicManager must have been
        // called with a non-null manager before this point.
        bindViews();
        updateLayoutForOrientation(CommonTools.isLandscape(getContext()));
    }

    @Override
    public void onForeground() {

    }

    @Override
    public final void onClick(View v) {
        // Clicks closer than 200 ms together are dropped. For example, with lastClickTime 1000, a
        // click at 1150 is ignored and one at 1200 is passed on. A time earlier than the last one
        // is also accepted, so a clock set backwards cannot block all clicks.
        long curClickTime = System.currentTimeMillis();
        if (curClickTime <= lastClickTime || curClickTime - lastClickTime >= 200) {
            lastClickTime = System.currentTimeMillis();
            onViewClick(v);
        }
    }

    /**
     * Time of the last click passed to onViewClick; it starts at 0, so the first click always gets
     * through.
     */
    private long lastClickTime;

    public abstract void onViewClick(View v);

    public abstract int getLayoutRes();

    @Override
    public boolean isReady() {
        return null != tipLayer && tipLayer.dismissCellularPopup();
    }

    @Override
    public void onPlayStateChanged(boolean play) {

    }

    @Override
    public void setPlayLogicStatus(PlayerStateFlags playLogic) {
        this.playLogic = playLogic;
    }

    @Override
    public void refreshLayout() {

    }

    @Override
    public void onPrepareUi() {
        if (null != uiLogicManager) {
            if (null != uiLogicManager.getPlayer()) {
                // The shared flag is consumed once: when it is set, this call leaves the tip layer
                // alone and clears the flag, so the next prepare hides it as usual.
                if (PlayerModuleFacade.sSuppressed) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "re on prepare ,so ignore");
                    }
                    PlayerModuleFacade.sSuppressed = false;
                } else {
                    // Runs only when both the manager and its player exist.
                    tipLayer.hideTipLayer();
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(int oriProgress, int progress) {

    }

    @Override
    public void onBufferUpdate(int percent) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        showLoading(isLoading);
    }

    protected void showLoading(boolean show) {
        // Subclasses that return false from showLoadingIndicator never touch the loading view.
        // Those that return true need loadingView and loadingDrawable from bindViews.
        if (showLoadingIndicator()) {
            loadingView.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                // The animation is started only when it is not already running, so repeated show
                // calls do not restart it.
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
            } else {
                loadingDrawable.stop();
            }
        }
    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onSeekEnd() {

    }

    @Override
    public void onTouchStart() {

    }

    @Override
    public void onTouchEnd() {

    }

    @Override
    public final boolean isPlayingNow() {
        return null != tipLayer && tipLayer.isNetworkTip();
    }

    @Override
    public boolean isAdShowing() {
        return null != tipLayer && tipLayer.isReplayShowing();
    }

    @Override
    public int onShowControls(int controlOptType, boolean userClick) {
        return 0;
    }

    @Override
    public void onTipLayerEvent(AbsUiPlayerTipLayer.TipLayerType tipLayerType, String typeName, boolean isShow, Bundle bundle) {
        // Hide requests go to hideTipLayer and all other types go to showTipInternal; the event is
        // dropped while no tip layer is bound.
        if (null != tipLayer) {
            if (tipLayerType == AbsUiPlayerTipLayer.TipLayerType.Hide) {
                hideTipLayer();
            } else {
                showTipInternal(tipLayerType, typeName, isShow, bundle);
            }
        }
    }

    /**
     * After hiding, ui_onTipLayerHide is sent to the mediator so other colleagues learn the tip is
     * gone.
     */
    protected void hideTipLayer() {
        if (null != tipLayer) {
            tipLayer.hideTipLayer();
            if (null != mediator) {
                mediator.sendMessage(EventMessageType.ui_onTipLayerHide, null);
            }
        }
    }

    /**
     * Returns true only when the tip was actually shown. It returns false if the views are not
     * bound or if one of the two filters below rejects the request.
     */
    protected boolean showTipInternal(AbsUiPlayerTipLayer.TipLayerType tipLayerType, String typeName, boolean isShow, Bundle bundle) {
        boolean result = false;
        if (null == tipLayer) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ui not init finish,so ignore tip");
            }
        } else {
            // A SimpleText tip never replaces a StopLoad4NetWork tip that is already showing.
            if (tipLayerType == AbsUiPlayerTipLayer.TipLayerType.SimpleText && tipLayer.getCurrentTipLayerType() == AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "show tip ignore because of stop load tip has show");
                }
            } else {
                // A NetWifi tip is shown only while the tip layer reports a network tip.
                if (tipLayerType == AbsUiPlayerTipLayer.TipLayerType.NetWifi && !tipLayer.isNetworkTip()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "show tip ignore because no net status showing");
                    }
                } else {
                    tipLayer.showTip(tipLayerType, typeName, isShow, bundle);
                    // Control option 4 is passed with userClick true. In subclasses that override
                    // onShowControls, this decides how the other controls react to the tip.
                    onShowControls(4, true);
                    if (null != mediator) {
                        MessageData messageData = new MessageData();
                        // The message carries the type the tip layer reports after showTip, not
                        // the type that was requested.
                        messageData.setTipLayerType(tipLayer.getCurrentTipLayerType());
                        mediator.sendMessage(EventMessageType.ui_onTipLayerShow, messageData);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void onBatteryUpdate(Intent batteryIntent) {

    }

    @Override
    public void onRefreshTop() {

    }


    @Override
    public boolean getUiScreenOrientation() {
        return false;
    }


    @Override
    public void resetPlayer() {

    }


    @Override
    public void onBackground() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setDisplayMode(int displayMode) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isPlayingLocked() {
        return false;
    }

    @Override
    public boolean isBottomControllerShown() {
        return false;
    }

    @Override
    public PlayDataCenter getCurrentPlayDataCenter() {
        return getCurrentPlayData();
    }

    @Override
    public void showRedPacket(int type, VideoModel bean, PlayerInteractiveRedpacketBean redpacketBean) {

    }

    @Override
    public void requestAction(int id, final String windowId, final String flag, String filterId,
                              final PlayerInteractiveAwardLayer.OptionSubmitCallback callback) {
    }

    @Override
    public void onRestartVolume() {

    }

    @Override
    public int queryState(int stateType) {
        // Only codes 5, 6 and 7 can return 1, and only when the manager's check succeeds. All
        // other codes act for their side effect and return 0.
        int result = 0;
        switch (stateType) {

            case 2: {
                if (uiLogicManager != null) {
                    uiLogicManager.shareVideo(getActivity(), 2);
                }
            }
            break;

            // Codes 3 and 4 both trigger the same auto-play-next action.
            case 3:
            case 4: {
                if (uiLogicManager != null) {
                    uiLogicManager.onAutoPlayNext();
                }
            }
            break;

            case 5: {
                // Codes 5 and 6 differ only in the boolean passed to tryAutoPlayNext: false for 5
                // and true for 6.
                if (uiLogicManager != null && uiLogicManager.tryAutoPlayNext(false)) {
                    result = 1;
                }
            }
            break;

            case 6: {
                if (uiLogicManager != null && uiLogicManager.tryAutoPlayNext(true)) {
                    result = 1;
                }
            }
            break;

            case 7: {
                if (uiLogicManager != null && uiLogicManager.canAutoPlayNext()) {
                    result = 1;
                }
            }
            break;

            case 8:
                if (uiLogicManager != null) {
                    uiLogicManager.clearPendingVideo();
                }
                break;

            case 12: {
                if (uiLogicManager != null) {
                    uiLogicManager.requestNextVideoData();
                }
            }
            break;

            case 18: {
                if (uiLogicManager != null) {
                    uiLogicManager.shareVideo(getActivity(), 18);
                }
            }
            break;

            case 19: {
                if (uiLogicManager != null) {
                    uiLogicManager.shareVideo(getActivity(), 19);
                }
            }
            break;

            case 30: {
                // Passes true as userClick, so the mute toggle is also reported to statistics.
                setVoiceMuted(true);
            }
            break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void setPlayMode(int mode) {
        if (null != uiLogicManager) {
            // The mode is passed straight on as the timing input for hiding the controller, and it
            // is ignored while there is no manager.
            uiLogicManager.rescheduleHideController(mode);
        }
    }

    @Override
    public PlayStyle getCurrentPlayStyle() {
        return null != uiLogicManager ? uiLogicManager.getPlayStyle() : null;
    }

    @Override
    public Handler getWorkHandler() {
        return null != uiLogicManager ? uiLogicManager.getHandler() : null;
    }

    @Override
    public void sendEvent(@NonNull EventMessageType event, @Nullable MessageData messageData) {
        if (null != mediator) {
            mediator.sendMessage(event, messageData);
        }
    }

    @Override
    public void onMessage(String msgWhat, int arg1, Message msg) {
        // "what_clearTipLayerCache" is the only message acted on; it clears the tip layer and
        // expects it to be bound.
        if (!TextUtils.isEmpty(msgWhat)) {
            switch (msgWhat) {
                case "what_clearTipLayerCache":
                    tipLayer.clearTip();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setMediator(Mediator mediator) {
        // The mediator is wrapped so that messages sent to this view come back in through
        // dispatchUiEvent. Messages sent out go through the same wrapper, and each new call
        // replaces the previous one.
        this.mediator = new EventForwarder(mediator);
    }

    protected void dispatchUiEvent(EventMessageType event, MessageData messageData) {
        // A data update rebinds the current play data before the tip layer sees the event. A
        // voice-key event toggles the voice only when isVoiceKeyEnabled allows it.
        if (event == EventMessageType.data_onVideoDataUpdate) {
            bindPlayData(getCurrentPlayData());
        } else if (event == EventMessageType.user_VoiceKeyEvent && isVoiceKeyEnabled()) {
            toggleVoice();
        }
        // Every event, including the two handled above, is passed on to the tip layer.
        tipLayer.onPlayerEvent(event, messageData);
    }

    protected final Activity getActivity() {
        // Returns null when the view's context is not itself an Activity, so callers check for
        // null before touching the window.
        return getContext() instanceof Activity ? ((Activity) getContext()) : null;
    }


    protected boolean isVoiceKeyEnabled() {
        return true;
    }

    protected final PlayDataCenter getCurrentPlayData() {
        return null != uiLogicManager ? uiLogicManager.getPlayData() : null;
    }

    /**
     * A mediator colleague that hands each incoming message to the enclosing view's
     * dispatchUiEvent.
     */
    private class EventForwarder extends Colleague {

        EventForwarder(Mediator mediator) {
            super(mediator);
        }

        @Override
        protected void onEventMessage(EventMessageType event, MessageData messageData) {
            dispatchUiEvent(event, messageData);
        }
    }

    /**
     * Set through setPlayerUiLogicManager; most uses check it for null, and bindViews does not.
     */
    protected PlayerUiLogicManager uiLogicManager;

    protected PlayerStateFlags playLogic;
    protected ImageView loadingView;
    protected LoadingDrawable loadingDrawable;
    /**
     * Null until bindViews runs, then whatever createTipLayer returned.
     */
    protected T tipLayer;

    protected static final String TAG = "AbsPlayerUiNativeImpl";

    /**
     * Holds the EventForwarder built in setMediator rather than the raw mediator.
     */
    protected Colleague mediator;

    protected void bindViews() {
        // The subclass creates the tip layer and this class configures it; it gets the current
        // play style and this view as its cooperation partner.
        tipLayer = createTipLayer();
        tipLayer.setPlayStyle(uiLogicManager.getPlayStyle());
        tipLayer.setPlayerUICooperation(this);
        loadingView = (ImageView) findViewById(R.id.player_ui_loading_pb);
        loadingDrawable = new LoadingDrawable(getContext(), loadingView);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.LARGE);
        loadingDrawable.setArrowScale(1.0f);
        loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingView.setImageDrawable(loadingDrawable);
        // The tag "center" is stored under the progress-bar-position key of the loading view.
        loadingView.setTag(R.id.player_tip_layer_progress_bar_position, "center");
    }

    protected boolean showLoadingIndicator() {
        return true;
    }

    /**
     * The orientation argument is not used here; only the tip layer is relaid out. Subclasses can
     * override this to use it.
     */
    protected void updateLayoutForOrientation(boolean isLandScape) {
        tipLayer.updateLayout();
    }

    protected void setVoiceMuted(boolean userClick) {
        // The mute state is toggled first and the UI refreshed through onVoiceChanged, so the
        // reported value below is the state after the toggle.
        VolumeController.getInstance().toggleMute(userClick);
        onVoiceChanged();
        if (userClick) {
            Map<String, String> map = new ArrayMap<>();
            // "silent" is "1" when now muted and "0" when not.
            map.put("silent", VolumeController.getInstance().isMuted() ? "1" : "0");
            StatisticsReporter.onEvent("play_voice", map);
        }
    }

    protected void onVoiceChanged() {

    }

    protected void toggleVoice() {
        // Unlike setVoiceMuted, this reads the current volume state back instead of flipping it,
        // and reports nothing.
        VolumeController.getInstance().syncVolumeState();
        onVoiceChanged();
    }

    protected abstract T createTipLayer();

}
