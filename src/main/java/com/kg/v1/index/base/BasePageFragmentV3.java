/*
 * Runs one home feed tab. It shows cached cards first, refreshes from the server, turns the feed
 * JSON into cards and keeps those cards in step with bus events for votes, favorites, comments,
 * follows, dislikes and app installs. Loading moves through worker-handler messages: loadData
 * queues MSG_REQUEST_DATA, the database read on a pool thread comes back as MSG_GET_CACHE_DATA to
 * loadDataFromCache, and requestCateData starts a pull refresh whose response reaches parse. A
 * pushed video is fetched alongside the feed; parse and dealWithMediaInfoData share flags so the
 * video joins whichever result arrives second. pageDataModel must be set before creation.
 */
package com.kg.v1.index.base;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.account.UserSession;
import app.adsdk.AdSdkPluginController;
import app.common2.AppConfig;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.debug.DebugSwitches;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.feed.card.CardTypeMapper;
import app.friends.BbFriendsUtils;
import app.model.CodeHolder;
import app.model.FavoriteEvent;
import app.model.RangeHolder;
import app.model.TextState;
import app.screen.ScreenLayoutUtil;

import bobo.config.BoboConfigStore;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.v1.databases.model.FeedSeeAgainModel;
import com.mirovex.v1.databases.model.FeedSeeAgainModelAdapter;
import com.mirovex.v1.databases.model.IndexCategoryModel;
import com.mirovex.v1.databases.model.IndexCategoryModelAdapter;
import com.mirovex.model.PageDataModel;
import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.BbMediaFeedWithAds;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldevik.miniplayer.MiniPlayerController;
import com.ads.utils.ApkDownloadHelper;
import com.ads.utils.FastInstallDownloader;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.FeedFollowToLogin;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.HomeUpdateEvent;
import com.kg.v1.eventbus.KeyboardActionEvent;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.GifAutoPlayManager;
import com.kg.v1.index.IndexPager;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.index.follow.HomeFollowFeedFragment;
import com.kg.v1.index.follow.IFollowPresent;
import com.kg.v1.logic.ClientShowTracker;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import statistics.AdMacroHelper;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 首页Fragment基类
 */
public class BasePageFragmentV3 extends AbsSquarePlayFragmentV3 implements IFollowPresent.FollowView {

    private final String TAG = "BasePageFragmentV3";
    public final static int MSG_REFRESH_COMPLETE = 4098; // 刷新结束
    public final static int MSG_SHOW_REFRESH_TIP = 4099; // 展示刷新提示

    /**
     * Tag attached to the pushed-video info request sent by requestPushMediaInfo.
     */
    private final String TAG_REQUEST_FEED_MEDIAITEM = "tag_request_feed_mediaitem";
    //缓存加载相关
    private static final int MSG_REFRESH_STOP_PLAY = 4097;//刷新前，停止播放
    private static final int MSG_HIDE_REFRESH_TIP = 4100;//隐藏刷新提示
    private static final int MSG_GET_CACHE_DATA = 4101;//使用缓存数据
    private static final int MSG_REQUEST_DATA = 4102;//请求数据
    private static final int MSG_RESUME_REFRESH_DATA = 4103;
    private static final int MSG_REMOVE_INNER_TIP_VIEW = 4104;//从列表中删除首页提示条目
    private static final int MSG_NIGHET_MODE_GUIDE_SHOW = 4105; //推荐页面首次展示夜间模式引导
    private static final int MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT = 4112;//缓存数据请求超时
    private static final int TIME_REQUEST_DATA_FROM_CACHE_TIMEOUT = 3000;//缓存数据请求超时时间

    private boolean isShowTip = false; //缓存条数提示
    private int innerViewTipIndex = -1;

    //是否需要下拉更新，辅助标志位
    private boolean isNeedUpdatePullDown = false;
    /**
     * Last text chosen by getRefreshTip; it is rewritten on every call.
     */
    protected String updateTipMsg = "";
    /**
     * Count of new non-ad cards from the latest refresh, or a marker. -200 means no tip is
     * pending: MSG_SHOW_REFRESH_TIP ignores it and resets back to it. -1 means the parse returned
     * null, and 0 means nothing new. For example, a refresh of 10 cards with 2 ads sets 8.
     */
    protected int updateSize = -200;

    /**
     * Starts true. It is set false once cached or built-in data has been shown or a refresh has
     * parsed, and true again when a cache read comes back empty. While it is false, a successful
     * refresh removes the Home_tip_item row.
     */
    private boolean isCacheDataEmpty = true;
    /**
     * Set by onCreate and fragmentNotAdded, and also by parse when a refresh brings nothing into
     * an empty list; cleared by loadData. While it is true, loadData queues MSG_REQUEST_DATA even
     * if no refresh is due.
     */
    protected  boolean fragmentNotAdd = true;

    /**
     * Millisecond timestamp read from preferences under the page's cate key. parse writes it on
     * each successful refresh, and loadDataFromCache writes 0 to force the next interval test
     * through.
     */
    private long lastOutActionTime = 0;//上次刷新的时间
    /**
     * Set by clickToPullDownRefresh(false) when the refresh interval has passed and nothing is
     * playing. The next onResume, through accessBaseFragment, turns it into
     * MSG_RESUME_REFRESH_DATA and clears it.
     */
    private boolean isResumeAutoRefresh = false;
    /**
     * Holds the first card of each cached page already shown. loadDataFromCache compares each new
     * cache page against it by media id to stop paging when the cache repeats.
     */
    private List<CardDataItemForMain> cacheDataList = new ArrayList<>();
    /**
     * Refresh cards held back while the pushed-video request is still in flight;
     * innerPushMediaDataWithRefresh publishes them.
     */
    private List<CardDataItemForMain> tempRefreshDataList = new ArrayList<>();
    /**
     * Copy of the pushed video when its info arrives before the refresh response; parse inserts
     * it, then resetPushInnerFlag clears it.
     */
    private BbMediaItem tempPushBbMediaItem = null;

    /**
     * Bundle key under which pageDataModel is saved and restored.
     */
    private String keySavePageModelData = "savePageModelData";
    /**
     * Fallback failure text reported by onRequestFailEmpty when no NetException is given.
     */
    protected String errorMsg = "unkown";
    private DownloadStatusCallback apkDownloadStatusCallback;

    /**
     * Set by setUserVisibleHint when the tab becomes visible before onCreate. onCreate consumes it
     * by posting the page-created event once.
     */
    protected boolean mIsNeedRequestDataOnCreate = false;

    /**
     * Created by initParams. getRequestParams overwrites this one map on every request, so the map
     * must exist before the first request.
     */
    public Map<String, Object> mRequestParams;
    /**
     * Tracks whether an analytics page start is open. umengPageStart and umengPageEnd then report
     * once per pair, even when onResume and setUserVisibleHint both call them.
     */
    private boolean umengToggle = false;
    /**
     * Must be set through setPageDataModel before onCreate; many paths here dereference it without
     * a null check. Its refreshTimes, enterCount and lastUpdateTime counters are shared between
     * getRequestParams and parse.
     */
    public PageDataModel pageDataModel;

    /**
     * Topic header card, built on demand by createTopicInfoCardItem and placed at index 0 of
     * refreshed or cached lists on topic pages.
     */
    private CardDataItemForMain topicCardDataItem;

    /**
     * Last nonzero server time seen in a refresh response.
     */
    protected int mLastTime = 0;

    //关注相关请求控制
    protected Map<String,Object> seeAgainMap;
    /**
     * Created once in onCreate and detached in onDestroyView. Its success callbacks come back as
     * onFollowSucc and onUnFollowSucc.
     */
    private IFollowPresent mFollowPresent;

    /**
     * Set when a request starts, so parse can report the load duration.
     */
    protected long requestStartTime;

    /**
     * Latches to true on the first refresh parse; later load-more parses never reset it.
     */
    private boolean hasRefresh;

    /**
     * Id of a pushed video to fetch and splice into the feed. setPushMediaId sets it, and
     * resetPushInnerFlag(true) clears it after the video is inserted or the fetch settles.
     */
    private String pushMediaId = null;
    /**
     * True once the pushed-video info has arrived on the refresh path; parse checks it to insert
     * tempPushBbMediaItem.
     */
    private boolean pushMediaItemCreate = false;
    /**
     * Cleared together with isNeedSubscribeAfterLogin in onResume and in onUserLogin.
     */
    protected String subscribeVideoId;
    protected   boolean isNeedSubscribeAfterLogin;

    //首页刷新
    @Subscribe
    public void onUpdateAction(HomeUpdateEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        int what = event.getEventWhat();
        String msg = event.getUpdateMsg();
        // Acts only when this tab is visible, the event code is 257 and the message equals this
        // page's cateId, so other tabs ignore the same broadcast. It forces a pull refresh and
        // logs the click.
        if (mIsVisibleToUser && what == 257 && pageDataModel != null && !TextUtils.isEmpty(msg) && msg.equals(pageDataModel.cateId)) {
            clickToPullDownRefresh(true);
            StatisticsReporter.getInstance().reportHomeUpdateClick(pageDataModel.cateId, getFromSource());
        }
    }

    // 收藏同步
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // A single extra id takes precedence; the id list is used only when the single id is
        // empty.
        if (!TextUtils.isEmpty(event.getExtraId())) {
            updateFavoriteView(event.isFavorite(), event.getExtraId());
        } else if (event.getExtraIds() != null && !event.getExtraIds().isEmpty()) {
            boolean isFavorite = event.isFavorite();
            for (String extraId : event.getExtraIds()) {
                updateFavoriteView(isFavorite, extraId);
            }
        }
    }

    /**
     * 更新收藏数和点击效果
     */
    private void updateFavoriteView(boolean isFavorite, String id) {
        // Looks up the card by creative id and changes its stat and relation objects in place. It
        // then asks the card's view, if one is found, to redraw with action 7.
        CardDataItemForMain targetCardDataItem = mCardAdapter.findByCreativeId(id);
        if (targetCardDataItem == null || targetCardDataItem.getDisplayMediaItem() == null) {
            return;
        }
        BbMediaItem targetBbMediaItem = targetCardDataItem.getDisplayMediaItem();
        BbMediaStat targetBbMediaStat = targetBbMediaItem.getBbMediaStat();
        BbMediaRelation targetBbMediaRelation = targetBbMediaItem.getBbMediaRelation();
        if (targetBbMediaStat != null) {
            // A null or unparsable favorite count is treated as 0 before the +1 or -1 step; for
            // example "12" with isFavorite true becomes "13".
            int _favoriteNum = 0;
            try {
                _favoriteNum = Integer.parseInt(targetBbMediaStat.getFavoriteNum());
            } catch (Exception e) {
            }
            _favoriteNum = isFavorite ? _favoriteNum + 1 : _favoriteNum - 1;
            targetBbMediaStat.setFavoriteNum(String.valueOf(_favoriteNum));
        }
        if (targetBbMediaRelation != null) {
            targetBbMediaRelation.setFavorite(isFavorite);
        }
        updateKgPlaySquareCardView(7, targetCardDataItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardActionEvent(KeyboardActionEvent event) {

        // Only the SHOW event is handled, by moving the playing video back into view.
        if (event == KeyboardActionEvent.SHOW) {
            moveVideoInScreen(true);
        }
    }

    /**
     * 每个tab都监听
     */
    @Subscribe
    public void onEventShareDelete(TextState textState) {
        // Removes the card whose creative id is the event text, through onDeletaCardItem.
        onDeletaCardItem(textState.getText());
    }

    @Subscribe
    public void dislikeEvent(DislikeEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // Only the visible tab reacts, because every tab receives the same dislike event.
        if (!mIsVisibleToUser) {
            return;
        }
        if (TextUtils.isEmpty(event.getExtraId())) {
            return;
        }
        // If the disliked video is the one playing, playback stops before its card is removed.
        if (!TextUtils.isEmpty(getCurrentPlayVideoId()) && TextUtils.equals(event.getExtraId(), getCurrentPlayVideoId())) {
            stopPlay(5);
        }
        CardDataItemForMain dataItem = mCardAdapter.findByCreativeId(event.getExtraId());
        if (dataItem == null) {
            return;
        }
        // With fewer than three items left, a load-more is started before the removal below.
        if (mCardAdapter.getItems() != null && mCardAdapter.getItems().size() < 3) {
            onLoadMore();
        }
        // Dislike type 3 keeps the see-again record; any other type deletes it from the database
        // asynchronously.
        if (event.getDislikeType() != 3) {
            //从再看记录中删除
            SQLite.delete().from(FeedSeeAgainModel.class).where(FeedSeeAgainModelAdapter.VIDEO_ID.eq(event.getExtraId())).async().execute();
        }
        // The card is removed only when its view is found. A card whose view is not found stays in
        // the adapter.
        CardItemView cardItemView = findSpecialCardItemView(dataItem);
        if (cardItemView != null) {
            smoothScrollTo(dataItem, cardItemView);
        }
    }

    public void setDisLikeVisibleHeight(CardItemView cardItemView, int height) {

        // Negative heights are clamped to 0 before being written into the card view's layout
        // params.
        if (height < 0) {
            height = 0;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "setDisLikeVisibleHeight = " + height);
        }
        ViewGroup.LayoutParams layoutParams = cardItemView.getView().getLayoutParams();
        layoutParams.height = height;
        cardItemView.getView().setLayoutParams(layoutParams);
    }

    @Override
    protected void removeFeedTopCard() {
        // Only records the removal in the config store; this override does not remove any item
        // itself.
        BoboConfigStore.getInstance().putBoolean("bb_feed_stick_click_remove", true);
    }

    @Override
    protected void removeCardItem(CardDataItemForMain removedData, CardItemView cardItemView) {
        smoothScrollTo(removedData,cardItemView);
    }

    protected void smoothScrollTo(final CardDataItemForMain removedData, CardItemView cardItemView) {
        smoothScrollTo(removedData,cardItemView,null);
    }


    protected void smoothScrollTo(final CardDataItemForMain removedData, CardItemView cardItemView, AnimatorListenerAdapter animatorListener) {
        // Posting with zero delay defers the adapter removal until after the current message.
        // Auto-play is then re-evaluated because the list content changed.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCardAdapter.removeItem(removedData);
                autoPlayDelayOnDataChange(false);
            }
        }, 0);
    }


    //点赞操作
    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (pageDataModel == null ? " null" : pageDataModel.pageTitle) + " ,event = " + event);
        }
        // Events from sources 2, 4 and 5 are ignored by this tab.
        if (event.source == 2 ||
                event.source == 4 ||
                event.source == 5) {
            return;
        }
        // A single video id takes precedence; the id list is used only when the single id is
        // empty.
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateVideoUpDownView(event.getVideoId(), event.getOp());
        } else if (event.getVideoIds() != null && !event.getVideoIds().isEmpty()) {
            int op = event.getOp();
            for (String extraId : event.getVideoIds()) {
                updateVideoUpDownView(extraId, op);
            }
        }
    }

    private void updateVideoUpDownView(String extraId, int op) {
        CardDataItemForMain item = mCardAdapter.findByCreativeId(extraId);
        // Cards without relation or stat data are skipped. Any op other than 1, -1, 2 or -2
        // returns before the redraw.
        if (item == null || item.getDisplayMediaItem() == null || item.getDisplayMediaItem().getBbMediaRelation() == null || item.getDisplayMediaItem().getBbMediaStat() == null) {
            return;
        }

        BbMediaItem displayMediaItem = item.getDisplayMediaItem();
        BbMediaStat bbMediaStat = displayMediaItem.getBbMediaStat();
        BbMediaRelation bbMediaRelation = displayMediaItem.getBbMediaRelation();
        // op 1 likes the video. A prior dislike (state 2) first loses one down vote; then the
        // state becomes 1 and the up count gains one. For example up "5", down "3", state 2
        // becomes up "6", down "2", state 1.
        if (op == 1) {
            if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {
                String upNum = bbMediaStat.getDownNum();
                try {
                    int upNumberInt = Integer.parseInt(upNum);
                    bbMediaStat.setDownNum(String.valueOf(upNumberInt - 1));
                } catch (Exception e) {
                }
            }
            bbMediaRelation.setHaveLikeOrUnLike(1);
            String upNum = bbMediaStat.getUpNum();
            try {
                int upNumberInt = Integer.parseInt(upNum);
                upNum = String.valueOf(upNumberInt + 1);
                displayMediaItem.getBbMediaStat().setUpNum(upNum);
            } catch (Exception e) {
            }
        } else if (op == -1) {
            // op -1 clears the like and lowers the up count, never below 0. An unparsable count is
            // left unchanged because the setter is skipped.
            bbMediaRelation.setHaveLikeOrUnLike(0);
            String upNum = bbMediaStat.getUpNum();
            try {
                int upNumberInt = Integer.parseInt(upNum);
                upNum = String.valueOf(upNumberInt - 1);
                upNum = upNumberInt - 1 >= 0 ? upNum : "0";
                bbMediaStat.setUpNum(upNum);
            } catch (Exception e) {
            }
        } else if (op == 2) {
            // op 2 mirrors op 1 for dislikes. A prior like (state 1) loses one up vote, clamped at
            // 0; then the state becomes 2 and the down count gains one.
            if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {
                String upNum = bbMediaStat.getUpNum();
                try {
                    int upNumberInt = Integer.parseInt(upNum);
                    upNum = String.valueOf(upNumberInt - 1);
                    upNum = upNumberInt - 1 >= 0 ? upNum : "0";
                    bbMediaStat.setUpNum(upNum);
                } catch (Exception e) {
                }
            }
            bbMediaRelation.setHaveLikeOrUnLike(2);
            String downNum = bbMediaStat.getDownNum();
            try {
                int downNumberInt = Integer.parseInt(downNum);
                downNum = String.valueOf(downNumberInt + 1);
                bbMediaStat.setDownNum(downNum);
            } catch (Exception e) {
            }
        } else if (op == -2) {
            // op -2 clears the dislike and lowers the down count, clamped at 0.
            bbMediaRelation.setHaveLikeOrUnLike(0);
            String downNum = bbMediaStat.getDownNum();
            try {
                int downNumberInt = Integer.parseInt(downNum);
                downNum = String.valueOf(downNumberInt - 1);
                downNum = downNumberInt - 1 >= 0 ? downNum : "0";
                bbMediaStat.setDownNum(downNum);
            } catch (Exception e) {
            }
        } else {
            return;
        }
        // Redraws the card's view with action 8, if the view is found.
        updateKgPlaySquareCardView(8, item);
    }

    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        boolean isAdd = event.isAdd();
        String id = event.getVideoId();
        // An event without a video id but with a new comment bean is treated as an added comment
        // on that bean's video.
        if (TextUtils.isEmpty(id) && event.getNewCommentBean() != null) {
            id = event.getNewCommentBean().getVideoId();
            isAdd = true;
        }
        if (!TextUtils.isEmpty(id)) {
            CardDataItemForMain targetCardDataItem = mCardAdapter.findByCreativeId(id);
            if (targetCardDataItem == null || targetCardDataItem.getDisplayMediaItem() == null) {
                return;
            }

            if (targetCardDataItem.getDisplayMediaItem().getBbMediaStat() == null) {
                return;
            }

            // The count changes only when the event's media hash differs from this card's media
            // item hashCode. When the two match, the card is only redrawn.
            if (event.getMediaHashCode() != targetCardDataItem.getDisplayMediaItem().hashCode()) {
                BbMediaStat bbMediaStat = targetCardDataItem.getDisplayMediaItem().getBbMediaStat();
                int _favoriteNum = 0;
                try {
                    _favoriteNum = Integer.parseInt(bbMediaStat.getCommentNum());
                } catch (Exception e) {
                }
                // A negative or unparsable count is raised to 0 first, so "-1" plus an added
                // comment gives "1".
                _favoriteNum = Math.max(_favoriteNum, 0);
                _favoriteNum = isAdd ? _favoriteNum + 1 : _favoriteNum - 1;
                bbMediaStat.setCommentNum(String.valueOf(_favoriteNum));
            }

            updateKgPlaySquareCardView(9, targetCardDataItem);
            // Uses the event's own isAdd flag, not the one inferred above, to decide whether to
            // insert the comment text into the card view with action 10.
            if (event.isAdd()) {
                //刷新AdapterView 插入评论内容
                CardItemView cardItemView = findSpecialCardItemView(targetCardDataItem);
                if (cardItemView != null) {
                    cardItemView.handleEvent(10, event.getAddCommentContent());
                }
            }
        }
    }


    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (pageDataModel == null ? " null" : pageDataModel.pageTitle) + " ,event = " + event);
        }
        // Ignored when the fragment is not attached or the package name is empty.
        if (!isAdded()) {
            return;
        }
        if (event == null || TextUtils.isEmpty(event.packageName)) {
            return;
        }
        DebugLog.d(TAG, "onApkInstallEvent = ");
        // For an install, a task already in INSTALL state updates the cards without statistics.
        // Otherwise, unless a fast-install download for the package is pending, the cards are
        // updated and install statistics are sent. A pending fast install leaves the cards
        // untouched, and uninstalls update the cards without statistics.
        if (event.isInstall) {
            DownloadController downloadController = (DownloadController) ComponentManager
                    .getInstance()
                    .getProvider("component.bobo.download");
            if (downloadController != null && downloadController.hasStatus(event.packageName, DownloadStatus.INSTALL)) {
                updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL, false);
            } else if (!FastInstallDownloader.isPending(event.packageName)) {
                updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.INSTALL, true);
            } else {
                DebugLog.d(TAG, "onApkInstallEvent = isFastInstallDownLoad ");
            }
        } else {
            updateKgFeedAdUninstallCardView(event.packageName, DownloadStatus.UNINSTALL, false);
        }
    }

    /**
     * @param sendStatis      是否发送安装成功统计
     */
    private void updateKgFeedAdUninstallCardView(String packageName, DownloadStatus downloadStatus, boolean sendStatis) {
        // Scans every square ad card. Each card whose app package matches gets the new status and
        // a redraw; when sendStatis is set, each matching card also sends one click statistic and
        // one install report.
        if (mCardAdapter != null) {
            for (CardDataItemForMain itemForMain : mCardAdapter.getItems()) {
                if (CardType.isSquareAdCardType(itemForMain.getCardType())) {
                    if (TextUtils.equals(packageName, itemForMain.getAdCreative().getApp_package_name())) {
                        itemForMain.getAdCreative().setAppDownloadStatus(downloadStatus);
                        updateKgFeedAdDownloadStatus(itemForMain);
                        if (sendStatis) {
                            StatisticsDeliver.sendAdClickStatistics(itemForMain.getAdCreative(), 3, 320, itemForMain.getAdCreative().getStatisticFromSource());
                            AdMonitorDeliver.reportAppInstalls(ApkDownloadHelper.buildDownloadTask(itemForMain.getAdCreative(), itemForMain.getAdCreative().getStatisticFromSource()));
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新下载状态
     */
    private void updateKgFeedAdDownloadCardView(DownloadTask task) {

        DebugLog.i(TAG, "updateKgFeedAdDownloadCardView apk = " + task);
        // Matches cards by creative id, so every card sharing the task's creative receives its
        // progress.
        if (task == null || mCardAdapter == null || mCardAdapter.getItems() == null || mCardAdapter.getItems().isEmpty()) {
            return;
        }
        for (CardDataItemForMain itemForMain : mCardAdapter.getItems()) {
            if (itemForMain != null && itemForMain.getAdCreative() != null && TextUtils.equals(task.creativeId, itemForMain.getAdCreative().getCreative_id())) {
                itemForMain.getAdCreative().updateDownloadCardView(getContext(), task);
                updateKgFeedAdDownloadStatus(itemForMain);
            }
        }
    }

    private void updateKgFeedAdDownloadStatus(CardDataItemForMain itemForMain) {
        CardItemView cardItemView = findSpecialCardItemView(itemForMain);
        if (cardItemView != null) {
            // Action 5 redraws the download state of the card's view, if that view is found.
            cardItemView.handleEvent(5, itemForMain);
        }
    }

    /**
     * 更新view
     */
    protected void updateKgPlaySquareCardView(int actionType, CardDataItemForMain cardDataItem) {
        // Only a card whose view is currently found is redrawn; callers change the data object
        // beforehand.
        CardItemView cardItemView = findSpecialCardItemView(cardDataItem);
        if (cardItemView != null) {
            cardItemView.handleEvent(actionType, cardDataItem);
        }
    }

    /**
     * 更新view
     *
     * @param bool         关注状态
     */
    protected void updateKgPlaySquareCardView(int actionType, CardDataItemForMain cardDataItem, boolean bool, List<CardDataItemForMain> cancelFirstList) {
        CardItemView cardItemView = findSpecialCardItemView(cardDataItem);
        if (cardItemView != null) {
            cardItemView.handleEvent(actionType, cardDataItem, bool, cancelFirstList);
        }
    }


    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
    }


    @Subscribe
    public void onTopicSubscribe(TopicSubscribeEvent event) {
        // Only topic pages whose cateId equals the event's topic react. Every card's subscribe
        // flag is updated, visible card views are redrawn with action 17, and the cached topic
        // list is rewritten.
        if (!TextUtils.isEmpty(event.topic) && pageDataModel != null && pageDataModel.getHasNewContent() && pageDataModel.cateId.equals(event.topic)) {
            BbFriendsUtils.setSubscribeForCards(mCardAdapter.getItems(), event.isSubscribe());
            //刷新关注状态
            for (CardItemView itemView : FollowCardUtils.getVisibleCardViews(mListView)) {
                itemView.handleEvent(17, itemView.getCardDataItem(), event.isSubscribe());
            }
            //更新关注的列表
            updateTopicCateList(event.isSubscribe());
        }
    }

    /**
     * 找到目标
     */
    private CardDataItemForMain findNeedSubscribeVideoCardItem(String videoId) {
        CardDataItemForMain targetCardDataItem = null;
        if (mCardAdapter != null) {
            // Returns null when there is no adapter or no card with that creative id;
            // executeSubscribe then returns without acting.
            targetCardDataItem = mCardAdapter.findByCreativeId(videoId);
        }
        return targetCardDataItem;
    }

    @Subscribe
    public void onFeedFollowToLogin(FeedFollowToLogin event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onFeedFollowToLogin = " + event);
        }
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.videoId)) {
            return;
        }
        // Toggles the found card's follow state through executeSubscribe, with fromLogin false.
        CardDataItemForMain targetCardDataItem = findNeedSubscribeVideoCardItem(event.videoId);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onFeedFollowToLogin targetCardDataItem = " + targetCardDataItem);
        }
        executeSubscribe(targetCardDataItem, false);
    }

    /**
     * 登录状态变化，登录之后执行关注
     */
    @Subscribe
    public void onUserLogin(RangeHolder event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onUserLogin = " + event);
        }
        // On min 0, every card whose view is found is told about the event with action 13.
        if (event.getMin() == 0) {
            List<CardDataItemForMain> dataList = mCardAdapter == null ? null : mCardAdapter.getItems();
            if (!CollectionUtil.empty(dataList)) {
                for (CardDataItemForMain itemForMain : dataList) {
                    CardItemView cardItemView = findSpecialCardItemView(itemForMain);
                    if (cardItemView != null) {
                        cardItemView.handleEvent(13, itemForMain, event);
                    }
                }
            }
        }
        if (event.getMin() == 0 && isNeedSubscribeAfterLogin) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " onUserLogin targetCardDataItem = " + null);
            }
            StatisticsReporter.getInstance().reportLoginFrom("login_from_feed");
            executeSubscribe(null, true);
        } else if (event.getMin() == 3) {//登出
            // On logout, each square card marked as followed is unmarked and redrawn with action
            // 11.
            List<CardDataItemForMain> dataList = mCardAdapter.getItems();
            if (dataList != null) {
                for (CardDataItemForMain dataItem : dataList) {
                    BbMediaRelation bbMediaRelation = dataItem != null && dataItem.getDisplayMediaItem() != null ? dataItem.getDisplayMediaItem().getBbMediaRelation() : null;
                    if (bbMediaRelation != null && CardType.isSquareCardType(dataItem.getCardType())) {
                        if (bbMediaRelation.getFollow()) {
                            bbMediaRelation.setFollow(false);
                            updateKgPlaySquareCardView(11, dataItem);
                        }
                    }
                }
            }
        }
        // Pending follow-after-login state is dropped after any login-state event.
        isNeedSubscribeAfterLogin = false;
        subscribeVideoId = null;
    }

    /**
     * 执行关注
     */
    private void executeSubscribe(CardDataItemForMain targetCardDataItem, boolean fromLogin) {
        if (targetCardDataItem == null) {
            return;
        }
        BbMediaItem targetBbMediaItem = targetCardDataItem.getDisplayMediaItem();
        if (targetBbMediaItem != null
                && targetBbMediaItem.getBbMediaRelation() != null
                && targetBbMediaItem.getBbMediaUser() != null) {
            //当前关注状态
            boolean followState = targetBbMediaItem.getBbMediaRelation().getFollow();
            // The new state is the inverse of the current follow flag. Following first shows the
            // notification dialog, which casts getContext to Activity, so the fragment must be
            // hosted by one. Cards change only when the presenter reports success through
            // onFollowSucc or onUnFollowSucc; the statistics and player flag below record the
            // requested state at once.
            boolean currentState = !followState;
            if (currentState) {//执行关注操作
                PushNotificationHelper.getInstance().showNotificationDialog((Activity) getContext(), PushNotificationsDialog.Type.Flow, fromLogin, 1);
            }
            if (currentState) {
                mFollowPresent.follow(targetBbMediaItem.getBbMediaUser());
            } else {
                mFollowPresent.unfollow(targetBbMediaItem.getBbMediaUser());
            }
            StatisticsReporter.getInstance().reportFollowClick(targetBbMediaItem, null, getFromSource(), currentState);
            PlayerStats.getInstance().setSubscribed(currentState);
        }
    }

    /**
     * 列表变化时刷新
     */
    @Subscribe
    public void onListNotified(CodeHolder codeHolder) {
        // Codes 256 and 257 trigger a full adapter refresh; other codes are ignored.
        if (codeHolder.getCode() == 256
                || codeHolder.getCode() == 257) {
            mCardAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns the card view that was found, or null when the id is unknown or its view is not
     * found; in the null case nothing is removed.
     */
    protected CardItemView onDeletaCardItem(String videoId) {
        CardDataItemForMain deleteItem = mCardAdapter.findByCreativeId(videoId);
        CardItemView cardItemView = null;
        if (deleteItem != null) {
            cardItemView = findSpecialCardItemView(deleteItem);
            if (cardItemView != null) {
                smoothScrollTo(deleteItem, cardItemView);
            }
        }
        return cardItemView;
    }

    @Override
    public String getCategoryIdForStatistics() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }

    @Override
    protected boolean isNeedClientShow() {
        return true;
    }

    @Override
    protected boolean isFeedSeeAgain() {
        return false;
    }

    @Override
    protected String getCategoryTitle() {
        return pageDataModel == null ? null : pageDataModel.pageTitle;
    }

    @Override
    protected void pageStartVisible() {
        // The start time set here is reported and zeroed in pageStopVisible, so a stop without a
        // matching start reports nothing.
        if (pageDataModel != null) {
            pageDataModel.startVisibleTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void pageStopVisible() {
        if (pageDataModel != null && pageDataModel.startVisibleTime > 0) {
            StatisticsReporter.getInstance().reportStayDuration(pageDataModel.cateId, System.currentTimeMillis() - pageDataModel.startVisibleTime);
            pageDataModel.startVisibleTime = 0;
        }
    }

    protected void umengPageStart() {
        // The toggle makes repeated start calls report once until umengPageEnd closes the page.
        if (!umengToggle) {
            UmengAgent.pageStart("square-" + (pageDataModel == null ? "" : pageDataModel.pageTitle));
            NoopAnalytics.pageEnd("square-" + (pageDataModel == null ? "" : pageDataModel.pageTitle));
        }
        umengToggle = true;
    }

    protected void umengPageEnd() {
        if (umengToggle) {
            UmengAgent.pageEnd("square-" + (pageDataModel == null ? "" : pageDataModel.pageTitle));
            NoopAnalytics.trackEvent("square-" + (pageDataModel == null ? "" : pageDataModel.pageTitle));
        }
        umengToggle = false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The download observer is created here because onCreateView, which runs after onCreate,
        // registers it only when it is non-null.
        super.onCreate(savedInstanceState);
        mClientShowHelper = new ClientShowTracker(getClientShowPage());
        apkDownloadStatusCallback = new DownloadStatusCallback(this);
        fragmentNotAdd = true;
        if (DebugLog.isDebug()) {
            DebugLog.i("IndexPager", "----->BasePageFragment onCreate mIsNeedRequestDataOnCreate = " + mIsNeedRequestDataOnCreate);
        }
        //话题页面创建话题信息卡片
        if (pageDataModel != null && pageDataModel.getHasNewContent() && getFromSource() == 1) {
            createTopicInfoCardItem();
        }

        // Posts the page-created event that setUserVisibleHint could not post before creation,
        // then clears the flag so the event is sent once.
        if (mIsNeedRequestDataOnCreate) {
            mIsNeedRequestDataOnCreate = false;
            EventBus.getDefault().post(new BasePageEvent(this, pageDataModel, 4096));
        }
        // The follow presenter outlives view recreation; it is only created when missing.
        if (mFollowPresent == null) {
            mFollowPresent = new IFollowPresent(getContext(), this, 6000, getFromSource());
        }
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onSaveInstanceState pageDataModel = " + (pageDataModel != null ? pageDataModel.toString() : pageDataModel));
        }
        // Saves pageDataModel so onActivityCreated can restore it when the system recreates the
        // fragment.
        outState.putParcelable(keySavePageModelData, pageDataModel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores only when no model was set already, so a model given through setPageDataModel
        // wins over the saved one.
        if (savedInstanceState != null && pageDataModel == null) {
            pageDataModel = savedInstanceState.getParcelable(keySavePageModelData);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "savedInstanceState pageDataModel = " + (pageDataModel != null ? pageDataModel.toString() : pageDataModel));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initParams runs before the base view setup, because getRequestParams fills the map it
        // creates.
        if (needSuperOnCreateView()) {
            initParams();
            setNeedRequest(false);
            setHomeRecommendPage(true);
            super.onCreateView();
            super.onCreateViewForPlayer();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onCreateView savedInstanceState = " + (savedInstanceState == null));
        }
        // The EventBus registration here is undone in onDestroyView, so subscribers receive events
        // only while a view exists. The download observer is registered only for non-see-again
        // pages, matching the unregister in onDestroyView.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        if (!isFeedSeeAgain()) {
            registerDownloadHandler();
        }
        return mView;
    }

    public boolean needSuperOnCreateView() {
        return true;
    }

    /**
     * Source 1 gates several branches here, such as topic cards and home refresh events;
     * subclasses override it.
     */
    public int getFromSource() {
        return 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onResume " + mIsVisibleToUser + " ,title = " + (pageDataModel == null ? "empty!!" : pageDataModel.pageTitle));
        }
        // Follow feeds skip this resume handling entirely.
        if (!isFollowFeed()) {
            if (mIsVisibleToUser) {
                umengPageStart();
                GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setScrollIdle(true);
            }


            // accessBaseFragment may schedule an automatic refresh.
            if (!isFeedSeeAgain()) {
                accessBaseFragment();
            }
            isNeedSubscribeAfterLogin = false;
            subscribeVideoId = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // GIF auto-play is switched only when the activity is in front and this tab is the visible
        // one.
        if (isForeground && mIsVisibleToUser) {
            GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setScrollIdle(!hidden);
        }
    }

    @Override
    protected void setSuperUserVisibleHint(boolean isVisibleToUser) {
        super.setSuperUserVisibleHint(isVisibleToUser);
        // Before creation the GIF manager is left alone.
        if (mIsCreated) {
            GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setScrollIdle(mIsVisibleToUser);
        }
    }


    private void accessBaseFragment() {
        if (isAdded()) {
        }
        boolean needToUpdate = false;
        // A topic page on source 1 whose stored login flag no longer matches the session needs a
        // refresh. The stored flag is updated at once, so the next resume does not repeat the
        // refresh.
        if (pageDataModel != null && pageDataModel.getHasNewContent() && pageDataModel.getNeedRefresh() != UserSession.getInstance().isLoggedIn() && getFromSource() == 1) {
            needToUpdate = true;
            //当前页面为追加话题且登录状态变化时，不必点击消息，触发自动下拉刷新，添加话题即可展示
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, (pageDataModel == null ? "empty" : pageDataModel.pageTitle) + "话题列表，登录状态发生变化，触发自动下拉更新操作 ");
            }
            pageDataModel.setNeedRefresh(UserSession.getInstance().isLoggedIn());
        }
        // The refresh runs 200 ms later through MSG_RESUME_REFRESH_DATA.
        if (isResumeAutoRefresh || needToUpdate) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_RESUME_REFRESH_DATA, 200);
            isResumeAutoRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onPause " + mIsVisibleToUser + " ,title = " + (pageDataModel == null ? "empty!!" : pageDataModel.pageTitle));
        }
        if (!isFollowFeed() && mIsVisibleToUser) {
            umengPageEnd();
            GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setScrollIdle(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations made in onCreateView and the presenter created in onCreate.
        EventBus.getDefault().unregister(this);
        if (!isFeedSeeAgain()) {
            unregisterDownloadHandler();
        }
        if (mFollowPresent != null) {
            mFollowPresent.detach();
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "BasePageFragment onDestroyView for " + getCategoryTitle());
        }
    }

    protected String getClientShowPage() {
        return "1";
    }


    @Override
    public Map<String, Object> getRequestParams() {

        // lastUpdateTime falls back to 0 when there is no model.
        int lastUpdateTime = pageDataModel != null ? pageDataModel.lastUpdateTime : 0;

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams lastUpdateTime = " + lastUpdateTime);
        }

        mRequestParams.put("webViewUserAgent", CommonUtils.getUserAgent(AppContextHolder.getAppContext()));

        mRequestParams.put("type", mIsRefresh ? "up" : "down");
        mRequestParams.put("lastUpdateTime", lastUpdateTime);
        // Counters are sent as they will stand after this request. A refresh sends refreshTimes+1
        // with the current enterCount; a load-more sends the current refreshTimes with
        // enterCount+1. With refreshTimes 2 and enterCount 5, a refresh sends 3 and 5, and a
        // load-more sends 2 and 6.
        mRequestParams.put("refreshTimes", pageDataModel == null ? 0 : (mIsRefresh ? pageDataModel.refreshTimes + 1 : pageDataModel.refreshTimes));
        mRequestParams.put("loadMoreTimes", pageDataModel == null ? 0 : (mIsRefresh ? pageDataModel.enterCount : pageDataModel.enterCount + 1));

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams newinstall = " + PrefsStore.getInstance().getBoolean("kgNewInstall", true));
        }

        // The install flag defaults to true, so only the first request after install sends
        // newinstall=1; the flag is then set to false asynchronously.
        if (PrefsStore.getInstance().getBoolean("kgNewInstall", true)) {
            mRequestParams.put("newinstall", 1);
            PrefsStore.getInstance().putBooleanAsync("kgNewInstall", false);
        } else {
            mRequestParams.put("newinstall", 0);
        }

        if (pageDataModel != null) {
            // Topic pages send extraInfo as the numeric cateId and their own cateId as topicId;
            // other pages send cateId and an empty topicId. Integer.valueOf throws
            // NumberFormatException if the chosen field is not numeric.
            mRequestParams.put("cateId", pageDataModel.getHasNewContent() ? Integer.valueOf(pageDataModel.extraInfo) : Integer.valueOf(pageDataModel.cateId));
            mRequestParams.put("topicId", pageDataModel.getHasNewContent() ? pageDataModel.cateId : "");
        }
        mRequestParams.put("source", getFromSource());
        mRequestParams.put("debug", DebugSwitches.getVideoReasonRecommendationSwitch() ? 1 : 0);
        // 推荐模型调试开关
        mRequestParams.put("recdebug", (!DebugSwitches.getVideoRecommendModeSwitch() || DebugSwitches.isTestEnvironment()) ? 0 : 1);
        return mRequestParams;
    }

    @Override
    public String getRequestUri() {
        // Falls back to the recommend index path when there is no model.
        return pageDataModel == null ? AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX : pageDataModel.getPageUrl();
    }

    @Override
    public String getRequestCid() {
        return pageDataModel == null ? null : pageDataModel.cateId;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isPullModeBoth() {
        return true;
    }


    @Override
    protected boolean isFeedFirstRequest() {
        // True only for cateId "261" before any refresh has stored a server time. parse sets
        // firstEnterHasUpdate to 1 on the first refresh with a nonzero time.
        return pageDataModel != null && "261".equals(pageDataModel.cateId) && pageDataModel.firstEnterHasUpdate == 0;
    }

    @Override
    protected void fragmentNotAdded() {
        // Marks the fragment as needing its first load. When no cache page has been shown yet, it
        // restarts cache paging at 1 so MSG_REQUEST_DATA reads the cache again.
        fragmentNotAdd = true;
        innerViewTipIndex = -1;
        if (cacheDataList != null) {
            if (cacheDataList.isEmpty()) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "loadData fragmentNotAdded() 缓存数据为空，将loadCacheCount重置为1 ");
                }
                loadCacheCount = 1;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "loadData fragmentNotAdded() = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? "empty!!" : pageDataModel.pageTitle));
        }
    }

    @Override
    protected void onRequestFailEmpty(NetException error, String result) {
        // Reports the failure with the request's description of the NetException, or with errorMsg
        // when there is none. In both cases cacheErrorServerData is sent once and then cleared.
        if (pageDataModel != null) {
            if (error != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onRequestFailEmpty VolleyError = " + error.getMessage());
                }
                StatisticsReporter.getInstance().reportRequestFailure(pageDataModel.cateId, mDataRequest == null ? "" : mDataRequest.describeError(error), cacheErrorServerData, result);
                cacheErrorServerData = null;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onRequestFailEmpty errorMsg = " + errorMsg);
                }
                StatisticsReporter.getInstance().reportRequestFailure(pageDataModel.cateId, errorMsg, cacheErrorServerData, result);
                cacheErrorServerData = null;
            }
        }
    }

    @Override
    protected void onRequestDataStart() {
        requestStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onRequestDataStartEnd() {
        // Each data request also schedules an ad plugin request for this source.
        AdSdkPluginController.getInstance().scheduleRequest(getFromSource());
    }

    @Override
    protected List<CardDataItemForMain> parse(String json) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "parse isRefreshData = " + mIsRefresh);
        }
        // hasRefresh latches to true on the first refresh parse.
        if (!hasRefresh) {
            hasRefresh = mIsRefresh;
        }
        //优化预拉push
        if (pushMediaRequestState == 1 && !pushMediaItemCreate && mIsRefresh) {
            // If the pushed-video fetch (state 1) is still in flight during a refresh, this parse
            // waits for it. The steps below buffer the cards in tempRefreshDataList and hold back
            // the stop-play, tip, completion and home events; innerPushMediaDataWithRefresh sends
            // them instead.
            isWaitingRequestPushMedia = true;
        }
        List<CardDataItemForMain> list = CardParser.parseCardList(json, getFromSource(), getCategoryIdForStatistics(), !isWaitingRequestPushMedia);
        // A topic page on source 1 puts its header card first in a non-empty refresh result,
        // building the card on demand.
        if (mIsRefresh
                && !CollectionUtil.empty(list)
                && pageDataModel.getHasNewContent()
                && getFromSource() == 1) {
            if (topicCardDataItem == null) {
                createTopicInfoCardItem();
            }
            if (topicCardDataItem != null) {
                list.add(0, topicCardDataItem);
            }
        }
        // Subclass hook; the returned list replaces the parsed one for all later steps.
        List<CardDataItemForMain> cardDataItems = onHandlerParseData(list, json);
        //等待预拉结果时暂存刷新数据
        if (isWaitingRequestPushMedia) {
            if (cardDataItems != null) {
                tempRefreshDataList.clear();
                tempRefreshDataList.addAll(cardDataItems);
            }
        }
        // Outside follow feeds, non-empty results are saved to the database cache on a pool
        // thread, and the load time since onRequestDataStart is reported.
        if (cardDataItems != null && !cardDataItems.isEmpty() && !isFollowFeed()) {
            doIndexCategoryDataAction(json, 1, mIsRefresh);
            if (pageDataModel != null) {
                StatisticsReporter.getInstance().reportDataLoaded(pageDataModel.cateId, mDataRequest == null ? null : mDataRequest.getRequestUri(), System.currentTimeMillis() - requestStartTime);
            }
        }

        if (mIsRefresh && cardDataItems != null && !cardDataItems.isEmpty()) {
            if (!isFollowFeed() && pageDataModel != null && "261".equals(pageDataModel.cateId)) {
                // Counts refreshes of cateId "261" in preferences.
                int startPullDownRefreshTimes = PrefsStore.getInstance().getInt("kgNewStartPullDownRefresh", 0);
                PrefsStore.getInstance().putIntAsync("kgNewStartPullDownRefresh", startPullDownRefreshTimes + 1);
            }
            if (!isFollowFeed()) {
                // Each refresh lets cache paging go one page deeper, up to
                // AppConfig.defaultFeedType().
                if (loadCacheCount < AppConfig.defaultFeedType()) {
                    loadCacheCount++;
                }
                if (pageDataModel != null) {
                    // The refresh time stored under the cate key is what canLoadData and
                    // clickToPullDownRefresh compare against the refresh interval.
                    PrefsStore.getInstance().putLongAsync(pageDataModel.getCateKey(), System.currentTimeMillis());
                }
                // The night-mode guide message is queued only while firstEnterHasUpdate is 0; the
                // time handling below changes it to 1.
                if (pageDataModel != null && pageDataModel.firstEnterHasUpdate == 0) {
                    mWorkerHandler.sendEmptyMessage(MSG_NIGHET_MODE_GUIDE_SHOW);
                }
            }
            try {
                // The server's "time" field becomes lastUpdateTime for the next request. A missing
                // or zero value, or invalid JSON, leaves the old value.
                JSONObject jsonObject = new JSONObject(json);
                int time = jsonObject.optInt("time");
                if (time != 0) {
                    mLastTime = time;
                    if (pageDataModel != null) {
                        pageDataModel.lastUpdateTime = time;
                        pageDataModel.firstEnterHasUpdate = 1;
                    }
                }
            } catch (JSONException e) {

            }
            if (!isWaitingRequestPushMedia) {
                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_STOP_PLAY);
            }
            // Every ad and media card is tagged with the refresh count before that count is
            // incremented, so the first refresh tags 0 and leaves refreshTimes at 1. Ads are
            // counted so they can be excluded from updateSize.
            int adIndex = 0;
            for (CardDataItemForMain dataItem : cardDataItems) {
                if (CardType.isSquareAdCardType(dataItem.getCardType())) {
                    AdBeanContract dataItemCreative = dataItem.getAdCreative();
                    if (dataItemCreative != null) {
                        dataItemCreative.setRefreshTimes(pageDataModel.refreshTimes);
                    }
                    dataItem.setAdCreative(dataItemCreative);
                    adIndex++;
                } else if (CardType.isSquareCardType(dataItem.getCardType())) {
                    BbMediaItem dataItemForMain = dataItem.getDisplayMediaItem();
                    if (dataItemForMain != null) {
                        dataItemForMain.setRefreshTimes(pageDataModel.refreshTimes);
                    }
                    dataItem.setMediaItem(dataItemForMain);
                }
            }
            pageDataModel.refreshTimes = pageDataModel.refreshTimes + 1;
            //排除广告的个数
            updateSize = cardDataItems.size() - adIndex;
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "isCacheDataEmpty = " + isCacheDataEmpty);
            }
            //有缓存数据
            if (!isCacheDataEmpty) {
                mWorkerHandler.sendEmptyMessage(MSG_REMOVE_INNER_TIP_VIEW);
            }
            isCacheDataEmpty = false;
            //push成功插入小视频
            if (pushMediaItemCreate && tempPushBbMediaItem != null) {
                // When the pushed video arrived before this response, a copy becomes a card
                // inserted at calculateInnerPushPosition. That position is kept in
                // pushInnerSuccessWithRefreshPosition, and the push state and id are then cleared.
                CardDataItemForMain pushDataItem = new CardDataItemForMain(CardTypeMapper.getCardType(getFromSource(), tempPushBbMediaItem));
                BbMediaItem dataItemForMain = new BbMediaItem(tempPushBbMediaItem);
                dataItemForMain.setStatisticFromSource(getFromSource());
                pushDataItem.setMediaItem(dataItemForMain);
                pushInnerSuccessWithRefreshPosition = calculateInnerPushPosition(cardDataItems);
                cardDataItems.add(pushInnerSuccessWithRefreshPosition, pushDataItem);
                resetPushInnerFlag(true);
            }
        } else if (mCardAdapter.getItemCount() == 0) {
            // A result that is not a non-empty refresh, landing on an empty list, marks the
            // fragment as not yet loaded.
            fragmentNotAdd = true;
        }
        if (!mIsRefresh) {
            if (cardDataItems != null && !cardDataItems.isEmpty()) {
                // On load-more, enterCount is incremented and each media card is tagged with the
                // counts from before this page. For example, after one refresh (refreshTimes 1),
                // the first load-more tags loadCount 0 and refreshTimes 0, matching the tags of
                // the refreshed cards.
                pageDataModel.enterCount = pageDataModel.enterCount + 1;
                for (CardDataItemForMain dataItem : cardDataItems) {
                    if (CardType.isSquareCardType(dataItem.getCardType())) {
                        BbMediaItem dataItemForMain = dataItem.getDisplayMediaItem();
                        if (dataItemForMain != null && mDataRequest != null) {
                            dataItemForMain.setLoadCount((pageDataModel.enterCount - 1));
                            dataItemForMain.setRefreshTimes((pageDataModel.refreshTimes - 1));
                        }
                        dataItem.setMediaItem(dataItemForMain);
                    }
                }
            }
        }

        if (mWorkerHandler != null && mIsRefresh) {
            // Sets the refresh outcome for the tip: null gives -1, an empty result with cards
            // already shown gives 0, and an empty follow feed gives 0. An empty result on an empty
            // list keeps whatever value updateSize already had.
            if (cardDataItems == null) {
                updateSize = -1;
            } else if (cardDataItems.isEmpty() && mCardAdapter.getItemCount() > 0) {
                updateSize = 0;
            } else if (isFollowFeed() && cardDataItems.isEmpty()) {
                updateSize = 0;
            }
            if (!isWaitingRequestPushMedia) {
                // The completion event is sent at once and the tip 30 ms later. Both are held back
                // while the pushed video is awaited.
                mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 0);
            }
        }

        if (!isFollowFeed() && mIsRefresh && cardDataItems != null && !cardDataItems.isEmpty() && pageDataModel != null && getFromSource() == 1) {
            //发送主页刷新事件
            if (!isWaitingRequestPushMedia) {
                // The home refresh event and red point are posted only for non-empty, non-follow
                // refreshes on source 1 that are not waiting for the pushed video.
                EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_REFRESH_PAGE);
                //小红点
                notifyIndexTabToShowRedPoint();
            }
        }

        //设置统计来源
        AdMacroHelper.setStatisticSourceForList(cardDataItems, getFromSource());
        return cardDataItems;
    }

    /**
     * 列表解析完成，子类可以在这里做点事情
     */
    public List<CardDataItemForMain> onHandlerParseData(List<CardDataItemForMain> result, String originParseStr) {
        return result;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "handleMessageImpl pageTitle = " + (pageDataModel == null ? "" : pageDataModel.pageTitle) + " ,what = " + msg.what);
        }
        switch (msg.what) {
            case MSG_REFRESH_STOP_PLAY:
                safeStopPlay(1);
                break;
            case MSG_REFRESH_COMPLETE:
                //首页红点可以去掉了
                EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
                break;
            case MSG_SHOW_REFRESH_TIP:
                // The tip shows only when parse set a real updateSize. Resetting to -200 stops a
                // later message from showing a stale tip.
                if (isAdded() && updateSize != -200) {
                    showUpdateTip();
                }
                updateSize = -200;
                break;
            // Falls through. A cache-read timeout carries no obj, so loadDataFromCache receives
            // null and takes the empty-cache path.
            case MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT:
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "request data from cache timeout !!!");
                }
            case MSG_GET_CACHE_DATA:
                loadDataFromCache((String) msg.obj);
                break;
            case MSG_REQUEST_DATA:
                if (mListView == null) break;
                // A loadCacheCount of 1 means the first page. A fresh install skips the database
                // and goes straight to the empty-cache path; otherwise the cache is read on a pool
                // thread with a 3 s timeout. Later pages start a pull refresh only when
                // canLoadData says one is due.
                if (loadCacheCount == 1) {
                    if (PrefsStore.getInstance().getBoolean("kgNewInstall", true)) {
                        loadDataFromCache("");
                        return;
                    }
                    if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
                        mTips.showTip(Tips.TipType.LoadingTip);
                    }
                    doIndexCategoryDataAction("", 2, false);
                } else if (loadCacheCount > 1) {
                    if (canLoadData()) {
                        if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
                            mTips.showTip(Tips.TipType.LoadingTip);
                        }
                        resetListSelectionToFirst();
                        // Fetches the pushed video in immediate mode so it joins this refresh.
                        requestPushMediaInfo(0, true);
                        mListView.startPullRefresh();
                        if (pageDataModel != null) {
                            StatisticsReporter.getInstance().reportRequestStart(pageDataModel.cateId, getFromSource());
                        }
                    }
                }
                break;
            case MSG_RESUME_REFRESH_DATA:
                resetListSelectionToFirst();
                requestPushMediaInfo(1, true);
                mListView.startPullRefresh();
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().reportRequestStart(pageDataModel.cateId, getFromSource());
                }
                break;
            case MSG_REMOVE_INNER_TIP_VIEW:
                // Removes the tip row shown with cached data once fresh data has arrived.
                mCardAdapter.removeByCardType(CardType.Home_tip_item);
                break;
            case MSG_NIGHET_MODE_GUIDE_SHOW:
                // The night-mode guide is shown only for cateId "201".
                if (pageDataModel != null && pageDataModel.cateId.equals("201")) {
                    PushNotificationHelper.getInstance().showNightModeGuideDialog(getActivity());
                }
                break;
            // 4613 arrives as the download observer's fileType and refreshes the cards for one
            // task. 4614, also sent by registerDownloadHandler, re-syncs every card with the
            // controller's whole task list. 4616 is ignored.
            case 4613:
                updateKgFeedAdDownloadCardView((DownloadTask) msg.obj);
                break;
            case 4614:
                DownloadController downloadController = (DownloadController) ComponentManager
                        .getInstance()
                        .getProvider("component.bobo.download");
                if (downloadController != null) {
                    List<DownloadTask> downloadObjectList = downloadController.getTaskList();
                    DebugLog.i(TAG, "handleMessageImpl pageTitle = " + pageDataModel.pageTitle + " ,MSG_DOWNLOAD_DATA_SET_CHANGED downloadObjectList = " + downloadObjectList);
                    if (downloadObjectList != null) {
                        for (DownloadTask task : downloadObjectList) {
                            updateKgFeedAdDownloadCardView(task);
                        }
                    }
                }
                break;
            case 4616:
                break;
            default:
                super.handleMessageImpl(msg);
        }
    }

    private void requestCateData() {
        // Refreshes only when a refresh is due and the list is on its first page. Either way the
        // pushed video is fetched: immediately to join the refresh, or otherwise to be inserted
        // into the current list.
        if (canLoadData() && (mDataRequest != null && mDataRequest.getPage() == 1)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, " handleMessageImpl " + (pageDataModel == null ? "empty" : pageDataModel.pageTitle) + "离开时长超过15分钟，触发自动下拉更新操作 ");
            }

            resetListSelectionToFirst();
            requestPushMediaInfo(2, true);
            mListView.startPullRefresh();
            if (pageDataModel != null) {
                StatisticsReporter.getInstance().reportRequestStart(pageDataModel.cateId, getFromSource());
            }
        } else {
            requestPushMediaInfo(3, false);
        }
        // Clears the pull-down request flag set by clickToPullDownRefresh.
        isNeedUpdatePullDown = false;
    }

    /**
     * 装载缓存数据
     */
    protected void loadDataFromCache(final String result) {
        if (TextUtils.isEmpty(result)) {
            // When the cache is empty on an empty, non-topic page with cateId "261", a bundled
            // asset page is shown instead. Its media ids, joined with ";", are saved to
            // preferences, and a refresh is then attempted.
            if (isCacheDataEmpty && mCardAdapter != null && mCardAdapter.getItemCount() == 0 && pageDataModel != null && "261".equals(pageDataModel.cateId) && !pageDataModel.getHasNewContent()) {
                //缓存数据为空,用本地的视频缓存
                String json = FileUtils.loadAssetDataForGson(AppContextHolder.getAppContext(), "videoCover.json");
                List<CardDataItemForMain> dataItems = CardParser.parseCardList(json, getFromSource(), getCategoryIdForStatistics());
                StatisticsReporter.getInstance().reportCacheLoaded(pageDataModel.cateId);
                AdMacroHelper.setStatisticSourceForList(dataItems, getFromSource());
                if (dataItems != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < dataItems.size(); i++) {
                        BbMediaItem dataItemForMain = dataItems.get(i).getDisplayMediaItem();
                        sb.append(dataItemForMain.getMediaId());
                        if (i < dataItems.size() - 1) {
                            sb.append(";");
                        }
                    }
                    DebugLog.i(TAG, "内置数据 " + sb.toString());
                    AppPreferences.getInstance().putString("kg_feed_default_video_data", sb.toString());
                }
                isCacheDataEmpty = false;
                setPullUpRefreshComplete();
                cacheDataAfterDealWith(dataItems);
                requestCateData();
            } else {
                // Otherwise the empty read only marks the cache as empty and ends the pull-up
                // state.
                isCacheDataEmpty = true;
                setPullUpRefreshComplete();
            }
        } else {
            isCacheDataEmpty = false;
            List<CardDataItemForMain> dataItems = CardParser.parseCardList(result, getFromSource(), getCategoryIdForStatistics());
            AdMacroHelper.setStatisticSourceForList(dataItems, getFromSource());
            if (dataItems != null && !dataItems.isEmpty()) {
                //更新消息红点
                if (mIsRefresh && pageDataModel != null && HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID.equals(pageDataModel.cateId)) {
                    notifyIndexTabToShowRedPoint();
                }

                // A new cache page that shares any media id with a page already shown means the
                // cache is repeating, so paging stops.
                boolean hasSamePageItem = false;
                if (cacheDataList != null && !cacheDataList.isEmpty()) {
                    for (CardDataItemForMain dataItem : dataItems) {
                        for (CardDataItemForMain indexItem : cacheDataList) {
                            if (dataItem != null && dataItem.getDisplayMediaItem() != null && indexItem != null && indexItem.getDisplayMediaItem() != null) {
                                if (TextUtils.equals(indexItem.getDisplayMediaItem().getMediaId(), dataItem.getDisplayMediaItem().getMediaId())) {
                                    hasSamePageItem = true;
                                }
                            }
                        }
                    }
                }
                //如果有相同的数据，直接结束上拉加载
                if (hasSamePageItem) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, " handleMessageImpl " + (pageDataModel == null ? "empty" : pageDataModel.pageTitle) + "有相同数据");
                    }
                    setPullUpRefreshComplete();
                } else {
                    if (cacheDataList != null) {
                        // Only the page's first card is remembered for later overlap tests.
                        cacheDataList.add(dataItems.get(0));
                    }
                    if (pageDataModel != null
                            && pageDataModel.getHasNewContent()
                            && getFromSource() == 1) {
                        createTopicInfoCardItem();
                        if (topicCardDataItem != null) {
                            dataItems.add(0, topicCardDataItem);
                        }
                    }

                    // Ads are kept only when their source is 0 and their end_time, in seconds, is
                    // still ahead. Cards with a media item are kept in all cases.
                    List<CardDataItemForMain> filterData = new ArrayList<>();
                    for (CardDataItemForMain _dataItem : dataItems) {
                        AdBeanContract dataItemCreative = _dataItem.getAdCreative();
                        if (dataItemCreative != null && dataItemCreative.getSource() == 0 && System.currentTimeMillis() / 1000 < dataItemCreative.getEnd_time()) {
                            filterData.add(_dataItem);
                        }
                        if (_dataItem.getDisplayMediaItem() != null) {
                            filterData.add(_dataItem);
                        }
                    }
                    cacheDataAfterDealWith(filterData);
                }
            }
            requestCateData();
        }
        //没数据进行请求
        if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
            PrefsStore.getInstance().putLongAsync(pageDataModel.getCateKey(), 0);
            requestCateData();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "isVisibleToUser = " + isVisibleToUser + "; isCreate = " + mIsCreated + "; pageDataModel.cateId = " + (pageDataModel != null ? pageDataModel.cateId : null));
        }
        if (!isFollowFeed()) {
            // Remembers a visibility gain that happens before creation, so onCreate can post the
            // page-created event.
            mIsNeedRequestDataOnCreate = !mIsCreated && isVisibleToUser;
            if (isVisibleToUser) {
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().reportPageVisible(pageDataModel.cateId);
                } else if (getFromSource() == 51) {
                    // Without a model, only source 51 reports visibility, using the fixed id
                    // "262".
                    StatisticsReporter.getInstance().reportPageVisible("262");
                }
            }
            if (mIsCreated) {
                if (isVisibleToUser) {
                    umengPageStart();
                    //通知页面创建事件
                    EventBus.getDefault().post(new BasePageEvent(this, pageDataModel, 4096));
                } else {
                    umengPageEnd();
                }
            }

            if (mIsCreated && mIsVisibleToUser) {
                // Once created and visible, a showing mini player is dismissed when isBbFriend()
                // is true.
                if (isBbFriend() && MiniPlayerController.getInstance().isShowing()) {
                    MiniPlayerController.getInstance().dismiss();
                }
            }
        }
    }

    protected void showUpdateTip() {
        mListView.setRefreshTip(getRefreshTip());
        // A positive count reports those new items. Otherwise the current item count is passed
        // with the second flag set to true.
        if (updateSize > 0) {
            mListView.refreshComplete(updateSize, false);
        } else {
            mListView.refreshComplete(mCardAdapter.getItemCount(), true);
        }
    }

    @Override
    public String getRefreshTip() {
        // updateSize picks the text. A positive value gives the new-items text, 0 gives the
        // no-new-items text, and a negative value gives the empty-result text when the network is
        // up or the no-connection text when it is down.
        if (updateSize > 0) {
            updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_tip);
        } else if (updateSize == 0) {
            updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_no_refresh_tip);
        } else {
            if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
            } else {
                updateTipMsg = AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
            }
        }
        return updateTipMsg;
    }

    @Override
    public void setPageDataModel(PageDataModel model) {
        pageDataModel = model;
    }


    @Override
    public void onLoadMoreV1() {
        if (pageDataModel != null && !TextUtils.isEmpty(pageDataModel.cateId)) {
            StatisticsReporter.getInstance().reportLoadMore(pageDataModel.cateId, getFromSource());
        }
    }

    @Override
    protected void onHandPullDownToRefresh() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "--->onHandPullDownToRefresh 手动下拉更新操作 ");
        }
        if (pageDataModel != null && !TextUtils.isEmpty(pageDataModel.cateId)) {
            StatisticsReporter.getInstance().reportPullRefresh(pageDataModel.cateId, getFromSource());
        }
        // Manual pulls post their own completion event after the statistics are sent.
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND);
    }

    @Override
    protected void onPullUpToLoadCacheData() {
        // Pulling up on cached content reads the next cache page.
        doIndexCategoryDataAction("", 2, false);
    }

    protected void initParams() {
        mRequestParams = new HashMap<>();
    }

    /**
     * 请求数据的时机
     */
    @Override
    public void loadData(boolean isRecreated) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.pageTitle));
        }
        if (isRecreated) {
            DebugLog.i("IndexPager", "Activity 被回收了");
            DebugLog.i("IndexPager", "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.pageTitle) + " ,loadCacheCount = " + loadCacheCount);
        }
        // canLoadData is evaluated here and again when MSG_REQUEST_DATA is handled 50 ms later. A
        // login-state hit updates the stored flag, so the second check may not repeat that result.
        boolean canStartRefresh = canLoadData();
        if (fragmentNotAdd || canStartRefresh) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
        }
        // When no refresh is due and this is the first feed request, FeedRequestSendEvent "3" is
        // posted.
        if (!canStartRefresh && isFeedFirstRequest()) {
            EventBus.getDefault().post(new FeedRequestSendEvent("3"));
        }

        // After the first call, only a due refresh or a new fragmentNotAdded call queues another
        // request.
        fragmentNotAdd = false;
    }


    protected void resetListSelectionToFirst() {
        if (mListView != null) {
            mListView.moveToPosition(0);
        }
    }

    private boolean canLoadData() {
        if (pageDataModel != null) {
            // A missing key reads as 0, so a page that was never refreshed counts as overdue.
            lastOutActionTime = PrefsStore.getInstance().getLong(pageDataModel.getCateKey(), 0);
            DebugLog.d(TAG, "loadData pageTitle = " + pageDataModel.pageTitle
                    + " ,firstEnterHasUpdate = " + pageDataModel.firstEnterHasUpdate
                    + " ,currentTime = " + System.currentTimeMillis());
        }
        long lastOutActionTimeDiff = System.currentTimeMillis() - lastOutActionTime;
        // An enabled feed player blocks automatic refresh.
        if (FeedPlayerManager.getInstance().isEnabled()) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "外部要求忽略刷新请求数据");
            }
            return false;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "loadData 策略1 lastOutActionTime = " + lastOutActionTime + " ,currentTime = " + System.currentTimeMillis());
            }
            // 距上次刷新超过配置时长，触发自动下拉刷新
            if (lastOutActionTimeDiff > PrefsStore.getInstance().getLong("kg_feed_home_refresh_time", 3600 * 1000)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, (pageDataModel == null ? "empty" : pageDataModel.pageTitle) + "离开时长超过15分钟，触发自动下拉更新操作 ");
                }
                return true;
            } else if (pageDataModel != null && pageDataModel.getHasNewContent() && pageDataModel.getNeedRefresh() != UserSession.getInstance().isLoggedIn()) {
                //当前页面为追加话题且登录状态变化时，不必点击消息，触发自动下拉刷新，添加话题即可展示
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, (pageDataModel == null ? "empty" : pageDataModel.pageTitle) + "话题列表，登录状态发生变化，触发自动下拉更新操作 ");
                }
                // This branch stores the current login state, so it returns true only once per
                // login change.
                pageDataModel.setNeedRefresh(UserSession.getInstance().isLoggedIn());
                return true;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, (pageDataModel == null ? "empty" : pageDataModel.pageTitle) + "离开时长未超过15分钟，不触发自动下拉更新 ");
                }
            }
        }

        return false;
    }

    @Override
    public void setPushMediaId(final String id, boolean needRequest) {
        DebugLog.d(TAG, "requestPushMediaInfo setPushMediaId videoId = " + id + " ，requestImmediate = " + needRequest);
        if (!TextUtils.isEmpty(id)) {
            // On see-again pages, or when no refresh is due, the video is fetched now in
            // non-immediate mode and inserted into the existing list. Otherwise the id waits for
            // the next refresh to fetch it.
            pushMediaId = new String(id);
            if (needRequest && (isFeedSeeAgain() || !canLoadData())) {
                requestPushMediaInfo(4, false);
            }
        }
    }

    @Override
    public boolean clickToPullDownRefresh(boolean force) {
        super.clickToPullDownRefresh(force);
        isNeedUpdatePullDown = true;
        boolean result = true;
        if (mListView != null) {
            // force starts an immediate pull refresh from the top; the flag set just above always
            // lets it through.
            if (force) {
                if (isNeedUpdatePullDown) {
                    hideTipTx(true);
                    resetListSelectionToFirst();
                    result = mListView.startPullRefresh();
                    isNeedUpdatePullDown = false;
                }
            } else {
                // Without force nothing starts here. If the interval has passed and nothing is
                // playing, isResumeAutoRefresh is set so the next onResume refreshes.
                if (pageDataModel != null) {
                    lastOutActionTime = PrefsStore.getInstance().getLong(pageDataModel.getCateKey(), 0);
                }
                long lastOutActionTimeDiff = System.currentTimeMillis() - lastOutActionTime;
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "clickToPullDownRefresh onResume lastOutActionTime = " + lastOutActionTime + " ,currentTime = " + System.currentTimeMillis());
                }
                if (lastOutActionTimeDiff > PrefsStore.getInstance().getLong("kg_feed_home_refresh_time", 3600 * 1000)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "--->onResume " + pageDataModel.pageTitle + " 离开时长超过15分钟，触发自动下拉更新操作 ");
                    }
                    if (isInPlayStatus()) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "--->onResume " + pageDataModel.pageTitle + " 处于播放状态，不自动更新");
                        }
                    } else {
                        isResumeAutoRefresh = true;
                    }
                }
                isNeedUpdatePullDown = false;
            }
        }
        return result;
    }

    private void notifyIndexTabToShowRedPoint() {
        EventBus.getDefault().post(HomeTabTipEvent.NOTIFY_INDEX_TAB_POINT_TO_SHOW);
    }

    @Override
    public void cancelRecommendTimer() {
    }


    /**
     * 缓存加载数据和加载后处理，action: 1 保存，2 读取，3 清理
     */
    private void doIndexCategoryDataAction(String data, int action, boolean isRefreshData) {
        // A read (action 2) first arms a 3 s timeout message. CacheLoadTask cancels it when it
        // posts the result; if the timeout fires first, the handler treats the cache as empty.
        if (action == 2) {
            Message msg = mWorkerHandler.obtainMessage(MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT);
            msg.arg1 = isRefreshData ? 1 : 2;
            mWorkerHandler.sendMessageDelayed(msg, TIME_REQUEST_DATA_FROM_CACHE_TIMEOUT);
        }
        ThreadPools.getInstance().post(new CacheLoadTask(data, action, isRefreshData));
    }

    @Override
    public void onLoadDataSucc(@NonNull Object success) {
    }

    /**
     * 从缓存中获取
     */
    private class CacheLoadTask implements Runnable {

        int action = 0;
        String data;
        boolean refresh;


        CacheLoadTask(String data, int action, boolean refresh) {
            this.data = data;
            this.action = action;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            // Runs on a pool thread. The cache key is getCachePrefix() plus the page's cate key,
            // and pageDataModel must be set.
            String cateId = getCachePrefix() + pageDataModel.getCateKey();
            if (action == 1) {
                // Saves the response, with watch info attached, under this key and source.
                data = CardParser.attachWatchInfo(data);
                IndexCategoryModel.saveCategoryData(cateId, getFromSource(), data);
            } else if (action == 2) {
                // The first page read trims the cached rows for this key.
                if (loadCacheCount == 1) {
                    IndexCategoryModel.trimCacheBySize(cateId, false);
                }

                // Rows with non-empty JSON are counted only while cacheDataSize is 0. A positive
                // count enables further cache paging.
                if (cacheDataSize == 0) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateCategory +++++++ ");
                    }
                    IndexPager.sIndexVisible = true;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateCategory ------");
                    }
                    List<IndexCategoryModel> dataResult = SQLite.select().from(IndexCategoryModel.class)
                            .where(IndexCategoryModelAdapter.cateIdProperty.is(cateId))
                            .orderBy(IndexCategoryModelAdapter.cacheIndexProperty, false)
                            .queryList();
                    for (IndexCategoryModel categoryModel : dataResult) {
                        if (!TextUtils.isEmpty(categoryModel.getJsonData())) {
                            cacheDataSize++;
                        }
                    }
                    if (cacheDataSize > 0) {
                        canLoadCacheData = true;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ,cacheDataSize = " + cacheDataSize);
                    }
                }

                // Reads a single row for this key. After the timeout is cancelled, its JSON, or an
                // empty string, is handed to the main handler as MSG_GET_CACHE_DATA.
                IndexCategoryModel categoryModel = SQLite.select().from(IndexCategoryModel.class)
                        .where(IndexCategoryModelAdapter.cateIdProperty.is(cateId))
                        .querySingle();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "loadCacheCount = " + loadCacheCount);
                    DebugLog.i(TAG, "categoryModel = " + categoryModel);
                }
                String cateData = "";
                if (categoryModel != null && !TextUtils.isEmpty(categoryModel.getJsonData())) {
                    cateData = categoryModel.getJsonData();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "cateId = " + categoryModel.getCategoryId());
                        DebugLog.i(TAG, "cateData = " + categoryModel.getJsonData());
                    }
                }
                mWorkerHandler.removeMessages(MSG_REQUEST_DATA_FROM_CACHE_TIMEOUT);
                Message message = mWorkerHandler.obtainMessage();
                message.what = MSG_GET_CACHE_DATA;
                message.obj = cateData;
                message.sendToTarget();
                // Paging stops once loadCacheCount reaches the number of cached rows; with 3 rows
                // it stops when loadCacheCount is 3.
                if (loadCacheCount >= cacheDataSize) {
                    canLoadCacheData = false;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "canLoadCacheData = " + canLoadCacheData + " ,cacheDataSize = " + cacheDataSize + " ,loadCacheCount = " + loadCacheCount);
                }
            } else if (action == 3) {
                // Action 3 only trims the rows for this key.
                IndexCategoryModel.trimCacheBySize(cateId, false);
            }
        }
    }


    /**
     * Prepended to the cate key in CacheLoadTask; empty in this class.
     */
    protected String getCachePrefix() {
        return "";
    }

    private static class DownloadStatusCallback implements DownloadObserver {

        /**
         * Holds the fragment through a WeakReference, so the controller's registration does not
         * keep it reachable; events after collection are dropped.
         */
        WeakReference<BasePageFragmentV3> fragmentRef;

        DownloadStatusCallback(BasePageFragmentV3 f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void onTaskStateChanged(DownloadTask task, int fileType) {
            BasePageFragmentV3 f = fragmentRef.get();
            if (f != null) {
                // Events are forwarded as worker-handler messages, using fileType or action
                // directly as the message code.
                f.notifyDownloadStatusChangedImpl(task, fileType);
            }
        }

        @Override
        public void onStateChanged(int action) {
            BasePageFragmentV3 f = fragmentRef.get();
            if (f != null) {
                f.notifyDownloadStatusChangedImpl(action);
            }
        }
    }

    private void registerDownloadHandler() {
        DownloadController downloadController = (DownloadController) ComponentManager
                .getInstance()
                .getProvider("component.bobo.download");
        // Needs the controller, a page model and the worker handler; otherwise registration is
        // skipped. The observer is keyed by cateId and replaced only when a different one is
        // registered, after which message 4614 re-syncs every card.
        if (downloadController != null && pageDataModel != null && mWorkerHandler != null) {
            if (apkDownloadStatusCallback != null && !apkDownloadStatusCallback.equals(downloadController.getObserverById(pageDataModel.cateId))) {
                downloadController.replaceObserver(pageDataModel.cateId, apkDownloadStatusCallback);
                mWorkerHandler.sendEmptyMessage(4614);
            }
        }

    }

    private void unregisterDownloadHandler() {
        DownloadController downloadController = (DownloadController) ComponentManager
                .getInstance()
                .getProvider("component.bobo.download");
        if (pageDataModel != null && downloadController != null) {
            // Drops the registration keyed by this page's cateId.
            downloadController.removeFile(pageDataModel.cateId);
        }
    }

    private void notifyDownloadStatusChangedImpl(DownloadTask task, int fileType) {
        // Messages are sent only while the fragment is attached, so a detached fragment ignores
        // download updates.
        if (mWorkerHandler != null && isAdded()) {
            Message msg = new Message();
            msg.obj = task;
            msg.what = fileType;
            mWorkerHandler.sendMessage(msg);
        }
    }

    private void notifyDownloadStatusChangedImpl(int action) {
        if (mWorkerHandler != null && isAdded()) {
            mWorkerHandler.sendEmptyMessage(action);
        }
    }

    //预先拉取小视频信息
    private void requestPushMediaInfo(int type, boolean requestImmediatly) {
        // Clears the previous push state but keeps the id. With an id present, the state becomes 1
        // (in flight) until dealWithMediaInfoData settles it.
        resetPushInnerFlag(false);
        DebugLog.d(TAG, "requestPushMediaInfo videoId = " + pushMediaId + " ，position = " + type);
        if (!TextUtils.isEmpty(pushMediaId)) {
            pushMediaRequestState = 1;
            Map<String, Object> pushParam = new HashMap<>();
            pushParam.put("videoIds", TextUtils.isEmpty(pushMediaId) ? "" : pushMediaId);
            MediaInfoCallback fetchDataCB = new MediaInfoCallback(requestImmediatly);
            PostRequest postRequest = NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS).addObjectParams(pushParam);
            postRequest.tag(TAG_REQUEST_FEED_MEDIAITEM).requestType(0).enqueue(fetchDataCB);
        }
    }

    /**
     * 处理小视频信息请求结果
     */
    private void dealWithMediaInfoData(String result, boolean requestImmediatly) {
        //1.拉到数据
        List<BbMediaItem> infoList = CardParser.parseMediaList(result);
        DebugLog.d(TAG, "requestPushMediaInfo dealWithMediaInfoData = " + infoList);
        // Only the first returned item is used. An empty or failed response still calls
        // innerPushMediaDataWithRefresh(null), so a refresh buffered for the video is published
        // anyway.
        if (infoList != null && !infoList.isEmpty()) {
            BbMediaItem playerItem = infoList.get(0);
            CardDataItemForMain itemForMain = new CardDataItemForMain(
                    CardParser.getCardType(getFromSource(), playerItem)
            );
            BbMediaItem dataItemForMain = playerItem;
            dataItemForMain.setStatisticFromSource(getFromSource());
            itemForMain.setMediaItem(dataItemForMain);
            //push video 预拉成功
            pushMediaRequestState = 2;
            //2.缓存的拉取数据更新首页数据
            if (!mIsRefresh && !requestImmediatly) {
                // Outside a refresh, and not in immediate mode, the card goes straight into the
                // current list.
                DebugLog.d(TAG, "requestPushMediaInfo dealWithMediaInfoData 缓存数据直接插入");
                innerPushMediaDataWithoutRefresh(itemForMain);
            }
            //3.feed流拉取成功，请求feed，插入小视频
            else {
                DebugLog.d(TAG, "requestPushMediaInfo dealWithMediaInfoData mIsRefresh feed数据已返回 = " + isWaitingRequestPushMedia);
                // On the refresh path, arrival order decides. If parse is already waiting, the
                // buffered cards are published with the video merged in; otherwise a copy is kept
                // for parse to insert.
                pushMediaItemCreate = true;
                if (isWaitingRequestPushMedia) {
                    innerPushMediaDataWithRefresh(itemForMain);
                } else {
                    tempPushBbMediaItem = new BbMediaItem(playerItem);
                }
            }
        } else {
            //拉去失败数据
            innerPushMediaDataWithRefresh(null);
        }
    }

    private void resetPushInnerFlag(boolean removeId) {
        // removeId true also clears the pushed id; false keeps it for a new fetch.
        if (removeId) {
            pushMediaId = null;
        }
        pushMediaItemCreate = false;
        pushMediaRequestState = 0;
        isWaitingRequestPushMedia = false;
        tempPushBbMediaItem = null;
        if (tempRefreshDataList != null) {
            tempRefreshDataList.clear();
        }
    }

    /**
     * 预拉小视频和当前video合并的刷新数据
     */
    private void innerPushMediaDataWithRefresh(CardDataItemForMain item) {
        // Publishes the refresh parse that was held back. It merges the video, if any, at
        // calculateInnerPushPosition and sends the stop-play, tip, completion and home events that
        // parse skipped. It then hands the list to afterDealWithData and scrolls to the video.
        // Without buffered cards it only resets the push state.
        if (tempRefreshDataList != null && !tempRefreshDataList.isEmpty()) {
            if (item != null) {
                tempRefreshDataList.add(calculateInnerPushPosition(tempRefreshDataList), item);
            }
            mWorkerHandler.sendEmptyMessage(MSG_REFRESH_STOP_PLAY);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH_TIP, 30);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 0);

            EventBus.getDefault().post(HomeTabTipEvent.RECOMMEND_REFRESH_PAGE);
            //小红点
            notifyIndexTabToShowRedPoint();

            AdMacroHelper.setStatisticSourceForList(tempRefreshDataList, getFromSource());
            // An empty media id is passed when there is no pushed video.
            String mediaId = "";
            if (item != null && item.getDisplayMediaItem() != null) {
                mediaId = item.getDisplayMediaItem().getMediaId();
            }
            afterDealWithData(tempRefreshDataList, mediaId);
            pushInnerSuccessScrollToPosition(calculateInnerPushPosition(tempRefreshDataList), mediaId);
            resetPushInnerFlag(true);
        } else {
            resetPushInnerFlag(true);
        }
    }

    private void innerPushMediaDataWithoutRefresh(final CardDataItemForMain item) {
        // Push state and id are cleared before the insert, and setScrollByUser(true) is set before
        // scrolling to the new card.
        resetPushInnerFlag(true);
        setScrollByUser(true);
        if (mCardAdapter != null) {
            mCardAdapter.insertItem(item, calculateInnerPushPosition(mCardAdapter.getItems()));
            //跳转到该位置
            pushInnerSuccessScrollToPosition(calculateInnerPushPosition(mCardAdapter.getItems()), item.getDisplayMediaItem().getMediaId());
        }
    }

    @Override
    protected void pushInnerSuccessScrollToPosition(final int position, final String mediaId) {
        // 滑动到该item，再进行播放
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (LeakSafeMessageHandler.isOwnerAlive(this) && mListView != null) {
                    // The adapter position is shifted by the header count and placed a quarter
                    // screen from the top. For example, position 3 with one header on a 1920 px
                    // screen becomes index 4 at offset 480.
                    int index = position;
                    int headerCount = mListView.getHeaderViewCount();
                    index += headerCount;
                    mListView.moveToPosition(index);
                    ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(index, ScreenLayoutUtil.getScreenHeight() / 4);
                    // In a second post, after the scroll request, playback is stopped and
                    // auto-play is forced for the given media id.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            safeStopPlay(5);
                            //必须自动播放
                            autoPlayDelay(5, true, 3, mediaId);
                        }
                    });
                }

            }
        });
    }

    private class MediaInfoCallback extends StringCallback {
        private boolean requestImmediatly;

        MediaInfoCallback(boolean requestImmediatly) {
            this.requestImmediatly = requestImmediatly;
        }

        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            // Success without a body and failure both reach dealWithMediaInfoData with null, which
            // is handled as an empty result.
            String data = netResponse == null ? null : netResponse.getBody();
            dealWithMediaInfoData(data, requestImmediatly);
        }

        @Override
        public void onFailure(NetException e) {
            dealWithMediaInfoData(null, requestImmediatly);
        }
    }

    private void createTopicInfoCardItem() {
        // Builds the header from the item at pageDataModel.visibleCount in the cached topic list.
        // With no cache, or no item there, topicCardDataItem keeps its previous value.
        String result = AppPreferences.getInstance().getString("bb_cache_topic_list", null);
        DebugLog.i(TAG, "loadCacheTopicList cache = " + result);
        if (!TextUtils.isEmpty(result)) {
            BbMediaItem mediaItem = CardParser.parseMediaItemAt(result, pageDataModel.visibleCount);
            if (mediaItem != null) {
                topicCardDataItem = new CardDataItemForMain(CardType.TopicSquareItem);
                mediaItem.setStatisticFromSource(getFromSource());
                mediaItem.setCateId(getCategoryIdForStatistics());
                topicCardDataItem.setMediaItem(mediaItem);
            }
        }
    }

    //缓存更新话题的关注状态
    private void updateTopicCateList(final boolean isSubscribe) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Parses the cached topic list on a pool thread. When the code is "A0000", the
                // topic whose media id equals this page's cateId gets the new subscribe flag, and
                // the list is written back only if that topic was found. Any error, including a
                // missing cache, is caught and printed.
                Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>() {
                }.getType();
                Gson gson = GsonWrapper.buildGson();
                try {
                    ServerDataResult<BbMediaFeedWithAds> listServerResult = gson.fromJson(AppPreferences.getInstance().getString("bb_cache_topic_list", null), type);
                    boolean isFind = false;
                    if (TextUtils.equals(listServerResult.getCode(), "A0000")) {
                        for (BbMediaItem item : listServerResult.getData().getMedias()) {
                            if (item.getMediaId().equals(getRequestCid())) {
                                item.getBbMediaRelation().setSubscribe(isSubscribe);
                                isFind = true;
                                break;
                            }
                        }
                    }

                    if (isFind) {
                        String objson = gson.toJson(listServerResult);
                        AppPreferences.getInstance().putString("bb_cache_topic_list", objson);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void updateFollowView(String userId, boolean isfollow, List<CardDataItemForMain> cancelFirstList) {
        if (mCardAdapter != null) {
            List<CardDataItemForMain> dataList = mCardAdapter.getItems();
            if (dataList != null) {
                // Every card by the given user id gets the new follow flag and an action-6 redraw,
                // so all of a creator's cards change together.
                for (CardDataItemForMain cardDataItem : dataList) {
                    if (cardDataItem.getDisplayMediaItem() != null && cardDataItem.getDisplayMediaItem().getBbMediaUser() != null && TextUtils.equals(userId, cardDataItem.getDisplayMediaItem().getBbMediaUser().getUserId())) {
                        if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null && cardDataItem.getDisplayMediaItem().getBbMediaRelation() != null) {
                            cardDataItem.getDisplayMediaItem().getBbMediaRelation().setFollow(isfollow);
                            updateKgPlaySquareCardView(6, cardDataItem, isfollow, cancelFirstList);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFollowSucc(BbMediaUser mediaUser, @Nullable List<CardDataItemForMain> cancelFirstList) {
        // Presenter callbacks for executeSubscribe: a follow passes cancelFirstList on to the card
        // views, while an unfollow passes null.
        updateFollowView(mediaUser.getUserId(), true, cancelFirstList);
    }

    @Override
    public void onUnFollowSucc(BbMediaUser mediaUser) {
        updateFollowView(mediaUser.getUserId(), false, null);
    }

    @Override
    public void onFollowErr(boolean subscribe, BbMediaUser mediaUser) {

    }
}
