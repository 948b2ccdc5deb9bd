/*
 * Drives the extra layers drawn over a feed video player: a comment layer, an auto-scrolling
 * comment strip, corner and paster ads, a search-suggestion tip, an audio animation, an
 * interactive award layer with its dialogs, and a debug info line. It overrides the base class's
 * lifecycle and event callbacks (prepared, stop, controls shown, progress, seek, touch, UI events)
 * and updates each layer in turn, mostly after calling super. The ad, corner-ad and search-tip
 * views are inflated from ViewStubs only on first need, so those fields stay null until then and
 * their uses are guarded by null checks. Ad data flows through the PasterAdLoader: onSeekStart
 * preloads, onSeekEnd loads subject to a watch-count limit, and onAdLoaded or onPreloadLoaded bind
 * the result to lazily created views. Award dialogs are posted on the logic manager's handler
 * under a shared token, so onPlayStop can cancel any that are still pending.
 */
package com.daldevik.facade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.comment.CommentBean;
import com.commonview.view.LoadingDrawable;
import com.commonview.view.RoundCoverView;
import com.daldevik.module.ad.CornerAdView;
import com.daldevik.module.ad.PasterAdLoader;
import com.daldevik.module.ad.PasterAdView;
import com.daldevik.module.ad.PreloadListener;
import com.daldevik.player.impl.AbsVideoView;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.UiPlayerInteractiveAwardLayer;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.kg.v1.base.DownloadHelper;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.comment.view.AutoScrollViewController;
import com.kg.v1.eventbus.PlayerCommentEvent;
import com.kg.v1.eventbus.UserEventInPlayer;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.logic.PlayerInteractiveAwardLayer;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.answer.AwardResultDialog;
import com.kg.v1.player.answer.PlayerInteractiveAwardOpenDialog;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.view.PlayerCommentController;

import app.context.AppContextHolder;
import app.component.precache.PreCacheModel;
import app.videocard.VideoCardStyle;
import clock.ClockUtils;
import config.ConfigManager;
import app.debug.DebugSwitches;
import imageloader.ImageLoader;
import app.precache.PreCacheController;
import app.common3.PrefsStore;
import app.screen.ScreenLayoutUtil;
import bobo.config.BoboConfigStore;
import statistics.PlayStatistics;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * UI 绘制实现类
 */
public class PlayerUiNativeImpl extends PlayerUiNativeSimpleImpl implements CornerAdView.CornerAdListener, PreloadListener, AutoScrollViewController.ControllerCallback {
    private static final String hideSearchTipToken = "msg_token_HideSearchTip";
    /**
     * Set as msg.obj on every delayed dialog message in showInteractiveDialog, so onPlayStop's
     * removeCallbacksAndMessages(rewardDialogToken) drops dialogs that have not yet been shown.
     */
    private static final String rewardDialogToken = "msg_token_RewardDialog";

    /**
     * Bound in bindViews; isLocked, onResetTipLayer, updateLayoutForOrientation and
     * dispatchUiEvent call it without a null check, so they rely on bindViews having run.
     */
    private UiPlayerInteractiveAwardLayer interactiveAwardLayer;
    /**
     * Set from outside through setPlayerInteractiveController; answer submissions and red-packet
     * bookkeeping are skipped while it is null.
     */
    private PlayerInteractiveAwardLayer interactiveController;

    private ImageView audioAnimView;
    private FrameLayout audioAnimLayout;

    /**
     * Inflated only when the card style check is false, so commentContainer and commentLayer are
     * null in card style and every caller checks commentLayer first.
     */
    private RelativeLayout commentContainer;
    private PlayerCommentController commentLayer;
    private AutoScrollViewController autoScrollController;
    private TextView debugRecTypeText;

    /**
     * Both ad views stay null until the first ad callback inflates them through initCornerAd or
     * initPasterAd.
     */
    private CornerAdView cornerAdView;
    private PasterAdView pasterAdView;

    /**
     * Created together by initSearchTip the first time a tip is shown.
     */
    private ViewGroup searchTipArea;
    private TextView searchTipText;

    /**
     * Bound only in card style; updateLayoutParams toggles it and roundCoverView only when it is
     * non-null.
     */
    @Nullable
    private ViewGroup playCtrlArea;

    private RoundCoverView roundCoverView;
    /**
     * Card-style play/pause button; its icon follows updatePlayButton and its visibility follows
     * loading and prepare state for online content.
     */
    private ImageView verticalPauseBtn;

    /**
     * Created in the constructor, so onSeekStart, onSeekEnd and onPlayStop can call it without a
     * null check.
     */
    private PasterAdLoader adPresenter;

    public PlayerUiNativeImpl(Context context) {
        // Chains to the three-argument constructor, which does all the setup.
        this(context, null);
    }

    public PlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loader is given this view; loaded ads come back through onAdLoaded and
        // onPreloadLoaded.
        adPresenter = new PasterAdLoader(this);
    }

    /**
     * Handles this class's own click targets first, then always passes the click on to the base
     * class, so the base handling also runs for these ids.
     */
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.id_feed_btn_vertical_pause) {
            if (uiLogicManager != null) {
                uiLogicManager.reportPlayClick();
            }
        } else if (v.getId() == R.id.player_search_video_tip_area) {
            // The tip is hidden without animation because the click opens another page straight
            // away.
            hideSearchTip(false);
            // Passing false reads the title without touching the per-video flag that limits how
            // often the tip is shown.
            String title = getRecommendSearchTitle(false);
            if (!TextUtils.isEmpty(title)) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", title);
                // The tip title is passed as the "keyword" extra of the opened page.
                FeedPlayerManager.getInstance().loadUrlWithBundle(getActivity(), "5", bundle);
                reportSearchTip(title, true);
            }
        } else if (v.getId() == R.id.player_search_video_tip_close_img) {
            // The close icon hides the tip with the slide-out animation instead.
            hideSearchTip(true);
        }
        super.onViewClick(v);
    }

    /**
     * Receives comment on/off events on the main thread while the view is attached. OPEN resumes a
     * paused layer that already has content, otherwise loads comments for the active video; any
     * other event pauses it. The switch is reported whenever the layer exists, even with no play
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerCommentSwitchChanged(PlayerCommentEvent event) {
        if (commentLayer != null) {
            if (getCurrentPlayData() != null) {
                VideoModel model = getCurrentPlayData().getActiveVideo();
                if (model != null) {
                    if (event == PlayerCommentEvent.OPEN) {
                        if (commentLayer.isPaused() && commentLayer.hasContent()) {
                            commentLayer.resume();
                        } else {
                            commentLayer.loadComments(model.getVideoId(),
                                    model.getMediaType(),
                                    model.getCardUiType(),
                                    model.getStatisticFromSource());
                        }
                    } else {
                        commentLayer.pause();
                    }
                }
            }
            StatisticsReporter.getInstance().reportCommentSwitch(event == PlayerCommentEvent.OPEN);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the comment-switch subscriber
        // only fires while this view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        // Re-applies the audio animation state after a configuration change, using the current
        // isPlaying flag.
        setAudioPlayAnimStataus(isPlaying);
    }

    /**
     * Pauses the comment strip, comment layer and paster ad; onResume resumes the same three.
     */
    @Override
    public void onActive() {
        super.onActive();
        if (autoScrollController != null) {
            autoScrollController.pause();
        }
        if (commentLayer != null) {
            commentLayer.pause();
        }
        if (pasterAdView != null) {
            pasterAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoScrollController != null) {
            autoScrollController.resume();
        }
        if (commentLayer != null) {
            commentLayer.resume();
        }
        if (pasterAdView != null) {
            pasterAdView.resume();
        }
    }

    @Override
    public void setPlayerInteractiveController(PlayerInteractiveAwardLayer playerInteractiveController) {
        // Stored for forwardInteractiveAction and for marking red packets used in the result
        // dialog.
        this.interactiveController = playerInteractiveController;
    }

    /**
     * Runs when a new video is ready: resets every layer left from the previous video, then
     * reloads comments and sets ad visibility for the new one.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        ((UiPlayerTipLayer) tipLayer).cancelAutoPlayNext();
        if (cornerAdView != null) {
            cornerAdView.onAdStart();
        }
        if (pasterAdView != null) {
            pasterAdView.clearPauseFlag();
        }
        PlayDataCenter dataCenter = getCurrentPlayData();
        VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
        // True when the play data is not online content; this decides below whether comments load
        // and whether the paster ad is visible.
        boolean isLiveOrAd = ! (PlayerUiLogicManager.isOnlineContent(dataCenter));
        if (model != null) {
            // With the debug switch on, the recommendation reason of the active video is shown;
            // otherwise the debug text is hidden.
            if (DebugSwitches.getVideoReasonRecommendationSwitch()) {
                debugRecTypeText.setText(KgPlaySquareCardViewImpl.formatReasonJson(model.getRecType()));
                debugRecTypeText.setVisibility(View.VISIBLE);
            } else {
                debugRecTypeText.setVisibility(View.GONE);
            }


        }
        if (commentLayer != null) {
            // Stops the comment layer so comments of the previous video are not carried over.
            commentLayer.stop();
        }
        if (autoScrollController != null) {
            autoScrollController.reset();
            if (!isLiveOrAd) {
                boolean noComment = false;
                if (model != null && model.getBbMediaItem() != null && model.getBbMediaItem().getBbMediaStat() != null) {
                    // noComment is true when the comment count, parsed with 0 as the fallback, is
                    // 0 or less; for example "12" gives 12 and false, while "0" gives true.
                    noComment = StringUtils.toInt(model.getBbMediaItem().getBbMediaStat().getCommentNum(), 0) <= 0;
                }
                // Without a model the strip still gets an empty id and zero source and media type.
                String videoId = model != null ? model.getVideoId() : "";
                String channelId = model != null ? model.getChannelId() : "";
                int source = model != null ? model.getStatisticFromSource() : 0;
                int mediaType = model != null ? model.getMediaType() : 0;
                autoScrollController.setVideo(videoId, noComment);
                // 来源
                autoScrollController.setSourceInfo(source, mediaType, channelId);
                autoScrollController.loadComments();
            }
        }
        if (interactiveAwardLayer != null) {
            interactiveAwardLayer.resetInteractiveState();
        }
        if (verticalPauseBtn != null) {
            verticalPauseBtn.setVisibility(GONE);
        }
        if (pasterAdView != null) {
            // The paster ad is made visible only for content that is not online.
            pasterAdView.setAdVisible(isLiveOrAd);
        }
        // Clears the per-video flag that getRecommendSearchTitle(true) sets, so the search tip can
        // appear again once this video is prepared again.
        if (model != null && (model != null ? model.getVideoId() : null) != null) {
            PlayerExtras.clearFlag(model != null ? model.getVideoId() : null);
        }
    }

    /**
     * Called on the voice key event; it forces mute only while ad data is playing and otherwise
     * does nothing.
     */
    private void handleVoiceKey() {
        if (PlayerUiLogicManager.isAdPlayData(getCurrentPlayData())) {
            setVoiceMuted(true);
        }
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        if (uiLogicManager != null && uiLogicManager.getHandler() != null) {
            // Cancels award dialogs still waiting on the handler, since they belong to the stopped
            // video.
            uiLogicManager.getHandler().removeCallbacksAndMessages(rewardDialogToken);
        }
        // Stops the ad loader's in-flight work for the stopped video.
        adPresenter.pauseLoading();
        if (cornerAdView != null) {
            cornerAdView.onAdEnd();
        }
        // The paster ad is reset only if it is currently showing.
        if (pasterAdView != null && pasterAdView.isShowing()) {
            pasterAdView.reset();
        }
        if (verticalPauseBtn != null) {
            verticalPauseBtn.setVisibility(GONE);
        }
        if (autoScrollController != null) {
            autoScrollController.reset();
        }
        if (commentLayer != null) {
            commentLayer.stop();
        }
        // The tip is hidden without animation when playback stops.
        hideSearchTip(false);
    }

    /**
     * Playback counts as locked while the interactive layer waits for an answer.
     */
    @Override
    public boolean isLocked() {
        return interactiveAwardLayer.isAnswerPending();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_fragment_ly;
    }

    /**
     * Lets the corner ad follow the play state and starts or stops the audio animation to match.
     */
    @Override
    public void onPlayStateChanged(boolean state) {
        super.onPlayStateChanged(state);
        if (cornerAdView != null) {
            cornerAdView.onVisibilityChanged(state);
        }
        setAudioPlayAnimStataus(state);
    }

    /**
     * 判断是否是音频类型
     */
    private boolean isAudioMediaType() {
        // True only when an active video exists and its media type equals 2; missing play data or
        // video gives false.
        final boolean isKgAudio;
        PlayDataCenter dataCenter = getCurrentPlayData();
        if (dataCenter != null && dataCenter.getActiveVideo() != null
                && dataCenter.getActiveVideo().getMediaType() == 2) {
            isKgAudio = true;
        } else {
            isKgAudio = false;
        }
        return isKgAudio;
    }

    /**
     * 播放音频类型动画播放状态
     */
    private void setAudioPlayAnimStataus(boolean state) {
        // Only acts for audio-type media whose image holds an AnimationDrawable; for any other
        // drawable or media type it does nothing.
        if (isAudioMediaType() && audioAnimView != null && audioAnimView.getDrawable() instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) audioAnimView.getDrawable();
            if (animationDrawable != null) {
                if (state) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            }
        }
    }

    /**
     * 音频类型动画显示隐藏
     */
    private void setAudioPlayVisibility(int visibility) {
        // For audio media the animation layer is the inverse of the play button: a visible button
        // hides it, and GONE or INVISIBLE shows it. Other media always hide it.
        if (audioAnimLayout != null) {
            if (isAudioMediaType()) {
                audioAnimLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else {
                // 不是音频数据都隐藏
                audioAnimLayout.setVisibility(View.GONE);
            }
            // Stops the animation whenever the image itself is not visible, so a hidden animation
            // never keeps running.
            if (audioAnimView != null && audioAnimView.getVisibility() != View.VISIBLE) {
                setAudioPlayAnimStataus(false);
            }
        }
    }

    @Override
    protected void setPlayBtnVisibility(int visibility) {
        super.setPlayBtnVisibility(visibility);
        // Keeps the audio animation in step with every play-button visibility change.
        setAudioPlayVisibility(visibility);
        // Ad playback hides the audio image regardless of the layout state set just before.
        if (PlayerUiLogicManager.isAdPlayData(getCurrentPlayData())) {
            audioAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * For content that is not online, it moves the paster ad's bottom area while loading when
     * initLogicManager is true. For online content, it hides the card pause button during loading
     * and shows it afterwards.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        super.onLoadingChanged(loading);
        if (!PlayerUiLogicManager.isOnlineContent(getCurrentPlayData())) {
            if (pasterAdView != null) {
                boolean isLandscape = loading && initLogicManager();
                pasterAdView.setBottomAreaMargin(isLandscape);
            }
        } else {
            if (verticalPauseBtn != null) {
                if (loading) {
                    verticalPauseBtn.setVisibility(GONE);
                } else {
                    verticalPauseBtn.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Decides control visibility and keeps the comment views in step with it. Card mode and
     * content that is not online always treat controls as visible; comment handling runs only for
     * online content. Always returns 0.
     */
    @Override
    public int onShowControls(int from, boolean visible) {
        if (isPlayerCardMode()) {
            visible = true;
        }
        boolean isLiveOrAd = ! (PlayerUiLogicManager.isOnlineContent(getCurrentPlayData()));
        // 非在线内容时控制层始终按可见处理
        if (isLiveOrAd) {
            visible = true;
        }
        updateControlsVisibility(from, visible, false);
        if (!isLiveOrAd) {
            if (autoScrollController != null) {
                // The strip may show comments only while controls are visible.
                autoScrollController.setAllowCommentShow(visible);
                // Only calls from source 5 or 2 resume or pause the strip; other sources change
                // just the allowed flag.
                if (from == 5 || from == 2) {
                    if (autoScrollController != null) {
                        if (visible) {
                            autoScrollController.resume();
                        } else {
                            autoScrollController.pause();
                        }
                    }
                }
            }
            if (commentLayer != null) {
                // The comment layer is enabled with the controls, but it is resumed or paused only
                // from source 5 or 2 and only when it already has content.
                commentLayer.setEnabled(visible);
                if (from == 5 || from == 2) {
                    if (commentLayer != null && commentLayer.hasContent()) {
                        if (visible) {
                            commentLayer.resume();
                        } else {
                            commentLayer.pause();
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    protected void onResetTipLayer() {
        // Restores the interactive award layer when the tip layer is reset.
        interactiveAwardLayer.resumeLayer();
    }

    /**
     * Sets up the layers once the UI is prepared, but only when the logic manager already has a
     * player. Content that is not online goes straight to onTouchStart, which shows the paster ad;
     * online content schedules the comment strip and shows the card pause button.
     */
    @Override
    public void onPrepareUi() {
        super.onPrepareUi();
        if (uiLogicManager != null && uiLogicManager.getPlayer() != null) {
            boolean isLiveOrAd = ! (PlayerUiLogicManager.isOnlineContent(getCurrentPlayData()));
            if (isLiveOrAd) {
                onTouchStart();
            } else {
                if (autoScrollController != null) {
                    autoScrollController.scheduleShow();
                }
                // In multi-play mode, comments are requested again whenever the strip reports it
                // can request.
                if (PlayerExtras.isMultiPlayEnabled()) {
                    if (autoScrollController != null && autoScrollController.canRequest()) {
                        autoScrollController.loadComments();
                    }
                }
                if (verticalPauseBtn != null) {
                    verticalPauseBtn.setVisibility(VISIBLE);
                }
            }
            // The debug line is refreshed here because the player's decode type and timing are
            // known only at this point.
            updateDebugInfo();
        }
    }

    /**
     * Loads featured comments once playback time reaches a configured second. They load only for
     * videos without a vlog and not forbidden from comments, with the remote switch on and status
     * 1. With init time 10, a play duration of 10400 ms gives 10 and matches; the default -1 never
     * matches.
     */
    @Override
    public void onProgressUpdate(int curPosition, int duration) {
        super.onProgressUpdate(curPosition, duration);
        if (commentLayer != null && getCurrentPlayData() != null && getCurrentPlayData().getActiveVideo() != null) {
            VideoModel mode = getCurrentPlayData().getActiveVideo();
            if (!mode.isHasVLog() && BoboConfigStore.getInstance().getBoolean("player_comment_function_switch_on", false) && BoboConfigStore.getInstance().getInt("player_comment_switch_status", -1) == 1) {
                if (!mode.isForbidComment()) {
                    long time = PlayStatistics.getInstance().getPlayDuration() / 1000;
                    int init_time = PrefsStore.getInstance().getInt("kg_featured_comment_request_init_time", -1);
                    if (init_time >= 0 && time == init_time) {
                        commentLayer.loadComments(mode.getVideoId(), mode.getMediaType(), mode.getCardUiType(), mode.getStatisticFromSource());
                    }
                }
            }
        }
        // Forwards progress to the paster ad only while it is showing.
        if (pasterAdView != null && pasterAdView.isShowing()) {
            pasterAdView.updateProgress(curPosition, duration);
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The comment stub is inflated outside card style only, because a ViewStub can be inflated
        // once.
        if (!VideoCardStyle.isBoboCardStyle()) {
            ViewStub commentStub = (ViewStub) findViewById(R.id.ui_player_comment_layer);
            commentContainer = (RelativeLayout) commentStub.inflate();
            commentLayer = new PlayerCommentController(commentContainer);
        }
        interactiveAwardLayer = (UiPlayerInteractiveAwardLayer) findViewById(R.id.ui_player_answer_interact_layer);
        // Lets the interactive layer call back into this view for red packets and answer requests.
        interactiveAwardLayer.setPlayerUICooperation(this);
        audioAnimView = (ImageView) findViewById(R.id.ui_player_audio_anim_img);
        audioAnimLayout = (FrameLayout) findViewById(R.id.ui_player_audio_anim_layout);
        debugRecTypeText = (TextView) findViewById(R.id.debug_rec_type_tx);

        // Card style also binds the play control area, cover and pause button, then sets their
        // initial layout.
        if (VideoCardStyle.isBoboCardStyle()) {
            playCtrlArea = (ViewGroup) findViewById(R.id.id_feed_play_ctrl_area);
            roundCoverView = (RoundCoverView) findViewById(R.id.id_player_round_cover_view);
            verticalPauseBtn = (ImageView) findViewById(R.id.id_feed_btn_vertical_pause);
            verticalPauseBtn.setOnClickListener(this);
            updateLayoutParams();
        }
        // Brings the paster ad's voice icon in line with the current mute state when the ad view
        // exists.
        onVoiceChanged();
    }

    /**
     * Starts preloading an ad for the active video as soon as a seek begins, so a paster ad can be
     * ready at seek end; nothing is preloaded during ad playback.
     */
    @Override
    public void onSeekStart() {
        PlayDataCenter dataCenter = getCurrentPlayDataCenter();
        if (!PlayerUiLogicManager.isAdPlayData(dataCenter)) {
            VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
            adPresenter.preload(model != null ? model.getVideoId() : null);
        }
    }

    /**
     * Loads a paster ad after a seek unless the watch limit is reached. If now minus the stored
     * timestamp is between 0 and 86400 (24*60*60) and the count has reached the limit, it returns
     * without loading. For example, count 10 with the default limit 10 stops here. Outside that
     * window it resets the timestamp and count to 0 and goes on.
     */
    @Override
    public void onSeekEnd() {
        int adWatchCount = BoboConfigStore.getInstance().getInt("paster_ad_watchCount", 0);
        int adWatchCountLimit = BoboConfigStore.getInstance().getInt("paster_ad_watchCountLimit", 10);
        long adRecordTimestamp = BoboConfigStore.getInstance().getLong("paster_ad_24h_when", 0);
        long time = ClockUtils.currentTime() - adRecordTimestamp;
        if (time > 0 && time < 24 * 60 * 60L) {
            if (DebugLog.isDebug()) {
                DebugLog.d("PlayerUiNativeImpl", "ad", "watch paster ad is enough ?  " + (adWatchCount >= adWatchCountLimit) + "; watchCount = " + adWatchCount);
            }
            if (adWatchCount >= adWatchCountLimit) {
                return;
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("PlayerUiNativeImpl", "ad", "watch paster ad is out of time, so reset record");
            }
            BoboConfigStore.getInstance().putLong("paster_ad_24h_when", 0);
            BoboConfigStore.getInstance().putInt("paster_ad_watchCount", 0);
        }
        PlayDataCenter dataCenter = getCurrentPlayData();

        // Ad playback never triggers a paster ad load.
        if (!PlayerUiLogicManager.isAdPlayData(dataCenter)) {
            VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
            adPresenter.load(model != null ? model.getVideoId() : null);
        }
    }

    /**
     * Configures and shows the paster ad controls on touch. Previous-play is disabled for ad
     * videos, and also when the play-next preference is on and the data is a single video. The
     * next and previous buttons copy the enabled state of the player's own buttons.
     */
    @Override
    public void onTouchStart() {
        if (pasterAdView != null) {
            PlayDataCenter dataCenter = getCurrentPlayData();
            boolean enablePlayPre;
            if (dataCenter != null && dataCenter.getActiveVideo() != null && dataCenter.getActiveVideo().getVideoType() == VideoType.ADVideo) {
                enablePlayPre = false;
            } else if (PrefsStore.getInstance().getBoolean("kg_play_next_enable", false) && dataCenter != null && dataCenter.isSingleVideo()) {
                enablePlayPre = false;
            } else {
                enablePlayPre = true;
            }
            pasterAdView.setControlsEnabled(enablePlayPre, nextButton.isEnabled(), previousButton.isEnabled());
            pasterAdView.updateVoiceIcon();
            // Ad controls are visible only while initLogicManager is true.
            pasterAdView.setControlsVisible(initLogicManager());
            pasterAdView.show();
        }
    }

    /**
     * Shows the search tip after a touch ends, at most once per video, since
     * getRecommendSearchTitle(true) sets the per-video flag on first use.
     */
    @Override
    public void onTouchEnd() {
        if (isSearchTipAllowed()) {
            String tip = getRecommendSearchTitle(true);
            if (!TextUtils.isEmpty(tip)) {
                initSearchTip();
                if (searchTipArea != null) {
                    String hint = getResources().getString(R.string.player_module_video_search_tip);
                    // The span starts at the fixed hint's length and ends after the appended
                    // title, so only the title is coloured; a 6-character hint plus "cats" colours
                    // 6 to 10.
                    int startIndex = hint.length();
                    hint += tip;
                    int endIndex = hint.length();
                    SpannableString spannableString = new SpannableString(hint);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FD415F)),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    searchTipText.setText(spannableString);
                    // Slides the tip in from the right, and the tip is reported as shown with
                    // isClick false.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
                    searchTipArea.startAnimation(animation);
                    searchTipArea.setVisibility(View.VISIBLE);
                    reportSearchTip(tip, false);
                }
            }
        }
    }

    @Override
    protected void updateLayoutForOrientation(boolean isLandscape) {
        super.updateLayoutForOrientation(isLandscape);
        // Uses compact award-layer margins in landscape.
        interactiveAwardLayer.setCompactMargin(isLandscape);
    }

    /**
     * Syncs the comment views with the current mode after the base controllers refresh; only
     * online content is touched.
     */
    @Override
    protected void refreshControllers() {
        super.refreshControllers();
        if (PlayerUiLogicManager.isOnlineContent(getCurrentPlayData())) {
            if (commentLayer != null && commentLayer.hasContent()) {
                // A comment layer with content runs only while initLogicManager is true and pauses
                // otherwise.
                if (initLogicManager()) {
                    commentLayer.resume();
                } else {
                    commentLayer.pause();
                }
            }
            if (autoScrollController != null) {
                // The strip is hidden when initLogicManager and the orientation flag are both
                // false. Otherwise it shows only while no corner ad is showing, matching
                // onCornerAdShown and onCornerAdHidden.
                if (!initLogicManager() && !getUiScreenOrientation()) {
                    autoScrollController.setShowing(false);
                } else if (cornerAdView == null || !cornerAdView.isShowing()) {
                    autoScrollController.setShowing(true);
                }
            }
        }
    }

    /**
     * Builds the debug line shown when the recommendation debug switch is on, from the decode
     * type, the video source, the player's timing and the recommendation reason.
     */
    private void updateDebugInfo() {
        if (DebugSwitches.getVideoReasonRecommendationSwitch()) {
            PlayDataCenter dataCenter = getCurrentPlayData();
            AbsVideoView player = uiLogicManager.getPlayer();
            if (player != null) {
                int decodeType = player.getDecodeType();
                String decodeStr = "未知";
                // Decode type 1, 2 and 3 map to system, software and hardware decoding labels; any
                // other value keeps the unknown label.
                switch (decodeType) {
                    case 1:
                        decodeStr = "系统";
                        break;
                    case 2:
                        decodeStr = "软解";
                        break;
                    case 3:
                        decodeStr = "硬解";
                        break;
                }
                String debugInfo = "解码方式：" + decodeStr;
                int source;
                // With reporting enabled, the pre-cache value from play statistics is used, and
                // the player is asked with command 259 only when that value is 0.
                if (ConfigManager.isReportEnabled()) {
                    source = PlayStatistics.getInstance().getPreCache();
                    if (source == 0) {
                        source = uiLogicManager.getPlayer().sendCommand(259, null);
                    }
                } else {
                    source = uiLogicManager.getPlayer().sendCommand(259, null);
                }
                // A source of 1 is labelled local video, 2 preloaded video, and anything else
                // online video.
                debugInfo += ("; " + (source == 1 ? "本地视频" : source == 2 ? "预加载视频" : "在线视频"));
                debugInfo += "; 播放器耗时：" + uiLogicManager.getPlayer().sendCommand(260, null) + "ms";
                if (dataCenter != null && dataCenter.getActiveVideo() != null) {
                    // The text is written only when an active video exists, with the
                    // recommendation reason placed on the line above the player info.
                    debugInfo = KgPlaySquareCardViewImpl.formatReasonJson(dataCenter.getActiveVideo().getRecType()) + "\n" + debugInfo;
                    debugRecTypeText.setText(debugInfo);
                }
            }
        }
    }

    /**
     * Handles a tap on the player. During ad playback it posts UserEventInPlayer(1) when playback
     * is paused and either the paster ad shows with no tip, or the tip layer shows its ad. Other
     * ad taps are logged and ignored. Outside card mode, a tap while playing closes a shown topic
     * or else toggles the controller from source 5.
     */
    @Override
    public void onTouchStateChanged(boolean isPlaying) {
        if (uiLogicManager != null) {
            if (isAdPlayback()) {
                boolean pauseAdPlaying = pasterAdView != null && pasterAdView.isShowing();
                boolean pauseAdShowing = tipLayer != null && ((UiPlayerTipLayer) tipLayer).isAdShowing();
                boolean tipShown = tipLayer != null && tipLayer.isShown();
                if (!isPlaying && ((pauseAdPlaying && !tipShown) || pauseAdShowing)) {
                    UserEventInPlayer event = new UserEventInPlayer(1);
                    EventBus.getDefault().post(event);
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.w("PlayerUiNativeImpl", "ignore doSingleTap event for ad");
                    }
                }
            } else if (!isPlayerCardMode()) {
                if (isPlaying) {
                    if (interactiveAwardLayer != null && interactiveAwardLayer.isTopicShown()) {
                        interactiveAwardLayer.hideTopic();
                    } else {
                        uiLogicManager.showControllerView(5, tileController.getVisibility() == View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A red packet event with no video is dropped; otherwise it is shown as a delayed dialog.
     */
    @Override
    public void showRedPacket(int event, VideoModel model, PlayerInteractiveRedpacketBean data) {
        if (model != null) {
            showInteractiveDialog(event, model, data);
        }
    }

    @Override
    public void requestAction(int event, String questionId, String selectedOptionId, String questionRedId, PlayerInteractiveAwardLayer.OptionSubmitCallback callback) {
        // Answer submissions go straight to the interactive controller.
        forwardInteractiveAction(event, questionId, selectedOptionId, questionRedId, callback);
    }

    /**
     * After the base handling, a player-view status change re-lays the card controls and a voice
     * key event may mute ads. Every event then reaches the award layer, and reaches the paster ad
     * only while it is showing.
     */
    @Override
    protected void dispatchUiEvent(EventMessageType event, MessageData data) {
        super.dispatchUiEvent(event, data);

        if (event == EventMessageType.user_changePlayerViewStatus) {
            updateLayoutParams();
        } else if (event == EventMessageType.user_VoiceKeyEvent) {
            handleVoiceKey();
        }
        // 控制层向红包层通信的标志
        interactiveAwardLayer.onPlayerEvent(event, data);
        if (pasterAdView != null && pasterAdView.isShowing()) {
            pasterAdView.onPlayerEvent(event, data);
        }
    }

    @Override
    protected void updatePlayButton(boolean has, boolean playing) {
        // The card pause button shows the pause icon while playing and the play icon otherwise.
        super.updatePlayButton(has, playing);
        if (verticalPauseBtn != null) {
            if (playing) {
                verticalPauseBtn.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
            } else {
                verticalPauseBtn.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
            }
        }
    }

    private boolean isAdPlayback() {
        // True only when ad data is playing and initLogicManager is true.
        return PlayerUiLogicManager.isAdPlayData(getCurrentPlayData()) && initLogicManager();
    }

    private boolean isPlayerCardMode() {
        // True only in card style while initLogicManager is true.
        return VideoCardStyle.isBoboCardStyle() && initLogicManager();
    }

    /**
     * True only when the notification helper's play status is 1 and playback is not inside the
     * player activity; many layout and visibility choices here branch on it.
     */
    public static boolean initLogicManager() {
        return PushNotificationHelper.getInstance().getPlayStatus() == 1 && !PlayerActivityV2.inPlayerActivityPlay;
    }

    /**
     * Updates the card controls, the paster ad and the loading indicator after a player-view
     * status change. It is also called from bindViews for the first layout.
     */
    private void updateLayoutParams() {
        if (playCtrlArea != null) {
            if (isPlayerCardMode()) {
                playCtrlArea.setVisibility(View.VISIBLE);
                roundCoverView.setVisibility(View.VISIBLE);
                SkinManager.with(roundCoverView).addViewAttrs("view_draw_paint_color", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
            } else {
                playCtrlArea.setVisibility(View.GONE);
                roundCoverView.setVisibility(View.GONE);
            }
        }
        if (pasterAdView != null && pasterAdView.isShowing()) {
            // The paster bottom area moves only while initLogicManager is true and the loading
            // view is visible.
            pasterAdView.setBottomAreaMargin(initLogicManager() && loadingView.getVisibility() == VISIBLE);
            pasterAdView.setControlsVisible(initLogicManager());
        }
        if (VideoCardStyle.isBoboCardStyle()) {
            // The tag remembers the last loading position, so the layout rules are rewritten only
            // when the position actually changes.
            Object tag = loadingView.getTag(R.id.player_tip_layer_progress_bar_position);
            if (initLogicManager()) {
                if (!TextUtils.equals(String.valueOf(tag), "rightBottom")) {
                    loadingView.setTag(R.id.player_tip_layer_progress_bar_position, "rightBottom");
                    loadingDrawable.setGravity(LoadingDrawable.GRAVITY_RIGHT_BOTTOM);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                    // addRule with 0 removes that rule, so centering is dropped before the view is
                    // aligned to the bottom-right corner.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Setting null first makes the ImageView take the same drawable again, since
                    // ImageView ignores a call with the drawable it already holds.
                    loadingView.setImageDrawable(null);
                    loadingView.setImageDrawable(loadingDrawable);
                }
            } else if (!TextUtils.equals(String.valueOf(tag), "center")) {
                loadingView.setTag(R.id.player_tip_layer_progress_bar_position, "center");
                loadingDrawable.setGravity(LoadingDrawable.GRAVITY_CENTER);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                loadingView.setImageDrawable(null);
                loadingView.setImageDrawable(loadingDrawable);
            }
        }
    }

    @Override
    protected void onVoiceChanged() {
        if (pasterAdView != null) {
            // Keeps the paster ad's voice icon in step with the player's mute state.
            pasterAdView.updateVoiceIcon();
        }
    }

    /**
     * Posts the award dialog for an event after 500 ms on the logic manager's handler, tagged with
     * rewardDialogToken. Event 20 opens the award dialog and events 21 to 25 open the result
     * dialog; other events show nothing. Dialog listeners call this method again, so chained
     * dialogs each wait another 500 ms.
     */
    public void showInteractiveDialog(final int event, final VideoModel video, final PlayerInteractiveRedpacketBean redPack) {
        if (uiLogicManager != null && uiLogicManager.getHandler() != null) {
            // The activity is captured now, but checked in the runnable, so a finishing activity
            // skips the dialog.
            final Activity activity = getActivity();
            Runnable dialogTask = new Runnable() {

                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && video != null) {
                        if (event == 20) {
                            // Assumes the activity is a FragmentActivity; a visible fragment with
                            // the same tag prevents a duplicate dialog.
                            final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            Fragment existed = fm.findFragmentByTag("PlayerInteractiveAwardOpenDialog");
                            if (existed == null || !existed.isVisible()) {
                                final PlayerInteractiveAwardOpenDialog dialog = new PlayerInteractiveAwardOpenDialog();
                                dialog.setData(video, redPack);
                                dialog.setListener(new PlayerInteractiveAwardOpenDialog.AwardOpenListener() {
                                    @Override
                                    public void onAwardAction(int awardEvent, VideoModel v, PlayerInteractiveRedpacketBean redPacket) {
                                        showInteractiveDialog(awardEvent, v, redPacket);
                                    }
                                });
                                dialog.show(fm, "PlayerInteractiveAwardOpenDialog");
                                if (redPack != null) {
                                    StatisticsReporter.getInstance().reportAwardShow(video.getVideoId(), video.getMediaType(), video.getCardUiType(), video.getUserId(), redPack.getRedpackType(), 3);
                                }

                            }
                        } else if (event == 21 || event == 25 ||
                                event == 22 || event == 23 || event == 24) {
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            Fragment existed = fm.findFragmentByTag("PlayerInteractiveAwardResultDialog");
                            if (existed == null || !existed.isVisible()) {
                                AwardResultDialog dialog = new AwardResultDialog();
                                dialog.setResultData(event, video, redPack);
                                dialog.setListener(new AwardResultDialog.ResultListener() {
                                    @Override
                                    public void onShareChannel(int channel) {
                                        if (uiLogicManager != null && redPack != null) {
                                            // The share type is the red packet type plus 600; for
                                            // example type 3 gives 603.
                                            uiLogicManager.shareVideoModel(activity, video, channel, redPack.getRedpackType() + 600);
                                        }
                                    }

                                    @Override
                                    public void onResultReady(int status, VideoModel v, PlayerInteractiveRedpacketBean redPacket) {
                                        showInteractiveDialog(status, v, redPacket);
                                    }
                                });
                                dialog.show(fm, "PlayerInteractiveAwardResultDialog");
                                if (interactiveController != null && redPack != null) {
                                    // Marks the red packet used as soon as the result dialog is
                                    // shown.
                                    interactiveController.markRedpacketUsed(redPack.getQuestionRedpackId());
                                }
                                if (redPack != null) {
                                    StatisticsReporter.getInstance().reportAwardShow(video.getVideoId(), video.getMediaType(), video.getCardUiType(), video.getUserId(), redPack.getRedpackType(), 4);
                                }
                            }
                        }
                    }
                }
            };
            // Message.obtain with a Runnable makes the handler run it, and the obj token lets
            // removeCallbacksAndMessages match it.
            Message msg = Message.obtain(uiLogicManager.getHandler(), dialogTask);
            msg.obj = rewardDialogToken;
            uiLogicManager.getHandler().sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Playback is locked in card mode, or while either award dialog is visible in the activity's
     * support fragment manager; with no activity it is not locked.
     */
    @Override
    public boolean isPlayingLocked() {
        if (isPlayerCardMode()) {
            return true;
        }
        if (getActivity() != null) {
            FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            if (fm != null) {
                Fragment openDialog = fm.findFragmentByTag("PlayerInteractiveAwardOpenDialog");
                if (openDialog != null && openDialog.isVisible()) {
                    return true;
                }
                Fragment resultDialog = fm.findFragmentByTag("PlayerInteractiveAwardResultDialog");
                return resultDialog != null && resultDialog.isVisible();
            }
        }
        return false;
    }

    public void forwardInteractiveAction(int event, String questionId, String optionId, String questionRedId, PlayerInteractiveAwardLayer.OptionSubmitCallback callback) {
        // Submissions are dropped while no interactive controller is set.
        if (interactiveController != null) {
            interactiveController.submitAnswer(event, questionId, optionId, questionRedId, callback);
        }
    }

    @Override
    public boolean canShowComment() {
        // Comments may show only once the play state reports started.
        return uiLogicManager != null && uiLogicManager.getPlayState() != null && uiLogicManager.getPlayState().isStarted();
    }

    @Override
    protected boolean isPlayingAllowed() {
        // Playing is allowed only for online content.
        return PlayerUiLogicManager.isOnlineContent(getCurrentPlayData());
    }

    /**
     * Turns a comment like or unlike into a card event and sends it through the mediator; it is
     * dropped if the strip or mediator is missing.
     */
    @Override
    public void onSupportChanged(CommentBean commentBean, boolean isSupport) {
        if (autoScrollController != null && mediator != null) {
            final CardEventData eventData = new CardEventData(isSupport ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);
            eventData.setComment(commentBean);
            MessageData data = new MessageData();
            data.setPayload(eventData);
            mediator.sendMessage(EventMessageType.comment_support_action, data);
        }
    }

    @Override
    public void onCornerAdShown() {
        // The corner ad and the comment strip never show together.
        if (autoScrollController != null) {
            autoScrollController.setShowing(false);
        }
    }

    @Override
    public void onCornerAdHidden() {
        // The strip comes back only under the same condition refreshControllers uses:
        // initLogicManager or the orientation flag.
        if (autoScrollController != null && (initLogicManager() || getUiScreenOrientation())) {
            autoScrollController.setShowing(true);
        }
    }

    /**
     * Prepares a loaded paster ad and binds it. Creative types 1 and 2 are attached to the active
     * video as its suffix ad. Type 1 preloads its logo image; type 2 downloads its creative and
     * may pre-cache its video. Any ad type then inflates the paster view if needed and binds the
     * ad to it.
     */
    @Override
    public void onAdLoaded(@NonNull AdBeanContract ad) {
        if (ad != null) {
            int diffTime = 0;
            if (PlayerExtras.canPreCache()) {
                AbsVideoView absVideoPlayer = null;
                if (uiLogicManager != null) {
                    absVideoPlayer = uiLogicManager.getPlayer();
                }
                // Remaining playback time divided by 1000; with duration 60000 and position 56500
                // this is 3. It stays 0 when pre-caching is off or there is no player.
                diffTime = absVideoPlayer != null ? (absVideoPlayer.getDuration() - absVideoPlayer.getCurrentPosition()) / 1000 : 0;
            }

            PlayDataCenter dataCenter = getCurrentPlayData();
            VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
            if ((ad.getCreative_type() == 1 || ad.getCreative_type() == 2) && model != null) {
                model.setSuffixAd(ad);
            }
            if (ad.getCreative_type() == 1) {
                String url = ad.getLogo();
                ImageLoader.getInstance().preloadImage(AppContextHolder.getAppContext(), url);
            } else if (ad.getCreative_type() == 2) {
                DownloadHelper.downloadAdCreative(getContext(), ad);
                // The ad video is pre-cached only when 1 to 5 units remain, so it is ready when
                // the current video ends.
                if (diffTime > 0 && diffTime <= 5) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("PlayerUiNativeImpl", "use c preCache for ad");
                    }
                    PreCacheModel preCacheItem = new PreCacheModel(0);
                    preCacheItem.setVideoId(ad.getCreative_id());
                    preCacheItem.setVideoUri(ad.getVideo_url());
                    List<PreCacheModel> urls = new ArrayList<>();
                    urls.add(preCacheItem);
                    PreCacheController.getInstance().preLoadUrls(urls);
                }
            }
            // The paster view must exist before bindAd, so it is inflated here on the first ad.
            initPasterAd();
            pasterAdView.bindAd(ad);
        }
    }

    @Override
    public void onPreloadLoaded(@NonNull AdBeanContract ad) {
        // Inflates the corner ad view if needed, then hands it the active video id, which may be
        // null, along with the ad.
        initCornerAd();

        PlayDataCenter dataCenter = getCurrentPlayDataCenter();
        VideoModel videoModel = dataCenter != null ? dataCenter.getActiveVideo() : null;
        String videoId = videoModel != null ? videoModel.getVideoId() : null;
        cornerAdView.onAdStateChanged(videoId, ad);
    }

    private void initCornerAd() {
        // A ViewStub can only be inflated once, because it removes itself from the hierarchy. The
        // null check keeps the second call from looking up the stub again. uiLogicManager must
        // be non-null here.
        if (cornerAdView == null) {
            cornerAdView = (CornerAdView) ((ViewStub) findViewById(R.id.id_player_module_ad_corner_stub)).inflate();
            cornerAdView.setPlayStyle(uiLogicManager.getPlayStyle());
            cornerAdView.setOnCornerAdChangeListener(this);
        }
    }

    private void initPasterAd() {
        // Same single-inflation rule as the corner ad stub; uiLogicManager must be non-null.
        if (pasterAdView == null) {
            pasterAdView = (PasterAdView) ((ViewStub) findViewById(R.id.id_player_module_ad_paster_stub)).inflate();
            pasterAdView.setPlayStyle(uiLogicManager.getPlayStyle());
            pasterAdView.setIPlayerCooperationListener(this);
        }
    }

    /**
     * Inflates the search tip once and wires its clicks to onViewClick. The text width is capped
     * at 3/5 of the content width in card style, or of the screen width otherwise; 1080 gives 648.
     * If the stub is missing, the fields stay null and callers skip the tip.
     */
    private void initSearchTip() {
        if (searchTipArea == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.player_search_video_tip_area_stub);
            if (viewStub != null) {
                View searchTipView = viewStub.inflate();
                searchTipArea = (ViewGroup) searchTipView.findViewById(R.id.player_search_video_tip_area);
                searchTipText = (TextView) searchTipView.findViewById(R.id.player_search_video_tip_tx);
                searchTipText.setMaxWidth((VideoCardStyle.isBoboCardStyle() ?
                        ScreenLayoutUtil.getContentWidth() : ScreenLayoutUtil.getScreenWidth()) * 3 / 5);
                searchTipArea.setOnClickListener(this);
                ImageView closeIcon = (ImageView) searchTipView.findViewById(R.id.player_search_video_tip_close_img);
                closeIcon.setOnClickListener(this);
            }
        }
    }

    /**
     * Hides the tip if it is visible, either at once or after the slide-out animation ends;
     * clearing first stops a running slide-in from fighting the hide.
     */
    private void hideSearchTip(boolean hasAnim) {
        if (searchTipArea != null) {
            searchTipArea.clearAnimation();
            if (searchTipArea.getVisibility() == View.VISIBLE) {
                if (hasAnim) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchTipArea.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    searchTipArea.startAnimation(animation);
                } else {
                    searchTipArea.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the active video's recommended search title, or null without a video id. With
     * isCount true it returns the title only the first time per video id and then sets the flag,
     * so later calls give null until onPrepared clears the flag. With false it always returns the
     * title.
     */
    private String getRecommendSearchTitle(boolean isCount) {
        PlayDataCenter dataCenter = getCurrentPlayData();
        VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
        String videoId = model != null ? model.getVideoId() : null;
        if (!TextUtils.isEmpty(videoId)) {
            if (isCount) {
                if (!PlayerExtras.hasFlag(videoId)) {
                    String result = model.getRecommendSearchTitle();
                    PlayerExtras.setFlag(videoId);
                    return result;
                }
            } else {
                return model.getRecommendSearchTitle();
            }
        }
        return null;
    }

    private boolean isSearchTipAllowed() {
        PlayDataCenter dataCenter = getCurrentPlayData();
        VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
        // With no active video the tip is allowed; otherwise the video's own setting decides.
        return model != null ? model.isShowSearchTip() : true;
    }

    /**
     * Reports a tip shown or clicked event with the video id, the title and the statistic play
     * type; it is skipped when there is no video id.
     */
    private void reportSearchTip(String searchText, boolean isClick) {
        PlayDataCenter dataCenter = getCurrentPlayData();
        VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
        String videoId = model != null ? model.getVideoId() : null;
        if (!TextUtils.isEmpty(videoId)) {
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("vid", videoId);
            extraParams.put("name", searchText);
            extraParams.put("watchType", PlayerUiLogicManager.getStatisticPlayType(getContext(), uiLogicManager.getPlayStyle()) + "");
            if (isClick) {
                StatisticsReporter.reportEvent("name_hint_click", extraParams);
            } else {
                StatisticsReporter.reportEvent("name_hint_show", extraParams);
            }
        }
    }
}
