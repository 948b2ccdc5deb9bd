/*
 * Full player page built on AbsPlayerActivity. In portrait the player sits on top with a details
 * fragment below it; in landscape the player fills the screen and the details are hidden. onCreate
 * registers with EventBus and FragmentStack, and takes the queued media items and videos left in
 * PlayerExtras, clearing them so they are used once. It then sizes the layout and may show a
 * return-to-browser tip driven by schemeParams. When another player page posts PlayerEvent 256,
 * this page calls isStateOf(2) and reloads on its next resume. Back presses and swipes go through
 * handleBackAction.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import orientation.ScreenOrientationHelper;
import app.screen.ScreenLayoutUtil;

import appbridge.FragmentStack;
import appbridge.PageHost;

import bobo.config.BoboConfigStore;

import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayerPageCallback;
import com.daldevik.view.RefreshListView;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.eventbus.SchemePlayerBackEvent;
import com.kg.v1.logic.AutoPlayNextWorker;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.KgPlayerDetailsFragment;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.skin.SkinChangeHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import statistics.StatisticsReporter;

import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.bobo.coins.CoinServerConfig;
import tv.yixia.bobo.coins.CoinsFloatEvent;
import tv.yixia.bobo.coins.CoinsFloatView;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 播放页面
 */
public class PlayerActivityV2 extends AbsPlayerActivity implements PageHost {
    private static final String logTag = "PlayerActivityV2";
    private static final String detailsFragmentTag = "PlayDetailsFragmentTag";
    private final boolean inPlayViewState;
    private View detailContainer;
    /**
     * Set by setupDetailsFragment. Dropped by loadModelFromIntent when the new video has no id,
     * and by onDestroy.
     */
    private PlayerPageCallback detailsFragment;
    private PlayerDetailsCooperation detailsCooperation;
    private SchemeBackListener schemeBackListener;
    private View browserTipView;
    private CoinsFloatView coinsFloatView;
    /**
     * Read from the "playSchemeParamsForUI" extra in loadPlayModel. It drives the browser tip and
     * the return-to-browser path, and clearSchemeParams sets it back to null.
     */
    private String schemeParams;
    //其他播放页启动后置位，回到前台时重新加载
    private boolean needReloadOnResume;
    /**
     * Read from "playSearchTipsForUI" (default true) and copied onto each loaded model.
     */
    private boolean searchTipEnabled;

    public PlayerActivityV2() {
        inPlayViewState = false;
        needReloadOnResume = false;
        searchTipEnabled = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_v3;
    }

    /**
     * Code 256 is the event AbsPlayerActivity.onCreate posts. EventBus.register runs only after
     * super.onCreate has posted this page's own event, and the hash checks also skip hash 0 and
     * this page's hash. Together these mean only a different, newer player page marks this one for
     * reload.
     */
    @Subscribe
    public void subscribePlayerEvent(PlayerEvent playerEvent) {
        if (DebugLog.isDebug())
            DebugLog.d(logTag, "receive player event " + playerEvent.getPlayerHashCode() + " ,this hashCode = " + this.hashCode());

        if (playerEvent.getEventWhat() == 256
                && playerEvent.getPlayerHashCode() != 0
                && playerEvent.getPlayerHashCode() != this.hashCode()) {
            playerController.isStateOf(2);
            needReloadOnResume = true;
        }
    }

    /**
     * Moves this page's coins view to the margins reported by another CoinsFloatView, so both stay
     * at the same spot. Events raised by this view itself are skipped by the source hash check.
     */
    @Subscribe
    public void onCoinsFloatViewEvent(CoinsFloatEvent event) {
        if (this.coinsFloatView != null && event.getSourceHashCode() != this.coinsFloatView.hashCode()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coinsFloatView.getLayoutParams();
            layoutParams.leftMargin = event.getLeftMargin();
            layoutParams.topMargin = event.getTopMargin();
            coinsFloatView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentStack.pushFragment(PlayerActivityV2.this);
        EventBus.getDefault().register(this);
        FeedPlayerManager.getInstance().onDestroy(getApplicationContext());
        detailContainer = findViewById(R.id.player_detail_container);
        //获取短视频集合
        playerController.getPlayDataCenter().setHistoryItems(PlayerExtras.mediaItemQueue);
        PlayerExtras.mediaItemQueue = null;
        //获取上一个播放页的播放列表
        playerController.getPlayDataCenter().setVideoList(PlayerExtras.videoQueue);
        PlayerExtras.videoQueue = null;
        // Needs detailContainer from the line above, because updatePlayerLayout sets its
        // visibility.
        updatePlayerLayout();
        // schemeParams is already set here, because super.onCreate ran loadPlayModel. That is also
        // why showBrowserTip below can use it.
        playerController.setCommentDetailId(schemeParams);
        this.schemeBackListener = new SchemeBackListener();
        playerController.setPlayerHost(schemeBackListener);
        //跳转浏览器Tip展示
        showBrowserTip();
    }

    /**
     * Blocks swipe-back in any non-portrait orientation, and for touches in the top band of two
     * status-bar heights plus a 16:9 player height. Example: status bar 72px, width 1080px gives
     * 144 + 1080*9/16 (integer 607) = 751, so touches above y = 751 cannot start a swipe.
     */
    @Override
    public boolean forbiddenSwipeInSpecialStatus(MotionEvent ev) {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                || ev.getY() < SystemProperty.getStatusBarHeight(this) * 2 + SystemProperty.getScreenWidth(this) * 9 / 16;
    }

    @Override
    public boolean isInPlayView() {
        return true;
    }

    /**
     * Runs from super.onCreate, after a permission grant, from loadModelFromIntent and on a resume
     * reload. A LocalVideo with an empty id, or one that is not live, marks the player view active
     * and switches to landscape. Any other video switches to portrait and sets up the details
     * fragment. playerView is already bound on every path, since AbsPlayerActivity finds it before
     * calling this.
     */
    @Override
    protected VideoModel loadPlayModel() {

        VideoModel videoModel = super.loadPlayModel();
        Intent intent = getIntent();
        // True only when "playCommandForUI" equals 1. A missing extra defaults to -1.
        boolean isFromCommand = intent.getIntExtra("playCommandForUI", -1) == 1;
        schemeParams = IntentUtils.getStringExtra(getIntent(), "playSchemeParamsForUI");
        searchTipEnabled = IntentUtils.getBooleanExtra(getIntent(), "playSearchTipsForUI", true);
        if (videoModel != null) {
            videoModel.setShowSearchTip(searchTipEnabled);
            if (videoModel.getVideoType() == VideoType.LocalVideo && (TextUtils.isEmpty(videoModel.getVideoId()) || !PlayerExtras.isLiveVideo(videoModel))) {
                playerView.setActiveStatus(true);
                CommonTools.changeScreenOrientation(this, true);
            } else {
                CommonTools.changeScreenOrientation(this, false);
                setupDetailsFragment();
                // Static on the fragment class, so it is overwritten on each load.
                KgPlayerDetailsFragment.needScrollToCommentArea = isFromCommand;
                //进入评论列表详情
                if (isFromCommand) {
                    // The comment id from "playParamsForUI" is forwarded only when a fragment
                    // exists and the id is not empty.
                    String cmtid = intent.getStringExtra("playParamsForUI");
                    if (detailsFragment != null && !TextUtils.isEmpty(cmtid)) {
                        detailsFragment.setCommentDetailIdShowLater(cmtid);
                    }
                }
            }
        }
        return videoModel;
    }

    @Override
    protected VideoModel loadModelFromIntent(Intent intent) {
        // Refreshes a details fragment kept from the previous video. If the new video has no id,
        // the fragment and the controller's page callback are dropped instead.
        VideoModel videoModel = super.loadModelFromIntent(intent);
        if (videoModel != null) {
            if (detailsFragment != null) {
                if (TextUtils.isEmpty(videoModel.getVideoId())) {
                    detailsFragment = null;
                    playerController.setPageCallback(null);
                } else {
                    detailsFragment.resetAndGetNewContent(false);
                }
            }
        }
        return videoModel;
    }

    @Override
    protected void onResume() {
        // The orientation helper is applied after a 1000 ms delay, with mode 0 in the default skin
        // and 1 otherwise.
        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenOrientationHelper.apply(true, PlayerActivityV2.this, SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1);
            }
        }, 1000L);
        UmengAgent.pageStart("player");
        NoopAnalytics.pageEnd("player");
        super.onResume();
        // Set when another player page took over while this one was paused. The mini player is
        // dismissed, the Intent is parsed again, the model is played explicitly, and the flag is
        // cleared.
        if (needReloadOnResume) {
            //关闭小窗播放
            if (PlayerExtras.isAdEnabled() && MiniPlayerController.getInstance().isShowing()) {
                MiniPlayerController.getInstance().dismiss();
            }
            VideoModel model = loadPlayModel();
            playerController.playVideo(model, 0, null);
            needReloadOnResume = false;
        }

        // The coins view is inflated lazily, once, and only when full reward is enabled. The
        // coinsFloatView null check keeps the stub from being inflated a second time.
        if(CoinServerConfig.getInstance().isFullRewardEnabled() && coinsFloatView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_coins_float);
            View viewCoinsStub= null;
            if(viewStub != null) {
                viewCoinsStub = viewStub.inflate();
            }
            coinsFloatView = viewCoinsStub == null ? null : (CoinsFloatView) viewCoinsStub.findViewById(R.id.bb_coins_float_item);
        }

        if(coinsFloatView != null) {
            String mediaId = getCurrentVideoId();

            if(!TextUtils.isEmpty(mediaId)) {
                // A reward starts only when the active video has a non-empty id.
                CoinRewardManager.getInstance().startMediaReward(mediaId, 1);
            }

            // The coins view is active in portrait and switched off in landscape, with the flag
            // pair chosen by orientation.
            if(CommonTools.isLandscape(this)) {
                coinsFloatView.setEnabledState(false, true);
            } else {
                coinsFloatView.setEnabledState(true, false);
            }
        }
    }


    @Override
    protected void onPause() {
        UmengAgent.pageEnd("player");
        NoopAnalytics.trackEvent("player");
        super.onPause();

        if(coinsFloatView != null) {
            coinsFloatView.setEnabledState(false, false);
        }

        // Only when the page is closing. A "playParams" video launched by a scheme with a back
        // channel id posts SchemePlayerBackEvent and reports the return, but only if the
        // "bobo_feed_deeplink" config is 1. List launches never match, because only "playParams"
        // is read.
        if (isFinishing()) {
            Intent intent = getIntent();
            if (intent != null) {
                VideoModel videoModel = (VideoModel) intent.getSerializableExtra("playParams");
                if (videoModel != null && BoboConfigStore.getInstance().getInt("bobo_feed_deeplink", 0) == 1 && !TextUtils.isEmpty(videoModel.getmSchemeBackChannelId())) {
                    SchemePlayerBackEvent event = new SchemePlayerBackEvent(videoModel.getmSchemeBackChannelId());
                    EventBus.getDefault().post(event);
                    StatisticsReporter.getInstance().reportSchemeBack(videoModel.getVideoId(), videoModel.getmSchemeBackChannelId());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // super runs first. AbsPlayerActivity.onDestroy still uses playerController and then nulls
        // it, so nothing below may touch the controller.
        super.onDestroy();
        detailsFragment = null;
        detailsCooperation = null;
        schemeBackListener = null;
        schemeParams = null;
        detailContainer = null;
        FragmentStack.removeFragment(PlayerActivityV2.this);
        EventBus.getDefault().unregister(this);
        if (coinsFloatView != null) {
            coinsFloatView.unregister();
        }
        coinsFloatView = null;
    }

    @Override
    public void onBackPressed() {
        handleBackAction(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerLayout();
        PlayerStats.getInstance().markFullscreen();
    }

    /**
     * Reuses a fragment already registered under the tag, for example after the activity is
     * recreated, and creates the cooperation object once. It wires the controller and the fragment
     * to each other, then replaces the container. commitAllowingStateLoss avoids an exception when
     * the state is already saved.
     */
    private void setupDetailsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detailsFragment = (KgPlayerDetailsFragment) fragmentManager.findFragmentByTag(detailsFragmentTag);
        if (detailsFragment == null) {
            detailsFragment = new KgPlayerDetailsFragment();
        }
        if (detailsCooperation == null) {
            detailsCooperation = new PlayerDetailsCooperation();
        }
        playerController.setPageCallback(detailsFragment);
        detailsFragment.setPlayerDetailsCooperation(detailsCooperation);
        if (PlayerExtras.isLegacyPlayerEnabled()) {
            detailsFragment.bindRefreshListPullListener(new RefreshPullListener());
        }
        detailsFragment.onPlayerStatusChange(0);
        transaction.replace(R.id.player_detail_container, (Fragment) detailsFragment, detailsFragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * In landscape the player fills the window, the controller gets getScreenHeight then
     * getScreenWidth, and the details are hidden. In portrait the height comes from
     * countVisibleItems(false) and is passed, with the screen width, to both the view and the
     * controller, and the details are shown.
     */
    private void updatePlayerLayout() {
        if (CommonTools.isLandscape(this)) {
            playerController.setLayoutSize(ScreenLayoutUtil.getScreenHeight(), ScreenLayoutUtil.getScreenWidth());
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerView.setLayoutParams(lp);
            detailContainer.setVisibility(View.GONE);
            if (detailsFragment != null) {
                detailsFragment.onShowOrHidePlayerDetails(false);
            }
        } else {
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = playerController.countVisibleItems(false);
            playerController.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), lp.height);
            playerView.setLayoutParams(lp);
            detailContainer.setVisibility(View.VISIBLE);
            if (detailsFragment != null) {
                detailsFragment.onShowOrHidePlayerDetails(true);
            }
        }
    }

    /**
     * 跳转浏览器Tip展示
     */
    private void showBrowserTip() {
        // Inflates the tip once and only re-shows it afterwards, reporting a show each time.
        // Tapping the text reports action "2", hides the tip, returns to the browser and clears
        // the scheme data. The close image only hides the tip and clears the data.
        if (SchemeJumpHelper.isSpecialBrowser(schemeParams)) {
            if (browserTipView == null) {
                final ViewStub viewStub = (ViewStub) findViewById(R.id.oppo_browser_view);
                if (viewStub != null) {
                    StatisticsReporter.getInstance().reportBrowserShow(SchemeJumpHelper.getBrowserCode(schemeParams));

                    browserTipView = viewStub.inflate();
                    browserTipView.setVisibility(View.VISIBLE);

                    TextView duration = (TextView) browserTipView.findViewById(R.id.browser_back_tx);
                    if ("vivo".equals(schemeParams.toLowerCase())) {
                        duration.setText(getString(R.string.kg_v1_back_vivo_browser));
                    } else {
                        duration.setText(getString(R.string.kg_v1_browser));
                    }
                    duration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsReporter.getInstance().reportBrowserAction("2", SchemeJumpHelper.getBrowserCode(schemeParams));
                            browserTipView.setVisibility(View.GONE);
                            openSchemeBrowser();
                            clearSchemeParams();
                        }
                    });

                    View imageView = browserTipView.findViewById(R.id.browser_close_img);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            browserTipView.setVisibility(View.GONE);
                            clearSchemeParams();
                        }
                    });
                }
            } else {
                StatisticsReporter.getInstance().reportBrowserShow(SchemeJumpHelper.getBrowserCode(schemeParams));
                browserTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also resets the controller's comment detail id, which onCreate set from schemeParams.
     */
    private void clearSchemeParams() {
        schemeParams = null;
        playerController.setCommentDetailId((String) null);
    }

    private boolean openSchemeBrowser() {
        // The flag captures whether the tip was visible before the jump.
        // SchemeBackListener.isReady passes it on as its result.
        boolean flag = browserTipView != null && browserTipView.getVisibility() == View.VISIBLE;
        SchemeJumpHelper.returnToBrowser(this, schemeParams, true);
        return flag;
    }

    /**
     * A swipe (fromScroll) skips every check and goes straight to closing. In landscape, back is
     * ignored during an ad, and with a details fragment it only rotates to portrait. In portrait,
     * the fragment's keyBack or a playing ad consumes it. A visible browser tip whose back-key
     * switch is on returns to the browser instead. Otherwise the page closes.
     */
    private void handleBackAction(boolean fromScroll) {
        boolean outIntercept = false;
        if (!fromScroll) {
            if (CommonTools.isLandscape(this)) {
                if (playerController != null && playerController.isPlayingAd()) {
                    return;
                }
                if (detailsFragment != null) {
                    CommonTools.changeScreenOrientation(this, false);
                    return;
                }
            } else if ((detailsFragment != null && detailsFragment.keyBack())
                    || (playerController != null && playerController.isPlayingAd())) {
                return;
            }

            // This unbraced if covers only the nested source check below it.
            if (null != playerController && null != playerController.getPlayDataCenter() && null != playerController.getPlayDataCenter().getActiveVideo())
                //来源为9或-1时不走fragmentstack的方案
                if (playerController.getPlayDataCenter().getActiveVideo().getStatisticFromSource() == 9 ||
                        playerController.getPlayDataCenter().getActiveVideo().getStatisticFromSource() == -1) {
                    outIntercept = true;//是否走出拦截
                }


            if (browserTipView != null
                    && browserTipView.getVisibility() == View.VISIBLE) {
                if (SchemeJumpHelper.isBackKeySwitchOn(schemeParams)) {
                    StatisticsReporter.getInstance().reportBrowserAction("3", SchemeJumpHelper.getBrowserCode(schemeParams));
                    browserTipView.setVisibility(View.GONE);
                    openSchemeBrowser();
                    clearSchemeParams();
                    return;
                }
            }
        }
        // Source 9 or -1, or at most one page in FragmentStack, closes through
        // PlayerExtras.finishPlayerActivity. Any other case just calls finish.
        if (outIntercept || FragmentStack.countWhoOneFragments() <= 1) {
            PlayerExtras.finishPlayerActivity(this);
        } else {
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getContentDisplayKey() {
        return getCurrentVideoId();
    }

    /**
     * Returns "" when there is no controller, data center or active video. Otherwise it returns
     * the active video's id as stored.
     */
    private String getCurrentVideoId() {
        String videoId = "";
        if (playerController != null
                && playerController.getPlayDataCenter() != null
                && playerController.getPlayDataCenter().getActiveVideo() != null) {
            videoId = playerController.getPlayDataCenter().getActiveVideo().getVideoId();
        }

        return videoId;
    }

    @Override
    public int getWhoId() {
        return 1;
    }

    @Override
    public void onScrollToClose() {
        // A swipe close passes true, so ad, fragment and browser-tip checks are all skipped.
        handleBackAction(true);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        super.handleMessageImpl(msg);
        // super has already started playback; a show is reported only in portrait.
        if(msg.what == MSG_PLAY_READY) {
            if(coinsFloatView != null) {
                if (!CommonTools.isLandscape(this)) {
                    coinsFloatView.reportShow();
                }
            }
        }
    }

    /**
     * Registered as the controller's player host in onCreate. isReady reports browser action "1"
     * and then returns to the browser.
     */
    private class SchemeBackListener implements PlayStateChecker {
        @Override
        public boolean isReady() {
            StatisticsReporter.getInstance().reportBrowserAction("1", SchemeJumpHelper.getBrowserCode(schemeParams));
            return openSchemeBrowser();
        }
    }

    /**
     * Forwards the detail list's pull gestures to the controller's player details. The moves
     * return false once the controller has been nulled in onDestroy.
     */
    private class RefreshPullListener implements RefreshListView.PullDownListener {
        @Override
        public boolean onPullDownMove(int height) {
            return playerController != null && playerController.getPlayerDetails().onPullDownMove(height);
        }

        @Override
        public boolean onPullUpMove(int height) {
            return playerController != null && playerController.getPlayerDetails().onPullUpMove(height);
        }

        @Override
        public void onPullDownRelease(boolean closeFooter) {
            if (playerController != null) {
                playerController.getPlayerDetails().onPullDownRelease(closeFooter);
            }
        }

    }

    /**
     * Bridge the details fragment uses to reach the controller.
     */
    private class PlayerDetailsCooperation implements PlayerControlLogic {

        @Override
        public boolean isControllerShowing() {
            return false;
        }

        @Override
        public PlayDataCenter getPlayDataCenter() {
            return playerController.getPlayDataCenter();
        }

        @Override
        public void onMediaItemPlay(BbMediaItem playItem, VideoModel videoModel) {
            // Sets the auto-start flag, records the item in history, then plays the matching
            // model.
            AutoPlayNextWorker.autoStart = true;
            playerController.getPlayDataCenter().addHistoryItem(playItem, false);
            playerController.playVideo(videoModel, 0, null);
        }

        @Override
        public void onMediaItemChanged(BbMediaItem playItem) {
        }

        @Override
        public void onPlaylistChanged(List<BbMediaItem> playlistData) {
            if (playerController != null) {
                playerController.setBbMediaList(playlistData);
            }
        }

        @Override
        public void setControlsVisible(boolean visible) {
            if (playerController != null) {
                // The fragment's visibility request is forwarded to setBackgroundPlay.
                playerController.setBackgroundPlay(visible);
            }
        }

        @Override
        public void releaseResources() {
            playerController.getItemState(1);
        }
    }

}
