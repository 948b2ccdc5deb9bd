/*
 * A compact player overlay that shows a play/pause button, optional next and previous buttons, a
 * thin progress bar with buffered level, and a debug label with the recommendation reason. A
 * touch-down on the view asks the logic manager to toggle the controller. Button clicks go through
 * onViewClick, which drops input until the play state is prepared. onShowControls swaps between
 * showing the progress bar and showing the center buttons. bindViews must have run before the
 * playback callbacks, because they use the view fields without null checks, and onDestroy drops
 * the logic manager, mediator, tip layer and play logic references.
 */
package com.daldevik.facade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.player.design.EventMessageType;

import app.common3.PrefsStore;
import app.debug.DebugSwitches;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class PlayerUiMiniImpl extends AbsPlayerUiNativeImpl implements View.OnTouchListener {
    private static final String TAG2 = "PlayerUiMiniImpl";
    private ProgressBar progressBar ;
    private ImageView pauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private TextView recTypeView;

    @Override
    protected AbsUiPlayerTipLayer createTipLayer() {
        // The tip layer is taken from the inflated layout by id and cast to UiPlayerTipLayer, not
        // created here.
        return findTipLayer();
    }


    public PlayerUiMiniImpl(Context context) {
        this(context, null);
    }

    public PlayerUiMiniImpl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerUiMiniImpl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The view registers itself as its own touch listener as soon as the superclass
        // constructor has run.
        this.initListeners();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN triggers the controller toggle, and returning false leaves the event
        // unconsumed, so the view's normal touch handling still runs.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            sendTouchEvent();
        }
        return false;
    }

    @Override
    public void onViewClick(View view) {
		if (view == null) {
			return;
		}
        // Clicks that arrive before prepare, or after onDestroy has nulled uiLogicManager, are
        // logged in debug builds and ignored.
        if (uiLogicManager == null || !uiLogicManager.getPlayState().isPrepared()) {
            // 需要过滤非onprepare下的控制操作
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG2, "ignore ui click, because not onPrepare");
            }
            return;
        }
        if(view.getId() == R.id.btn_vertical_pause){
            if(uiLogicManager != null){
                uiLogicManager.reportPlayClick();
            }
        }else if(view.getId() == R.id.player_next_video_img){
            if(uiLogicManager != null){
                PlayDataCenter playDataCenter = getCurrentPlayData();
                // With playlist items and an active video whose statistic source is 12, "next" is
                // sent to the mediator as user_playNext; in every other case the logic manager
                // handles it.
                if (playDataCenter != null &&
                        playDataCenter.hasPlaylistItems() && playDataCenter.getActiveVideo().getStatisticFromSource() == 12 && mediator != null) {
                    mediator.sendMessage(com.kg.v1.player.design.EventMessageType.user_playNext,null);
                } else {
                    uiLogicManager.onPlayNextClick();
                }
                // The next-click statistic is reported after the navigation request, with 1 as the
                // second argument.
                if(playDataCenter != null && playDataCenter.getActiveVideo() != null) {
                    StatisticsReporter.getInstance().reportPlayNext(playDataCenter.getActiveVideo(), 1);
                }
            }
        }else if(view.getId() == R.id.player_previous_video_img){
            if(uiLogicManager != null){
                PlayDataCenter playDataCenter = getCurrentPlayData();
                // Unlike next, the previous-click statistic is reported before the navigation
                // request.
                if(playDataCenter != null && playDataCenter.getActiveVideo() != null) {
                    StatisticsReporter.getInstance().reportPlayPrevious(playDataCenter.getActiveVideo(), 1);
                }
                if (playDataCenter != null &&
                        playDataCenter.hasPlaylistItems() && playDataCenter.getActiveVideo().getStatisticFromSource() == 12 && mediator != null) {
                    mediator.sendMessage(com.kg.v1.player.design.EventMessageType.user_playPrevious,null);
                } else {
                    // Outside the playlist case, previous falls back to playNextFromRecommend on
                    // the logic manager.
                    uiLogicManager.playNextFromRecommend();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        uiLogicManager = null;
        if (mediator != null) {
            // The mediator is unregistered before its reference is dropped; afterwards onViewClick
            // returns early and sendTouchEvent does nothing.
            mediator.unregister();
        }
        mediator = null;
        tipLayer = null;
        playLogic = null;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Progress and max are reset to 0, so the bar stays empty until onPrepareUi sets the max
        // to the player duration.
        progressBar.setProgress(0);
        progressBar.setMax(0);
        PlayDataCenter playDataCenter = getCurrentPlayData();
        if( playDataCenter != null && playDataCenter.getActiveVideo() != null){
            // The label is shown only when the debug switch is on; if there is no active video,
            // its visibility is left unchanged.
            if(DebugSwitches.getVideoReasonRecommendationSwitch()){
                recTypeView.setText(KgPlaySquareCardViewImpl.formatReasonJson(playDataCenter.getActiveVideo().getRecType()));
                recTypeView.setVisibility(VISIBLE);
            } else{
                recTypeView.setVisibility(GONE);
            }
        }
    }

    /**
     * get layout resource
     */
    @Override
    public int getLayoutRes() {
        return R.layout.mini_player_ui_fragment_ly;
    }

    protected UiPlayerTipLayer findTipLayer() {
        return (UiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
    }

    /**
     * 设置播放按钮的状态
     */
    private void setPlayBtnVisibility(int visibility) {
        pauseButton.setVisibility(visibility);

        PlayDataCenter dataCenter = getCurrentPlayData();
        // Only when the pref "kg_play_next_enable" is true are the next and previous buttons
        // touched; otherwise only the pause button's visibility changes.
        if (PrefsStore.getInstance().getBoolean("kg_play_next_enable",false)) {
            boolean isSigleVideo = dataCenter != null && dataCenter.isSingleVideo();
            nextButton.setVisibility(isSigleVideo ? View.GONE : visibility);
            previousButton.setVisibility(isSigleVideo ? View.GONE : visibility);

            boolean itemNextEnableFlag;
            // In the playlist case with source 12, next is enabled only if hasNextVideo is true;
            // otherwise it stays enabled.
            if (dataCenter != null &&
                    dataCenter.hasPlaylistItems() &&
                    dataCenter.getActiveVideo().getStatisticFromSource() == 12) {
                itemNextEnableFlag = dataCenter.hasNextVideo();
            } else {
                itemNextEnableFlag = true;
            }
            nextButton.setEnabled(itemNextEnableFlag);

            // Previous is enabled when a data center exists and either getPreviousVideo is
            // non-null or hasPreviousVideo is true; with both null and false it is disabled.
            boolean itemPreviousEnableFlag = dataCenter != null && !(dataCenter.getPreviousVideo() == null && !dataCenter.hasPreviousVideo());
            previousButton.setEnabled(itemPreviousEnableFlag);
        }

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        updatePlayIcons(isPlaying);
    }

    private void updatePlayIcons(boolean isPlaying) {

        if(isPlaying){
            pauseButton.setImageResource(R.drawable.kg_p_pause_selector);
        }else{
            pauseButton.setImageResource(R.drawable.kg_p_play_selector);
        }

        // The next and previous icons are reset on every state change, whatever the play state.
        nextButton.setImageResource(R.drawable.player_next_video_selector);
        previousButton.setImageResource(R.drawable.player_previous_video_selector);
    }

    @Override
    public int onShowControls(int position, boolean shown) {
        // Always returns 0; when the controls are hidden, loadingView decides whether the center
        // buttons appear.
        if (shown) {// 设置控制面板 与 mini 中心的播放按钮显示的状态
            setPlayBtnVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // 设置 中心的播放按钮 是否显示
            if (loadingView.getVisibility() == View.VISIBLE) {
                setPlayBtnVisibility(View.GONE);
            } else {
                setPlayBtnVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }
        return 0;
    }

    @Override
    public void onPrepareUi() {
        super.onPrepareUi();

        // Returns early if views are unbound, the manager is gone, or no player exists yet.
        if (uiLogicManager == null||progressBar==null) {
            return;
        }
        if(uiLogicManager.getPlayer()==null){
            return;
        }
        int duration = uiLogicManager.getPlayer().getDuration();
        int currentPercent = uiLogicManager.getPlayer().getBufferPercentage();

        // The buffered position is a share of the duration: a duration of 200000 at 40 percent
        // gives 80000.
        int currentBuffer = (duration == 0 ? 0 : duration * currentPercent / 100);

        progressBar.setMax(duration);
        progressBar.setSecondaryProgress(currentBuffer);
    }

    @Override
    public void onProgressUpdate(int position, int duration) {
        // The duration argument is ignored; the bar's max comes from onPrepareUi.
        progressBar.setProgress(position);
    }

    @Override
    public void onBufferUpdate(int percentage) {
        // Uses the max set by onPrepareUi, so after the onPrepared reset to 0 the secondary
        // progress stays 0.
        int secProgress = progressBar.getMax() * percentage / 100;
        progressBar.setSecondaryProgress(secProgress);// 更新进度
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        if (isLoading) {
            // Loading only hides the buttons; they are shown again by onShowControls, not when
            // loading ends.
            setPlayBtnVisibility(GONE);
        }
    }

    private void initListeners() {
        this.setOnTouchListener(this);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        progressBar = ((ProgressBar) findViewById(R.id.play_progress_mini));
        pauseButton = findViewById(R.id.btn_vertical_pause);
        nextButton = findViewById(R.id.player_next_video_img);
        previousButton = findViewById(R.id.player_previous_video_img);
        // This view is the click listener for all three buttons.
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        recTypeView = findViewById(R.id.debug_rec_type_tx);
    }

    public void sendTouchEvent() {
        if (uiLogicManager != null) {
            // The second argument is true when the progress bar is hidden.
            uiLogicManager.showControllerView(5,(View.GONE==progressBar.getVisibility()));
        }
    }

    @Override
    public boolean isBottomControllerShown() {
        // isShown also requires every ancestor to be visible, so a hidden parent makes this false.
        return pauseButton!=null&&pauseButton.isShown();
    }

    @Override
    protected boolean isVoiceKeyEnabled() {
        return false;
    }
}
