/*
 * Drives an abstract overlay laid over a video player that switches between tip states: a loading
 * spinner, a plain message, error or network messages with a retry button, a pause for cellular
 * data, an end-of-play screen with replay, share and auto-continue controls, and a waiting-to-play
 * button. showTip is the entry point: it drops repeated or unwanted state changes, records
 * tipLayerType, hides every piece in resetViews, then reveals the pieces for the new state in
 * showTipContent. Clicks pass through the debounce in onClick into onTipClick, which turns each
 * button into a PlayerHost event or queryState call, so setPlayerUICooperation must run before
 * clicks do anything. The static flags netTipIgnored and dialogAllowed are shared by every
 * instance, and subclasses supply the layout whose view ids initViews looks up.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.context.StateFlags;
import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;
import bobo.config.BoboConfigStore;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.feedplayer.VideoType;
import com.commonview.view.CommonPopupWindow;
import com.commonview.view.LoadingDrawable;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.model.VideoModel;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import imageloader.ImageLoader;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;
import yixia.lib.core.util.DisplayUtils;

/**
 * Also serves as the ad area's callback, so a replay pressed inside the ad controller is routed to
 * onReplayClick below.
 */
public abstract class AbsUiPlayerTipLayer extends RelativeLayout implements
        View.OnClickListener,
        UiPlayerAdControllerView.AdControllerCallback {


    private static final boolean debugEnabled = false;

    /**
     * Shared by all instances. When true, the next network tip shown while no network tip is
     * active skips the automatic-change filter in showTip once, and showTip resets it to false.
     */
    public static boolean netTipIgnored = false;
    /**
     * Static and rewritten by every initViews call from the card style. When false, a cellular
     * pause uses the bottom popup for styles other than Float and Remote, and the layer itself
     * shows only the play button for that pause.
     */
    private static boolean dialogAllowed = true;

    protected final String logTag = "UiPlayerTipLayer";

    /**
     * Container for the replay, share and auto-continue controls. It is shown by
     * showPlayCompletion and hidden again in resetViews.
     */
    protected View completionArea; // 播放完成后，显示视频重播的视图
    private TextView replayText; // 重播
    private TextView replayPyqText; // 重播分享到朋友圈
    private TextView replayWxText; // 重播分享到微信
    @Nullable
    private TextView replayLoopText; // 自动连播
    /**
     * Loaded lazily and sized once in setAutoPlayStatus, then reused on every later toggle.
     */
    private Drawable replayOnDrawable;
    private Drawable replayOffDrawable;

    /**
     * The tip now shown. Null means no tip: hideTipLayer, clearTip and the popup's deny button set
     * it to null. showTip compares against it to drop repeats, and onTipClick reads it to decide
     * what the retry button does.
     */
    protected TipLayerType tipLayerType;

    private View operateArea; // 显示操作按钮的区域
    private TextView retryText; // 点击重新播放 文本视图
    private TextView extraText; // 移动网络-免流  文本视图

    protected ImageView playImage; // 视频播放按钮

    private Dialog cellularDialog;
    /**
     * The bottom popup built by showCellularPopup. Each dismissal sets it to null, so the next
     * cellular pause builds a fresh popup.
     */
    private PopupWindow cellularPopup;

    /**
     * Time of the last accepted click, read by the 200 ms debounce in onClick.
     */
    private long lastClickTime;

    protected PlayStyle playStyle;

    protected ImageView loadingImage;
    protected LoadingDrawable loadingDrawable;

    @Nullable
    protected UiPlayerAdControllerView adControllerView;

    /**
     * Created on first use in setAutoPlayStatus. cancelAutoPlayNext removes it from the handler
     * and discards it.
     */
    private AutoPlayNextTask autoPlayNextTask;

    // 视频封面视图
    private ImageView posterImage;
    private View posterCover;
    private TextView contentText;

    /**
     * Scales the requested image size by the screen scale factor and shows a transparent
     * placeholder while the poster loads.
     */
    private RequestOptions glideOptions =
            new RequestOptions().sizeMultiplier(ScreenLayoutUtil.getScaleFactor())
                    .placeholder(R.drawable.transparent);

    /**
     * The player host that receives events and state queries. Most calls check it for null first,
     * because it is set after construction.
     */
    protected PlayerHost playerUICooperation;

    /**
     * Set when AutoPlayNextTask sends its request. It is cleared on the next load-success event in
     * onPlayerEvent, which then redraws the end-of-play screen.
     */
    private boolean pendingAutoPlayNext = false;

    public AbsUiPlayerTipLayer(Context context) {
        this(context, null);
    }

    public AbsUiPlayerTipLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside this super-constructor chain. A subclass's getLayoutRes is therefore
     * called before that subclass's own fields are initialized, so it must not depend on them.
     */
    public AbsUiPlayerTipLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner animation once the view leaves the window. A repeated Loading tip in
        // showTip restarts it if it is stopped.
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    @Override
    public final void onClick(View v) {
        // Drops any click that comes less than 200 ms after the last accepted one. Example: last
        // accepted click at 1000, new click at 1150 gives a difference of 150, so it is ignored
        // and lastClickTime stays 1000. A click at 1210 then passes. A difference of zero or below
        // also passes.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis()
                - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        onTipClick(v);
    }

    /**
     * 子类重写onClick事件
     */
    protected void onTipClick(View view) {
        // One retry button serves several states, so the current tipLayerType chooses both the
        // event sent and the statistics reported.
        if (view.getId() == R.id.tip_retry_tx) {
            // 点击 "视频加载失败， 点击重试~"
            if (tipLayerType == TipLayerType.WaitingPlay) { // 播放等待初始化
                // The spinner is shown before the event is sent, so the layer already shows a
                // reload when the host handles it. byUser is true, so the network filter in
                // showTip does not apply.
                showTip(TipLayerType.Loading, null, true, null);
                if (playerUICooperation != null) {
                    playerUICooperation.sendEvent(EventMessageType.user_click_reload_play, null);
                }
            } else if (tipLayerType == TipLayerType.ErrorRetry) { // 播放错误，点击 "视频加载失败，点击重试~"
                showTip(TipLayerType.Loading, null, true, null);
                if (playerUICooperation != null) {
                    playerUICooperation.sendEvent(EventMessageType.user_click_retry_play, null);
                }
                StatisticsReporter.getInstance().reportClick(3);
            } else if (isNetworkTip()) {
                // 点击底部提示文本，若为移动网络播放遇阻则继续播放
                if (tipLayerType == TipLayerType.StopLoad4NetWork) {
                    // Only a cellular pause sets these StateFlags, the same pair set by
                    // allowPlayOnCellular. NetNone and NetWifi just hide the layer and reload.
                    StateFlags.adShown = true;
                    StateFlags.feedLoaded = true;
                }
                // hideTipLayer sets tipLayerType to null, so no later branch here can depend on
                // the old type.
                hideTipLayer();
                if (playerUICooperation != null) {
                    playerUICooperation.sendEvent(EventMessageType.user_click_reload_play, null);
                }
            } else if (tipLayerType == TipLayerType.ErrorForRequestNextVideoFail) {
                showTip(TipLayerType.Loading, null, true, null);
                if (playerUICooperation != null) {
                    playerUICooperation.queryState(12);
                }
            }
        } else if (view.getId() == R.id.tip_extra_tx) {
            // 开通免流
            if (playerUICooperation != null) {
                playerUICooperation.sendEvent(EventMessageType.user_click_free_flow, null);
            }
            StatisticsReporter.reportEvent("event_play_free_king_card_click");
        } else if (view.getId() == R.id.tip_re_play_tx) {
            // 重新播放
            showTip(TipLayerType.Loading, null, true, null);
            if (playerUICooperation != null) {
                // A replay sends the retry event with a flag set to true. The error-retry branch
                // above sends the same event with null data.
                MessageData messageData = new MessageData();
                messageData.setFlag(true);
                playerUICooperation.sendEvent(EventMessageType.user_click_retry_play, messageData);
            }
            StatisticsReporter.getInstance().reportClick(1);
            reportReplayClick();
        } else if (view.getId() == R.id.tip_re_play_pyq_tx) {
            // 朋友圈
            if (playerUICooperation != null) {
                playerUICooperation.queryState(18);
            }
        } else if (view.getId() == R.id.tip_re_play_wx_tx) {
            // 微信
            if (playerUICooperation != null) {
                playerUICooperation.queryState(19);
            }
        } else if (view.getId() == R.id.tip_play_img) {
            // With no tip active, the play button sends the flagged retry, the same as a replay.
            // While a tip is shown it sends the plain retry with null data.
            if (tipLayerType == null) {
                if (playerUICooperation != null) {
                    MessageData messageData = new MessageData();
                    messageData.setFlag(true);
                    playerUICooperation
                            .sendEvent(EventMessageType.user_click_retry_play, messageData);
                }
            } else {
                if (playerUICooperation != null) {
                    playerUICooperation.sendEvent(EventMessageType.user_click_retry_play, null);
                }
            }
        } else if (view.getId() == R.id.tip_re_play_loop) {
            // 点击<自动连播>
            int newPlayCtrl;
            // Switches auto_play_ctrl between 2 (default, shown with the off icon) and 1 (on icon,
            // schedules the next video). Any stored value other than 2 becomes 2.
            if (PrefsStore.getInstance().getInt("auto_play_ctrl", 2) == 2) {
                newPlayCtrl = 1;
            } else {
                newPlayCtrl = 2;
            }
            PrefsStore.getInstance().putIntAsync("auto_play_ctrl", newPlayCtrl);
            // true makes setAutoPlayStatus schedule or cancel the next-video task, as well as
            // updating the icon.
            setAutoPlayStatus(true);
            if (playerUICooperation != null) {
                PlayDataCenter dataCenter = playerUICooperation.getCurrentPlayDataCenter();
                if (dataCenter != null && dataCenter.getCurrentVideo() != null) {
                    VideoModel videoModel = dataCenter.getActiveVideo();
                    if (videoModel != null) {
                        // The second argument is 1 when auto-continue was just turned on and 0
                        // when it was turned off.
                        StatisticsReporter.getInstance().reportClick(
                                1, newPlayCtrl == 2 ? 0 : 1, videoModel.getVideoId());
                    }
                }
            }
        }
    }

    /**
     * 返回 自定义的布局资源
     */
    protected abstract int getLayoutRes();

    protected void initViews() {
        dialogAllowed = (!VideoCardStyle.isBoboCardStyle());
        View view;
        // Inflating with this view as root attaches the layout's children straight to this
        // RelativeLayout. Every id looked up below, except the auto-continue button and the ad
        // area, is used without a null check, so the layout must contain them.
        view = View.inflate(getContext(), getLayoutRes(), this);
        loadingImage = (ImageView) view
                .findViewById(R.id.tip_content_loading_pb);
        // Tags the spinner with its position so other code can read where the progress view sits.
        loadingImage.setTag(R.id.player_tip_layer_progress_bar_position, "center");
        loadingDrawable = new LoadingDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.LARGE);
        loadingDrawable.setArrowScale(1f);
        loadingDrawable.setStartEndTrim(0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);

        loadingImage.setImageDrawable(loadingDrawable);
        contentText = (TextView) view.findViewById(R.id.tip_content_tx);
        operateArea = view.findViewById(R.id.tip_operate_ly);
        retryText = (TextView) view.findViewById(R.id.tip_retry_tx);
        extraText = (TextView) view.findViewById(R.id.tip_extra_tx);
        playImage = (ImageView) view.findViewById(R.id.tip_play_img);

        // 视频封面
        posterImage = (ImageView) view.findViewById(R.id.tip_movie_poster_img);
        posterCover = view.findViewById(R.id.tip_movie_poster_img_cover);

        completionArea = view.findViewById(R.id.tip_completion_area);
        replayText = (TextView) view.findViewById(R.id.tip_re_play_tx);
        replayPyqText = (TextView) view.findViewById(R.id.tip_re_play_pyq_tx);
        replayWxText = (TextView) view.findViewById(R.id.tip_re_play_wx_tx);
        // Optional in a subclass layout. Every use of this view is guarded by a null check.
        replayLoopText = (TextView) view.findViewById(R.id.tip_re_play_loop); // 自动连播
        replayText.setOnClickListener(this);
        replayPyqText.setOnClickListener(this);
        replayWxText.setOnClickListener(this);
        // In the bobo card style these labels are not set here, so the layout's own texts stay.
        if (!VideoCardStyle.isBoboCardStyle()) {
            replayText.setText(R.string.re_play);
            replayPyqText.setText(R.string.send_pyq);
            replayWxText.setText(R.string.send_wx);
        }

        if (replayLoopText != null) {
            replayLoopText.setOnClickListener(this);
        }

        retryText.setOnClickListener(this);
        extraText.setOnClickListener(this);


        playImage.setOnClickListener(this);

        adControllerView = (UiPlayerAdControllerView) view.findViewById(
                R.id.id_ui_player_tip_ad_area);
        // The ad area is optional and starts hidden. showPlayCompletion shows it only for ad
        // videos.
        if (null != adControllerView) {
            adControllerView.setAdControllerViewCallback(this);
            adControllerView.setVisibility(View.GONE);
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so this returns false whenever the tip
     * layer itself is GONE.
     */
    public boolean isAdShowing() {
        return adControllerView != null && adControllerView.isShown();
    }

    /**
     * Reads auto_play_ctrl and shows the on icon only when it equals 1. When delayStartPlayNext is
     * true, it either posts AutoPlayNextTask on the host's work handler after 500 ms (value 1) or
     * removes a pending post. Any exception is printed and swallowed, leaving the icon as it was.
     */
    private void setAutoPlayStatus(boolean delayStartPlayNext) {
        try {
            if (replayLoopText != null) {
                int playerCtrl = PrefsStore.getInstance().getInt("auto_play_ctrl", 2);
                if (replayOnDrawable == null) {
                    replayOnDrawable = getResources().getDrawable(R.mipmap.kg_player_ui_replay_switch_on);
                    replayOnDrawable.setBounds(0, 0, replayOnDrawable.getMinimumWidth(),
                            replayOnDrawable.getMinimumHeight());
                }
                if (replayOffDrawable == null) {
                    replayOffDrawable = getResources().getDrawable(R.mipmap.kg_player_ui_replay_switch_off);
                    replayOffDrawable.setBounds(0, 0, replayOffDrawable.getMinimumWidth(),
                            replayOffDrawable.getMinimumHeight());
                }
                // The icon is placed on the left of the text. setBounds above is needed because
                // setCompoundDrawables uses the drawable's own bounds.
                replayLoopText.setCompoundDrawables(
                        playerCtrl == 1 ? replayOnDrawable : replayOffDrawable,
                        null, null, null);
                if (delayStartPlayNext) {
                    if (autoPlayNextTask == null) {
                        autoPlayNextTask = new AutoPlayNextTask();
                    }
                    if (playerUICooperation != null && playerUICooperation.getWorkHandler() != null) {
                        if (playerCtrl == 1) {
                            // 延迟执行播放下一个
                            playerUICooperation.getWorkHandler()
                                    .postDelayed(autoPlayNextTask, 500L);
                        } else { // 关闭自动播放
                            // removeCallbacks removes every pending post of this same task object,
                            // so turning the toggle off cancels a next-video post that has not yet
                            // run.
                            playerUICooperation.getWorkHandler()
                                    .removeCallbacks(autoPlayNextTask);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After the task is cleared, the next toggle builds a new task, and any post of the old one
     * has already been removed here.
     */
    public void cancelAutoPlayNext() {
        if (playerUICooperation != null && playerUICooperation.getWorkHandler() != null && autoPlayNextTask != null) {
            playerUICooperation.getWorkHandler().removeCallbacks(autoPlayNextTask);
        }
        autoPlayNextTask = null;
    }

    /**
     * Runs on the host's work handler. It sets pendingAutoPlayNext before sending the request, so
     * the matching load-success event in onPlayerEvent knows to redraw the end-of-play screen.
     */
    private class AutoPlayNextTask implements Runnable {
        @Override
        public void run() {
            MessageData messageData = new MessageData();
            messageData.setFlag(true);
            pendingAutoPlayNext = true;
            playerUICooperation.sendEvent(EventMessageType.request_auto_play_next, messageData);
        }
    }

    /**
     * Shows the bottom cellular popup unless one is already up, the context is not an Activity, or
     * the device is not on a mobile network. Accept continues playback, deny stops it, and both
     * dismiss the popup and report which button was pressed.
     */
    private void showCellularPopup() {
        if (cellularDialog != null && cellularDialog.isShowing()) {
            DebugLog.w(logTag, "cellular network dialog is showing,so ignore");
            return;
        }
        if (cellularPopup != null && cellularPopup.isShowing()) {
            DebugLog.w(logTag, "cellular network popupWindow is showing,so ignore");
            return;
        }
        if (!(getContext() instanceof Activity) || !NetWorkTypeUtils.isMobileNetwork(getContext())) {
            DebugLog.w(logTag, "invalid context,so ignore");
            return;
        }

        // Set as soon as the popup is about to be built, before it is actually displayed.
        StateFlags.guideShown = true;
        cellularPopup = createCellularPopup(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing and setting the field to null lets the next cellular pause build a
                // new popup instead of meeting the isShowing guard.
                if (cellularPopup != null) {
                    cellularPopup.dismiss();
                    cellularPopup = null;
                }
                allowPlayOnCellular();
                reportCellularPopup(false, 1);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cellularPopup != null) {
                    cellularPopup.dismiss();
                    cellularPopup = null;
                }

                if (playerUICooperation != null) {
                    playerUICooperation.sendEvent(EventMessageType.user_click_stop_play, null);
                }
                // Clearing the tip means the layer no longer counts as showing a network tip. A
                // later automatic network tip then goes through the filter in showTip again.
                tipLayerType = null;
                reportCellularPopup(false, 2);
            }
        });
        // The display is deferred to the parent's message queue. When it runs, the popup and the
        // mobile-network state are checked again, because either may change before then.
        final View parentView = (View) getParent();
        if (parentView != null) {
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != cellularPopup && null != parentView
                                && NetWorkTypeUtils.isMobileNetwork(parentView.getContext())) {
                            // Anchored to the bottom of the window, raised 52 dp from the bottom
                            // edge.
                            cellularPopup.showAtLocation(parentView, Gravity.BOTTOM, 0,
                                    DisplayUtils.dpToPx(52f));
                        }
                    } catch (Exception igm) {
                        igm.printStackTrace();
                    }
                }
            });
        }

        // Reports the show event right after the popup is built, before the posted display runs.
        reportCellularPopup(true, 0);
    }

    /**
     * Same StateFlags as continuing from the in-layer cellular tip. The layer is hidden before the
     * reload event, so the host sees no tip while it restarts playback.
     */
    private void allowPlayOnCellular() {
        StateFlags.adShown = true;
        StateFlags.feedLoaded = true;
        hideTipLayer();
        if (playerUICooperation != null) { // 继续播放，发送播放消息
            playerUICooperation.sendEvent(EventMessageType.user_click_reload_play, null);
        }
    }

    /**
     * Builds the cellular warning text. When the active video reports a positive size, the size is
     * formatted with StringUtils.formatCellular and placed into the sized message. A size of zero
     * or less, no host, or no active video gives the generic message.
     */
    private String getCelluraTipContent() {
        String text = null;
        if (playerUICooperation != null) {
            PlayDataCenter dataCenter = playerUICooperation.getCurrentPlayDataCenter();
            if (dataCenter != null && dataCenter.getActiveVideo() != null) {
                long size = dataCenter.getActiveVideo().getVideoSize();
                if (size > 0) {
                    String sizeStr = StringUtils.formatCellular(size);
                    text = getContext().getString(R.string.tip_stop_load_for_mobile_data_with_size, sizeStr);
                }
            }
        }
        return TextUtils.isEmpty(text) ? getContext().getString(R.string.tip_stop_load_for_mobile_data) : text;
    }

    /**
     * Recomputes the share-button margins and the auto-continue visibility for the current
     * orientation and play style.
     */
    public void showStopTip() {
        adjustReplayMargin(2);
    }

    /**
     * Lays the tip layer out again for the current orientation.
     */
    public void updateLayout() {
        adjustReplayMargin(2);
    }

    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    /**
     * Dismisses any cellular dialog or popup, stops the spinner, hides the layer and forgets the
     * tip. The host is then notified with state query 34.
     */
    public void hideTipLayer() {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "hide tip layer");
        }
        if (cellularDialog != null && cellularDialog.isShowing()) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }
        if (cellularPopup != null && cellularPopup.isShowing()) {
            cellularPopup.dismiss();
            cellularPopup = null;
        }
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        this.setVisibility(View.GONE);
        tipLayerType = null; // 清空此提示

        if (playerUICooperation != null) {
            playerUICooperation.queryState(34);

        }
    }

    /**
     * Loads the poster for the active video and shows the share buttons unless the video is an ad,
     * or it is a local video with an empty id in the Default style. Example: a local video with no
     * id is hidden in Default but shown in Square. With no active video, only the poster is
     * cleared.
     */
    public void bindVideoInfo(PlayDataCenter dataCenter) {
        if (dataCenter != null && dataCenter.getActiveVideo() != null) {
            VideoModel videoModel = dataCenter.getActiveVideo();
            ImageLoader.getInstance().loadImage(getContext(), posterImage,
                    dataCenter.getActiveVideo().getVideoImg(), glideOptions);
            if (VideoType.ADVideo != videoModel.getVideoType() && ((playStyle == PlayStyle.Default
                    && (videoModel.getVideoType() != VideoType.LocalVideo || !TextUtils.isEmpty(
                    videoModel.getVideoId()))) || playStyle != PlayStyle.Default)) {
                // 非广告,非本地,分享链接
                replayPyqText.setVisibility(View.VISIBLE);
                replayWxText.setVisibility(View.VISIBLE);
            } else {
                replayPyqText.setVisibility(View.GONE);
                replayWxText.setVisibility(View.GONE);
            }
        } else {
            posterImage.setImageDrawable(null);
        }
        updateReplayLoopVisibility();
    }

    /**
     * The auto-continue button follows shouldShowAutoPlay, but stays hidden in the bobo card style
     * when isSquareIndex holds.
     */
    private void updateReplayLoopVisibility() {
        if (replayLoopText != null) {
            if (shouldShowAutoPlay()) {
                if (VideoCardStyle.isBoboCardStyle() && isSquareIndex()) {
                    replayLoopText.setVisibility(View.GONE);
                } else {
                    replayLoopText.setVisibility(View.VISIBLE);
                }
            } else {
                replayLoopText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the is_auto_continue_play preference is on (it defaults to true), a host is
     * set, the style is Default, Square or Float, and the active video passes the same ad/local
     * rule that bindVideoInfo uses for the share buttons.
     */
    private boolean shouldShowAutoPlay() {
        boolean autoPlayAllowed = PrefsStore.getInstance().getBoolean(
                "is_auto_continue_play", true);
        if (autoPlayAllowed && playerUICooperation != null && (playStyle == PlayStyle.Default
                || playStyle == PlayStyle.Square || playStyle == PlayStyle.Float)) {
            PlayDataCenter dataCenter = playerUICooperation.getCurrentPlayDataCenter();
            VideoModel videoModel = null;
            if (dataCenter != null) {
                videoModel = dataCenter.getActiveVideo();
            }
            if (videoModel != null) {
                // 非广告,非本地,分享链接
                return (VideoType.ADVideo != videoModel.getVideoType() && ((playStyle
                        == PlayStyle.Default
                        && (videoModel.getVideoType() != VideoType.LocalVideo
                        || !TextUtils.isEmpty(videoModel.getVideoId()))) || playStyle
                        != PlayStyle.Default));
            }
            return false;
        } else {
            return false;
        }
    }


    public final TipLayerType getCurrentTipLayerType() {
        return tipLayerType;
    }

    /**
     * 播放遇阻、NET_NONE、NET_WIFI 归类为网络问题提示
     */
    public final boolean isNetworkTip() {
        // These three types share the cellular and network handling in showTip and the continue
        // branch in onTipClick.
        return tipLayerType == TipLayerType.StopLoad4NetWork
                || tipLayerType == TipLayerType.NetNone
                || tipLayerType == TipLayerType.NetWifi;
    }

    public final boolean isReplayShowing() {
        // Counts as showing only on the completion screen with at least one share button visible.
        // An ad completion, which shows the ad area instead, can still pass if those buttons were
        // left visible.
        return tipLayerType == TipLayerType.PlayCompletion && (replayPyqText.getVisibility()
                == View.VISIBLE || replayWxText.getVisibility() == View.VISIBLE);
    }

    /**
     * 关闭弹窗
     *
     * @return 是否关闭了弹窗
     */
    public boolean dismissCellularPopup() {
        // Acts only when dialogAllowed is false, because only then is the popup used. The return
        // value tells the caller whether anything was actually closed.
        boolean dismiss = false;
        if (!dialogAllowed && cellularPopup != null && cellularPopup.isShowing()) {
            cellularPopup.dismiss();
            cellularPopup = null;
            dismiss = true;
        }
        return dismiss;
    }

    /**
     * Display informational message.
     *
     * @param tipType  tip type
     * @param tipExtra tip extra message
     * @param byUser   show tip by user or auto by player change
     */
    public final void showTip(TipLayerType tipType, String tipExtra, boolean byUser, Bundle data) {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "type = " + tipType + " ; extra = " + tipExtra + "; byUser = "
                    + byUser);
        }
        // Null is rejected. To remove a tip, call hideTipLayer or clearTip instead.
        if (tipType == null) {
            throw new IllegalArgumentException("param TipLayerType is null");
        }
        // Asking again for the tip already shown is ignored, except for SimpleText and
        // StopLoad4NetWork, whose text may change. For a repeated Loading, the spinner is only
        // restarted if it was stopped, for example after a detach, and the layout is not redrawn.
        if (tipLayerType == tipType && tipType != TipLayerType.SimpleText && tipType
                != TipLayerType.StopLoad4NetWork) {
            if (this.tipLayerType == TipLayerType.Loading && loadingDrawable != null
                    && !loadingDrawable.isRunning()) {
                loadingDrawable.stop();
                loadingDrawable.start();
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "show tip ignore, same tip type");
            }
            return;
        }

        // 当前若为网络相关提示，如果收到网络状态变化，则直接显示对应的UI即可
        if (tipType == TipLayerType.NetNone || tipType == TipLayerType.NetWifi || tipType
                == TipLayerType.StopLoad4NetWork) {
            if (isNetworkTip()) {
                if (tipType == TipLayerType.StopLoad4NetWork) {
                    String text = getCelluraTipContent();
                    contentText.setText(text);
                }
            } else {
                if (netTipIgnored) {
                    netTipIgnored = false;
                } else if (!byUser && (tipLayerType == TipLayerType.ErrorRetry
                        || tipLayerType == TipLayerType.PlayCompletion
                        || tipLayerType == TipLayerType.WaitingPlay
                        || tipLayerType == TipLayerType.ErrorForRequestNextVideoFail)) {
                    DebugLog.w(logTag, "show tip ignore, net change  but current not start");
                    return;
                }
            }
        }

        // The popup path skips Float and Remote styles. In those styles the in-layer controls
        // built in showTipContent are used instead.
        if (!dialogAllowed && playStyle != PlayStyle.Float && playStyle != PlayStyle.Remote) {
            if (tipType == TipLayerType.StopLoad4NetWork) { // 移动网络下播放提示
                showCellularPopup();
            }
            // Moving to wifi or losing the network closes any open cellular prompt, since its
            // choice no longer applies.
            if (tipType == TipLayerType.NetWifi || tipType == TipLayerType.NetNone) { // 切换到wifi或无网络
                if (cellularDialog != null && cellularDialog.isShowing()) {
                    cellularDialog.dismiss();
                    cellularDialog = null;
                }
                if (cellularPopup != null && cellularPopup.isShowing()) {
                    cellularPopup.dismiss();
                    cellularPopup = null;
                }
            }
        }

        // The type is recorded before redrawing, so subclass overrides of resetViews and
        // showTipContent can read the new state. The host is notified with query 33 only after the
        // views are updated.
        this.tipLayerType = tipType;
        resetViews(tipType);
        showTipContent(tipType, tipExtra);

        if (playerUICooperation != null) {
            playerUICooperation.queryState(33);
        }
    }

    /**
     * Returns the layer to a blank state: visible, spinner stopped, every control hidden and the
     * poster cover shown. Subclasses that override it should still call this version so
     * showTipContent starts from a known state.
     */
    protected void resetViews(TipLayerType type) {
        setVisibility(View.VISIBLE);

        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        loadingImage.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        operateArea.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);

        if (completionArea.getVisibility() == VISIBLE) {
            completionArea.setVisibility(View.GONE);
        }
        posterCover.setVisibility(VISIBLE);

        if (adControllerView != null) {
            adControllerView.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals only the pieces needed for the type. Hide has no case here, so it leaves the blank
     * state from resetViews, a visible layer with the cover shown.
     */
    protected void showTipContent(TipLayerType tipType, String tipExtra) {
        switch (tipType) {
            case Loading: // 播放准备中
                // Loading removes the poster cover. The spinner then appears only if the
                // subclass's shouldShowLoading allows it.
                adjustReplayMargin(5);
                posterCover.setVisibility(GONE);
                if (shouldShowLoading()) {
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingDrawable.start();
                }
                break;
            case SimpleText: // 展示一条提示信息
                contentText.setText(tipExtra);
                contentText.setVisibility(View.VISIBLE);
                break;
            case PlayCompletion:
                showPlayCompletion();
                break;
            case StopLoad4NetWork: // 移动网络下，暂停播放提示
                adjustReplayMargin(6);
                // The in-layer text and continue button appear only when popups are not used, or
                // in Float style. Otherwise the popup asks the question and the layer offers just
                // the play button.
                if (dialogAllowed || playStyle == PlayStyle.Float) {
                    String text = getCelluraTipContent();
                    contentText.setText(text);
                    contentText.setVisibility(View.VISIBLE);

                    retryText.setText(getContext().getString(R.string.tip_continue_play));
                    retryText.setVisibility(View.VISIBLE);

                    // The extra button appears only when the free-flow config switch is on and the
                    // stored activation status is still 0, its default. Each time it is shown, a
                    // show event is reported.
                    if (BoboConfigStore.getInstance()
                                       .getBoolean("freeflow.tencentKingCard.switch", false)
                    && AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0)
                    == 0) {
                        extraText.setVisibility(View.VISIBLE);
                        StatisticsReporter.reportEvent("event_play_free_king_card_show");
                    }

                    operateArea.setVisibility(View.VISIBLE);
                } else {
                    posterCover.setVisibility(GONE);
                    playImage.setVisibility(View.VISIBLE);
                }
                break;
            case NetNone:
            case NetWifi:
            case ErrorRetry:
            case ErrorForRequestNextVideoFail:
                String content;
                // With no extra text, NetNone and NetWifi get their own messages, and both error
                // types share the generic playback-error message.
                if (TextUtils.isEmpty(tipExtra)) {
                    if (tipType == TipLayerType.NetNone) {
                        content = AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
                    } else if (tipType == TipLayerType.NetWifi) {
                        content = AppContextHolder.getAppContext().getString(R.string.net_tip_wifi_connect);
                    } else {
                        content = AppContextHolder.getAppContext().getString(R.string.tip_stop_play_for_error);
                    }
                } else {
                    content = tipExtra;
                }
                contentText.setText(content);
                contentText.setVisibility(View.VISIBLE);
                retryText.setText(getContext().getString(R.string.tip_click_to_video_for_retry));
                retryText.setVisibility(View.VISIBLE);
                operateArea.setVisibility(View.VISIBLE);
                break;
            case WaitingPlay:
                playImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 播放完成：广告视频显示广告区域，否则显示重播区域
     */
    protected void showPlayCompletion() {
        // An ad video shows the ad area filled from the current video's feed ad. Any other video
        // gets the replay screen, with the auto-continue icon refreshed but no next video
        // scheduled, an end-page report, and host query 13.
        if (isAdVideo()) {
            if (adControllerView != null) {
                adControllerView.setVisibility(View.VISIBLE);
                VideoModel videoModel = playerUICooperation.getCurrentPlayDataCenter()
                                                           .getCurrentVideo();
                adControllerView.setBbAdBean(videoModel.getKgFeedAd());
            }
            adjustReplayMargin(4);
        } else {
            setAutoPlayStatus(false);
            completionArea.setVisibility(View.VISIBLE);
            adjustReplayMargin(4);
            reportPlayEndPage();
            if (playerUICooperation != null) {
                playerUICooperation.queryState(13);
            }
        }
    }

    /**
     * In Float style the share buttons are hidden. Otherwise the left and right margins of the pyq
     * share button are set to 50 in landscape, or by style in portrait: 15 for BbFriendsFeed, 20
     * for BbFriends, 35 for all others (dimension resources). Auto-continue visibility is
     * recomputed at the end.
     */
    protected void adjustReplayMargin(int type) {
        boolean isFullscreen = CommonTools.isLandscape(getContext());
        if (PlayStyle.Float == playStyle) {
            replayPyqText.setVisibility(View.GONE);
            replayWxText.setVisibility(View.GONE);
        } else {
            int width;
            if (isFullscreen) {
                width = (int) getResources().getDimension(R.dimen.margin_50);
            } else {
                if (PlayStyle.BbFriendsFeed == playStyle) {
                    width = (int) getResources().getDimension(R.dimen.margin_15);
                } else if (PlayStyle.BbFriends == playStyle) {
                    width = (int) getResources().getDimension(R.dimen.margin_20);
                } else {
                    width = (int) getResources().getDimension(R.dimen.margin_35);
                }
            }
            // Only the middle share button gets margins, so the same gap appears on both sides of
            // it between its neighbours.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) replayPyqText.getLayoutParams();
            params.rightMargin = width;
            params.leftMargin = width;
            replayPyqText.setLayoutParams(params);
        }
        updateReplayLoopVisibility();
    }

    /**
     * 子类重写以决定Loading是否显示
     */
    protected boolean shouldShowLoading() {
        // Subclasses return false to keep the Loading state without a visible spinner.
        return true;
    }

    public void setPlayerUICooperation(PlayerHost playerUICooperation) {
        this.playerUICooperation = playerUICooperation;
    }

    public void onPlayerEvent(EventMessageType event, MessageData data) {
        if (event == EventMessageType.user_changePlayerViewStatus) {
            adjustReplayMargin(1);
        } else if (event == EventMessageType.request_play_date_load_success) {
            // Handles only the load that followed the auto-continue request. tipLayerType is
            // cleared first, because the completion screen is already shown and showTip would
            // otherwise drop the repeat, which refreshes the controls for the newly loaded video.
            // The host is then sent state query 6.
            if (pendingAutoPlayNext) {
                pendingAutoPlayNext = false;
                if (playerUICooperation != null) {
                    tipLayerType = null;
                    showTip(TipLayerType.PlayCompletion, null, false, null);
                    playerUICooperation.queryState(6);
                }
            }
        } else if (EventMessageType.outer_generalChannel == event) {
            // A general-channel message with what equal to 1 and an install event updates the ad
            // area's download button to installed or uninstalled for that package.
            Message message = data.getMessage();
            if (message != null && message.what == 1 && adControllerView != null) {
                if (message.obj instanceof ApkInstallEvent) {
                    ApkInstallEvent installEvent = (ApkInstallEvent) message.obj;
                    adControllerView.updateDownloadStatus(installEvent.packageName,
                            installEvent.isInstall ? DownloadStatus.INSTALL : DownloadStatus.UNINSTALL);
                }
            }
        }
    }

    /**
     * 清空提示标记
     */
    public void clearTip() {
        // A Loading tip is kept so a repeat still only restarts the spinner. Any other tip is
        // forgotten without hiding its views, so the next showTip of that same type draws it
        // again.
        if (tipLayerType != TipLayerType.Loading) {
            tipLayerType = null;
            DebugLog.d(logTag, "clear tip layer");
        }
    }

    protected boolean isSquareIndex() {
        // True only in Square style, outside the player activity, when the push helper's play
        // status equals 1. It hides auto-continue in the bobo card style.
        return PushNotificationHelper.getInstance()
                                     .getPlayStatus() == 1
                && !PlayerActivityV2.inPlayerActivityPlay && playStyle == PlayStyle.Square;
    }

    /**
     * Reports the popup for the active video. The show event has no button field. Click events add
     * btn: 1 for continue, 2 for stop.
     */
    private void reportCellularPopup(boolean showPopup, int btn) {
        if (playerUICooperation != null) {
            PlayDataCenter playDataCenter = playerUICooperation.getCurrentPlayDataCenter();
            if (playDataCenter != null && playDataCenter.getActiveVideo() != null) {
                VideoModel videoModel = playDataCenter.getActiveVideo();
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("mediaId", videoModel.getVideoId());
                valueMap.put("mediaType", videoModel.getMediaType() + "");
                valueMap.put("channelId", videoModel.getChannelId() + "");
                valueMap.put("source",
                        videoModel.getStatisticFromSource() + "");
                if (showPopup) {
                    StatisticsReporter.reportEvent("nonWifi_pop_show", valueMap);
                } else {
                    valueMap.put("btn", btn + "");
                    StatisticsReporter.reportEvent("nonWifi_pop_click", valueMap);
                }
            }
        }
    }

    /**
     * 重播点击事件
     */
    private void reportReplayClick() {
        if (playerUICooperation != null) {
            PlayDataCenter playDataCenter = playerUICooperation.getCurrentPlayDataCenter();
            if (playDataCenter != null && playDataCenter.getCurrentVideo() != null) {
                VideoModel videoModel = playDataCenter.getCurrentVideo();
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("mediaId", videoModel.getVideoId());
                valueMap.put("mediaType", videoModel.getMediaType() + "");
                valueMap.put("channelId", videoModel.getChannelId() + "");
                valueMap.put("source",
                        videoModel.getStatisticFromSource() + "");
                StatisticsReporter.reportEvent("replay_button_click", valueMap);
            }
        }
    }

    /**
     * Adds card type and impression id to the fields the other reports send. It is called from the
     * non-ad completion path.
     */
    protected final void reportPlayEndPage() {
        PlayDataCenter playDataCenter = playerUICooperation.getCurrentPlayDataCenter();
        if (playDataCenter != null && playDataCenter.getCurrentVideo() != null) {
            VideoModel videoModel = playDataCenter.getCurrentVideo();
            Map<String, String> valueMap = new HashMap<>();
            valueMap.put("mediaId", videoModel.getVideoId());
            valueMap.put("mediaType", videoModel.getMediaType() + "");
            valueMap.put("cardType", videoModel.getCardUiType() + "");
            valueMap.put("channelId", videoModel.getChannelId() + "");
            valueMap.put("impressionId", videoModel.getImpressionId() + "");
            valueMap.put("source",
                    videoModel.getStatisticFromSource() + "");
            StatisticsReporter.reportEvent("play_end_page_show", valueMap);
        }
    }

    private PopupWindow createCellularPopup(final OnClickListener allowClickListener,
            final OnClickListener denyClickListener) {
        // Inflated with no parent, so the popup window supplies the layout parameters: full width,
        // wrapped height, focusable, with a bottom slide animation.
        View popView = LayoutInflater.from(getContext())
                .inflate(R.layout.prompt_common_tip_cellular_dialog, null,
                        false);
        PopupWindow popupWindow = new CommonPopupWindow.Builder(
                getContext())
                .setContentView(popView)
                .setAnimationStyle(R.style.window_bottom_vertical_enter_exit_anim)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false).setFocusable(true).build();
        TextView messageTx = (TextView) popView.findViewById(R.id.common_dialog_messageTx);
        TextView confirm = (TextView) popView.findViewById(R.id.common_dialog_confirmTx);
        TextView cancel = (TextView) popView.findViewById(R.id.common_dialog_cancelTx);
        // When the bobo.video.is.play config flag is off or missing, the message and confirm label
        // switch to their not-auto variants. Otherwise the layout's default texts stay.
        if (!BoboConfigStore.getInstance().getBoolean("bobo.video.is.play", false)) {
            messageTx.setText(R.string.tip_stop_load_for_mobile_data_not_auto);
            confirm.setText(R.string.tip_net_auto_play_not_auto);
        }

        confirm.setOnClickListener(allowClickListener);
        cancel.setOnClickListener(denyClickListener);

        return popupWindow;
    }

    /**
     * Checks the current video, the same one showPlayCompletion reads its ad data from.
     */
    protected boolean isAdVideo() {
        if (playerUICooperation != null) {
            PlayDataCenter dataCenter = playerUICooperation.getCurrentPlayDataCenter();
            VideoModel current = null;
            if (dataCenter != null) {
                current = dataCenter.getCurrentVideo();
            }
            return current != null && current.getVideoType() == VideoType.ADVideo;
        } else {
            return false;
        }
    }

    @Override
    public void onReplayClick() {
        showTip(AbsUiPlayerTipLayer.TipLayerType.Loading, null, true, null);
        if (playerUICooperation != null) {
            MessageData messageData = new MessageData();
            messageData.setFlag(true);
            playerUICooperation.sendEvent(EventMessageType.user_click_retry_play, messageData);
        }
    }

    public enum TipLayerType {
        Loading, SimpleText, StopLoad4NetWork, NetNone, NetWifi, ErrorRetry,
        /**
         * Hide has no branch in showTipContent and is not referenced by any other method here.
         */
        ErrorForRequestNextVideoFail, PlayCompletion, WaitingPlay, Hide;
    }

}
