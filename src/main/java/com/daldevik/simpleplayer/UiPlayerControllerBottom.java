/*
 * Builds the player's bottom control bar: a seek bar with current and total time, a landscape
 * toggle, a float-play button and a comment switch. It keeps no playback state of its own; its
 * visibility decisions read the active video from the PlayerHost's PlayDataCenter. Until
 * setPlayerUICooperation is called, refreshControls changes nothing and clicks send no events.
 * User actions go back out as host calls (setPlayMode, resetPlayer, setDisplayMode, sendEvent),
 * while the comment switch saves its state in BoboConfigStore and posts an EventBus event. Child
 * views are looked up in onFinishInflate, so the bar must be inflated from XML before its setters
 * are used.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.commonview.view.SwitchButton;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.kg.v1.eventbus.PlayerCommentEvent;
import com.kg.v1.index.base.BasePageHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;

import org.greenrobot.eventbus.EventBus;

import app.videocard.VideoCardStyle;
import bobo.config.BoboConfigStore;
import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

public class UiPlayerControllerBottom extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{

    private ControlClickListener clickListener = new ControlClickListener();

    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView landscapeButton;
    private TextView floatPlayButton;

    private PlayerHost cooperation;

    private int largeMargin;
    private int smallMargin;

    private SwitchButton commentSwitch;

    public UiPlayerControllerBottom(Context context) {
        this(context, null);
    }

    public UiPlayerControllerBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        largeMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_63);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after the XML children are inflated, so the lookups cannot
        // happen in the constructor.
        initViews();
    }

    public void setDuration(int duration) {
        // The duration becomes the seek bar's max, so progress values passed later must use the
        // same unit.
        progressBar.setMax(duration);
        durationText.setText(CommonTools.StringForTime(duration));
    }

    public void setProgress(int progress) {
        // Routine progress ticks are skipped while the bar is hidden. Pass updateAlways=true to
        // updateProgress to force an update.
        updateProgress(progress, false);
    }

    public void updateProgress(int progress, boolean updateAlways) {
        if (updateAlways || getVisibility() == VISIBLE) {
            progressBar.setProgress(progress);
            currentTimeText.setText(CommonTools.StringForTime(progress));
        }
    }

    public void setSecondProgress(int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    public void refreshControls() {
        PlayDataCenter dataCenter = getCurrentPlayData();
        if (null != dataCenter && null != dataCenter.getActiveVideo()) {
	        // The float-play button appears only when ads are enabled, the video has an id, it is
	        // not an ad video, and its media type is not 2.
	        if (PlayerExtras.isAdEnabled()
                    && !TextUtils.isEmpty(dataCenter.getActiveVideo().getVideoId())
                    && dataCenter.getActiveVideo().getVideoType() != VideoType.ADVideo
                    && dataCenter.getActiveVideo().getMediaType() != 2
                    ) {
		        floatPlayButton.setVisibility(VISIBLE);
			}else{
		        floatPlayButton.setVisibility(GONE);
			}

	        // Local videos without an id hide the toggle; every other case goes through
	        // updateLandscapeButton.
	        if (dataCenter.getActiveVideo().getVideoType() == VideoType.LocalVideo &&
		        TextUtils.isEmpty(dataCenter.getActiveVideo().getVideoId())) {
		        landscapeButton.setVisibility(GONE);
	        }else {
		        updateLandscapeButton();
	        }
            syncCommentSwitch();
        }
    }

    public void setOrientation(boolean isVertical) {
        if (isVertical) {
            landscapeButton.setImageResource(R.drawable.player_to_vertical_selector);
            Resources resources = getResources();
            progressBar.setThumb(resources.getDrawable(R.drawable.kg_v1_seekbar_thumb));
        } else {
            landscapeButton.setImageResource(R.drawable.player_to_landscape_selector);
            progressBar.setThumb(getResources().getDrawable(R.drawable.kg_v1_v_seekbar_thumb));
        }
    }

    public void updateCommentVisibility(final boolean isShowPanel) {
        // When the comment feature flag is off, no video is active or comments are forbidden, the
        // switch keeps its current visibility. Otherwise it shows only while the panel is closed
        // and initLogicManager() returns true.
        if (commentSwitch != null && BoboConfigStore.getInstance().getBoolean("player_comment_function_switch_on", false) && getCurrentPlayData() != null && getCurrentPlayData().getActiveVideo() != null &&
                !getCurrentPlayData().getActiveVideo().isForbidComment()) {

            if (!isShowPanel && PlayerUiNativeImpl.initLogicManager()) {
                commentSwitch.setVisibility(VISIBLE);
            } else {
                commentSwitch.setVisibility(GONE);
            }
        }
    }

    private void syncCommentSwitch() {
        if (commentSwitch != null) {
            // A missing config key reads as false, so the switch is hidden.
            commentSwitch.setVisibility(BoboConfigStore.getInstance().getBoolean("player_comment_function_switch_on", false) && PlayerUiNativeImpl.initLogicManager() &&
                    (null != getCurrentPlayData() && getCurrentPlayData().getActiveVideo() != null &&
                            !getCurrentPlayData().getActiveVideo().isForbidComment()) ? VISIBLE : GONE);
            // A stored status of 1 means on. A missing key yields -1, which leaves the switch
            // unchecked.
            commentSwitch.setCheckedImmediately(BoboConfigStore.getInstance().getInt("player_comment_switch_status", -1) == 1);
        }
    }

    public void setPlayerUICooperation(PlayerHost cooperation) {
        this.cooperation = cooperation;
    }

    /////////////////////////////////////////private methods/////////////////////////////////////
    private PlayDataCenter getCurrentPlayData() {
        PlayDataCenter dataCenter = null;
        if (null != cooperation) {
            dataCenter = cooperation.getCurrentPlayDataCenter();
        }
        return dataCenter;
    }

    private void initViews() {
        clickListener = new ControlClickListener();

        progressBar = (SeekBar) findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        durationText = (TextView) findViewById(R.id.durationTime);
        landscapeButton = (ImageView) findViewById(R.id.player_to_landscape_img);
        landscapeButton.setOnClickListener(clickListener);
        commentSwitch = (SwitchButton) findViewById(R.id.player_comment_switch_view);
        commentSwitch.setOnCheckedChangeListener(this);

        // This initial visibility is overwritten by syncCommentSwitch on the next refreshControls.
        if (VideoCardStyle.isBoboCardStyle()) {
            commentSwitch.setVisibility(GONE);
        } else {
            commentSwitch.setVisibility(VISIBLE);
        }

        floatPlayButton = (TextView) findViewById(R.id.player_float_play_img);
        floatPlayButton.setOnClickListener(clickListener);
    }

    private void updateLandscapeButton() {
        if (landscapeButton != null) {
            PlayDataCenter dataCenter = getCurrentPlayData();
            if (null != dataCenter && null != dataCenter.getActiveVideo()) {
                VideoModel videoItem = dataCenter.getActiveVideo();
                // Checks run in order: media type 2 hides the toggle; a local video shows it only
                // when it is live and has an id; any other type shows it; no active video hides
                // it.
                if (videoItem.getMediaType() == 2) {
                    landscapeButton.setVisibility(GONE);
                } else if (videoItem.getVideoType() == VideoType.LocalVideo) {
                    if (PlayerExtras.isLiveVideo(videoItem) && !TextUtils.isEmpty(videoItem.getVideoId())) {
                        landscapeButton.setVisibility(VISIBLE);
                    } else {
                        landscapeButton.setVisibility(GONE);
                    }
                } else {
                    landscapeButton.setVisibility(VISIBLE);
                }
            } else {
                landscapeButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores 1 or 0, the same values syncCommentSwitch reads back, and posts OPEN or CLOSE so
        // other components can react.
        BoboConfigStore.getInstance().putInt("player_comment_switch_status", isChecked ? 1 : 0);
        EventBus.getDefault().post(isChecked ? PlayerCommentEvent.OPEN : PlayerCommentEvent.CLOSE);
    }

    private class ControlClickListener implements OnClickListener {

        /**
         * Each listener instance keeps its own debounce time, separate from any other view.
         */
        private long lastClickTime;

        @Override
        public void onClick(View v) {

            if (System.currentTimeMillis() - lastClickTime > 0 &&
                    System.currentTimeMillis() - lastClickTime < 200) {
                return;
            }

            lastClickTime = System.currentTimeMillis();
            if (null != cooperation) {
                // Every accepted click sets play mode 0 on the host, whichever button was pressed.
                cooperation.setPlayMode(0);
            }

            if(v.getId() == R.id.player_float_play_img){
                // The view must live in an Activity context, because the context is cast to
                // Activity here.
                if(MiniPlayerController.isActivitySupported((Activity)getContext())){
                    if (getCurrentPlayData() != null) {
                        PlayDataCenter playDataCenter = getCurrentPlayData();
                        if (playDataCenter != null) {
                            VideoModel videoModel = playDataCenter.getActiveVideo();
                            if (videoModel != null) {
                                StatisticsReporter.getInstance().reportFloatPlay(videoModel);
                            }
                        }
                    }
                    if (null != cooperation) {
                        cooperation.sendEvent(EventMessageType.user_changeToFloatPlay, null);
                    }

                }
            }else if(v.getId() == R.id.player_to_landscape_img){
                // Screen toggles share BasePageHelper's click timeout with the rest of the app.
                // markSquareClick restarts that window, and clicks inside it are only logged.
                if (BasePageHelper.isMainClickTimeout()) {
                    BasePageHelper.markSquareClick();
                    if (null != cooperation) {
                        MessageData data = new MessageData();
                        data.setArg(1);
                        cooperation.sendEvent(EventMessageType.user_toggleScreen, data);
                    }
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "animation change screen onClick ignore");
                    }
                }
            }
        }
    }

    /**
     * This tag is an instance field, used by the debug log in ControlClickListener.
     */
    private String TAG = "playerControlLogic";



    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the time text here; programmatic changes go through
            // updateProgress.
            if (fromUser) {
                currentTimeText.setText(CommonTools.StringForTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (null != cooperation) {
                // Starting a drag sets play mode 0 and calls resetPlayer on the host.
                cooperation.setPlayMode(0);
                cooperation.resetPlayer();
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != cooperation) {
                cooperation.setPlayMode(0);
                // The final thumb position goes to the host's setDisplayMode once the drag ends.
                cooperation.setDisplayMode(seekBar.getProgress());
            }

            // The seek counter rises once per finished drag, even without a host.
            PlayerStats.getInstance().increaseSeekTimes();
        }

    }

}
