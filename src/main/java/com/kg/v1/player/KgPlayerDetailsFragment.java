/*
 * Runs the detail page under a playing video: it holds the shown video in mVideoModel, loads its
 * media info and passes the result to the header, the comment input bar and the player controller.
 * Data comes either from the feed item already held by the video model or from a tagged POST
 * request whose callback ends in dealWithVideoInfoData. That method stores the merged result in
 * mBbMediaItem, may write fresher fields back into mVideoModel, and tells the controller. Ad
 * videos skip the request and open an ad web page in a child fragment instead. The controller may
 * arrive after the view is created, so a flag defers the first load until
 * setPlayerDetailsCooperation runs. Event-bus handlers keep the header, the favourite count and
 * the login banner up to date.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;

import app.model.FavoriteEvent;
import app.model.ListState;
import app.model.RangeHolder;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.statistic.StatisticFacade;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.Tips;
import com.daldevik.module.primaryplayer.PlayerPageCallback;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.daldevik.simpleplayer.PlayerControlLogic;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.daldevik.view.RefreshListView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.PlayerAdWebViewFragment;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import statistics.AdMacroHelper;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

import clock.ClockUtils;

/**
 * The player side drives this fragment through the PlayerPageCallback and PlayerCommand methods:
 * status changes, video switches, commands and back presses.
 */
public class KgPlayerDetailsFragment extends RecommendAndCommentFragment implements PlayerPageCallback, PlayerCommand {
    private static final String TAG = "UIPlayerDetailsFragment";
    /**
     * The same tag is used when the video-info request is enqueued and when cancelRequestAll
     * cancels it, which ties the two together.
     */
    private final String TAG_REQUEST_VIDEOINFO = "tag_request_videoinfo";
    /**
     * Null until setPlayerDetailsCooperation is called; every use in this class checks it for null
     * first.
     */
    private PlayerControlLogic mPlayerDetailsCooperation;
    /**
     * Hidden on back press and on a video switch; on restore, a leftover instance is removed and
     * the field is set back to null.
     */
    private BbAudioDetailsFragment audioDetailsFragment;
    /**
     * The video the page shows. It is set from the play data center, from a clicked recommendation
     * or by player status callbacks, and set to null when the player reports status 6.
     */
    private VideoModel mVideoModel;

    private KgUIPlayerDetailsHeaderView mHeaderView;

    /**
     * Child fragment that shows an ad landing page. It is created in
     * overrideShowPlayerAdWebViewDetails and removed when a non-ad video is requested.
     */
    private PlayerAdWebViewFragment adWebViewFragment;
    /**
     * Time of the last accepted click, used by onClick to drop clicks that come less than 200 ms
     * apart.
     */
    private long lastClickTime;

    /**
     * Set when the view is created before both a video and a controller exist;
     * setPlayerDetailsCooperation reads it to run the deferred first request.
     */
    private boolean shouldAutoRequestDataWhenGetCallBack = false;
    // 256: 请求中, 257: 成功, 258: 失败
    private int videoInfoDataRequestStatus = 256;
    /**
     * Kept in a field so it is available even if the list view does not exist yet when it is
     * bound.
     */
    private RefreshListView.PullDownListener mPullDownListener;

    /**
     * Lazily inflated stub for the login banner; mPushGoldVideoLoginTipView keeps the inflated
     * view so the stub is inflated at most once.
     */
    private ViewStub mPushGoldVideoLoginTipViewStub;
    private View mPushGoldVideoLoginTipView;

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_v1_play_details_fragment;
    }

    @Override
    protected int getCommentSource() {
        return 2;
    }

    @Override
    protected int getFromSource() {
        return 2;
    }

    @Override
    protected View createHeaderView() {
        // Inflated with a null parent because the base class adds the header to the list itself;
        // setCallback(this) sends header actions back to this fragment.
        mHeaderView = (KgUIPlayerDetailsHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_player_details_header_view, null);
        mHeaderView.setCallback(this);
        return mHeaderView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass call must run first: it fills mView, which the stub lookup below reads
        // and which this method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        mPushGoldVideoLoginTipViewStub = (ViewStub) mView.findViewById(R.id.push_login_tip_vs);
        // When a controller is already attached, the page starts from its active video. If that
        // video is null, the call below reaches requestData, which only logs.
        if (mPlayerDetailsCooperation != null) {
            mVideoModel = mPlayerDetailsCooperation.getPlayDataCenter().getActiveVideo();
        }
        // With neither a video nor a controller, loading waits until setPlayerDetailsCooperation
        // supplies the controller.
        if (mVideoModel == null && mPlayerDetailsCooperation == null) {
            // 如果没有数据，则暂时不去请求信息
            shouldAutoRequestDataWhenGetCallBack = true;
            Log.w("emptyDetail", "on create view shouldAutoRequestDataWhenGetCallBack = true");
        } else {
            requestData(0);
        }

        // The banner appears only if there is a video, the user is logged out and
        // FeedPlayerManager.dispatchEvent returns true for this video id and source.
        if (mVideoModel != null
                && !UserSession.getInstance().isLoggedIn() //没登录的状态下，显示push登录引导
                && FeedPlayerManager.getInstance().dispatchEvent(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource())) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused.
            if (mPushGoldVideoLoginTipView == null) {
                mPushGoldVideoLoginTipView = mPushGoldVideoLoginTipViewStub.inflate();
            }
            if (mPushGoldVideoLoginTipView != null) {
                StatisticsReporter.onEvent("push_gold_not_log_banner_show");
                mPushGoldVideoLoginTipView.setVisibility(View.VISIBLE);
                // Both banner buttons go to this fragment's onClick, which tells them apart by
                // view id.
                mPushGoldVideoLoginTipView.findViewById(R.id.editor_buttom_tip_close_img).setOnClickListener(this);
                mPushGoldVideoLoginTipView.findViewById(R.id.editor_buttom_tip_open_tx).setOnClickListener(this);
            }
        }

        // 恢复时移除残留的子Fragment
        if (savedInstanceState != null) {
            // On restore, the child fragment manager re-creates child fragments by tag. The ad and
            // audio panels are removed so the page does not start with a stale overlay, and
            // commitAllowingStateLoss avoids the exception a plain commit throws after state has
            // been saved.
            FragmentManager manager = getChildFragmentManager();
            Fragment tempFragment = manager.findFragmentByTag("PlayerAdWebViewFragmentInPlayerDetails");
            if (tempFragment instanceof PlayerAdWebViewFragment) {
                adWebViewFragment = (PlayerAdWebViewFragment) tempFragment;
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(adWebViewFragment);
                transaction.commitAllowingStateLoss();
                adWebViewFragment = null;
            }
            tempFragment = manager.findFragmentByTag("BbAudioDetailsFragment");
            if (tempFragment instanceof BbAudioDetailsFragment) {
                audioDetailsFragment = (BbAudioDetailsFragment) tempFragment;
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(audioDetailsFragment);
                transaction.commitAllowingStateLoss();
                audioDetailsFragment = null;
            }
        }
        return mView;
    }


    @Override
    public void checkCommentPosition() {
        super.checkCommentPosition();
    }

    @Override
    public void setCommentDetailIdShowLater(String commentDetailIdShowLater) {
        mCommentDetailIdShowLater = commentDetailIdShowLater;
        needScrollToCommentArea = true;
    }

    @Override
    public void onShowAdWebView() {
        if (mVideoModel != null
                && mVideoModel.getVideoType() == VideoType.ADVideo) {
            CardDataItemForMain dataItemForMain = new CardDataItemForMain(CardParser.getDetailAdCardType(mVideoModel.getKgFeedAd()), null);
            dataItemForMain.setAdCreative(mVideoModel.getKgFeedAd());
            AdMacroHelper.setStatisticSource(dataItemForMain, 4);

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "details onShowAdWebView");
            }
            overrideShowPlayerAdWebViewDetails(dataItemForMain);
        }
    }

    @Override
    public void resetAndGetNewContent(boolean isHasNext) {
        VideoModel videoModel = null;
        if (mPlayerDetailsCooperation != null) {
            PlayDataCenter playDataCenter = mPlayerDetailsCooperation.getPlayDataCenter();
            if (playDataCenter != null) {
                if (isHasNext) {
                    videoModel = playDataCenter.getActiveVideo();
                } else {
                    videoModel = playDataCenter.getCurrentVideo();
                }
            }
        }
        if (videoModel != null
                && mBbMediaItem != null
                && TextUtils.equals(mBbMediaItem.getMediaId(), videoModel.getVideoId())) { //视频id相同,忽略请求
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "obj v ,videoMode is null = " + (videoModel == null) + "; equals ignore");
            }
            if (!TextUtils.isEmpty(mCommentDetailIdShowLater)) { //需要滚动到评论区指定位置
                checkCommentPosition();
            }
            return;
        } else if (PlayerActivityV2.inPlayerActivityPlay) {
            needScrollToCommentArea = false;
        }
        // Order matters: download tracking moves to the new video, the model is replaced, old
        // content is cleared, overlays are hidden, and only then does the new request start. A
        // null model still gets here, and requestData then only logs.
        playNewVideoRegisterDownloadHandler(videoModel);
        mVideoModel = videoModel;
        clean();
        if (adWebViewFragment != null && !adWebViewFragment.isHidden()) { //如果广告详情开了,关闭
            adWebViewFragment.hideSelf();
        }
        if (audioDetailsFragment != null && !audioDetailsFragment.isHidden()) {
            audioDetailsFragment.hideSelf();
        }
        requestData(1);
    }

    @Override
    public void onDestroyView() {
        // The header callback is cleared so the header no longer calls into this fragment after
        // its view is gone.
        super.onDestroyView();
        if (mHeaderView != null) {
            mHeaderView.clearCallback();
        }
        if (mHeaderView != null)
            mHeaderView.resetAdDownloadButton();

        if (mPushGoldVideoLoginTipView != null) {
            mPushGoldVideoLoginTipView.clearAnimation();
        }
        // Uses the same dispatchEvent check as the login banner; when it holds, navigateTo is
        // called with this video id as the view goes away.
        if (mVideoModel != null && FeedPlayerManager.getInstance().dispatchEvent(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource())) {
            FeedPlayerManager.getInstance().navigateTo(mVideoModel.getVideoId());
        }
    }

    @Override
    public void onPlayerStatusChange(int status) {
        if (status == 0
                || status == 3
        ) {
            setDetailData(getCurrentPlayVideoModel());
        }


        boolean isNeedReset = false;
        boolean statisticPlayDetailsShow = false;
        if (status == 0 || 5 == status) {
            if (mPlayerDetailsCooperation != null) {
                if (mPlayerDetailsCooperation != null && mPlayerDetailsCooperation.isControllerShowing()
                        ) { //是否存在下一条视频
                    if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                        if (CommonTools.isLandscape(AppContextHolder.getAppContext())) { //如果是横屏
                            isNeedReset = true;
                            statisticPlayDetailsShow = false;
                        } else { //如果是普通小屏状态
                            isNeedReset = true;
                            statisticPlayDetailsShow = true;
                        }
                    } else {
                        isNeedReset = false;
                        statisticPlayDetailsShow = false;
                    }
                } else {
                    isNeedReset = true;
                    if (CommonTools.isLandscape(AppContextHolder.getAppContext())) { //如果是横屏
                        statisticPlayDetailsShow = false;
                    } else { //如果是普通小屏状态
                        statisticPlayDetailsShow = true;
                    }
                }
            }
            // isAdded guards both calls because they touch views and child fragments.
            if (isNeedReset && isAdded()) {
                resetAndGetNewContent(false);
            }
            if (statisticPlayDetailsShow && isAdded()) { //统计显示
                statisticPlayDetailsShow();
            }
        }

        // Status 6 tears down: the download handler and requests are dropped, and both models are
        // set to null so a later switch never matches the old id. cleanAndSilent leaves no loading
        // tip behind.
        if (status == 6) {
            unregisterDownloadHandler();
            cancelRequestAll();
            mVideoModel = null;
            mBbMediaItem = null;
            cleanAndSilent();
        }
    }

    @Override
    public boolean showVideoInfoLoading(VideoModel videoModel) {
        if (isAdded()) {
            if (videoModel != null
                    && mBbMediaItem != null
                    && TextUtils.equals(mBbMediaItem.getMediaId(), videoModel.getVideoId())) {  //视频id相同,忽略请求
                return false;
            } else {
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.LoadingTip);
                }
                resetListView(false);
            }
        }
        return true;
    }

    @Override
    public void setPlayerDetailsCooperation(PlayerControlLogic playerControlLogic) {
        mPlayerDetailsCooperation = playerControlLogic;
        if (DebugLog.isDebug()) {
            Log.w("emptyDetail", "setPlayerDetailsCooperation  shouldAutoRequestDataWhenGetCallBack = " +
                    shouldAutoRequestDataWhenGetCallBack);
        }
        if (shouldAutoRequestDataWhenGetCallBack) {
            shouldAutoRequestDataWhenGetCallBack = false;
            mVideoModel = getCurrentPlayVideoModel();
            requestData(1);
        }
    }

    @Override
    public boolean allowAutoPlayNextVideo() {
        boolean checkCanAutoPlay = isAllowAutoPlay();
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, " checkCanAutoPlay allowAutoPlayNextVideo  : " + laseScrollState);
        }
        return checkCanAutoPlay && laseScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public boolean keyBack() {
        boolean hasHide = false;
        if (!super.onBackPressed()) {
            if (audioDetailsFragment != null && !audioDetailsFragment.isHidden()) {
                audioDetailsFragment.hideSelf();
                hasHide = true;
            }
        } else {
            hasHide = true;
        }
        return hasHide;
    }

    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (event.source != 1
                && mBbMediaItem != null && mHeaderView != null) {
            mHeaderView.onVideoUpDown(event);
        }

    }

    @Subscribe
    public void onDownLoadEvent(ListState event) {
        if (DebugLog.isDebug()) {
            DebugLog.d("playerControlLogic", "onEvent " + event);
        }
        // Only ListState events of kind 0 whose title equals the current video id toggle the
        // header's share area, using the event flag.
        if (event.getKind() == 0
                && mHeaderView != null && mVideoModel != null
                && TextUtils.equals(event.getTitle(), mVideoModel.getVideoId())) {
            mHeaderView.setShareHeadVisibility(event.isFlag());
        }
    }

    @Override
    public void onShowOrHidePlayerDetails(boolean show) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onShowOrHidePlayerDetails isShow = " + show);
        }
        // The superclass handles showing or hiding first; each show also reports a page-show
        // statistic.
        super.onShowOrHidePlayerDetails(show);
        if (show) {
            statisticPlayDetailsShow();
        }
    }

    /**
     * Sends detail_page_show with the video's ids, card type, channel, impression and source, and
     * sends nothing when there is no video.
     */
    private void statisticPlayDetailsShow() {
        if (DebugLog.isDebug()) {
            Log.d(TAG, "statisticPlayDetailsShow");
        }
        if (mVideoModel != null) {//统计显示
            Map<String, String> map = new HashMap<>();
            map.put("mediaId", mVideoModel.getVideoId());
            // A media type of -1 is reported as 1; any other value is sent as is, for example 2
            // becomes "2".
            map.put("mediaType", "" + (mVideoModel.getMediaType() == -1 ? 1 : mVideoModel.getMediaType()));
            map.put("cardType", "" + mVideoModel.getCardUiType());
            map.put("channelId", "" + mVideoModel.getChannelId());
            map.put("impressionId", "" + mVideoModel.getImpressionId());
            map.put("source", "" + mVideoModel.getStatisticFromSource());
            StatisticsReporter.onEventWithParams("detail_page_show", map);
        }
    }

    @Override
    @Subscribe
    public void onUserLoginEvent(RangeHolder event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (mHeaderView != null) {
            mHeaderView.setUserInfoData(event);
        }
        if (event.getMin() == 0) {
            // The report is sent only if the banner was still visible at that moment, and it is
            // hidden right after, so each login reports at most once per page.
            if (mVideoModel != null &&  //登录的时候，有引导，引导消失，上报
                    mPushGoldVideoLoginTipView != null
                    && mPushGoldVideoLoginTipView.getVisibility() == View.VISIBLE
                    && FeedPlayerManager.getInstance().dispatchEvent(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource())) {
                FeedPlayerManager.getInstance().reportEvent(mVideoModel.getVideoId());
            }
            if (mPushGoldVideoLoginTipView != null) {
                mPushGoldVideoLoginTipView.setVisibility(View.GONE);
            }
            super.onUserLoginEvent(event);

        }
    }

    @Subscribe
    public void onEventFollow(UpdateFollow event) {
        mHeaderView.onUpdateFollow(event);
    }

    @Override
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Events whose position equals this fragment's hashCode are skipped, so changes that carry
        // this instance's own hash code are not applied twice.
        if (event.position != hashCode()) {
            // Matches either a single extra id or a list of ids that contains the current video
            // id.
            if (mVideoModel != null &&
                    (!TextUtils.isEmpty(event.getExtraId())
                            && TextUtils.equals(mVideoModel.getVideoId(), event.getExtraId())
                            || event.getExtraIds() != null && event.getExtraIds().contains(mVideoModel.getVideoId()))
                    ) {
                // An unparsable favNum counts as 0. Example: "12" becomes "13" on favorite and
                // "11" on unfavorite.
                int count = 0;
                try {
                    count = Integer.parseInt(mVideoModel.favNum);
                } catch (Exception e) {
                }
                int tempCount = count + (event.isFavorite() ? 1 : -1);
                mVideoModel.favNum = String.valueOf(tempCount); //点赞数
                mVideoModel.isFav = event.isFavorite();
            }
            // The superclass still gets every event that passed the hashCode check, whether or not
            // the current video matched.
            super.onFavoriteEvent(event);
        }
    }

    @Override
    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        // The superclass runs first; the header then marks the package installed or uninstalled,
        // but only while added and for a non-empty package name.
        super.onApkInstallEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (mVideoModel == null ? " null" : mVideoModel.getVideoName())
                    + " ,event = " + event);
        }
        if (isAdded() && event != null
                && !TextUtils.isEmpty(event.packageName)
                ) {
            if (event.isInstall) {
                if (mHeaderView != null) {
                    mHeaderView.updateAdDownloadStatus(event.packageName, DownloadStatus.INSTALL);
                }
            } else {

                if (mHeaderView != null) {
                    mHeaderView.updateAdDownloadStatus(event.packageName, DownloadStatus.UNINSTALL);
                }
            }
        }
    }

    @Override
    public int simpleCommand(int commandId) {
        switch (commandId) {
            case 7:
                requestRetryGetVideoInfo();
                break;
            case 8:
                shareVideo(8);
                break;
            case 9:
                shareVideo(9);
                break;
            case 10:
                shareVideo(10);
                break;
            case 11:
                PlayerStats.getInstance().setDiggBury(true);
                break;
            case 12:
                PlayerStats.getInstance().setDiggBury(false);
                break;
        }
        return 0;
    }

    @Override
    protected void onShareExecute(@NonNull ShareBean bean, int shareWay, int shareLevel) {
        if (mVideoModel != null && mVideoModel.getVideoType() == VideoType.ADVideo) {
            if (mVideoModel.getKgFeedAd() != null) {
                StatisticsDeliver.sendAdClickStatistics(mVideoModel.getKgFeedAd(), 3, shareLevel,
                        33);
            }
        } else {
            PlayerStats.getInstance().markShared();
        }
    }

    @Override
    protected void requestRetryGetVideoInfo() {
        mHeaderView.showLoading();
        super.requestRetryGetVideoInfo();
        requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource());
    }

    @Override
    public void bindRefreshListPullListener(RefreshListView.PullDownListener pullListener) {
        mPullDownListener = pullListener;
        // Applied at once when the list exists; the field keeps it either way.
        if (mListView != null) {
            mListView.setPullDownListener(mPullDownListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 200 ms after the last accepted one are dropped; for example a second
        // tap after 150 ms is ignored. lastClickTime moves only for accepted clicks.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.editor_buttom_tip_close_img) {
            StatisticsReporter.onEvent("push_gold_banner_close");
            mPushGoldVideoLoginTipView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.editor_buttom_tip_open_tx) {
            // Casts the context to Activity, so the fragment must be attached to an Activity when
            // the banner is tapped.
            RedPacketManager.getInstance().startLogin((Activity) getContext(), 2);
            StatisticsReporter.getInstance().setLoginFrom("login_from_push_gold");
        }
        // Every accepted click also reaches the superclass, including banner clicks.
        super.onClick(v);
    }

    private void setDetailData(VideoModel model) {
        Log.d("emptyDetail", "setDetailData " + model);
        // Compares by reference, so only a different object replaces the model.
        if (mVideoModel != model) {
            mVideoModel = model;
        }
    }

    private VideoModel getCurrentPlayVideoModel() {
        // Returns the controller's current video, or null when there is no controller or data
        // center.
        VideoModel current = null;
        if (mPlayerDetailsCooperation != null) {
            PlayDataCenter playerPageOpera = mPlayerDetailsCooperation.getPlayDataCenter();
            if (playerPageOpera != null) {
                current = playerPageOpera.getCurrentVideo();
            }
        } else {
            Log.w("emptyDetail", "getCurrentPlayVideoModel  null ");
        }
        return current;
    }

    @Override
    protected void requestData(int requestType) {

        if (mVideoModel == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "videoMode is null !!!");
            }
        } else {
            super.requestData(requestType);
            if (mVideoModel.getVideoType()
                    == VideoType.ADVideo
                    ) {//广告数据
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "videoMode is ADVideo"
                                    + ", request nothing !!!"
                    );
                }
                if (mTips != null) {
                    mTips.showTip(Tips.TipType.HideTip);
                }
                // The ad path keeps no media item, so a later switch back to a normal video never
                // matches an old id.
                mBbMediaItem = null;
                CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(
                        CardParser.getDetailAdCardType(mVideoModel.getKgFeedAd()), null);
                cardDataItemForMain.setAdCreative(mVideoModel.getKgFeedAd());
                AdMacroHelper.setStatisticSource(cardDataItemForMain, 4);
                DebugLog.i(TAG, "requestData onShowAdWebView");

                overrideShowPlayerAdWebViewDetails(cardDataItemForMain);

                // Binds the ad to the header 600 ms later on the worker handler; the runnable
                // reads mVideoModel when it runs, not when it is posted.
                mWorkerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderView.bindAdModel(mVideoModel);
                    }
                }, 600);
            } else {
                // A leftover ad page is removed before normal content loads; any Throwable from
                // the transaction is swallowed.
                if (adWebViewFragment != null
                        && adWebViewFragment.isAdded()) {
                    try {
                        FragmentManager manager = getChildFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.remove(adWebViewFragment);
                        transaction.commitAllowingStateLoss();
                        adWebViewFragment = null;
                    } catch (Throwable ignored) {
                    }
                }
                // Goes to the network when isNeedRequest says so or when the feed item lacks basic
                // info; otherwise the feed item is used directly with no request.
                if (isNeedRequest()
                        || mVideoModel.getBbMediaItem() == null
                        || mVideoModel.getBbMediaItem().getBbMediaBasic() == null) { //其他正常的请求状态
                    requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource());
                } else {
                    // The feed path needs the view, because dealWithVideoInfoData drops its input
                    // when the fragment is not added or mView is null.
                    if (isAdded() && mView != null) {
                        mListView.getFooterRefreshView().hideFooter();
                        dealWithVideoInfoData(null, mVideoModel.getBbMediaItem());
                    } else {
                        DebugLog.w(TAG, "should wait view Create");
                    }
                }
            }
        }

    }

    @Override
    protected void cancelRequestAll() {
        // Cancels the superclass requests and, through the shared tag, the video-info request.
        super.cancelRequestAll();
        NetGo.cancel(TAG_REQUEST_VIDEOINFO, 0);
    }

    private void cleanAndSilent() {
        // Unlike clean, which leaves the header loading, this also hides the header tips and the
        // page tip so the emptied page shows no indicator.
        clean();
        if (mHeaderView != null) {
            mHeaderView.hideTips();
        }
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    protected void clean() {
        // After the superclass clears its content, the header shows loading until new data is
        // bound.
        super.clean();
        if (mHeaderView != null) {
            mHeaderView.showLoading();
        }
    }

    private void requestVideoInfo(String videoId, int statisticFromSource) {
        DebugLog.d(TAG, "requestVideoInfo videoId = " + videoId);
        // Marks the request as in progress so isChildApiRequestFailure stays false until a result
        // arrives.
        videoInfoDataRequestStatus = 256;
        final Map<String, Object> params = new HashMap<>();
        // A null or empty id is sent as an empty string.
        videoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        params.put("videoIds", videoId);
        params.put("source", statisticFromSource);
        VideoInfoCallback videoInfoCallback = new VideoInfoCallback();
        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS);
        request.addObjectParams(params).tag(TAG_REQUEST_VIDEOINFO).requestType(0).enqueue(videoInfoCallback);
    }

    @Override
    public void onHideComment() {
        // Hiding comments only sets the viewed flag in PlayerStats to false.
        PlayerStats.getInstance().setViewed(false);
    }

    /*
    如果feed流请求的话，则强制使用最新的数据
     */
    private boolean isNeedRequest() {
        // True for statistic source 9 or 10, or when the loaded media's ext flag for vlog differs
        // from the model's: && binds tighter than ||, and ^ tighter than &&. Example: model
        // hasVLog true, ext false gives true. Without loaded media or ext, only the source test
        // counts.
        return mVideoModel.getStatisticFromSource() == 9
                || mVideoModel.getStatisticFromSource() == 10
                || mBbMediaItem != null && mBbMediaItem.getBbMediaExt() != null
                && mVideoModel.isHasVLog() ^ mBbMediaItem.getBbMediaExt().isHasVlog();
    }

    private void dealWithVideoInfoData(String resultJson) {
        // The network path: a null or empty body goes to the feed branch with a null item, which
        // counts as failure.
        dealWithVideoInfoData(resultJson, null);
    }

    /**
     * 处理返回数据
     *
     * @param resultJson  网络数据
     * @param bbMediaItem feed数据
     */
    private void dealWithVideoInfoData(String resultJson, BbMediaItem bbMediaItem) {
        if (isAdded() && mView != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "dealWithVideoInfoData " + resultJson);
            }
            if (!TextUtils.isEmpty(resultJson)) { //网络请求
                List<BbMediaItem> data = CardParser.parseMediaList(resultJson);
                mBbMediaItem = data == null || data.isEmpty() ? null
                        : mBbMediaItem == null ? data.get(0) : mBbMediaItem.copy(data.get(0));
            } else { //feed数据
                mBbMediaItem = bbMediaItem;
            }

            videoInfoDataRequestStatus = mBbMediaItem == null ? 258
                    : 257;

            // Without stats the comment bar is reset. With stats, the counts and the like state
            // (false when relation data is missing) fill the bar, and the item takes the model's
            // source, impression and channel.
            if (mBbMediaItem != null && mBbMediaItem.getBbMediaStat() != null) {
                comment_input_area.setCommentCount(mBbMediaItem.getBbMediaStat().getCommentNum());
                comment_input_area.setLikeCount(
                        mBbMediaItem.getBbMediaRelation() == null ? false
                                : mBbMediaItem.getBbMediaRelation().getFavorite(),
                        mBbMediaItem.getBbMediaStat().getFavoriteNum());
                if (mVideoModel != null && mBbMediaItem != null) {
                    mBbMediaItem.setStatisticFromSource(mVideoModel.getStatisticFromSource());
                    mBbMediaItem.setImpressionId(mVideoModel.getImpressionId());
                    mBbMediaItem.setCateId(mVideoModel.getChannelId());
                }
                //如果mVideoModel里面的数据已经无效,则替换这些数据
                if (mVideoModel != null && isNeedRequest()) {
                    mVideoModel.setVideoImg(mBbMediaItem.getLogo());
                    mVideoModel.setVideoImgNotWebp(mBbMediaItem.getLogoJpg());
                    mVideoModel.setVideoName(mBbMediaItem.getBbMediaBasic().getTitle());
                    mVideoModel.setDescribe(mBbMediaItem.getBbMediaBasic().getSummary());
                    mVideoModel.setDuration(mBbMediaItem.getBbMediaBasic().getDuration());
                    mVideoModel.setCategoryId(mBbMediaItem.getBbMediaBasic().getCateId());
                    mVideoModel.setChannelId(mBbMediaItem.getChannelId());
                    mVideoModel.setMediaType(mBbMediaItem.getMediaType());

                    if (mBbMediaItem.getBbMediaUser() != null) { //用户信息不为空
                        mVideoModel.setUserId(mBbMediaItem.getBbMediaUser().getUserId());
                        mVideoModel.setUserName(mBbMediaItem.getBbMediaUser().getNickName());
                        mVideoModel.setUserPortrait(mBbMediaItem.getBbMediaUser().getUserIcon());
                    }
                    if (!TextUtils.isEmpty(mBbMediaItem.getTopicId())) { //topic_id
                        mVideoModel.setTopicId(mBbMediaItem.getTopicId());
                    }
                    if (!TextUtils.isEmpty(mBbMediaItem.getTopicIdList())) { //topic_id_list
                        mVideoModel.setTopicGroup(mBbMediaItem.getTopicIdList());
                    }
                    if (mBbMediaItem.getBbMediaRelation() != null) { //是否关注
                        mVideoModel.setHasFollowed(mBbMediaItem.getBbMediaRelation().getFollow());
                    }
                    if (mBbMediaItem.getBbMediaExt() != null) { //是否存在VLog和精彩评论
                        mVideoModel.setHasVLog(mBbMediaItem.getBbMediaExt().isHasVlog());
                        mVideoModel.setHasFeaturedComments(mBbMediaItem.getBbMediaExt().hasGodCmt() == 1);
                        mVideoModel.forbidComment(mBbMediaItem.getBbMediaExt().isForbidComment());
                    }
                    BbVideoPlayUrl bbVideoPlayUrl = mBbMediaItem.getBbVideoPlayUrl();
                    if (bbVideoPlayUrl != null) {
                        mVideoModel.setVideoWidth(bbVideoPlayUrl.getWidth()); //宽
                        mVideoModel.setVideoHeight(bbVideoPlayUrl.getHeight()); //高
                        mVideoModel.setVideoSize(bbVideoPlayUrl.getFileSize()); //大小
                        // A valid time of 0 means no expiry; otherwise the URLs are copied only if
                        // that time is still in the future, and an expired value leaves the old
                        // paths in place.
                        if (bbVideoPlayUrl.getValidTime() == 0
                                || bbVideoPlayUrl.getValidTime() > ClockUtils.currentTimeMillis()) {
                            //未过期
                            mVideoModel.setVideoPath(bbVideoPlayUrl.getUrl()); //主链接
                            mVideoModel.setVideoPathBackup(bbVideoPlayUrl.getUrl2()); //备用链接
                            mVideoModel.setUrlValidTime(bbVideoPlayUrl.getValidTime());
                        }
                    }

                    // After the model is overwritten, the controller is told to release its
                    // resources.
                    if (mPlayerDetailsCooperation != null) {
                        mPlayerDetailsCooperation.releaseResources();
                    }

                }
                if (mPlayerDetailsCooperation != null) {
                    // Runs whenever stats exist, whether or not the model was rewritten.
                    mPlayerDetailsCooperation.onMediaItemChanged(mBbMediaItem);
                }
            } else {
                comment_input_area.reset();
            }
            if (mVideoModel != null) { //刷新头部的数据状态
                mHeaderView.bindMediaItem(mBbMediaItem, mVideoModel);
            }

            if (mBbMediaItem == null && isRecommendRequestFail() && isCommendRequestFail()) { //请求都失败的时候,才显示重载
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.HideTip);
            }
            if (PlayerExtras.exitOnBack) {
                StatisticFacade.flush();
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "ignore dealWithVideoInfoData because view not prepare");
            }
        }
    }

    @Override
    protected boolean overrideExecutePlay(CardDataItemForMain cardDataItem) {
        // Clicking a recommended card needs a display media item and network access. The returned
        // value is true on every path.
        BbMediaItem bbMediaItem = cardDataItem.getDisplayMediaItem();
        if (bbMediaItem != null && PlayerExtras.isNetworkAvailable()) {
            VideoModel video = CardEventHandler
                    .createVideoModel(getActivity(), false,
                            bbMediaItem);
            if (video != null) {
                clean();
                if (mVideoModel != null) {
                    // Recommendation fields are copied only if a current video exists; real rec
                    // type falls back to "" when the item has no reason, and the card's
                    // getCommentCount value becomes the recommend index.
                    video.setRecType(mVideoModel.getRecType());
                    video.setRealRecType(bbMediaItem.getReason() == null ? "" :
                            bbMediaItem.getReason().getRecType());
                    video.setDetailsRecommendVideoIndex(cardDataItem.getCommentCount());
                }
                // Same order as resetAndGetNewContent: downloads move first, then the model is set
                // and loaded, and the controller gets the item to play afterwards.
                playNewVideoRegisterDownloadHandler(video);
                setDetailData(video);
                requestData(1);
                UiPlayerTipLayer.netTipIgnored = true;
                if (mPlayerDetailsCooperation != null) {
                    mPlayerDetailsCooperation.onMediaItemPlay(bbMediaItem, video);
                }
                statisticPlayDetailsShow();
            }
        }
        return true;
    }


    @Override
    protected void onGetRecommendData(@NonNull List<CardDataItemForMain> data) {
        if (mPlayerDetailsCooperation != null) {
            VideoModel currentVideoModel = getCurrentPlayVideoModel();
            List<BbMediaItem> recommendList = new ArrayList<>();
            for (CardDataItemForMain dataItemForMain : data) {
                if (CardType.isDetailCardType(dataItemForMain.getCardType())) {
                    if (currentVideoModel != null) {
                        dataItemForMain.setText(currentVideoModel.getRecType());
                    }
                    recommendList.add(dataItemForMain.getDisplayMediaItem());
                }
            }
            mPlayerDetailsCooperation.onPlaylistChanged(recommendList);
        }
    }

    @Override
    protected void onShowDetailCommentFragment() {
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.setControlsVisible(false);
        }
    }

    @Override
    protected void overrideShowPlayerAdWebViewDetails(CardDataItemForMain cardDataItem) {
        if (isInBackground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
        } else if (cardDataItem != null && cardDataItem.getAdCreative() != null
                && !TextUtils.isEmpty(cardDataItem.getAdCreative().getLanding_url())) { //展示广告详情
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setControlsVisible(false);
            }
            adWebViewFragment = PlayerAdWebViewFragment.overrideRequestShowAdWebViewFragment(
                    R.id.player_detail_comment_container,
                    this, adWebViewFragment, cardDataItem.getAdCreative());
        }
    }

    @Override
    protected void showInputCommentDialog(CardDataItemForMain cardDataItem) {
        if (PlayerExtras.isNetworkAvailable()) {
            super.showInputCommentDialog(cardDataItem);
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setControlsVisible(false);
            }
        }

    }

    @Override
    public void onDismiss() {
        if (mVideoModel != null) {
            if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(mVideoModel.getVideoId())) {
                StatisticsReporter.getInstance().reportInteraction(mVideoModel.getVideoId(), mVideoModel.getMediaType(), mVideoModel.getCardUiType(), null,
                        "2", "" + mVideoModel.getStatisticFromSource());
            }
        }
    }

    @Override
    public void onShareViewHide() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_IDLE) {
            if (mPlayerDetailsCooperation != null) {
                boolean checkCanAutoPlay = isAllowAutoPlay();
                mPlayerDetailsCooperation.setControlsVisible(checkCanAutoPlay);
            }
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (mPlayerDetailsCooperation != null) {
                boolean checkCanAutoPlay = false;
                mPlayerDetailsCooperation.setControlsVisible(checkCanAutoPlay);
            }
        }
    }

    /**
     * Opening the share dialog hides the player controls.
     */
    protected void onShowShareDialog() {
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.setControlsVisible(false);
        }
    }


    @Override
    protected boolean canRequestData() {
        return false;
    }

    @Override
    protected String getMediaId() {
        // These getters give the base class the current video's values, with null, false, "0" or
        // "" when no video is set.
        return mVideoModel != null ? mVideoModel.getVideoId() : null;
    }

    @Override
    protected boolean isFav() {
        return mVideoModel != null && mVideoModel.isFav;
    }

    @Override
    protected String favNum() {
        return mVideoModel != null ? mVideoModel.favNum : "0";
    }

    @Override
    protected String getRecType() {
        return mVideoModel != null ? mVideoModel.getRecType() : "";
    }

    @Override
    protected ShareBean buildShareBean() {
        // An ad video is shared as a feed ad, any other as a video model, both with level 2;
        // mVideoModel is passed as is, even when null.
        return getBbAdBean() != null ? ShareHelper.fromFeedAd(
                mVideoModel,
                2) :
                ShareHelper.fromVideoModel(mVideoModel,
                        2);
    }

    @Override
    protected AdBeanContract getBbAdBean() {
        // Only ad-type videos return their ad creative; every other case returns null.
        return mVideoModel != null
                && mVideoModel.getVideoType() == VideoType.ADVideo
                ? mVideoModel.getKgFeedAd() : null;
    }

    @Override
    protected boolean isChildApiRequestFailure() {
        // True only after a finished request found no media item; in-progress (256) and success
        // (257) both give false.
        return videoInfoDataRequestStatus == 258;
    }

    /**
     * Sends every outcome through dealWithVideoInfoData: a null response or a failure passes null,
     * and that path sets mBbMediaItem to null and the status to 258.
     */
    private class VideoInfoCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {

            dealWithVideoInfoData(response == null ? null : response.getBody());
        }

        @Override
        public void onFailure(NetException e) {
            dealWithVideoInfoData(null);
        }

    }

}
