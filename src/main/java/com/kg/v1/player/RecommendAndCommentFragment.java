/*
 * Base fragment for a video detail page that puts recommended-video cards and comment cards in one
 * shared card adapter and list, below the player. onCreateView sets up the recommendation
 * presenter and a download observer keyed by the current media id. requestData clears the UI and
 * starts the recommendation and comment loads; their results come back through
 * onLoadRecommendSuccess/Failure and dealWithCommentResult, which merge cards, fold extra
 * recommendations behind a "more" footer and queue scroll or dialog messages on mWorkerHandler.
 * Scroll and lifecycle callbacks drive ad impression tracking in mAdClientShow and comment-area
 * view timing in the PlayerStats singleton. Download and install events update ad cards by posting
 * messages to the same handler.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.model.CommentBeanMsg;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.commonview.view.Tips;
import com.daldevik.view.RefreshListView;
import com.ads.utils.ApkDownloadHelper;
import com.ads.utils.FastInstallDownloader;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.video.comment.BaseCommentFragment;
import com.kg.video.comment.CommentDetailFragment;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.recommend.MediaRecommendPresenter;
import com.kg.v1.player.recommend.RecommendView;
import com.kg.v1.share.ShareBean;

import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.model.FavoriteEvent;
import statistics.AdMacroHelper;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import video.yixia.tv.bbuser.share.ShareHelper;

import clock.ClockUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 支持推荐视频，评论和视频点赞
 */
abstract public class RecommendAndCommentFragment extends BaseCommentFragment implements View.OnClickListener, AbsListView.OnScrollListener, Unobfuscatable, RefreshListView.LoadMoreListener, RecommendView {
    protected static final String TAG = "RecommendAndCommentFragment";
    /**
     * Ads counted as on screen, each mapped to the wall-clock time its impression was sent. An ad
     * is reported once while it stays here, and is dropped when it leaves the visible cards or
     * when tracking stops, so seeing it again counts as a new impression.
     */
    private ArrayMap<AdBeanContract, Long> mAdClientShow;

    /**
     * Message codes that handleMessageImpl turns into toasts about the watch-later list.
     */
    private static final int ADD_FAVORITE_SUCCESS = 512;
    private static final int ADD_FAVORITE_FAILED = 513;
    private static final int DEL_FAVORITE_SUCCESS = 514;
    private static final int DEL_FAVORITE_FAILED = 515;

    private static final int MSG_AFTER_DEAL_WITH_DATA = 9;
    private static final int MSG_AFTER_DEAL_WITH_HISTORY_DATA = 10;
    private static final int MSG_AFTER_DEAL_WITH_FAVORITE_DATA = 11;

    /**
     * Posted by onResume 800 ms after each resume.
     */
    private static final int MSG_SHOW_TIPS = 12;
    /**
     * Scroll and dialog messages are posted with a 20 ms delay from the result handlers, so they
     * run after the current adapter update has been handled.
     */
    private static final int MSG_SCROLL_TO_COMMENT = 13;
    private static final int MSG_SHOW_COMMENT_INPUT_DIALOG = 14;

    /**
     * Origins passed to requestData. OnViewCreate and RetryParent make the cleanup step show the
     * footer loading spinner, and ResetData makes it hide the footer.
     */
    protected final int DataRequestFrom_OnViewCreate = 0;
    protected final int DataRequestFrom_ResetData = 1;
    protected final int DataRequestFrom_RetryParent = 2;

    /**
     * Created once in onCreateView and kept while the fragment instance lives. Its request state
     * is compared with 256 and 258 to decide retries and when a scroll to comments may run.
     */
    private MediaRecommendPresenter mMediaRecommendPresenter;
    /**
     * Reply-detail child fragment shown in player_detail_comment_container. It is closed by back
     * press or cleanup, and passed back to showInFragment so the existing instance can be reused.
     */
    private CommentDetailFragment commentDetailsFragment;//评论回复

    protected BbMediaItem mBbMediaItem;

    /**
     * Static, so it is shared by every instance of this class. It asks the next loaded page to
     * jump to comments, or to open the input dialog when there are none, and is cleared once acted
     * on, in onDestroyView and when a card starts playing.
     */
    public static boolean needScrollToCommentArea = false;
    /**
     * Checked together with needScrollToCommentArea when recommendations arrive, and cleared
     * whenever a scroll to comments is queued.
     */
    private boolean needScrollToCommentAreaToPos = false;
    /**
     * Last state seen by onScrollStateChanged, kept for subclasses.
     */
    protected int laseScrollState = 0;

    /**
     * 后续类如果可能返回一个AdBeanContract需要重写这个方法
     */
    protected AdBeanContract getBbAdBean() {
        // A non-null result makes requestRecommendAndCommentData skip both requests and hide the
        // comment input area. It also keeps the footer from showing its loading spinner.
        return null;
    }

    /**
     * 子类如果想增加自定义界面操作，响应事件在这个回调
     *
     * @param shareBean
     * @param shardTo
     * @param statisticId
     */
    protected void onShareExecute(@NonNull ShareBean shareBean, int shardTo, int statisticId) {

    }

    /**
     * Called after the recommendations are merged into the adapter, with the full list, including
     * the items folded behind the "more" footer.
     */
    protected void onGetRecommendData(@NonNull List<CardDataItemForMain> needShowData) {

    }

    /**
     * 显示视频详情页，通知子类自己处理下
     */
    protected void onShowDetailCommentFragment() {
    }

    protected final boolean isRecommendRequestFail() {
        // False before onCreateView has created the presenter. Otherwise true only while the
        // presenter reports request state 258.
        return mMediaRecommendPresenter != null && mMediaRecommendPresenter.getRequestState() == 258;
    }

    /**
     * 子类如果替换引导数据源，需要重写这个方法并返回true
     *
     * @return
     */
    protected boolean isChildApiRequestFailure() {
        // Only counts when the recommendation load failed and the comment status is 258. A true
        // result then makes dealWithRecommendResult show the full-page retry tip and hide the
        // footer, instead of putting a retry button in the footer.
        return false;
    }

    /**
     * 子类如果自己操作显示/切换TIP，需要重写这个方法并返回true
     *
     * @return
     */
    protected boolean isChildControlTipsUi() {
        // While this returns true, the result handlers never switch mTips themselves.
        return false;
    }

    protected int getLastScrollY() {
        // resetListView passes this, with getFirstVisiblePosition, to setSelectionFromTop, so by
        // default the list returns to row 0 with no offset.
        return 0;
    }

    protected int getFirstVisiblePosition() {
        return 0;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public RecommendAndCommentFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Skins the root background. The attributes registered here are released by cleanAttrs in
        // onDestroyView.
        SkinManager.with(mView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);

        // Created only once, so a recreated view keeps the same presenter and its request state.
        if (mMediaRecommendPresenter == null) {
            mMediaRecommendPresenter = new MediaRecommendPresenter(getActivity(), this);
        }

        // Clears the toggle flag so the comment button in onUserClickEvent starts from the
        // un-scrolled state.
        isCommentAreaScroll = false;

        // On restore the child FragmentManager brings back the comment detail fragment, but the
        // commentDetailsFragment field starts empty. The restored fragment is removed so the page
        // does not show a detail view it cannot track. commitAllowingStateLoss avoids an exception
        // if the state has already been saved.
        if (savedInstanceState != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();

            Fragment commentDetailFragment = childFragmentManager.findFragmentByTag("CommentDetailFragmentInPlayerDetails");
            if (commentDetailFragment != null && commentDetailFragment instanceof CommentDetailFragment) {
                this.commentDetailsFragment = (CommentDetailFragment) commentDetailFragment;
                FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                fragmentTransaction.remove(this.commentDetailsFragment);
                fragmentTransaction.commitAllowingStateLoss();
                this.commentDetailsFragment = null;
                Log.w("savedInstanceState", "remove comment details fragment");
            }
        }
        // Made once per fragment instance. It holds the fragment only weakly.
        if (null == apkDownloadStatusCallback) {
            apkDownloadStatusCallback = new DownloadStatusCallbackHolder(this);
        }
        // Registers under the current media id. playNewVideoRegisterDownloadHandler moves the
        // registration when another video starts.
        registerDownloadHandler(getMediaId());

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 800);

        //判断是否需要开始广告展现和评论区统计
        boolean preCondition = mListView != null && !CommonTools.isLandscape(getActivity());
        if (preCondition) {
            // When getFromSource() is 2, tracking also needs the push helper to report play status
            // 2.
            if (getFromSource() == 2
                    && PushNotificationHelper.getInstance().getPlayStatus() != 2) {
                preCondition = false;
            }
        }

        if (preCondition) {
            //unlock screen, then show ad
            if (!shouldWaitUserPresent()) {
                startAdClientShow(CardListHelper.getCardViewsInList(mListView));
            }
            beginCommentAreaStatistic();
        }
    }

    private boolean shouldWaitUserPresent() {
        // Returns false when the fragment is detached, because there is no activity to ask for the
        // keyguard service.
        KeyguardManager keyguardManager = getActivity() == null
                ? null : (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        //有keyguard，展示广告前判断下是否解锁屏幕了，没有解锁不显示广告，解锁了再显示
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 停止监听参数；当界面不可用后，关闭计时，避免造成更多的资源开销。
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the map here means ads still visible after the next resume are reported again.
        stopAdClientShow();
        endCommentAreaStatistic();
    }

    /**
     * Acts on the static jump request once and clears it. With no comments it opens the input
     * dialog, otherwise it scrolls to the comment area.
     */
    public void checkCommentPosition() {
        if (needScrollToCommentArea) {
            needScrollToCommentArea = false;
            if (isNobodyCommented()) {
                showInputCommentDialog(null);
            } else {
                scrollToComment(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
        // The comment input dialog is dismissed so it does not stay up after the view is gone.
        if (comment_input_area != null) {
            comment_input_area.dismissDialogIfAdded();
        }
        // Clears the static request so a jump asked for this page does not carry over to another
        // instance.
        needScrollToCommentArea = false;
        cancelRequestAll();
        // Drops every pending message, including the delayed scroll, dialog and tip messages, so
        // none of them run against the destroyed view.
        mWorkerHandler.removeCallbacksAndMessages(null);
        // Unregistering the download observer also stops ad impression tracking.
        unregisterDownloadHandler();
    }

    protected void resetListView(boolean allowResetFirstVisiblePosition) {
        if (mListView == null) return;
        // The boolean argument is not read. The list always goes back to the position given by the
        // two getters.
        mListView.setSelectionFromTop(getFirstVisiblePosition(), getLastScrollY());
        isCommentAreaScroll = false;
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = false;
        // Back is consumed only while the comment detail fragment exists and is not hidden. It is
        // then closed instead of leaving the page.
        if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
            commentDetailsFragment.closeFragment();
            consume = true;
        }
        return consume;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Runs on mWorkerHandler. 4613 and 4614 are download observer types that
        // notifyDownloadStatusChangedImpl forwards unchanged as message codes, and
        // registerDownloadHandler posts 4614 after registering.
        DebugLog.i(TAG, "handleMessageImpl msg.what = " + msg.what);
        switch (msg.what) {
            case MSG_SCROLL_TO_COMMENT: {
                if (msg.obj != null) {
                    scrollToComment((String) msg.obj);
                } else {
                    scrollToComment(null);
                }
            }
            break;
            case MSG_SHOW_COMMENT_INPUT_DIALOG: {
                showInputCommentDialog(null);
            }
            break;
            case ADD_FAVORITE_SUCCESS: {
                ToastManager.getInstance().showToast((Context) getActivity(), "已添加到稍后观看");
            }
            break;
            case ADD_FAVORITE_FAILED: {
                ToastManager.getInstance().showToast((Context) getActivity(), "添加到稍后观看失败");
            }
            break;
            case DEL_FAVORITE_SUCCESS: {
                ToastManager.getInstance().showToast((Context) getActivity(), "已移出稍后观看");
            }
            break;
            case DEL_FAVORITE_FAILED: {
                ToastManager.getInstance().showToast((Context) getActivity(), "移出稍后观看失败");
            }
            break;
            case 4613: {
                // For this code msg.obj is the DownloadTask that notifyDownloadStatusChangedImpl
                // put there.
                DownloadTask apk = (DownloadTask) msg.obj;
                updateKgFeedAdDownloadCardView(apk);
            }
            break;
            case 4614: {
                //初始化调用,更新Apk信息
                DownloadController mAppDownloadManager = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                if (mAppDownloadManager != null) {
                    List<DownloadTask> downloadObjectList = mAppDownloadManager.getTaskList();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "handleMessageImpl ,MSG_DOWNLOAD_DATA_SET_CHANGED downloadObjectList = " + downloadObjectList);
                    }
                    if (downloadObjectList != null && downloadObjectList.size() > 0) {
                        // Replays every known task so ad cards already in the list show their
                        // current download state.
                        for (DownloadTask downloadObject : downloadObjectList) {
                            updateKgFeedAdDownloadCardView(downloadObject);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    public void onShowOrHidePlayerDetails(boolean onShowOrHide) {

        // Showing the details starts ad impressions, the comment timer and comment client-show
        // counting. Hiding them stops all three, and any elapsed comment view time is reported
        // first.
        if (onShowOrHide) {
            startAdClientShow(CardListHelper.getCardViewsInList(mListView));
            beginCommentAreaStatistic();
            startCalculateCommentClientShow();
        } else {
            stopAdClientShow();
            endCommentAreaStatistic();
            stopCaculateCommentClientShow();
        }
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }

        // Events whose position equals this fragment's hashCode are skipped.
        if (event.position == hashCode()) {
            return;
        }

        boolean hasUpdate = false;
        // An event applies when its single extra id equals the current media id, or when its id
        // list contains it.
        if (!TextUtils.isEmpty(event.getExtraId()) && TextUtils.equals(getMediaId(), event.getExtraId())) {
            hasUpdate = true;
        } else if (event.getExtraIds() != null && event.getExtraIds().contains(getMediaId())) {
            hasUpdate = true;
        }

        if (!hasUpdate) {
            return;
        }
        // The shown count is adjusted by one from favNum(). For example, "12" becomes "13" for a
        // favorite event and "11" for a removal. A value that does not parse becomes 0 first,
        // giving "1" or "-1".
        int favCount = StringUtils.toInt(favNum(), 0);
        if (event.isFavorite()) {
            ++favCount;
        } else {
            --favCount;
        }
        comment_input_area.setLikeCount(event.isFavorite(), "" + favCount);
    }

    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        // Ignored when the fragment is detached or the event has no package name.
        if (!isAdded() || event == null || TextUtils.isEmpty(event.packageName)) {
            return;
        }
        if (event.isInstall) {
            //这里优先判断是否下载完成
            boolean isInstall;
            boolean isDoubleCheck;
            DownloadController mAppDownloadManager = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            // If the download manager already records INSTALL for the package, the card is marked
            // installed without the extra reports.
            if (mAppDownloadManager != null && mAppDownloadManager.hasStatus(event.packageName, DownloadStatus.INSTALL)) {
                isInstall = true;
                isDoubleCheck = false;
            } else {
                // Otherwise, if no fast install is pending, the card is marked installed and
                // isDoubleCheck makes updateKgFeedAdUninstallCardView also send the click
                // statistic and the install report. While a fast install is pending, the card is
                // left as it is.
                if (!FastInstallDownloader.isPending(event.packageName)) {
                    isInstall = true;
                    isDoubleCheck = true;
                } else {
                    //正在自动安装
                    isInstall = false;
                    isDoubleCheck = false;
                    DebugLog.d(TAG, "onApkInstallEvent = isFastInstallDownLoad ");
                }
            }
            if (isInstall) {
                updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL, isDoubleCheck);
            }
        } else {
            // Uninstalls always reset matching ad cards to UNINSTALL, with no reports.
            updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.UNINSTALL, false);
        }
    }

    private void updateKgFeedAdUninstallCardView(String packageName, DownloadStatus status, boolean isDoubleCheckExpose) {
        if (mCardAdapter != null) {
            // Every square-ad card whose package matches is updated, not only the first, and
            // on-screen views are redrawn.
            for (CardDataItemForMain data : mCardAdapter.getItems()) {
                if (CardType.isSquareAdCardType(data.getCardType())) {
                    if (TextUtils.equals(packageName, data.getAdCreative().getApp_package_name())) {
                        data.getAdCreative().setAppDownloadStatus(status);
                        updateKgFeedAdDownloadStatus(mListView, data);

                        if (isDoubleCheckExpose) {
                            // Sent only on the install path that was not already confirmed by the
                            // download manager. The numbers 3 and 320 are passed as given.
                            StatisticsDeliver.sendAdClickStatistics(data.getAdCreative(), 3, 320,
                                    data.getAdCreative().getStatisticFromSource());
                            AdMonitorDeliver.reportAppInstalls(ApkDownloadHelper.buildDownloadTask(data.getAdCreative(), data.getAdCreative().getStatisticFromSource()));
                        }
                    }
                }
            }
        }
    }

    private void updateKgFeedAdDownloadCardView(DownloadTask apk) {
        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + apk);
        // Returns early on a null task or an empty or missing adapter.
        if (apk == null || mCardAdapter == null || mCardAdapter.getItems() == null || mCardAdapter.getItems().isEmpty()) {
            return;
        }

        for (CardDataItemForMain data : mCardAdapter.getItems()) {
            if (data == null || data.getAdCreative() == null) {
                continue;
            }
            // Cards are matched to the task by creative id. The ad creative is updated from the
            // task first, then its view, if visible, is refreshed.
            if (TextUtils.equals(apk.creativeId, data.getAdCreative().getCreative_id())) {
                data.getAdCreative().updateDownloadCardView(getContext(), apk);
                updateKgFeedAdDownloadStatus(mListView, data);
            }
        }
    }

    private void updateKgFeedAdDownloadStatus(ListView listView, CardDataItemForMain cardDataItem) {
        if (cardDataItem == null || listView == null) {
            return;
        }
        int firstPosi = listView.getFirstVisiblePosition();
        int lastPosi = listView.getLastVisiblePosition();
        View dataView;
        // Child index 0 is the first visible row, so the loop covers exactly the visible rows. The
        // first view bound to this exact card object gets event 5 and the scan stops.
        for (int i = 0; i <= lastPosi - firstPosi; i++) {
            dataView = listView.getChildAt(i);
            if (dataView instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) dataView;
                if (cardDataItem == cardItemView.getCardDataItem()) {
                    cardItemView.handleEvent(5, cardDataItem);
                    return;
                }
            }
        }
    }

    /**
     * Types 8, 9 and 10 open the share sheet with their own share way and statistic id. For
     * example, type 9 gives shardTo 1, statisticId 323 and way 1. Any other type shares nothing,
     * but onShareExecute and reportShare still run with shardTo 0 and statisticId -1.
     */
    protected void shareVideo(int type) {
        ShareBean shareBean = buildShareBean();
        if (shareBean == null) return;
        shareBean.setShareWebUrl(ShareHelper.getShareUrl(shareBean));
        shareBean.setSharePosition(3);
        // Default target 2 is kept only for type 8.
        int shardTo = 2, statisticId = -1;
        switch (type) {
            case 8: {
                statisticId = 322;
                shareBean.setShareWay(2);
                ShareHelper.share(getActivity(), shareBean);
                break;
            }
            case 9: {
                shardTo = 1;
                statisticId = 323;
                shareBean.setShareWay(1);
                ShareHelper.share(getActivity(), shareBean);
                break;
            }
            case 10: {
                shardTo = 7;
                statisticId = 324;
                shareBean.setShareWay(5);
                ShareHelper.share(getActivity(), shareBean);
                break;
            }
            default:
                shardTo = 0;
                break;
        }

        onShareExecute(shareBean, shardTo, statisticId);
        StatisticsReporter.getInstance().reportShare(shareBean, shardTo);
    }

    /**
     * Repeats only the loads whose state is 258. The presenter is read without a null check, so
     * this must run after onCreateView.
     */
    protected void requestRetryGetVideoInfo() {
        if (mMediaRecommendPresenter.getRequestState() == 258) {
            mMediaRecommendPresenter.requestRecommend(getMediaId(), mBbMediaItem == null ? 0 : mBbMediaItem.getStatisticFromSource(), mBbMediaItem == null ? "" : mBbMediaItem.getChannelId());
        }

        if (commentDataRequestStatus == 258) {
            mCommentPresenter.loadComments(getRequestCommentUrl(), getRequestParams());
        }
    }

    @Override
    protected void detailsShowCommentDetails(CardDataItemForMain cardDataItem, CommentBeanMsg commentBeanMsg, boolean isShowPlayer) {
        // 在后台时不弹出评论详情
        if (isInBackground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
            return;
        }
        if (mBbMediaItem == null) {
            return;
        }
        if (cardDataItem == null) {
            return;
        }
        if (cardDataItem.getComment() == null) {
            return;
        }
        super.detailsShowCommentDetails(cardDataItem, commentBeanMsg, isShowPlayer);
        // The subclass is told before the fragment is shown. The returned instance replaces the
        // field so later calls reuse it.
        onShowDetailCommentFragment();
        commentDetailsFragment = CommentDetailFragment.showInFragment(R.id.player_detail_comment_container, cardDataItem.getComment() != null ? cardDataItem.getComment().getCmtId() : "",
                this, commentDetailsFragment, mBbMediaItem, this, commentBeanMsg, isShowPlayer);
    }

    @Override
    protected void scrollToComment(String commentId) {
        super.scrollToComment(commentId);
        // After the base scroll, any comment detail queued in mCommentDetailIdShowLater is opened,
        // and the comment view timer starts.
        showCommentDetailPage();
        PlayerStats.getInstance().startViewTimer();
    }

    protected void showCommentDetailPage() {
        // The queued id is used once and then cleared. Nothing opens until mBbMediaItem is set.
        if (!TextUtils.isEmpty(mCommentDetailIdShowLater) && mBbMediaItem != null) {
            commentDetailsFragment = CommentDetailFragment.showInFragment(R.id.player_detail_comment_container, mCommentDetailIdShowLater,
                    this, commentDetailsFragment, mBbMediaItem, this, null, false);
            mCommentDetailIdShowLater = null;
        }
    }

    @Override
    protected boolean canRequestData() {
        // 这里不要请求数据
        return false;
    }

    protected void requestData(int requestFrom) {
        requestRecommendAndCommentData(requestFrom);
    }

    /**
     * 请求评论，推荐列表
     */
    private void requestRecommendAndCommentData(int requestFrom) {
        // Comments are marked as 256 before anything else. A recommendation result that arrives
        // while comments are still loading then adds the split line, and does not queue the
        // comment scroll.
        commentDataRequestStatus = 256;
        cleanRecommendAndCommentUi(requestFrom == DataRequestFrom_RetryParent || requestFrom == DataRequestFrom_OnViewCreate);
        // For an ad item no request is made, and the comment status stays at 256.
        if (getBbAdBean() != null) {
            //如果是广告，不加载评论
            if (comment_input_area != null) {
                comment_input_area.setVisibility(View.GONE);
            }
            return;
        }

        //推荐列表
        if (isNeedRecommend() && mMediaRecommendPresenter != null) {
            mMediaRecommendPresenter.requestRecommend(getMediaId(), mBbMediaItem != null ? mBbMediaItem.getStatisticFromSource() : 0, mBbMediaItem == null ? "" : mBbMediaItem.getChannelId());
        }
        //评论
        if (mCommentPresenter != null) {
            mCommentPresenter.loadComments(getRequestCommentUrl(), getRequestParams());
        }

        //刷新头布局
        if (comment_input_area != null) {
            // The header counts come from the current media values, so they show before any
            // comment data arrives.
            comment_input_area.setLikeCount(isFav(), favNum());
            comment_input_area.setCommentCount(commentNum());
        }
    }

    protected void cancelRequestAll() {
        if (mMediaRecommendPresenter != null) {
            mMediaRecommendPresenter.cancelRequest();
        }
        if (mCommentPresenter != null) {
            // refresh() on the comment presenter is what this class uses to drop the current
            // comment load.
            mCommentPresenter.refresh();
        }
    }

    protected void clean() {
        // Full reset for reuse: requests are stopped, the loading tip is shown and every card is
        // removed. The footer is hidden, not set to loading.
        cleanRecommendAndCommentUi(false);
        if (mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        if (mCardAdapter != null) {
            mCardAdapter.clear();
        }
    }

    /**
     * 子类如果想要有不同的推荐数据展现，重写这个方法并返回false
     *
     * @return
     */
    public boolean isNeedRecommend() {
        return true;
    }

    private void cleanRecommendAndCommentUi(boolean showFooterLoading) {
        // In-flight requests are stopped first, then the input area, the cache of sent comments,
        // the footer and the detail fragment are reset.
        if (mMediaRecommendPresenter != null) {
            mMediaRecommendPresenter.cancelRequest();
        }
        if (mCommentPresenter != null) {
            mCommentPresenter.refresh();
        }
        if (comment_input_area != null) {
            comment_input_area.reset();
        }
        if (mCommentSendCacheList != null) {
            mCommentSendCacheList.clear();
        }

        if (mListView != null) {
            // Clears the no-more flag and ends any load-more, so the next video can page again.
            mListView.setNoMoreData(false);
            mListView.finishLoadingMore();

            // For an ad item the footer is always hidden, because no comments will load.
            if (showFooterLoading && getBbAdBean() == null) {
                mListView.getFooterRefreshView().showLoading();
            } else {
                mListView.getFooterRefreshView().hideFooter();
            }
        }

        if (commentDetailsFragment != null && !commentDetailsFragment.isHidden()) {
            commentDetailsFragment.closeFragment();
        }

        if (comment_input_area != null) {
            comment_input_area.reset();
        }

        // Puts the list back at the start position and clears the comment-scroll flag.
        resetListView(false);

    }


    @Override
    public void onHideComment() {
        DebugLog.e(TAG, "onHideComment");
        // Restarts the comment view timer if the comment row is still on screen once the comment
        // UI is hidden.
        beginCommentAreaStatistic();
    }

    @Override
    protected com.kg.v1.card.CardEventHandler getCardEventListener() {
        // A new handler, bound to the current activity, is built on each call.
        return new CardEventHandler(getActivity());
    }

    private boolean isTop() {
        return true;
    }

    protected boolean isAllowAutoPlay() {
        // Auto play is refused while the share dialog is showing, while the comment input dialog
        // is up, or while the comment detail fragment is visible.
        return !(shareDialog != null && shareDialog.isShowing())
                && !(comment_input_area != null && comment_input_area.isCommentDialogShowing())
                && !(commentDetailsFragment != null && !commentDetailsFragment.isHidden())
                && isTop();
    }

    /**
     * 停止滚动时上报推荐视频展现
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state triggers reporting, so a fling reports once when it stops rather
        // than on every frame.
        laseScrollState = scrollState;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                deliverRecommendVideoDisplayStatistics(view);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The PlayerStats play index is used here as the list position of the first comment row. A
        // negative value means it is not known yet.
        int playNext = PlayerStats.getInstance().getPlayIndex();
        if (playNext < 0) {
            playNext = CardListHelper.findFirstCommentPosition(mCardAdapter);
            // The computed position is stored when it is positive. When nobody has commented it is
            // stored too, even if not positive, which keeps the timing branch below from running.
            if (playNext > 0 || isNobodyCommented()) {
                PlayerStats.getInstance().setPlayIndex(playNext);
            }
        }
        if (playNext > 0) {
            // For example, with the index at 12, a last visible row of 14 starts the timer unless
            // it already counts. Scrolling back so the last row is 9 reports the elapsed time once
            // and resets the timer and the flag.
            if (view.getLastVisiblePosition() >= playNext) {
                if (!PlayerStats.getInstance().isViewCommented()) {
                    PlayerStats.getInstance().startViewTimer();
                }
            } else {
                if (PlayerStats.getInstance().getElapsedTime() > 0 && mBbMediaItem != null) {
                    StatisticsReporter.reportCommentViewTime(mBbMediaItem.getMediaId(), mBbMediaItem.getMediaType(), mBbMediaItem.getCardUiType(),
                            mBbMediaItem.getChannelId(), String.valueOf(mBbMediaItem.getStatisticFromSource()),
                            mBbMediaItem.getImpressionId(), String.valueOf(getCommentSource()),
                            PlayerStats.getInstance().getElapsedTime());
                    PlayerStats.getInstance().resetStartTime();
                    PlayerStats.getInstance().setViewCommented(false);
                }
            }
        }

        // Client-show counting for comments is restarted on every scroll callback.
        startCalculateCommentClientShow();
    }

    protected void overrideShowPlayerAdWebViewDetails(CardDataItemForMain cardDataItemForMain) {

    }

    protected boolean overrideExecutePlay(CardDataItemForMain cardDataItemForMain) {
        // Playing a card cancels any pending comment jump and marks comments as loading again.
        // Returning false lets CardEventHandler run the base play. A subclass returning true stops
        // it.
        needScrollToCommentArea = false;
        commentDataRequestStatus = 256;
        return false;
    }

    /**
     * 只负责推荐视频的展现统计
     */
    private void deliverRecommendVideoDisplayStatistics(AbsListView view) {
        // Ad impressions are refreshed first, on each call.
        startAdClientShow(CardListHelper.getCardViewsInList(view));
        if (view == null) {
            return;
        }
        int firstPosi = view.getFirstVisiblePosition();
        int lastPosi = view.getLastVisiblePosition();
        // Visible rows only. Each detail-type card with a media item is reported with source "4",
        // the current media id as its context and its own list position.
        for (int i = 0; i <= lastPosi - firstPosi; i++) {
            View dataView = view.getChildAt(i);
            if (dataView instanceof CardItemView) {
                CardDataItemForMain cardDataItem = ((CardItemView) dataView).getCardDataItem();
                if (cardDataItem != null && CardType.isDetailCardType(cardDataItem.getCardType())) {
                    BbMediaItem item = cardDataItem.getMediaItem();
                    if (item != null) {
                        StatisticsReporter.getInstance().reportRecommendShow(item.getMediaId(), item.getMediaType(), item.getCardUiType(),
                                item.getChannelId(), "", "4", item.getImpressionId(), null, "",
                                item.getReason() == null ? null : item.getReason().getRecType(), getMediaId(),
                                "" + cardDataItem.getPosition(), item.getRefreshTimes(), item.getLoadCount(),
                                item.getFriendsCovers(),
                                item.getBbMediaExt() != null ? item.getBbMediaExt().getMediaLabel() : 0,
                                item.getExpandPublicParamsForMediaItem());
                    }
                }
            }
        }
    }

    /**
     * Starts the timer on resume or show only when the first comment row position is known and
     * already visible.
     */
    private void beginCommentAreaStatistic() {
        if (mListView == null) {
            return;
        }
        final int playNext = PlayerStats.getInstance().getPlayIndex();
        // Starts the timer on resume or show when the comment row is already visible.
        if (playNext > 0 && mListView.getLastVisiblePosition() >= playNext) {
            PlayerStats.getInstance().startViewTimer();
        }
    }

    private void endCommentAreaStatistic() {
        // Reports and resets only when time has built up and a media item exists. Unlike onScroll,
        // it leaves the viewCommented flag as it is.
        if (PlayerStats.getInstance().getElapsedTime() > 0 && mBbMediaItem != null) {
            StatisticsReporter.reportCommentViewTime(mBbMediaItem.getMediaId(), mBbMediaItem.getMediaType(), mBbMediaItem.getCardUiType(),
                    mBbMediaItem.getChannelId(), String.valueOf(mBbMediaItem.getStatisticFromSource()),
                    mBbMediaItem.getImpressionId(), String.valueOf(getCommentSource()),
                    PlayerStats.getInstance().getElapsedTime());
            PlayerStats.getInstance().resetStartTime();
        }
    }

    /**
     * Syncs the tracked ads with the ads now visible. For example, with {A, B} tracked and {B, C}
     * visible, A is dropped, B is kept without a new report, and C is timestamped and reported
     * once. With no visible ads, the map is emptied.
     */
    public void startAdClientShow(List<CardItemView> items) {
        if (mAdClientShow == null) {
            mAdClientShow = new ArrayMap<>();
        }
        List<AdBeanContract> feedAdList = queryCurrentDisplayAdItem(items);
        if (feedAdList == null || feedAdList.isEmpty()) {
            mAdClientShow.clear();
            return;
        }

        //1.Clear the item not in the list
        for (Iterator<Map.Entry<AdBeanContract, Long>> it = mAdClientShow.entrySet().iterator(); it.hasNext(); ) {
            boolean removeTheItem = true;
            Map.Entry<AdBeanContract, Long> entry_ = it.next();
            for (AdBeanContract item : feedAdList) {
                // Entries are kept only when they are the same object as a visible ad, not just
                // equal to one.
                if (item == entry_.getKey()) {
                    removeTheItem = false;
                    break;
                }
            }
            if (removeTheItem) {
                it.remove();
            }
        }

        //2.Add the new item to list
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "startAdClientShowImpl feedAdList = " + feedAdList.size());
        }
        for (AdBeanContract item : feedAdList) {
            if (mAdClientShow.containsKey(item)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowImpl containsKey item = " + item.getCreative_title());
                }
                continue;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "startAdClientShowImpl sendAdClientShowStatistics item = " + item.getCreative_title());
            }
            mAdClientShow.put(item, System.currentTimeMillis());
            // The ad gets its view time before its impression statistics are sent.
            item.setViewTime(ClockUtils.now());
            StatisticsDeliver.sendAdClientShowStatistics(item);
            AdMonitorDeliver.reportImpressions(item);
        }
    }

    private List<AdBeanContract> queryCurrentDisplayAdItem(List<CardItemView> items) {
        List<AdBeanContract> feedAdList = null;
        // Returns null for a null or empty input. Otherwise it returns a list that may be empty
        // when no visible card carries an ad creative.
        if (items == null || items.isEmpty()) {
            return feedAdList;
        }
        feedAdList = new ArrayList<>(items.size());
        AdBeanContract item;
        for (CardItemView itemView : items) {
            item = itemView.getCardDataItem() == null ? null : itemView.getCardDataItem().getAdCreative();
            if (item != null) {
                feedAdList.add(item);
            }
        }
        return feedAdList;
    }

    public void stopAdClientShow() {
        if (mAdClientShow != null) {
            mAdClientShow.clear();
        }
    }

    @Override
    public void onLoadRecommendSuccess(@Nullable List<CardDataItemForMain> itemForMainList) {
        dealWithRecommendResult(true, itemForMainList);
    }

    @Override
    public void onLoadRecommendFailure() {
        dealWithRecommendResult(false, null);
    }

    private void dealWithRecommendResult(boolean success, List<CardDataItemForMain> itemForMainList) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "处理顺序", "dealWithRecommendResult");
        }

        //需要展示的内容列表
        List<CardDataItemForMain> needShow = itemForMainList;
        //溢出数据
        List<CardDataItemForMain> overFlowData = null;

        //判断是否要创建'更多'布局
        if (itemForMainList != null) {
            if (!itemForMainList.isEmpty()) {
                // Only the first eight recommendations are shown, followed by a "more" footer
                // card. The rest are folded. For example, eleven items give eight rows plus the
                // footer, with three held back for expandFoldedData.
                if (itemForMainList.size() > 8) {
                    needShow = new ArrayList<>(itemForMainList.subList(0, 8));
                    overFlowData = new ArrayList<>(itemForMainList.subList(8, itemForMainList.size()));
                    //overflow
                    CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(CardType.BlockFooter, BlockType.LocalVideo);
                    cardDataItemForMain.setSummary(AppContextHolder.getAppContext().getString(R.string.card_block_more));
                    needShow.add(cardDataItemForMain);
                }

                //评论正在请求或已经显示评论时，在推荐最后加一条横线
                if (commentDataRequestStatus == 256 || mCardAdapter.findByCardType(CardType.Comment) != null) {
                    needShow.add(new CardDataItemForMain(CardType.BlockHeader, BlockType.SplitLine));
                }

                // When comments have state 257 and nobody has commented, the full list is shown
                // unfolded. This also drops the footer and split line built above.
                if (commentDataRequestStatus == 257 && mCardAdapter != null && isNobodyCommented()) {
                    needShow = itemForMainList;
                    overFlowData = null;
                }

                if (needScrollToCommentArea || needScrollToCommentAreaToPos) {
                    // 标记为非未有评论状态
                    if (commentDataRequestStatus != 256) {
                        needScrollToCommentArea = false;
                        needScrollToCommentAreaToPos = false;
                        Message msg = mWorkerHandler.obtainMessage();
                        msg.what = MSG_SCROLL_TO_COMMENT;
                        mWorkerHandler.sendMessageDelayed(msg, 20);
                    }
                }

                // Folded data is set before the visible items are added. A null value leaves
                // nothing to expand.
                mCardAdapter.setFoldedData(overFlowData);
                mCardAdapter.addItems(needShow, true);

                onGetRecommendData(itemForMainList);
            }
        }

        // Tips and footer are updated even when the result was null or empty, based on whatever
        // the adapter already holds.
        boolean hasData = mCardAdapter != null && mCardAdapter.getItemCount() > 0;
        //更新状态
        if (hasData && mTips.isShown() && !isChildControlTipsUi()) {
            mTips.showTip(Tips.TipType.HideTip);
        }

        if (hasData) {
            //refresh footer
            mListView.getFooterRefreshView().showLoading();
        }

        // On failure with comment status 258, a subclass that reports its own API failure gets the
        // full-page retry path. Otherwise the footer shows a retry button wired to this fragment.
        if (!success && commentDataRequestStatus == 258 && isChildApiRequestFailure()) {
            if (!isChildControlTipsUi()) {
                mTips.showTip(Tips.TipType.Retry);
            }

            mListView.getFooterRefreshView().hideFooter();
        } else if (!success && commentDataRequestStatus == 258) {
            mListView.getFooterRefreshView().showRetry(this);
        }

        // Marks the loaded items with statistic source 4. The list may be null here.
        AdMacroHelper.setStatisticSourceForList(itemForMainList, 4);

        if (!CommonTools.isLandscape(getActivity())) {
            // The report runs 500 ms later, in portrait only, so it reads the list rows after the
            // adapter change.
            this.mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deliverRecommendVideoDisplayStatistics(mListView);
                }
            }, 500);
        }
    }

    @Override
    protected void dealWithCommentResult(boolean success, int requestMode, CommentFeedData commentFeedData) {
        if (!isAdded()) {
            return;
        }

        // The base class handles the comment data before the page-level steps below.
        super.dealWithCommentResult(success, requestMode, commentFeedData);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "处理顺序", "dealWithCommentResult");
        }

        List<CardDataItemForMain> itemForMainList = commentFeedData == null ? null : commentFeedData.getCardItems();

        boolean hasData = mCardAdapter != null && mCardAdapter.getItemCount() > 0;

        // In mode 1, the comment input area is made visible again, having been hidden for ad
        // items.
        if (requestMode == 1) {
            comment_input_area.setVisibility(View.VISIBLE);
            if (itemForMainList != null && !itemForMainList.isEmpty()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "needScrollToCommentArea = " + needScrollToCommentArea);
                }
                // A pending jump waits while recommendations are still loading with state 256. In
                // that case dealWithRecommendResult queues it when they arrive.
                if (needScrollToCommentArea && (!isNeedRecommend() || mMediaRecommendPresenter.getRequestState() != 256)) {
                    needScrollToCommentArea = false;
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                }
            } else {
                // With no comments, the first header card is removed, the folded recommendations
                // are expanded, and a pending jump opens the input dialog instead.
                CardDataItemForMain temp = mCardAdapter.findByCardType(CardType.BlockHeader);
                if (temp != null) {
                    mCardAdapter.removeItem(temp);
                }

                //直接展开更多
                expandMoreRecommendVideos();

                //没有评论时直接打开评论框
                if (needScrollToCommentArea) {
                    needScrollToCommentArea = false;
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT_INPUT_DIALOG, 20);
                }
            }
        }

        //moveToCommentPosition
        if (itemForMainList != null && !itemForMainList.isEmpty() && requestMode == 1) {
            CommentBeanMsg commentBeanMsg = null;
            if (mBbMediaItem != null) {
                commentBeanMsg = mBbMediaItem.getCommentBeanMsg();
            }
            // A media item that carries a comment message also causes a jump to comments once
            // recommendations are no longer at 256. Message types 3020 and 3010 also need a video
            // comment to be present.
            if (commentBeanMsg != null &&
                    (commentBeanMsg.msgType == 3020 || commentBeanMsg.msgType == 3010)) {
                if (commentBeanMsg.videoComment != null) {
                    if (mMediaRecommendPresenter.getRequestState() != 256) {
                        needScrollToCommentAreaToPos = false;
                        mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                    }
                }
            } else if (commentBeanMsg != null && (commentBeanMsg.msgType == 9000 || commentBeanMsg.msgType == 3011)) {
                if (mMediaRecommendPresenter.getRequestState() != 256) {
                    needScrollToCommentAreaToPos = false;
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                }
            } else if (commentBeanMsg != null) {
                if (mMediaRecommendPresenter.getRequestState() != 256) {
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SCROLL_TO_COMMENT, 20);
                }
            }
        }

        // The full-page retry tip is shown only when comments failed, nothing is in the list, the
        // page has no recommendations and the tips belong to this class.
        if (!success && !hasData && !isNeedRecommend() && !isChildControlTipsUi()) {
            mTips.showTip(Tips.TipType.Retry);
            mListView.getFooterRefreshView().hideFooter();
        } else if (hasData && mTips.isShown() && !isChildControlTipsUi()) {
            mTips.showTip(Tips.TipType.HideTip);
        }

        // The comment page count is recorded from requestMode.
        PlayerStats.getInstance().setViewCommentPages(requestMode);
    }

    @Override
    protected void dealWithSendCommentResult(AbsCommentBean commentBean, NetException exception) {
        super.dealWithSendCommentResult(commentBean, exception);
        // A returned comment bean counts as a successful send, and the list scrolls to the new
        // comment's id.
        final boolean success = commentBean != null;
        if (success) {
            scrollToComment(commentBean.getCmtId());
        }
    }

    /**
     * 点击稍后加载更多视频
     */
    private void expandMoreRecommendVideos() {
        // Only runs when a "more" footer is present.
        if (mCardAdapter != null && mCardAdapter.findByCardType(CardType.BlockFooter) != null) {
            mCardAdapter.expandFoldedData();
            // Expanding inserts rows before the comments, so the stored comment position is
            // cleared. onScroll then works it out again.
            PlayerStats.getInstance().setPlayIndex(-1);
            // 需要手动触发列表项的上报
            if (mListView != null) {
                // Expanded rows are not reported by a scroll event, so the report is posted 500 ms
                // later.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView != null) {
                            deliverRecommendVideoDisplayStatistics(mListView);
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public boolean onUserClickEvent(int type) {
        boolean consume = true;
        switch (type) {
            case 2: {
                // Type 2 toggles comments. With no comment cards it opens the input dialog. If the
                // list is already scrolled to comments or no comment row is found, it goes back to
                // the start position. Otherwise it scrolls to the comments.
                if (mCardAdapter.findByCardType(CardType.Comment) == null) {
                    // 空评论列表
                    showInputCommentDialog(null);
                } else {
                    int scrollToPosition = CardListHelper.findCommentPosition(mCardAdapter, false, null);
                    // 想调出评论列表，要考虑到当前是否以及调出了评论列表
                    if (isCommentAreaScroll || scrollToPosition < 0) {
                        //还原到播放框
                        resetListView(true);
                    } else {
                        //显示评论
                        scrollToComment(null);
                    }
                }
            }
            break;
            default: {
                // Any other type is left to the base class, which decides whether it is consumed.
                consume = super.onUserClickEvent(type);
            }
            break;
        }
        return consume;
    }

    /**
     * Forwards download callbacks through a weak reference, so the download controller does not
     * keep a closed fragment alive. Callbacks after collection are dropped.
     */
    private static class DownloadStatusCallbackHolder implements DownloadObserver {
        WeakReference<RecommendAndCommentFragment> fragmentRef;

        DownloadStatusCallbackHolder(RecommendAndCommentFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void onTaskStateChanged(DownloadTask apk, int type) {
            RecommendAndCommentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(apk, type);
            }
        }

        @Override
        public void onStateChanged(int type) {
            RecommendAndCommentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(type);
            }
        }
    }

    /**
     * Card event handler that runs play, fold and ad web view events through this fragment's
     * hooks.
     */
    private class CardEventHandler extends BaseCommentFragment.CommentCardEventImpl {
        CardEventHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void playVideo(CardDataItemForMain cardDataItem, CardEventData eventData) {
            // The base play runs only when overrideExecutePlay returns false.
            if (!overrideExecutePlay(cardDataItem)) {
                super.playVideo(cardDataItem, eventData);
            }
        }

        @Override
        protected void onBlockMoreShow() {
            expandMoreRecommendVideos();
        }

        @Override
        protected void onBlockMoreHide() {
            // Collapsing moves the comment rows, so the stored comment position is cleared.
            mCardAdapter.collapseFoldedData();
            PlayerStats.getInstance().setPlayIndex(-1);
        }

        @Override
        protected void showDetailAdWebView(CardDataItemForMain cardDataItem, CardEventData eventData) {
            overrideShowPlayerAdWebViewDetails(cardDataItem);
        }
    }

    /**
     * 下载注册
     */
    protected void playNewVideoRegisterDownloadHandler(VideoModel videoModel) {
        // Does nothing for a null model or the same id. unregisterDownloadHandler reads
        // getMediaId(), so this must run while it still returns the old id.
        if (videoModel != null && !TextUtils.equals(getMediaId(), videoModel.getVideoId())) {
            unregisterDownloadHandler();
            registerDownloadHandler(videoModel.getVideoId());
        }
    }

    /**
     * Set once in onCreateView. registerDownloadHandler does nothing while it is null.
     */
    private DownloadStatusCallbackHolder apkDownloadStatusCallback;

    /**
     * 列表下载广告Apk状态处理
     *
     * @param videoId
     */
    protected void registerDownloadHandler(String videoId) {
        // The observer is registered only if the download component, the handler, the id and the
        // observer all exist.
        DownloadController mAppDownloadManager = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        if (mAppDownloadManager != null && mWorkerHandler != null && videoId != null && apkDownloadStatusCallback != null) {
            // Skips registering again when this observer is already the one stored for the id.
            if (!apkDownloadStatusCallback.equals(mAppDownloadManager.getObserver(videoId))) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "registerDownloadHandler videoId = " + videoId);
                }
                mAppDownloadManager.registerObserver(videoId, apkDownloadStatusCallback);//初始化调用,更新Apk信息
                // Message 4614 then replays all download tasks into the visible ad cards.
                mWorkerHandler.sendEmptyMessage(4614);
            }
        }
    }

    /**
     * 列表下载广告Apk状态处理
     */
    protected void unregisterDownloadHandler() {
        // Ad impression tracking is stopped even when there is no media id or download component.
        stopAdClientShow();

        DownloadController mAppDownloadManager = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
        if (!TextUtils.isEmpty(getMediaId()) && mAppDownloadManager != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "unregisterDownloadHandler videoId = " + getMediaId());
            }
            mAppDownloadManager.unregisterObserver(getMediaId(), apkDownloadStatusCallback);
        }
    }

    private void notifyDownloadStatusChangedImpl(DownloadTask apk, int type) {
        // Callbacks are dropped once the fragment is detached. The observer's type is used
        // directly as the message code, with the task as msg.obj.
        if (mWorkerHandler != null && isAdded()) {
            Message msg = new Message();
            msg.obj = apk;
            msg.what = type;
            mWorkerHandler.sendMessage(msg);
        }
    }

    private void notifyDownloadStatusChangedImpl(int type) {
        if (mWorkerHandler != null && isAdded()) {
            mWorkerHandler.sendEmptyMessage(type);
        }
    }

    @Override
    protected void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.w("TAG", "clientShow", " startCalculateClientShow " + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser);
        }
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(33, true));
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
            }
        }
        startCalculateCommentClientShow();
    }

    @Override
    protected void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        }
        EventBus.getDefault().post(new ClientShowEvent(33, false));
        stopCaculateCommentClientShow();
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return mBbMediaItem;
    }

    /**
     * 加载评论的请求参数
     *
     * @return
     */
    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns null when there is no media id. The source is the media item's statistic source
        // as a string, or "0" without a media item.
        Map<String, Object> params = null;
        if (!TextUtils.isEmpty(getMediaId())) {
            params = new HashMap<>();
            params.put("videoId", TextUtils.isEmpty(getMediaId()) ? "" : getMediaId());
            params.put("source", String.valueOf(mBbMediaItem != null ? mBbMediaItem.getStatisticFromSource() : "0"));
        }
        return params;
    }

    @Override
    protected String getRequestCommentUrl() {
        return AppEndpoints.V2ApiPaths.V2_COMMENT_LIST;
    }
}
