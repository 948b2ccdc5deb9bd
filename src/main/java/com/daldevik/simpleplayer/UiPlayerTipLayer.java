/*
 * Drives the player tip overlay. It wires click and seek handlers to views from the layout, passes
 * user actions to the shared playerUICooperation as events or numbered state queries, and fills
 * title, watch count and next-video text from a PlayDataCenter. showPlayCompletion chooses between
 * an auto-play-next panel and the base completion screen. adjustReplayMargin then sets icons,
 * paddings, title and back-button visibility by orientation and play style. Inherited fields such
 * as completionArea, loadingImage, playImage, playStyle and adControllerView are used throughout,
 * and the view fields here stay null until initViews runs.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.videocard.VideoCardStyle;
import com.mirovex.commponent.feedplayer.VideoType;
import com.commonview.view.LoadingDrawable;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.view.CollapsibleView;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;

public class UiPlayerTipLayer extends AbsUiPlayerTipLayer {

    private ImageView  topBackImg;
    private ImageView  autoPlayBackImg;
    private TextView   titleText;
    private TextView   watchCountText;
    /**
     * Panel shown in place of the standard completion area when auto-play-next applies; other
     * methods read its visibility to decide the back button and title.
     */
    private View       autoPlayNextTip;
    private View       controllerBottomArea;

    /**
     * 播放结束后下一个视频名称
     */
    private TextView          nextVideoNameText;
    private TextView          nextVideoFromText;
    private TextView          durationText;
    private TextView          floatPlayImg;
    private TextView          nextVideoTipText;
    private ImageView         retryPlayImg;
    private ImageView         cancelTipImg;
    private ImageView         toLandscapeImg;
    /**
     * On release it stores the chosen position for the current video and then triggers the retry
     * button.
     */
    private SeekBar           progressBar;
    /**
     * Ring on the auto-play panel; clicking it queries state 8, and it is hidden or shown
     * depending on state 7.
     */
    private CollapsibleView   percentRing;
    private View              titleArea;

    public UiPlayerTipLayer(Context context) {
        super(context);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiPlayerTipLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.player_ui_popupwindow_tip;
    }

    @Override
    protected void onTipClick(View view) {
        super.onTipClick(view);
        // Both the normal back button and the auto-play panel's back button send the same key-back
        // event.
        if (view.getId() == R.id.player_top_back_img
                || view.getId() == R.id.player_top_back_img_auto_play) {
            if (this.playerUICooperation != null) {
                this.playerUICooperation.sendEvent(EventMessageType.user_keyBack, null);
            }

        } else if (view.getId() == R.id.pretend_tip_retry_play_img) {
            // Retry switches to the loading tip first, then queries state 4 and sends a retry
            // event with its flag set; the play action is set to 2 even when no cooperation is
            // attached.
            showTip(AbsUiPlayerTipLayer.TipLayerType.Loading, null, true, null);
            if (this.playerUICooperation != null) {
                this.playerUICooperation.queryState(4);
            }
            if (this.playerUICooperation != null) {
                MessageData md = new MessageData();
                md.setFlag(true);
                this.playerUICooperation.sendEvent(
                        EventMessageType.user_click_retry_play,
                        md);
            }
            StatisticsReporter.getInstance().setPlayAction(2);
        } else if (view.getId() == R.id.pretend_tip_player_to_landscape_img) {//切换横竖屏
            if (this.playerUICooperation != null) {
                MessageData md = new MessageData();
                md.setArg(2);
                this.playerUICooperation.sendEvent(
                        EventMessageType.user_toggleScreen,
                        md);
            }
        } else if (view.getId() == R.id.pretend_tip_player_float_play_img) {
            // A float-play request is sent only when the hosting activity supports the mini
            // player; the cast needs the view's context to be an Activity.
            if (MiniPlayerController.isActivitySupported((Activity)getContext())) {
                if (this.playerUICooperation != null) {
                    this.playerUICooperation.sendEvent(
                            EventMessageType.user_changeToFloatPlay,
                            null);
                }
            }

        } else if (view.getId() == R.id.next_play_video_cancel_tip) {
            // Cancelling auto-play swaps the panel back to the standard completion area, then lays
            // out again with height 0 and reports the end page.
            completionArea.setVisibility(View.VISIBLE);
            autoPlayNextTip.setVisibility(View.GONE);
            if (this.playerUICooperation != null) {
                this.playerUICooperation.queryState(3);
            }
            adjustReplayMargin(0);
            reportPlayEndPage();
        } else if (view.getId() == R.id.next_play_percent_ring) {
            if (this.playerUICooperation != null) {
                this.playerUICooperation.queryState(8);
            }
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each lookup assumes the id exists in the inflated layout; a missing view would fail on
        // its first use.
        topBackImg = (ImageView) findViewById(R.id.player_top_back_img);
        topBackImg.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.player_title_textview);
        watchCountText = (TextView) findViewById(R.id.movie_watch_count_tx);
        titleArea = findViewById(R.id.ui_player_tip_layer_title_area);
        autoPlayBackImg = (ImageView) findViewById(R.id.player_top_back_img_auto_play);
        autoPlayBackImg.setOnClickListener(this);
        autoPlayNextTip = this.findViewById(R.id.auto_play_next_tip);
        nextVideoNameText = (TextView) findViewById(R.id.next_play_video_name_tx);
        cancelTipImg = (ImageView) findViewById(R.id.next_play_video_cancel_tip);
        nextVideoFromText = (TextView) findViewById(R.id.next_play_video_from_tip);
        percentRing = (CollapsibleView) findViewById(R.id.next_play_percent_ring);
        findViewById(R.id.next_play_percent_ring).setOnClickListener(this);
        nextVideoTipText = (TextView) findViewById(R.id.next_play_video_tip);
        retryPlayImg = (ImageView) findViewById(R.id.pretend_tip_retry_play_img);
        progressBar = (SeekBar) findViewById(R.id.pretend_tip_play_progress);
        // Only the start and end of a drag on the bar are acted on, through ProgressSeekListener.
        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        durationText = (TextView) findViewById(R.id.pretend_tip_durationTime);
        toLandscapeImg = (ImageView) findViewById(R.id.pretend_tip_player_to_landscape_img);
        toLandscapeImg.setOnClickListener(this);
        floatPlayImg = (TextView) findViewById(R.id.pretend_tip_player_float_play_img);
        floatPlayImg.setOnClickListener(this);
        controllerBottomArea = findViewById(R.id.pretend_tip_controller_bottom_area);
        cancelTipImg.setOnClickListener(this);
        retryPlayImg.setOnClickListener(this);
        VideoCardStyle.applyTitleStyle(titleText);
    }

    @Override
    public void hideTipLayer() {
        super.hideTipLayer();
        // Resetting the ring to shown here means a later auto-play panel starts with a visible
        // ring unless state 7 hides it.
        percentRing.show();
    }

    @Override
    public void bindVideoInfo(PlayDataCenter playDataCenter) {
        super.bindVideoInfo(playDataCenter);
        if (playDataCenter != null && playDataCenter.getActiveVideo() != null) {
            final VideoModel video = playDataCenter.getActiveVideo();
            titleText.setText(playDataCenter.getVideoName());
            watchCountText.setText(playDataCenter.getWatchCountText());
            nextVideoNameText.setText(playDataCenter.getVideoName());
            nextVideoFromText.setText(video.getUserName());
            // The float-play button shows only when ads are enabled and the video has a non-empty
            // id.
            if (PlayerExtras.isAdEnabled() && !TextUtils.isEmpty(video.getVideoId())) {
                floatPlayImg.setVisibility(View.VISIBLE);
            } else {
                floatPlayImg.setVisibility(View.GONE);
            }
            // Media type 2 always hides the landscape toggle. Otherwise a local video hides it
            // unless it is live and has a non-empty id. For example, a local non-live video hides
            // it and a non-local video shows it.
            if (video.getMediaType() != 2) {
                if (video.getVideoType() == VideoType.LocalVideo && (!PlayerExtras.isLiveVideo(video) || TextUtils.isEmpty(video.getVideoId()))) {
                    toLandscapeImg.setVisibility(View.GONE);
                } else {
                    toLandscapeImg.setVisibility(View.VISIBLE);
                }
            } else {
                toLandscapeImg.setVisibility(View.GONE);
            }

        } else {
            titleText.setText("");
            watchCountText.setText("");
            nextVideoNameText.setText("");
            nextVideoFromText.setText("");
            toLandscapeImg.setVisibility(View.GONE);
        }
        // 设置横屏切换按钮显示
        if (playDataCenter != null && playDataCenter.getActiveVideo() != null) {
            VideoModel video = playDataCenter.getActiveVideo();
            if (video.getMediaType() != 2) {
                if (video.getVideoType() == VideoType.LocalVideo && (!PlayerExtras.isLiveVideo(video) || TextUtils.isEmpty(video.getVideoId()))) {
                    toLandscapeImg.setVisibility(GONE);
                } else {
                    toLandscapeImg.setVisibility(VISIBLE);
                }
            } else {
                toLandscapeImg.setVisibility(GONE);
            }
        } else {
            toLandscapeImg.setVisibility(GONE);
        }

    }

    @Override
    protected void resetViews(AbsUiPlayerTipLayer.TipLayerType tipType) {
        super.resetViews(tipType);
        // After the base reset, the auto-play panel is hidden and the ring is shown again for
        // whichever tip comes next.
        autoPlayNextTip.setVisibility(View.GONE);
        percentRing.show();
    }

    @Override
    protected void showPlayCompletion() {
        // The base completion screen runs unless the auto-play panel is shown. The panel needs a
        // cooperation that returns 1 for state 5, and the card style must not be the Bobo style on
        // a square index. Example: state 5 returns 1 and the style is not Bobo, so the panel is
        // shown, the top back button and title are hidden, and a play_continuous_page_show event
        // is reported.
        boolean reportPlayComplete = false;
        //如果有自动播放标记;展示自动播放相关信息，否则，展示原有的播放完成信息
        if (this.playerUICooperation != null && 1 == this.playerUICooperation.queryState(5)) {
            if (!VideoCardStyle.isBoboCardStyle() || !isSquareIndex()) {
                reportPlayComplete = false;
                topBackImg.setVisibility(View.GONE);
                setTitleVisible(false);
                autoPlayNextTip.setVisibility(View.VISIBLE);
                // The ring is hidden when state 7 returns 1 and shown for any other answer.
                if (1 == this.playerUICooperation.queryState(7)) {
                    percentRing.hide();
                } else {
                    percentRing.show();
                }

                // The report uses getCurrentVideo, while bindVideoInfo reads getActiveVideo; the
                // event is skipped when there is no current video.
                final PlayDataCenter current = this.playerUICooperation.getCurrentPlayDataCenter();
                if (current != null && current.getCurrentVideo() != null) {
                    VideoModel videoModel = current.getCurrentVideo();
                    Map<String, String> map = new HashMap<>();
                    map.put("mediaId", videoModel.getVideoId());
                    map.put("mediaType", videoModel.getMediaType() + "");
                    map.put("cardType", videoModel.getCardUiType() + "");
                    map.put("channelId", videoModel.getChannelId() + "");
                    map.put("impressionId", videoModel.getImpressionId() + "");
                    map.put("source", videoModel.getStatisticFromSource() + "");
                    StatisticsReporter.onEvent("play_continuous_page_show", map);
                }

            } else {
                reportPlayComplete = true;
            }
        } else {
            reportPlayComplete = true;
        }

        if (reportPlayComplete) {
            super.showPlayCompletion();
        }

    }

    @Override
    protected void adjustReplayMargin(int videoHeight) {
        // Runs after the base adjustment in three stages: auto-play panel icons, text sizes and
        // paddings by style and orientation; then back-button and title visibility; then, for the
        // Bobo card style only, where the loading and play images sit. It reads the panel's
        // visibility, so it must be called after that panel is shown or hidden, as the cancel
        // click does.
        super.adjustReplayMargin(videoHeight);

        final boolean landscape = CommonTools.isLandscape(getContext());
        // These orientation defaults stay in force for the BbFriends styles, whose branch only
        // hides views; the Float branch and the default branch set their own values.
        setImageRes(cancelTipImg, landscape ? R.drawable.auto_play_cancel_h_selector : R.drawable.auto_play_cancel_v_selector);

        nextVideoFromText.setVisibility(landscape ? View.VISIBLE : View.GONE);

        // BbFriends styles hide every part of the auto-play panel except the back button.
        if (playStyle == PlayStyle.BbFriends || playStyle == PlayStyle.BbFriendsFeed) {
            cancelTipImg.setVisibility(View.GONE);
            nextVideoFromText.setVisibility(View.GONE);
            nextVideoTipText.setVisibility(View.GONE);
            nextVideoNameText.setVisibility(View.GONE);
            percentRing.setVisibility(View.GONE);
        } else if (PlayStyle.Float == playStyle) {
            // Float style uses a compact panel: a fixed portrait cancel icon, an 11sp name with
            // its own padding, and no bottom controller area.
            setImageRes(cancelTipImg, R.drawable.auto_play_cancel_v_selector);
            nextVideoFromText.setVisibility(View.GONE);
            nextVideoTipText.setVisibility(View.GONE);
            nextVideoNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            int bottomMargin = (int) (getResources().getDimension(R.dimen.margin_20));
            cancelTipImg.setPadding(0, bottomMargin, 0, 0);
            controllerBottomArea.setVisibility(GONE);
            int top = (int) (getResources().getDimension(R.dimen.margin_10));
            int left = (int) (getResources().getDimension(R.dimen.margin_30));
            int right = (int) (getResources().getDimension(R.dimen.margin_20));
            nextVideoNameText.setPadding(left, top, right, 0);
        }else {
            setImageRes(cancelTipImg, landscape ? R.drawable.auto_play_cancel_h_selector : R.drawable.auto_play_cancel_v_selector);

            nextVideoFromText.setVisibility(landscape ? View.VISIBLE : View.GONE);
            // Tip text is 14sp in landscape and 11sp in portrait, and the retry, toggle and thumb
            // icons switch with orientation too.
            nextVideoTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, landscape ? 14 : 11);

            setImageRes(retryPlayImg, landscape ? R.drawable.kg_wait_next_replay_h_selector : R.drawable.kg_wait_next_replay_selector);

            //设置横竖屏切换图标
            setImageRes(toLandscapeImg, landscape ? R.drawable.player_to_vertical_selector : R.drawable.player_to_landscape_selector);

            //设置横竖屏进度条图标
            progressBar.setThumb(getResources().getDrawable(landscape ? R.drawable.kg_v1_seekbar_thumb : R.drawable.kg_v1_v_seekbar_thumb));
            // The cancel icon's top padding uses the margin_30 dimension in landscape and
            // margin_20 in portrait.
            if (landscape) {
                int bottomMargin = (int) (getResources().getDimension(R.dimen.margin_30));
                cancelTipImg.setPadding(0, bottomMargin, 0, 0);
            } else {
                int bottomMargin = (int) ((getResources().getDimension(R.dimen.margin_20)));
                cancelTipImg.setPadding(0, bottomMargin, 0, 0);
            }
        }
        // In Square style the push play status drives the back buttons. Status 1 hides the
        // auto-play back button. Status 2 shows the top back button only while the auto-play panel
        // is hidden, and any other status hides the top back button.
        if (PlayStyle.Square == playStyle) {
            if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                autoPlayBackImg.setVisibility(View.GONE);
            } else {
                autoPlayBackImg.setVisibility(View.VISIBLE);
            }

            if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                    topBackImg.setVisibility(View.VISIBLE);
                } else {
                    topBackImg.setVisibility(View.GONE);
                }

            } else {
                topBackImg.setVisibility(View.GONE);
            }

            // Portrait with status 2, or the Bobo style in portrait, hides the title. Otherwise a
            // visible ad controller shows the title only in landscape. Without an ad, the title
            // shows unless the auto-play panel is up, or status 1 meets index card style 2 or 4.
            if (!landscape && (PushNotificationHelper.getInstance().getPlayStatus() == 2 || VideoCardStyle.isBoboCardStyle())) {
                //竖屏下不显示视频标题
                setTitleVisible(false);
            } else {
                //横屏或者广告播放界面定制
                if (this.adControllerView != null && this.adControllerView.getVisibility() == VISIBLE) {
                    if (landscape) {
                        setTitleVisible(true);
                    } else {
                        setTitleVisible(false);
                    }
                } else {
                    //非广告
                    if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                        if (PushNotificationHelper.getInstance().getPlayStatus() == 1 && (AppContextHolder.getIndexCardStyle() == 2 || AppContextHolder.getIndexCardStyle() == 4)) {
                            setTitleVisible(false);
                        } else {
                            //显示播放标题
                            setTitleVisible(true);
                        }

                    } else {
                        setTitleVisible(false);
                    }
                }
            }

        } else if (PlayStyle.Float == playStyle) {
            // Float style hides both back buttons and the title in every orientation.
            topBackImg.setVisibility(GONE);
            autoPlayBackImg.setVisibility(GONE);
            setTitleVisible(false);
        } else {
            // For other styles the top back button is shown only while the auto-play panel is
            // hidden, and the title only in landscape under the same condition.
            if (autoPlayNextTip.getVisibility() != View.VISIBLE) {
                topBackImg.setVisibility(View.VISIBLE);
            } else {
                topBackImg.setVisibility(View.GONE);
            }

            if (landscape && autoPlayNextTip.getVisibility() != View.VISIBLE) {
                setTitleVisible(true);
            } else {
                setTitleVisible(false);
            }
        }



        // The rest repositions the loading and play images and applies only to the Bobo card
        // style.
        if (!VideoCardStyle.isBoboCardStyle()) {
            return;
        }

        // The tag on loadingImage records the last placement, so layout rules are rewritten only
        // when the placement changes. A missing tag reads as the text null and therefore counts as
        // a change.
        final Object tagPosition = loadingImage.getTag(R.id.player_tip_layer_progress_bar_position);
        //方形首页时加载与播放按钮居右下，否则居中
        if (isSquareIndex()) {
            if (!TextUtils.equals(String.valueOf(tagPosition), "rightBottom")) {
                loadingImage.setTag(R.id.player_tip_layer_progress_bar_position, "rightBottom");
                loadingDrawable.setGravity(LoadingDrawable.GRAVITY_RIGHT_BOTTOM);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
                // Passing 0 removes the centering rule so the right and bottom alignment rules
                // take effect.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                loadingImage.setImageDrawable(null);
                loadingImage.setImageDrawable(loadingDrawable);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // In the right-bottom placement the play button sits 3dp above the parent's bottom
                // edge and uses the friends-feed play icon.
                layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 3);
                setImageRes(playImage, R.drawable.bb_friends_feed_player_play_btn_selector);
            }
        } else {
            if (!TextUtils.equals(String.valueOf(tagPosition), "center")) {
                loadingImage.setTag(R.id.player_tip_layer_progress_bar_position, "center");
                loadingDrawable.setGravity(LoadingDrawable.GRAVITY_CENTER);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
                // The centered placement is the reverse: centering is restored, the right and
                // bottom rules are removed, and the bottom margin drops to zero.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                loadingImage.setImageDrawable(null);
                loadingImage.setImageDrawable(loadingDrawable);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 0);
                setImageRes(playImage, R.drawable.kg_p_play_selector);
            }
        }
    }

    private void setTitleVisible(boolean visible) {
        // Title visibility and the title area background change together: showing the title
        // applies the card background, and hiding it removes the background.
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            VideoCardStyle.setCardBackground(titleArea);
        } else {
            titleArea.setBackgroundDrawable(null);
        }
    }

    private void setImageRes(ImageView view, int resid) {
        view.setImageResource(resid);
    }

    /**
     * 设置进度条长度并显示时长
     */
    public void setDuration(int duration) {
        // Max and progress are both set to the duration, so the bar shows as full.
        progressBar.setMax(duration);
        progressBar.setProgress(duration);
        durationText.setText(CommonTools.StringForTime(duration));
    }

    @Override
    public void onPlayerEvent(EventMessageType eventCode,
                              MessageData messageData) {
        // Runs after the base handler and reacts to three event types; all others are left to the
        // base.
        super.onPlayerEvent(eventCode, messageData);
        if (eventCode == EventMessageType.user_changePlayerViewStatus) {
            // In the Bobo style on a square index, a view status change cancels a visible
            // auto-play panel by simulating a cancel click, which runs the cancel branch of
            // onTipClick.
            if (VideoCardStyle.isBoboCardStyle() && isSquareIndex()) {
                if (autoPlayNextTip.getVisibility() == View.VISIBLE) {
                    //取消自动播放下一个
                    cancelTipImg.performClick();
                }
            }
        } else if (EventMessageType.auto_play_next_condition_change == eventCode) {
            if (autoPlayNextTip.getVisibility() == View.VISIBLE) {
                // This branch needs non-null messageData and playerUICooperation. The ring is
                // hidden only when the event flag is set and state 7 returns 1.
                if (messageData.isFlag() && 1 == this.playerUICooperation.queryState(7)) {
                    percentRing.hide();
                } else {
                    percentRing.show();
                }
            }

        } else if (EventMessageType.user_changeToFloatPlay == eventCode) {
            // Switching to float play shows the waiting-play tip in this layer.
            showTip(AbsUiPlayerTipLayer.TipLayerType.WaitingPlay, null, true, null);
        }
    }

    private class ProgressSeekListener implements
            SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The position is stored under the current video's id, then the retry click shows
            // loading and asks for a replay; the retry runs even when no video is current.
            int progress = seekBar.getProgress();
            PlayDataCenter current = null;
            if (playerUICooperation != null) {
                current = playerUICooperation.getCurrentPlayDataCenter();
            }
            if (current != null && current.getCurrentVideo() != null) {
                VideoModel currentVideo = current.getCurrentVideo();
                PlayerExtras.putInt(currentVideo.getVideoId(), progress);
            }
            retryPlayImg.performClick();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag shows the ring again and queries state 4.
            percentRing.show();
            if (playerUICooperation != null) {
                playerUICooperation.queryState(4);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    }
}
