/*
 * Measures how long feed media, comment and ad cards stay on screen and sends exposure statistics
 * for them. The caller passes the currently visible CardItemViews to startMediaShow,
 * startCommentShow or startAdShow after each visibility change. Each item seen for the first time
 * is stamped with System.currentTimeMillis() in one of three maps kept across calls. Items that
 * have left the list are timed, rounded to whole seconds, removed and reported through
 * reportMediaShow or reportCommentShow, while stopMediaShow and stopCommentShow flush everything
 * still stamped. Ads are not timed: each is reported once when it first appears and forgotten when
 * it leaves the list.
 */
package com.kg.v1.logic;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.common2.AppConfig;
import app.common3.PrefsStore;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.model.RecommendVideoReasonBean;
import com.mirovex.v1.databases.model.FeedSeeAgainModel;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import statistics.AdMonitorDeliver;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;
import clock.ClockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class ClientShowTracker {

    /**
     * Scene codes the caller may pass as source; within this class only SHOW_SCENE_FEED is
     * compared, in reportMediaShow's see-again rule.
     */
    public static final String SHOW_SCENE_FEED = "1";
    public static final String SHOW_SCENE_CHANNEL = "4";
    public static final String SHOW_SCENE_FOLLOW = "5";
    public static final String SHOW_SCENE_HOT = "6";
    public static final String SHOW_SCENE_SEARCH = "5";
    public static final String SHOW_SCENE_TOPIC = "120";
    public static final String SHOW_SCENE_DETAIL = "11";
    public static final String SHOW_SCENE_PLAYER = "31";

    private final static String TAG = "ClientShowHelper";
    /**
     * Reporting window: a showing under 500 ms counts as not seen, and one over 24 h (86,400,000
     * ms) counts as a stale stamp; either way the entry is dropped without a report.
     */
    private static final long MIN_SHOW_MS = 500L;
    private static final long MAX_SHOW_MS = 1000L * 60L * 60L * 24L;
    /**
     * Start timestamps in milliseconds, keyed by item; an entry lives from the first call that
     * sees the item until the item drops out of the visible list or a stop call flushes it.
     */
    private ArrayMap<BbMediaItem, Long> mediaShowTimes;
    private ArrayMap<AbsCommentBean, Long> commentShowTimes;
    private ArrayMap<AdBeanContract, Long> adShowTimes;
    private String pageName;
    private String source = "";
    private String channelId = "";
    /**
     * Read from preferences once in the constructor, so a later change to the stored flag affects
     * only trackers built afterwards.
     */
    private boolean seeAgainEnabled = false;

    public ClientShowTracker(String source) {
        this.source = source;
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "clientShow", "source = " + source);
        }
        mediaShowTimes = new ArrayMap<>();
        adShowTimes = new ArrayMap<>();
        commentShowTimes = new ArrayMap<>();
        seeAgainEnabled = PrefsStore.getInstance().getBoolean("kg_feed_see_again_show", false);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private String getPageName() {
        return pageName;
    }

    /**
     * Ends timing for every tracked comment at once. Each entry is removed whatever its age, but
     * only those inside the window are reported, with itemPostion and the media item passed
     * through to reportCommentShow.
     */
    public void stopCommentShow(BbMediaItem currentMediaItem, int itemPostion) {
        ArrayMap<AbsCommentBean, Long> dirtyMap = this.commentShowTimes;
        if (dirtyMap.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getPageName() + " current show nothing, so ignore");
            }
            return;
        }
        Map<AbsCommentBean, Long> cacheResult = new HashMap<>();
        Iterator<Map.Entry<AbsCommentBean, Long>> iterator = dirtyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AbsCommentBean, Long> entry = iterator.next();
            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                // Rounds half up to whole seconds: 1499 ms leaves a remainder of 499 and gives 1
                // s, 1500 ms gives 2 s, and the 500 ms minimum gives 1 s, so no reported time is
                // zero.
                long time = (displayTimeMs % 1000 >= 500) ? displayTimeMs / 1000 + 1 : displayTimeMs / 1000;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "stopCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + displayTimeMs % 1000 + " ,time =" + time);
                }
                cacheResult.put(entry.getKey(), time);
            }
            // Removal sits outside the window check, so a too-short or too-old stamp is discarded
            // instead of being timed again on the next call.
            iterator.remove();
        }
        reportCommentShow(currentMediaItem, cacheResult, itemPostion);
    }

    /**
     * Media counterpart of stopCommentShow: flushes every stamped media item and reports those
     * shown between 500 ms and 24 h. startMediaShow also calls it when no undelivered media card
     * is visible.
     */
    public void stopMediaShow() {
        ArrayMap<BbMediaItem, Long> dirtyMap = this.mediaShowTimes;
        if (dirtyMap.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getPageName() + " current show nothing, so ignore");
            }
            return;
        }
        Map<BbMediaItem, Long> cacheResult = new HashMap<>();
        Iterator<Map.Entry<BbMediaItem, Long>> iterator = dirtyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BbMediaItem, Long> entry = iterator.next();
            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            // The empty branch means out-of-window entries fall through to the removal below
            // without being reported.
            if (displayTimeMs < MIN_SHOW_MS || displayTimeMs > MAX_SHOW_MS) {
            } else {
                long time = (displayTimeMs % 1000 >= 500) ? displayTimeMs / 1000 + 1 : displayTimeMs / 1000;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "stopCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + displayTimeMs % 1000 + " ,time =" + time);
                }
                cacheResult.put(entry.getKey(), time);
            }
            iterator.remove();
        }
        reportMediaShow(cacheResult);
    }

    /**
     * Forgetting all ads means each ad still on screen is counted as a fresh impression on the
     * next startAdShow.
     */
    public void clearAdShow() {
        if (adShowTimes != null) adShowTimes.clear();
    }

    /**
     * Reports ad impressions rather than durations. Ads missing from the visible list are pruned
     * first, compared by reference, so an ad that scrolls away and back is reported again. Ads
     * already in the map are left alone, which keeps one report per continuous appearance. A null
     * or empty list clears the map.
     */
    public void startAdShow(List<CardItemView> videoCardList) {
        List<AdBeanContract> feedAdList = collectAdItems(videoCardList);
        if (feedAdList == null || feedAdList.isEmpty()) {
            adShowTimes.clear();
            return;
        }
        Iterator<Map.Entry<AdBeanContract, Long>> iterator = adShowTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AdBeanContract, Long> entry = iterator.next();

            boolean exist = false;
            for (AdBeanContract adBeanContract : feedAdList) {
                if (adBeanContract == entry.getKey()) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                iterator.remove();
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "startAdClientShowImpl feedAdList = " + feedAdList.size());
        }
        for (AdBeanContract item : feedAdList) {
            if (adShowTimes.containsKey(item)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowImpl containsKey item = " + item.getCreative_title());
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "startAdClientShowImpl sendAdClientShowStatistics item = " + item.getCreative_title());
                }
                // The map entry is what stops the next call with the same ad from reporting it a
                // second time.
                adShowTimes.put(item, System.currentTimeMillis());
                item.setViewTime(ClockUtils.currentTime());
                StatisticsDeliver.sendAdClientShowStatistics(item);
                AdMonitorDeliver.reportImpressions(item);
            }
        }
    }

    /**
     * Compares the visible comments with the tracked ones by reference. Tracked comments that are
     * no longer visible are timed, reported if inside the window, and removed. Visible comments
     * not yet tracked get a start stamp, and those still visible keep their original stamp. With a
     * null or empty list nothing counts as visible, so every tracked comment is flushed, the same
     * as stopCommentShow.
     */
    public void startCommentShow(BbMediaItem currentMediaItem, List<CardItemView> currentCardList, int itemPostion) {
        List<AbsCommentBean> commentList = collectComments(currentCardList);
        ArrayMap<AbsCommentBean, Long> cacheResult = new ArrayMap<>();
        Iterator<Map.Entry<AbsCommentBean, Long>> iterator = commentShowTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AbsCommentBean, Long> entry = iterator.next();
            boolean inFeed = false;
            if (null != commentList && !commentList.isEmpty()) {
                for (AbsCommentBean item : commentList) {
                    if (item == entry.getKey()) {
                        inFeed = true;
                        break;
                    }
                }
            }
            if (!inFeed) {
                long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                    long time = (displayTimeMs % 1000 >= 500) ? displayTimeMs / 1000 + 1 : displayTimeMs / 1000;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "startCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + displayTimeMs % 1000 + " ,time =" + time);
                    }
                    cacheResult.put(entry.getKey(), time);
                }
                iterator.remove();
            }
        }
        // New stamps are added only after the loop, so comments seen for the first time are never
        // timed in the same call.
        if (null != commentList) {
            for (AbsCommentBean item : commentList) {
                if (!commentShowTimes.containsKey(item)) {
                    commentShowTimes.put(item, System.currentTimeMillis());
                }
            }
        }
        reportCommentShow(currentMediaItem, cacheResult, itemPostion);
    }

    /**
     * Same comparison as startCommentShow, for media cards, except that an empty visible list goes
     * straight to stopMediaShow. collectMediaItems leaves out items already marked as delivered,
     * so a reported media item is not stamped again while that mark stays set.
     */
    public void startMediaShow(List<CardItemView> currentCardList) {
        List<BbMediaItem> mediaItemList = collectMediaItems(currentCardList);
        if (null == mediaItemList || mediaItemList.isEmpty()) {
            stopMediaShow();
            return;
        }
        Map<BbMediaItem, Long> cacheResult = new ArrayMap<>();
        Iterator<Map.Entry<BbMediaItem, Long>> iterator = mediaShowTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BbMediaItem, Long> entry = iterator.next();
            boolean inFeed = false;
            for (BbMediaItem item : mediaItemList) {
                if (item == entry.getKey()) {
                    inFeed = true;
                    break;
                }
            }
            if (!inFeed) {
                long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                    long time = (displayTimeMs % 1000 >= 500) ? displayTimeMs / 1000 + 1 : displayTimeMs / 1000;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "startCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + displayTimeMs % 1000 + " ,time =" + time);
                    }
                    cacheResult.put(entry.getKey(), time);
                }
                iterator.remove();
            }
        }
        // Items that stay visible keep their first stamp, so their duration keeps growing until
        // they leave the list; a card visible across three calls is reported once, timed from the
        // first call.
        for (BbMediaItem item : mediaItemList) {
            if (!mediaShowTimes.containsKey(item)) {
                mediaShowTimes.put(item, System.currentTimeMillis());
            }
        }
        reportMediaShow(cacheResult);
    }

    /**
     * Returns null for a null or empty card list, which startMediaShow treats as nothing visible.
     * Cards without a media item are skipped, and so are items whose client-show mark is already
     * set.
     */
    private List<BbMediaItem> collectMediaItems(List<CardItemView> visableFeedCards) {
        List<BbMediaItem> mediaItems = null;
        if (visableFeedCards != null && !visableFeedCards.isEmpty()) {
            mediaItems = new ArrayList<>(visableFeedCards.size());
            for (CardItemView card : visableFeedCards) {
                BbMediaItem mediaItem = card.getCardDataItem().getMediaItem();
                if (mediaItem != null) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, mediaItem.getBbMediaBasic().getTitle() + "" + mediaItem.isClientShowDeliver());
                    }

                    if (!mediaItem.isClientShowDeliver()) {
                        mediaItems.add(mediaItem);
                    }
                }
            }
        }
        return mediaItems;
    }

    /**
     * Takes the comment from hot, normal and god comment cards, and the reply from reply and
     * child-comment cards. Other card types and entries without a comment id are left out. Returns
     * null for a null or empty card list.
     */
    private List<AbsCommentBean> collectComments(List<CardItemView> commentCards) {
        List<AbsCommentBean> commentList = null;
        if (commentCards != null && !commentCards.isEmpty()) {
            commentList = new ArrayList<>(commentCards.size());
            for (CardItemView card : commentCards) {
                if ((card.getCardDataItem().getCardType() == CardType.CommentHot || card.getCardDataItem().getCardType() == CardType.Comment
                        || card.getCardDataItem().getCardType() == CardType.GodComment)) {
                    if (card.getCardDataItem().getComment() != null) {
                        CommentBean commentBean = card.getCardDataItem().getComment();
                        if (isNewComment(commentBean)) {
                            commentList.add(commentBean);
                        }
                    }
                } else if (card.getCardDataItem().getCardType() == CardType.CommentReply || card.getCardDataItem().getCardType() == CardType.ChildComment) {
                    if (card.getCardDataItem().getReply() != null) {
                        ReplyBean replyBean = card.getCardDataItem().getReply();
                        if (isNewComment(replyBean)) {
                            commentList.add(replyBean);
                        }
                    }
                }
            }
        }
        return commentList;
    }

    /**
     * A comment or reply with an empty id is never tracked or reported.
     */
    private boolean isNewComment(AbsCommentBean commentBean) {
        return !TextUtils.isEmpty(commentBean.getCmtId()) && !commentShowTimes.containsKey(commentBean.getCmtId());
    }

    /**
     * Gathers every non-null ad creative from the cards, or returns null when the card list is
     * null or empty, which startAdShow treats as no ads visible.
     */
    private List<AdBeanContract> collectAdItems(List<CardItemView> videoCardList) {
        List<AdBeanContract> adList = null;
        if (null != videoCardList && !videoCardList.isEmpty()) {
            adList = new ArrayList<>(videoCardList.size());
            for (CardItemView card : videoCardList) {
                AdBeanContract ad = card.getCardDataItem().getAdCreative();
                if (ad != null) {
                    adList.add(ad);
                }
            }
        }
        return adList;
    }

    private void reportMediaShow(Map<BbMediaItem, Long> cacheResult) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getPageName() + " execute cacheClientShowResult isDirtyData = " + (null == cacheResult || cacheResult.isEmpty()));
        }
        if (null == cacheResult || cacheResult.isEmpty()) {
            return;
        }
        for (Map.Entry<BbMediaItem, Long> item : cacheResult.entrySet()) {
            BbMediaItem mediaItem = item.getKey();
            if (mediaItem != null && mediaItem.getMediaId() != null && !mediaItem.getMediaId().startsWith("file://")) {
                long staticTime = item.getValue();
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "clientShow", "calculate: " + mediaItem.getBbMediaBasic().getTitle() + " time = " + staticTime + " ,source = " + source + ",channelId = " + channelId);
                }
                RecommendVideoReasonBean reason = mediaItem.getReason();
                String reasonStr = "";
                String mediaId = mediaItem.getMediaId();
                String impressionId = mediaItem.getImpressionId();
                if (reason != null) {
                    reasonStr = reason.getJsonString();
                }
                // The see-again record is saved only for the feed scene or source "51", only when
                // the preference was on at construction, and never for a cached default video.
                if ((SHOW_SCENE_FEED.equals(source) || String.valueOf(51).equals(source)) && seeAgainEnabled && !AppConfig.hasCachedDefaultVideo(mediaId)) {
                    saveMediaRecord(mediaItem);
                }

                // The item is marked delivered before reporting, and also when the report below is
                // skipped, so collectMediaItems excludes it from later tracking either way.
                mediaItem.setClientShowDeliver(true);

                // Cached default videos are marked but never reported. A missing extension block
                // sends a media label of 0.
                if (!AppConfig.hasCachedDefaultVideo(mediaId)) {
                    StatisticsReporter.getInstance().report(mediaId, mediaItem.getMediaType(), mediaItem.getCardUiType(), channelId, "", source, impressionId, staticTime + "", reasonStr,
                            null, null, mediaItem.getPosition() + "", mediaItem.getRefreshTimes(), mediaItem.getLoadCount(), mediaItem.getFriendsCovers(),
                            mediaItem.getBbMediaExt() != null ? mediaItem.getBbMediaExt().getMediaLabel() : 0, mediaItem.getExpandPublicParamsForMediaItem());
                }
            }
        }
    }

    /**
     * Sends one comment report per entry. With no media item, the media type is sent as -1 and the
     * card UI type as 0; the position and the seconds are sent as strings.
     */
    private void reportCommentShow(BbMediaItem mediaBean, Map<AbsCommentBean, Long> cacheResult, int itemPostion) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getPageName() + " execute cacheClientShowResult isDirtyData = " + (null == cacheResult || cacheResult.isEmpty()));
        }
        if (null == cacheResult || cacheResult.isEmpty()) {
            return;
        }
        for (Map.Entry<AbsCommentBean, Long> item : cacheResult.entrySet()) {
            AbsCommentBean commentBean = item.getKey();
            long staticTime = item.getValue();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "commentClientShow", "calculate: " + commentBean.getCmtId() + " comment:" + commentBean.getComment() + " time = " + staticTime);
            }
            StatisticsReporter.getInstance().reportComment(commentBean.isFeatured(), commentBean.getVideoId(), (mediaBean == null ? -1 : mediaBean.getMediaType()), (mediaBean == null ? 0 : mediaBean.getCardUiType()), commentBean.getCmtId(), commentBean.getStatisticFromSource(), String.valueOf(itemPostion), String.valueOf(staticTime), commentBean.getCommentAnnexType());
        }
    }

    /**
     * Skips items without a media id. Otherwise it writes the id, an icon string and the card UI
     * type to FeedSeeAgainModel on a ThreadPools worker rather than on the caller's thread.
     */
    private void saveMediaRecord(final BbMediaItem mediaItem) {
        if (mediaItem == null || TextUtils.isEmpty(mediaItem.getMediaId())) {
            return;
        }
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String icon = "";
                switch (mediaItem.getMediaType()) {
                    case 1:
                        icon = "";
                        break;
                    case 4:
                        icon = "";
                        break;
                    case 5:
                        icon = "";
                        break;
                    case 10:
                        icon = "";
                        break;
                    case 11:
                        icon = "";
                        break;
                    case 14:
                        icon = "";
                        break;
                    default:
                        break;
                }
                FeedSeeAgainModel.save(mediaItem.getMediaId(), icon, mediaItem.getCardUiType());
            }
        });
    }
}
