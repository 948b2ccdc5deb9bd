/*
 * Renders a paster ad over the player and drives its controls, its countdown and its watch-time
 * statistics. A host calls setIPlayerCooperationListener, then bindAd, then show. show records an
 * impression, starts the handler-driven countdown for creative type 1 and makes the view visible.
 * While the view is visible, pause and resume freeze and restart the watch clock and the
 * countdown, and reset reports the watch time, hides the view and clears the counters. Clicks,
 * download callbacks and the end of the countdown report back through PlayerHost queryState or
 * sendEvent codes, with poster touch coordinates attached to the ad on each click.
 */
package com.daldevik.module.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import com.bumptech.glide.request.target.Target;

import app.context.AppContextHolder;

import app.component.core.ComponentManager;

import bobo.config.BoboConfigStore;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.commonview.prompt.ToastManager;
import com.daldevik.facade.PlayerUiLogicManager;
import com.daldevik.facade.VolumeController;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerHost;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;

import java.lang.ref.WeakReference;
import java.util.Map;

import imageloader.ImageLoader;

import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

import clock.ClockUtils;

/**
 * 插播广告
 */

public class PasterAdView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, PasterAdApi,
        KgAdActionButton.ExtraCallback {
    private static final String TAG = "PasterAdView";
    private AdBeanContract adInfo;
    protected ImageView logoView;
    private ImageView posterImg;
    private ImageView screenToggleImg;
    private KgAdActionButton downloadButton;
    private View actionArea;
    private ImageView replayImg;
    private ImageView previousImg;
    private ImageView nextImg;
    private ImageView voiceImg;
    private View bottomArea;
    private TextView countdownSkipText;
    private TextView skipText;
    private TextView flagText;
    /**
     * Handler message that advances the countdown once per second through tickCountdown.
     */
    private static final int MSG_COUNTDOWN = 1;
    private static final int ONE_SECOND_MS = 1000;
    /**
     * Handler message whose handling slides the action area in through showActionArea.
     * setControlsVisible schedules it, and hiding cancels it.
     */
    private static final int MSG_HIDE_ACTIONS = 2;
    /**
     * Poster image options: ARGB_8888 without hardware bitmaps, memory cache skipped, only source
     * data cached on disk.
     */
    private RequestOptions glideOptions;
    /**
     * Ad length in seconds. bindAd clamps it for creative type 1, updateProgress overwrites it
     * from the player, and reset zeroes it, which turns off the watch-time reports.
     */
    private int adDuration;
    /**
     * Seconds already counted by tickCountdown; set to -1 to restart the loop while a download is
     * running.
     */
    private int playedSeconds;
    private WeakViewHandler handler;
    private boolean paused;
    private PlayStyle playStyle;
    private PlayerHost playerListener;
    /**
     * Last value shown by updateSkipCountdown, reported as residue in the skip and end events.
     */
    private int remainingSeconds = 0;
    /**
     * Start in ms of the current visible, unpaused stretch; 0 means the clock is stopped.
     */
    private long watchStartTime = 0l;
    /**
     * Watch time in ms from earlier stretches. pause adds to it, and showing the ad clears it.
     */
    private long accumulatedWatchTime = 0l;

    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    public PasterAdView(Context context) {
        this(context, null);
    }

    public PasterAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasterAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // The handler holds the view weakly, so delayed countdown messages do not keep a detached
        // view alive.
        handler = new WeakViewHandler(this);
        glideOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).set(
                Downsampler.ALLOW_HARDWARE_CONFIG, false).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA);
        // Starts hidden. Child views are not looked up yet at this point, which is why
        // setAdVisible checks them for null.
        setAdVisible(false);
    }

    public void setIPlayerCooperationListener(PlayerHost l) {
        this.playerListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        replayImg = (ImageView) findViewById(R.id.id_player_video_play_action_replay_img);
        previousImg = (ImageView) findViewById(R.id.id_player_video_play_action_previous_img);
        nextImg = (ImageView) findViewById(R.id.id_player_video_play_action_next_img);
        voiceImg = (ImageView) findViewById(R.id.id_player_video_ad_toggle_voice_img);
        countdownSkipText = (TextView) findViewById(R.id.id_player_video_ad_countdown_skip_tx);
        skipText = (TextView) findViewById(R.id.id_player_video_ad_skip_tx);
        flagText = (TextView) findViewById(R.id.id_player_video_ad_flag_tx);
        logoView = (ImageView) findViewById(R.id.id_player_ad_logo_img);
        actionArea = findViewById(R.id.id_player_video_play_action_area);
        posterImg = (ImageView) findViewById(R.id.id_player_video_ad_poster);
        screenToggleImg = (ImageView) findViewById(R.id.id_player_video_ad_toggle_screen_img);
        screenToggleImg.setOnClickListener(this);
        downloadButton = (KgAdActionButton) findViewById(R.id.id_player_video_ad_download_action_layout);
        downloadButton.setExtraCallback(this);
        bottomArea = findViewById(R.id.id_player_video_ad_bottom_area);

        replayImg.setOnClickListener(this);
        previousImg.setOnClickListener(this);
        nextImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
        skipText.setOnClickListener(this);
        posterImg.setOnClickListener(this);
        // The touch listener only records coordinates; onClick reads them for the poster click
        // trace.
        posterImg.setOnTouchListener(this);
    }


    /**
     * Time of the last accepted click, used to drop clicks that arrive within 200 ms of it.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore clicks that follow the previous one within 200 ms
        if (currentTimeMillis > lastClickTime && currentTimeMillis - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (adInfo == null) {
            return;
        }
        // Stamps the touch trace, the current watch time and the total length in ms on the ad
        // before any branch runs, so the handlers and statistics see fresh values.
        adInfo.setTrackReplaceForXy(touchDuration, touchDownX, touchDownY, touchUpX, touchUpY, getWidth(), getHeight());
        adInfo.setPlayDuration(getWatchTime());
        adInfo.setTotalDuration(adDuration * 1000);
        int id = v.getId();
        int type;
        // Each recognised control maps to a statistics type code; -1 means no click statistic is
        // sent from here.
        if (id == R.id.id_player_video_play_action_replay_img) {
            // Replay, previous, next and skip all reset the ad before telling the player, which
            // reports the watch time and hides the view.
            resetPlayback();
            if (playerListener != null) {
                MessageData data = new MessageData();
                data.setFlag(true);
                playerListener.sendEvent(EventMessageType.user_click_retry_play, data);
            }
            StatisticsReporter.getInstance().onPlayAction(4);
            type = 701;
        } else if (id == R.id.id_player_video_play_action_previous_img) {
            resetPlayback();
            if (playerListener != null) {
                playerListener.queryState(10);
            }
            type = 702;
        } else if (id == R.id.id_player_video_play_action_next_img) {
            resetPlayback();
            if (playerListener != null) {
                playerListener.queryState(9);
            }
            type = 703;
        } else if (id == R.id.id_player_video_ad_toggle_voice_img) {
            if (playerListener != null) {
                playerListener.queryState(30);
            }
            type = 704;
        } else if (id == R.id.id_player_video_ad_skip_tx) {
            // Skip reports how many countdown seconds were still left.
            Map<String, String> map = new ArrayMap<>();
            map.put("residue", String.valueOf(remainingSeconds));
            StatisticsReporter.onEvent("play_ad_paster_skip", map);
            resetPlayback();
            if (playerListener != null) {
                playerListener.queryState(29);
            }
            type = 706;
        } else if (id == R.id.id_player_video_ad_poster) {
            // A poster click is passed to AdClickHandler, then to sendInteractiveEvent; no type
            // code is recorded for it here.
            AdClickHandler.handleAdClickWithPosition(this, getContext(), adInfo, 101, adInfo.getStatisticFromSource());
            sendInteractiveEvent();
            type = -1;
        } else if (id == R.id.id_player_video_ad_toggle_screen_img) {
            if (playerListener != null) {
                MessageData data = new MessageData();
                data.setArg(3);
                playerListener.sendEvent(EventMessageType.user_toggleScreen, data);
            }
            type = 705;
        } else {
            type = -1;
        }
        if (type != -1) {
            StatisticsDeliver.sendAdClickStatistics(adInfo, 7, type, adInfo.getStatisticFromSource());
        }
    }


    /**
     * Touch trace of the last poster press: raw screen coordinates and press duration in ms.
     */
    protected long touchDownTime;
    protected int touchUpX, touchUpY, touchDownX, touchDownY, touchDuration;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                long touchUpTime = System.currentTimeMillis();
                touchDuration = (int) (touchUpTime - touchDownTime);
                touchUpX = (int) event.getRawX();
                touchUpY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returns false so the click listener still receives the event.
        return false;
    }

    private void resetPlayback() {
        reset();
    }

    private void cancelCountdown() {
        handler.removeMessages(MSG_COUNTDOWN);
    }

    @Override
    public void onAdClicked(AdBeanContract ad) {
        // Stamps the clicked ad with the watch time and the total length in ms, as onClick does.
        if (ad != null) {
            ad.setPlayDuration(getWatchTime());
            ad.setTotalDuration(adDuration * 1000);
        }
    }

    @Override
    public void onClickFinished() {
        sendInteractiveEvent();
    }

    @Override
    public void onDownloadStopped(AdBeanContract ad, DownloadTask task) {
        // Only notifies the player while the ad is on screen.
        if (playerListener != null && isShowing()) {
            playerListener.queryState(31);
        }
    }

    @Override
    public void onDownloadStarted(AdBeanContract ad, DownloadTask task) {
        sendInteractiveEvent();
    }

    @Override
    public void setControlsVisible(boolean showRightControl) {
        // true hides the voice icon, the screen toggle and the action area and cancels a pending
        // slide-in. false shows them, with the voice icon only for creative type 2, and slides the
        // action area in after 500 ms.
        if (showRightControl) {
            voiceImg.setVisibility(GONE);
            screenToggleImg.setVisibility(GONE);
            actionArea.setVisibility(GONE);
            actionArea.clearAnimation();
            handler.removeMessages(MSG_HIDE_ACTIONS);
        } else {
            if (adInfo != null && adInfo.getCreative_type() == 2) {
                voiceImg.setVisibility(VISIBLE);
            } else {
                voiceImg.setVisibility(GONE);
            }
            screenToggleImg.setVisibility(VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_ACTIONS, 500);
        }
        // In either branch, the screen toggle icon is set to match the current orientation.
        screenToggleImg.setImageResource(CommonTools.isLandscape(getContext()) ? R.drawable.player_module_ad_screen_vertical_selector
                : R.drawable.player_module_ad_screen_landscape_selector);
    }

    private void showActionArea() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        actionArea.startAnimation(animation);
        actionArea.setVisibility(VISIBLE);
    }

    @Override
    public void updateVoiceIcon() {
        // The icon and the tag both mirror VolumeController's muted state.
        voiceImg.setImageResource(
                VolumeController.getInstance().isMuted() ? R.drawable.player_module_ad_voice_close_selector
                        : R.drawable.player_module_ad_voice_open_selector);
        voiceImg.setTag(VolumeController.getInstance().isMuted());
    }

    @Override
    public void setControlsEnabled(boolean enabled, boolean nextEnabled, boolean previousEnabled) {
        // The first flag sets the visibility of both arrows; the other two only set whether each
        // arrow is enabled.
        nextImg.setEnabled(nextEnabled);
        nextImg.setVisibility(enabled ? VISIBLE : GONE);
        previousImg.setEnabled(previousEnabled);
        previousImg.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void pause() {
        // While the ad is not visible, nothing is counted or paused.
        if (isShowing()) {
            // Folds the running stretch into accumulatedWatchTime and then stops the clock. For
            // example, a start at 10000 ms and a pause at 14500 ms adds 4500.
            this.accumulatedWatchTime += this.watchStartTime > 0 ? System.currentTimeMillis() - this.watchStartTime : 0;
            this.watchStartTime = 0l;
            AdBeanContract ad = this.adInfo;
            // Only creative type 1 runs its own countdown, so only that type is frozen here.
            if (ad != null && ad.getCreative_type() == 1) {
                this.paused = true;
                this.handler.removeMessages(MSG_COUNTDOWN);
            }
        }
    }

    @Override
    public void resume() {
        if (isShowing()) {
            // Restarts the watch clock. A paused countdown runs its next tick at once, and the
            // impression is recorded again.
            this.watchStartTime = System.currentTimeMillis();
            if (this.paused) {
                this.paused = false;
                tickCountdown();
            }
            if (this.adInfo != null) {
                AdClickHandler.recordImpression2(this, adInfo, PlayerUiLogicManager.getStatisticPlayType(getContext(), playStyle));
            }
        }
    }

    @Override
    public void clearPauseFlag() {
        this.paused = false;
    }

    @Override
    public void reset() {
        // Reports the watch time first, because reportPlayEnd needs the adDuration and the timers
        // that later lines clear.
        reportPlayEnd();
        setAdVisible(false);
        this.paused = false;
        posterImg.setImageDrawable(null);
        countdownSkipText.setText("");
        updateSkipCountdown(0);
        cancelCountdown();
        setBottomAreaMargin(false);
        this.playedSeconds = 0;
        this.adDuration = 0;
    }

    @Override
    public void setBottomAreaMargin(boolean padding) {
        MarginLayoutParams lp = (MarginLayoutParams) bottomArea.getLayoutParams();
        int margin = padding ? (int) getResources().getDimension(R.dimen.margin_20) : 0;
        // Reassigns the params only when the margin changes, which avoids a needless layout pass.
        if (margin != lp.rightMargin) {
            lp.rightMargin = margin;
            bottomArea.setLayoutParams(lp);
        }
    }

    @Override
    public void setAdVisible(boolean showAd) {
        // Read before visibility changes, so a visible-to-hidden transition can be detected below.
        boolean oldVisible = isShowing();
        setVisibility(showAd ? VISIBLE : GONE);
        if (!showAd) {
            if (handler != null) {
                handler.removeMessages(MSG_HIDE_ACTIONS);
            }
            if (actionArea != null) {
                actionArea.setVisibility(GONE);
            }
        }
        if (downloadButton != null && !showAd) {
            downloadButton.release();
        }
        // Only on a transition to hidden does a download ad with a tracked task get a toast: one
        // message while it is downloading or paused, another once it has finished.
        if (oldVisible != showAd && !showAd) {
            if (AdClickHandler.isDownloadAd(adInfo)) {
                DownloadController downloadController = (DownloadController) ComponentManager.getInstance()
                        .getProvider("component.bobo.download");
                if (downloadController != null) {
                    DownloadTask task = downloadController.getTaskById(adInfo.getCreative_id());
                    if (task != null) {
                        String content = null;
                        if (task.status == DownloadStatus.DOWNLOADING || task.status == DownloadStatus.PAUSING
                                || task.status == DownloadStatus.PAUSING_NO_NETWORK || task.status == DownloadStatus.PAUSING_SDREMOVE
                                || task.status == DownloadStatus.PAUSING_SDFULL || task.status == DownloadStatus.PAUSING_NO_WIFI) {
                            content = "已经转入后台下载";
                        } else if (task.status == DownloadStatus.FINISHED) {
                            content = "请到后台安装";
                        }
                        if (!TextUtils.isEmpty(content)) {
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), content);
                        }
                    }
                }
            }
        }
        // Each show starts a fresh watch clock and discards earlier accumulated time.
        if (showAd) {
            this.watchStartTime = System.currentTimeMillis();
            this.accumulatedWatchTime = 0l;
        }
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        // Expects bindAd to have set a non-null ad; the countdown starts from zero.
        this.playedSeconds = 0;
        AdBeanContract ad = this.adInfo;
        AdClickHandler.recordImpression2(this, ad, PlayerUiLogicManager.getStatisticPlayType(getContext(), playStyle));
        if (ad.getCreative_type() == 1) {
            // Creative type 1 loads the ad logo as the poster image; if loading fails, the
            // countdown length drops to 3 seconds.
            ImageLoader.getInstance().loadImage(getContext(), posterImg, ad.getLogo(), glideOptions, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> glideTarget, boolean isFirstResource) {
                    adDuration = 3;
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

            });
            // Starts the once-per-second countdown right away.
            tickCountdown();
        }
        setAdVisible(true);
        // Stores the time of the first show if none is stored yet, and counts every show.
        long watchTime = BoboConfigStore.getInstance().getLong("paster_ad_24h_when", 0);
        if (watchTime == 0) {
            BoboConfigStore.getInstance().putLong("paster_ad_24h_when", ClockUtils.currentTime());
        }
        BoboConfigStore.getInstance().putInt("paster_ad_watchCount", BoboConfigStore.getInstance().getInt("paster_ad_watchCount", 0) + 1);
    }

    @Override
    public void bindAd(AdBeanContract ad) {
        // Stored even without a player listener, but the logo and countdown setup below returns
        // early unless one is set.
        adInfo = ad;
        if (ad != null) {
            downloadButton.bindAd(ad, ad.getStatisticFromSource());
        }

        if (playerListener == null || ad == null) {
            return;
        }
        if (ad.isGdtAd()) {
            logoView.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
            logoView.setVisibility(VISIBLE);
        } else if (ad.getThridSdkAdBean() != null && ad.isBaiDuAd()) {
            ImageLoader.getInstance().loadImage(getContext(), logoView, ad.getThridSdkAdBean().getBaiduLogoUrl(), 0);
            logoView.setVisibility(VISIBLE);
        } else {
            flagText.setPadding((int) getResources().getDimension(R.dimen.margin_15), 0, 0, 0);
            logoView.setVisibility(GONE);
        }
        // For creative type 1, the length is clamped to 3..120 seconds and shown at once; for
        // example, 1 becomes 3 and 200 becomes 120. Type 2 shows the voice toggle instead.
        if (ad.getCreative_type() == 1) {
            adDuration = ad.getDuration();
            if (adDuration < 3) {
                adDuration = 3;
            } else if (adDuration > 120) {
                adDuration = 120;
            }
            voiceImg.setVisibility(GONE);
            updateSkipCountdown(adDuration);
        } else if (ad.getCreative_type() == 2) {
            voiceImg.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateProgress(int position, int adDuration) {
        this.adDuration = adDuration / 1000;
        updateSkipCountdown((int) ((adDuration - position) * 1.0f / 1000));
    }

    /**
     * Records the remaining seconds for statistics and formats them into the flag label.
     */
    private void updateSkipCountdown(int leaveSecond) {
        remainingSeconds = leaveSecond;
        String leaveTime = CommonTools.StringForAdTime(leaveSecond);
        flagText.setText(getResources().getString(R.string.player_module_ad_with_count_down, leaveTime));
    }

    /**
     * Shows the seconds left, then either schedules the next tick or, at the end, loops while the
     * ad's download is running or calls queryState(29). With adDuration 5, the ticks show 5, 4, 3,
     * 2, 1, 0. At 0, a running download sets playedSeconds to -1, which the final increment turns
     * into 0, so the countdown restarts from 5.
     */
    private void tickCountdown() {
        updateSkipCountdown(adDuration - playedSeconds);
        // Removing first keeps at most one tick pending, whether called from show, resume or the
        // handler.
        handler.removeMessages(MSG_COUNTDOWN);
        if (playedSeconds < adDuration) {
            // A paused countdown updates the label but schedules nothing.
            if (!paused) {
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, ONE_SECOND_MS);
            }
        } else if (playedSeconds > 0 && playedSeconds >= adDuration) {
            if (isDownloading()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "continue loop ad,because download task not finish");
                }
                playedSeconds = -1;
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, ONE_SECOND_MS);
            } else if (playerListener != null) {
                playerListener.queryState(29);
            }
        }
        playedSeconds++;
    }

    private boolean isDownloading() {
        // Only DOWNLOADING counts here; the paused states that the hide toast covers do not.
        if (AdClickHandler.isDownloadAd(adInfo)) {
            DownloadController downloadController = (DownloadController) ComponentManager.getInstance()
                    .getProvider("component.bobo.download");
            if (downloadController != null) {
                DownloadTask task = downloadController.getTaskById(adInfo.getCreative_id());
                if (task != null && task.status == DownloadStatus.DOWNLOADING) {
                    return true;
                }
            }
        }
        return false;
    }

    private void sendInteractiveEvent() {
        // Only download ads of creative type 2 send code 32 to the player.
        if (AdClickHandler.isDownloadAd(adInfo) && adInfo.getCreative_type() == 2) {
            if (playerListener != null) {
                playerListener.queryState(32);
            }
        }
    }

    /**
     * Forwards messages to the view while it is still referenced, and drops them once it has been
     * collected.
     */
    private static class WeakViewHandler extends Handler {
        WeakReference<PasterAdView> viewRef;

        WeakViewHandler(PasterAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PasterAdView view = viewRef.get();
            if (view != null) {
                view.dispatchMessage(msg);
            }
        }
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNTDOWN:
                tickCountdown();
                break;
            case MSG_HIDE_ACTIONS:
                showActionArea();
                break;
        }
    }

    /**
     * Updates the download button's install state when a general-channel message with what 1
     * carries an ApkInstallEvent.
     */
    public void onPlayerEvent(EventMessageType type, MessageData data) {
        if (EventMessageType.outer_generalChannel == type) {
            Message message = data.getMessage();
            if (message != null) {
                int what = message.what;
                if (what == 1 && downloadButton != null) {
                    Object object = message.obj;
                    if (object != null && object instanceof ApkInstallEvent) {
                        ApkInstallEvent event = (ApkInstallEvent) object;
                        downloadButton.updateDownloadStatus(event.packageName,
                                event.isInstall ? DownloadStatus.INSTALL : DownloadStatus.UNINSTALL);
                    }
                }
            }
        }
    }

    /**
     * Total watch time in ms: the running stretch plus accumulated time. Returns 0 when no ad
     * length is known or when the sum is negative or over one hour.
     */
    private long getWatchTime() {
        long currentTime = watchStartTime > 0 ? System.currentTimeMillis() - watchStartTime : 0;
        long duration = currentTime + accumulatedWatchTime;
        if (adDuration == 0 || duration < 0 || duration > 3600000) {
            duration = 0;
        }
        return duration;
    }

    /**
     * Same sum, in seconds. Only a value within 0..3600 is reported, together with the remaining
     * countdown, and then both clocks are cleared.
     */
    private void reportPlayEnd() {
        long currentTime = watchStartTime > 0 ? System.currentTimeMillis() - watchStartTime : 0;
        long duration = (currentTime + accumulatedWatchTime) / 1000;
        if (adDuration == 0 || duration < 0 || duration > 3600) {
            duration = 0;
        } else {
            this.watchStartTime = 0l;
            this.accumulatedWatchTime = 0l;
            Map<String, String> map = new ArrayMap<>();
            map.put("watchTime", String.valueOf(duration));
            map.put("residue", String.valueOf(remainingSeconds));
            StatisticsReporter.onEvent("play_ad_paster_end", map);
        }
    }
}
