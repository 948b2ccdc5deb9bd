package statistics;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;
import com.kg.v1.share.ShareBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.statistic.EventNames;
import app.context.AppContextHolder;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * The app's event reporting. Every event becomes one name and a map of string values, and goes
 * through Analytics to Umeng and the log deliverer (cached, then uploaded in batches). Null
 * values are left out; other values are sent as their text. The events are those of
 * {@link EventNames}; a report that none of them stands for sends nothing.
 */
public class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    /**
     * Reporting is on unless reset; init turns it on again.
     */
    private static volatile boolean enabled = true;

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public static void init() {
        enabled = true;
    }

    public static void reset() {
        enabled = false;
    }

    /**
     * Builds the parameter map: keys and values taken in pairs, null values left out.
     */
    static Map<String, String> buildParams(Object... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                params.put(String.valueOf(keysAndValues[i]), String.valueOf(value));
            }
        }
        return params;
    }

    public static void reportEvent(String eventName) {
        send(eventName, null);
    }

    public static void reportEvent(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    private static void send(String eventName, Map<String, ?> params) {
        if (!enabled || eventName == null || eventName.length() == 0) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event " + eventName + " " + values);
        }
        if (AppContextHolder.getAppContext() != null) {
            Analytics.recordEventWithParams(AppContextHolder.getAppContext(), eventName, values);
        }
    }

    public static void onEvent(String eventName) {
        send(eventName, null);
    }

    public static void onEvent(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    public static void onEventWithParams(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    public static void onSimpleEvent(String eventName) {
        send(eventName, null);
    }

    public static void logEvent(String eventName) {
        send(eventName, null);
    }

    public static void logEvent(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    /**
     * An event by name. The crash handler hands its log here: a text of several lines is that
     * log, sent as the crash event.
     */
    public static void report(String eventName) {
        if (eventName != null && eventName.indexOf('\n') >= 0) {
            send(EventNames.APP_CRASH, buildParams("log", eventName));
        } else {
            send(eventName, null);
        }
    }

    public static void report(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    public static void reportEventName(String eventName) {
        send(eventName, null);
    }

    public static void reportEventWithParams(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    public static void reportStaticEvent(String eventName) {
        send(eventName, null);
    }

    public static void trackEvent(String eventName, Map<String, ?> params) {
        send(eventName, params);
    }

    public static void reportPageShow(String page) {
        send(page, null);
    }

    /**
     * Time spent on comments of one media: under the video, in a comment's details or on a card.
     */
    private static void reportCommentTime(String event, String mediaId, int mediaType, int cardUiType, String channelId,
                                          String fromSource, String impressionId, String source, long duration) {
        send(event, buildParams("videoId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType,
                "channelId", channelId, "fromSource", fromSource, "impressionId", impressionId, "source", source,
                "duration", duration));
    }

    public static void reportCommentStay(String mediaId, int mediaType, int cardUiType, String channelId,
                                         String fromSource, String impressionId, String source, long duration) {
        reportCommentTime(EventNames.COMMENT_C_VIEW, mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, source, duration);
    }

    public static void reportCommentViewTime(String mediaId, int mediaType, int cardUiType, String channelId,
                                             String fromSource, String impressionId, String source, long duration) {
        reportCommentTime(EventNames.COMMENT_V_VIEW, mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, source, duration);
    }

    public static void reportCommentShowTime(String mediaId, int mediaType, int cardUiType, String channelId,
                                             String fromSource, String impressionId, String source, long duration) {
        reportCommentTime(EventNames.COMMENT_SHOW, mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, source, duration);
    }

    /**
     * The channel shown in the index tabs, set when the tab changes.
     */
    public String currentCateId;

    private String loginFrom;
    private int mode;
    private int playAction;
    private String schemeUrl;
    private int startType;
    private boolean screenLockEnabled = true;

    /**
     * The page that sent the user to login; sent with the login events that follow.
     */
    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlayAction(int playAction) {
        this.playAction = playAction;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    /**
     * Lock-screen events are sent only while this is on.
     */
    public void setScreenLockEnabled(boolean screenLockEnabled) {
        this.screenLockEnabled = screenLockEnabled;
    }

    /**
     * Adds what the pages set before (start type, channel, mode, play action, scheme, login
     * source) and sends the event.
     */
    void reportWithContext(String eventName, Map<String, String> params) {
        if (eventName == null || eventName.startsWith("lockscreen") && !screenLockEnabled) {
            return;
        }
        if (startType != 0) {
            params.put("startType", String.valueOf(startType));
        }
        if (currentCateId != null && !params.containsKey("cateId")) {
            params.put("cateId", currentCateId);
        }
        if (mode != 0) {
            params.put("mode", String.valueOf(mode));
        }
        if (playAction != 0) {
            params.put("playAction", String.valueOf(playAction));
        }
        if (schemeUrl != null) {
            params.put("schemeUrl", schemeUrl);
        }
        if (loginFrom != null && eventName.contains("login")) {
            params.put("loginFrom", loginFrom);
        }
        send(eventName, params);
    }

    private static void putMedia(Map<String, String> params, BbMediaItem item) {
        if (item != null) {
            params.put("videoId", String.valueOf(item.getMediaId()));
            params.put("mediaType", String.valueOf(item.getMediaType()));
            params.put("cardUiType", String.valueOf(item.getCardUiType()));
        }
    }

    private static void putShare(Map<String, String> params, ShareBean bean) {
        if (bean != null) {
            params.put("videoId", String.valueOf(bean.getVideoId()));
            params.put("contentId", String.valueOf(bean.getContentId()));
            params.put("shareType", String.valueOf(bean.getShareType()));
            params.put("mediaType", String.valueOf(bean.getMediaType()));
        }
    }

    private void reportMedia(String eventName, BbMediaItem item, Object... keysAndValues) {
        Map<String, String> params = buildParams(keysAndValues);
        putMedia(params, item);
        reportWithContext(eventName, params);
    }

    private static void putVideo(Map<String, String> params, VideoModel video) {
        if (video != null) {
            params.put("videoId", String.valueOf(video.getVideoId()));
            params.put("mediaType", String.valueOf(video.getMediaType()));
            params.put("cardUiType", String.valueOf(video.getCardUiType()));
        }
    }

    private void reportVideo(String eventName, VideoModel video, Object... keysAndValues) {
        Map<String, String> params = buildParams(keysAndValues);
        putVideo(params, video);
        reportWithContext(eventName, params);
    }

    private void reportShare(String eventName, ShareBean bean, Object... keysAndValues) {
        Map<String, String> params = buildParams(keysAndValues);
        putShare(params, bean);
        reportWithContext(eventName, params);
    }

    // ---- follow and unfollow, user heads ----

    /** A follow or unfollow on a user's home page; source is where it was made. */
    public void logFollow(String value1, BbMediaUserDetails info, int source, boolean followAction) {
        reportWithContext(followAction ? EventNames.FOLLOW_FROM_U_HOME : EventNames.UNFOLLOW_FROM_U_HOME,
                buildParams("userId", info == null ? null : info.getUserId(), "source", source));
    }

    public void reportFollow(BbMediaItem item, Object userDetails, int source, boolean follow) {
        Map<String, String> params = buildParams("source", source);
        if (userDetails instanceof BbMediaUserDetails) params.put("userId", ((BbMediaUserDetails) userDetails).getUserId());
        putMedia(params, item);
        reportWithContext(follow ? EventNames.FOLLOW_CLICK : EventNames.UNFOLLOW_CLICK, params);
    }

    public void reportFollowClick(BbMediaItem item, BbMediaUser bbMediaUser, int statisticFromSource, boolean follow) {
        Map<String, String> params = buildParams("source", statisticFromSource);
        putMedia(params, item);
        if (bbMediaUser != null) params.put("userId", bbMediaUser.getUserId());
        reportWithContext(follow ? EventNames.FOLLOW_CLICK : EventNames.UNFOLLOW_CLICK, params);
    }

    /** A tap on a user's head or name, to the user's home; source is the list it was in. */
    public void reportUserHomeClick(String userId, int source) {
        reportWithContext(EventNames.HEAD_CLICK, buildParams("userId", userId, "source", source));
    }

    public void reportUserHomeClick(String userId, int source, BbMediaItem bbMediaItem) {
        reportMedia(EventNames.HEAD_CLICK, bbMediaItem, "userId", userId, "source", source);
    }

    public void reportFollowEntrance(String userId, int source) {
        reportUserHomeClick(userId, source);
    }

    public void reportFollowUserClick(String userId, int source) {
        reportUserHomeClick(userId, source);
    }

    public void reportUserClick(String userId, int source, BbMediaItem bbMediaItem) {
        reportUserHomeClick(userId, source, bbMediaItem);
    }

    public void reportUserClick(String mediaId, int mediaType, int cardUiType, String impressionId, String channelId, String userId, int statisticFromSource, Object reason) {
        reportWithContext(EventNames.HEAD_CLICK, buildParams("videoId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType,
                "impressionId", impressionId, "channelId", channelId, "userId", userId, "source", statisticFromSource, "reason", reason));
    }

    // ---- the follow tab: its pages by source type and channel, their clicks and refreshes ----

    public void reportPageShow(String sourceType, String cateId) {
        reportWithContext(EventNames.FOLLOW_TAB_SHOW, buildParams("sourceType", sourceType, "cateId", cateId));
    }

    public void onTabShow(String sourceType, String cateId) {
        reportPageShow(sourceType, cateId);
    }

    public void reportItemClick(String sourceType, String cateId, String userId, String action) {
        reportWithContext(EventNames.FOLLOW_TAB_CLICK, buildParams("sourceType", sourceType, "cateId", cateId,
                "userId", userId, "action", action));
    }

    public void reportClick(String sourceType, String cateId, String userId, String action) {
        reportItemClick(sourceType, cateId, userId, action);
    }

    public void reportClickEvent(String sourceType, String cateId, String userId, String action) {
        reportItemClick(sourceType, cateId, userId, action);
    }

    public void reportFollowAction(String sourceType, String cateId, String userId, String action) {
        reportItemClick(sourceType, cateId, userId, action);
    }

    public void reportEvent(String sourceType, String cateId, String userId, String action) {
        reportItemClick(sourceType, cateId, userId, action);
    }

    public void reportUserAction(String sourceType, String cateId, String userId, String action) {
        reportItemClick(sourceType, cateId, userId, action);
    }

    public void reportUserClick(String sourceType, String cateId, String userId, String action) {
        reportItemClick(sourceType, cateId, userId, action);
    }

    public void reportRefresh(String sourceType, String cateId, String action) {
        reportWithContext(EventNames.FOLLOW_TAB_REFRESH, buildParams("sourceType", sourceType, "cateId", cateId, "action", action));
    }

    public void reportCategoryActionWithTag(String sourceType, String cateId, String action) {
        reportRefresh(sourceType, cateId, action);
    }

    /** The recommended users shown in the follow tab; source is where. */
    public void markExposure(int source) {
        reportWithContext(EventNames.FOLLOW_RECOMMEND_SHOW, buildParams("source", source));
    }

    public void reportShow(int source) {
        markExposure(source);
    }

    public void reportUserShowDuration(String page, String channelId, String userId, String duration) {
        reportWithContext(EventNames.FOLLOW_RECOMMEND_SHOW, buildParams("page", page, "channelId", channelId,
                "userId", userId, "duration", duration));
    }

    // ---- the home feed's channels: tabs, loads and refreshes ----

    /**
     * A main tab tapped at the bottom (by its name), or a channel tab at the top (by its channel id).
     */
    public void reportTabClick(String tab) {
        if (android.text.TextUtils.isDigitsOnly(tab)) {
            reportWithContext(EventNames.CHANNEL_TAB_CLICK, buildParams("cateId", tab));
        } else {
            reportWithContext(EventNames.MAIN_TAB_CLICK, buildParams("tabName", tab));
        }
    }

    /** The selected top tab tapped again: its channel refreshes. */
    public void reportTabRefresh(String cateId, int source) {
        reportWithContext(EventNames.REFRESH_BY_HOME_TOP_TAB, buildParams("cateId", cateId, "source", source));
    }

    /** The selected bottom tab tapped again: its channel refreshes. */
    public void reportTabClickCount(String cateId, int source) {
        reportWithContext(EventNames.REFRESH_BY_HOME_BOTTOM_TAB, buildParams("cateId", cateId, "source", source));
    }

    public void reportCountClick(String cateId, int source) {
        reportTabClickCount(cateId, source);
    }

    public void reportCategoryView(String cateId, int source) {
        reportTabClickCount(cateId, source);
    }

    public void reportPullRefresh(String cateId, int source) {
        reportWithContext(EventNames.REFRESH_BY_PULL_DOWN, buildParams("cateId", cateId, "source", source));
    }

    public void reportCategoryAction(String cateId, int source) {
        reportPullRefresh(cateId, source);
    }

    public void reportLoadMore(String cateId, int source) {
        reportWithContext(EventNames.REFRESH_BY_PULL_UP, buildParams("cateId", cateId, "source", source));
    }

    public void reportHomeUpdateClick(String cateId, int source) {
        reportWithContext(EventNames.REFRESH_BY_LAST_TIP, buildParams("cateId", cateId, "source", source));
    }

    /** A channel refreshed by the app itself (a push's item, the first load). */
    public void reportRequestStart(String cateId, int source) {
        reportWithContext(EventNames.REFRESH_AUTO, buildParams("cateId", cateId, "source", source));
    }

    public void reportPageVisible(String cateId) {
        reportWithContext(EventNames.CATE_LIST_VISIT, buildParams("cateId", cateId));
    }

    public void reportDataLoaded(String cateId, Object requestUrl, long duration) {
        reportWithContext(EventNames.CATE_LOAD_DATA_SUCCESS, buildParams("cateId", cateId, "url", requestUrl, "duration", duration));
    }

    public void reportRequest(String cateId, Object requestParams, long duration) {
        reportWithContext(EventNames.CATE_LOAD_DATA_SUCCESS, buildParams("cateId", cateId, "params", requestParams, "duration", duration));
    }

    public void reportRequestFailure(String cateId, Object error) {
        reportWithContext(EventNames.CATE_LOAD_DATA_FAIL, buildParams("cateId", cateId, "error", error));
    }

    public void reportRequestFailure(String cateId, String errorMsg, String cacheErrorServerData, String result) {
        reportWithContext(EventNames.CATE_LOAD_DATA_FAIL, buildParams("cateId", cateId, "error", errorMsg,
                "cacheErrorServerData", cacheErrorServerData, "result", result));
    }

    public void reportCacheLoaded(String cateId) {
        reportWithContext(EventNames.CATE_LOAD_DEFAULT_DATA, buildParams("cateId", cateId));
    }

    /** The channel menu opened (1) or closed (2). */
    public void reportMenuState(int state) {
        reportWithContext(EventNames.CHANNEL_MANAGEMENT_CLICK, buildParams("state", state));
    }

    public void reportEditClick(int editMode, String value2) {
        reportWithContext(EventNames.CHANNEL_MANAGE_PAGE_CLICK, buildParams("btn", editMode));
    }

    /** A channel in the channel menu removed (3), chosen (4) or added (5), by its sort index. */
    public void report(int action, String sortIndex) {
        reportWithContext(EventNames.CHANNEL_MANAGE_PAGE_CLICK, buildParams("btn", action, "sortIndex", sortIndex));
    }

    public void reportChannelChange(int action, String channelId) {
        reportWithContext(EventNames.CHANNEL_MINE_CHANGE, buildParams("action", action, "channelId", channelId));
    }

    /** One exposure of a media in a list. */
    public void report(String videoId, int mediaType, int cardUiType, String channelId, String cateId, String source,
                       String impressionId, String duration, String reason, String value10, String value11,
                       String position, int refreshTimes, int loadCount, int friendsCovers, int mediaLabel,
                       Map<String, String> extraParams) {
        Map<String, String> params = buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType,
                "channelId", channelId, "cateId", cateId, "source", source, "impressionId", impressionId,
                "duration", duration, "reason", reason, "position", position, "refreshTimes", refreshTimes,
                "loadCount", loadCount, "friendsCovers", friendsCovers, "mediaLabel", mediaLabel);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        reportWithContext(EventNames.EVENT_CLIENT_SHOW, params);
    }

    /** One exposure of a related media under a video. */
    public void reportRecommendShow(String mediaId, int mediaType, int cardUiType, String channelId, String cateId, String source, String impressionId, String duration, String reason, Object recType, String value11, String position, int refreshTimes, int loadCount, int friendsCovers, int mediaLabel, Map<String, String> extraParams) {
        report(mediaId, mediaType, cardUiType, channelId, cateId, source, impressionId, duration, reason, null, null,
                position, refreshTimes, loadCount, friendsCovers, mediaLabel, extraParams);
    }

    /** A media opened from a list: news details, a web page, a friend's item or a photo set. */
    public void reportMediaClick(BbMediaItem displayMediaItem, int position) {
        reportMedia(EventNames.FEED_MEDIA_CLICK, displayMediaItem, "position", position);
    }

    // ---- dislike ----

    /** The dislike button of a card or an ad; type is the kind of button. */
    public void reportDislike(int type, BbMediaItem item) {
        reportMedia(EventNames.VIDEO_UNINTERESTED_BTN_CLICK, item, "type", type);
    }

    public void reportDislikeClick(int type, BbMediaItem item) {
        reportDislike(type, item);
    }

    public void report(int type, BbMediaItem item) {
        reportDislike(type, item);
    }

    public void report(int type) {
        reportDislike(type, null);
    }

    /** A choice in the dislike popup: the reason, the blocked keyword (with its id) or the written feedback. */
    public void report(BbMediaItem item, String reasonId, String keyword, String content, int type, String keywordId) {
        reportMedia(EventNames.VIDEO_UNINTERESTED_BTN_CLICK_POP, item, "reasonId", reasonId, "keyword", keyword,
                "content", content, "type", type, "keywordId", keywordId);
    }

    public void reportDislike(BbMediaItem mediaItem, String reasonId, String keyword, String content, int type, String keywordId) {
        report(mediaItem, reasonId, keyword, content, type, keywordId);
    }

    // ---- share ----

    public void logShare(ShareBean shareBean, String from) {
        reportShare(EventNames.SHARE_CLICK_SHARE_BTN, shareBean, "from", from);
    }

    public void report(ShareBean shareBean, String from) {
        logShare(shareBean, from);
    }

    public void reportShare(ShareBean bean, Object from) {
        reportShare(EventNames.SHARE_CLICK_SHARE_BTN, bean, "from", from);
    }

    public void reportShareBean(ShareBean shareInfo, Object reason) {
        reportShare(EventNames.SHARE_CLICK_SHARE_BTN, shareInfo, "reason", reason);
    }

    public void reportShareClick(ShareBean shareBean, String recType) {
        reportShare(EventNames.SHARE_CLICK_SHARE_BTN, shareBean, "recType", recType);
    }

    public void reportShare(VideoModel video) {
        reportVideo(EventNames.SHARE_CLICK_SHARE_BTN, video);
    }

    public void reportShareViewShow(String videoId, int mediaType, int cardType, String cmtId, String source, String commentSource) {
        // no event in EventNames stands for the comment share view's showing
    }

    // ---- comments ----

    public void onCommentImageClick(AbsCommentBean comment) {
        reportWithContext(EventNames.COMMENT_ANNEX_CLICK, buildParams("cmtId", comment == null ? null : comment.getCmtId()));
    }

    public void reportCommentClick(String mediaId, int mediaType, int cardUiType, String impressionId, String fromSource, String statisticFromSource, Object reason, boolean value8, String topicIdList) {
        reportWithContext(EventNames.COMMENT_CLICK, buildParams("videoId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType,
                "impressionId", impressionId, "fromSource", fromSource, "source", statisticFromSource, "reason", reason,
                "topicIds", topicIdList));
    }

    public void reportCardClick(String mediaId, int mediaType, int cardUiType, String impressionId, String fromSource, String statisticFromSource, Object reason, boolean value8, String topicIdList) {
        reportCommentClick(mediaId, mediaType, cardUiType, impressionId, fromSource, statisticFromSource, reason, value8, topicIdList);
    }

    public void reportCommentInputShow(BbMediaItem mediaItem) {
        reportMedia(EventNames.COMMENT_CLICK, mediaItem);
    }

    public void reportCommentInputDismiss(String mediaId, int mediaType, int cardUiType, String userId, String action, String source) {
        reportWithContext(EventNames.COMMENT_CANCEL, buildParams("videoId", mediaId, "mediaType", mediaType,
                "cardUiType", cardUiType, "userId", userId, "action", action, "source", source));
    }

    public void reportInteraction(String videoId, int mediaType, int cardUiType, String userId, String action,
                                  String source) {
        reportCommentInputDismiss(videoId, mediaType, cardUiType, userId, action, source);
    }

    public void reportSendComment(int reply, String mediaId, String topicIdList, int mediaType, int cardUiType, String channelId, String cmtId, String value8, String value9, String impressionId, String commentContent, String value12, String value13, int commentAnnexType, int value15, boolean value16, Object message) {
        reportWithContext(EventNames.COMMENT_POST, buildParams("reply", reply, "videoId", mediaId, "topicIds", topicIdList,
                "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId, "cmtId", cmtId,
                "impressionId", impressionId, "comment", commentContent, "annexType", commentAnnexType, "message", message));
    }

    /** One exposure of a comment. */
    public void reportComment(boolean featured, String videoId, int mediaType, int cardUiType, String cmtId,
                              String fromSource, String position, String duration, int annexType) {
        reportWithContext(EventNames.COMMENT_SHOW, buildParams("featured", featured, "videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "cmtId", cmtId, "fromSource", fromSource, "position", position,
                "duration", duration, "annexType", annexType));
    }

    public void reportCommentShow(boolean featured, String videoId, int from, int position, String cmtId,
                                  String fromSource, String source, String duration, int annexType) {
        reportWithContext(EventNames.COMMENT_SHOW, buildParams("featured", featured, "videoId", videoId, "from", from,
                "position", position, "cmtId", cmtId, "fromSource", fromSource, "source", source,
                "duration", duration, "annexType", annexType));
    }

    public static void reportCommentDuration(String videoId, int from, int position, String channelId, String fromSource,
                                             String impressionId, String source, int duration) {
        send(EventNames.COMMENT_V_VIEW, buildParams("videoId", videoId, "from", from, "position", position,
                "channelId", channelId, "fromSource", fromSource, "impressionId", impressionId, "source", source,
                "duration", duration));
    }

    public void reportCommentLike(boolean featured, String videoId, String topicIds, int mediaType, int cardUiType,
                                  String cmtId, String fromSource, String source, int annexType, int replyStyle,
                                  String action) {
        reportWithContext(EventNames.COMMENT_RAISE, buildParams("featured", featured, "videoId", videoId, "topicIds", topicIds,
                "mediaType", mediaType, "cardUiType", cardUiType, "cmtId", cmtId, "fromSource", fromSource,
                "source", source, "annexType", annexType, "replyStyle", replyStyle, "action", action));
    }

    public void reportCommentSupport(boolean featured, String videoId, String topicId, int from, int position,
                                     String cmtId, String fromSource, String source, int annexType, int replyStyle,
                                     String action) {
        reportWithContext(EventNames.COMMENT_RAISE, buildParams("featured", featured, "videoId", videoId, "topicIds", topicId,
                "from", from, "position", position, "cmtId", cmtId, "fromSource", fromSource, "source", source,
                "annexType", annexType, "replyStyle", replyStyle, "action", action));
    }

    public void reportSupportComment(boolean featured, Object videoId, Object topicIds, int mediaType, int cardUiType, String cmtId, String recType, String source, int annexType, int replyStyle, Object action) {
        reportWithContext(EventNames.COMMENT_RAISE, buildParams("featured", featured, "videoId", videoId, "topicIds", topicIds,
                "mediaType", mediaType, "cardUiType", cardUiType, "cmtId", cmtId, "recType", recType, "source", source,
                "annexType", annexType, "replyStyle", replyStyle, "action", action));
    }

    public void reportCommentDelete(String videoId, int mediaType, int cardUiType, String cmtId, String fromSource,
                                    String source) {
        reportWithContext(EventNames.COMMENT_DELETE, buildParams("videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "cmtId", cmtId, "fromSource", fromSource, "source", source));
    }

    public void reportDeleteComment(String videoId, int mediaType, int cardUiType, String cmtId, String fromSource,
                                    String source) {
        reportCommentDelete(videoId, mediaType, cardUiType, cmtId, fromSource, source);
    }

    public void reportCommentShare(String videoId, int mediaType, int cardType, String cmtId, String source, String commentSource) {
        reportWithContext(EventNames.COMMENT_SHARE, buildParams("videoId", videoId, "mediaType", mediaType, "cardType", cardType,
                "cmtId", cmtId, "source", source, "commentSource", commentSource));
    }

    /** The player's comment panel opened or closed. */
    public void reportCommentSwitch(boolean open) {
        reportWithContext(EventNames.COMMENT_SWITCH, buildParams("open", open ? 1 : 0));
    }

    // ---- messages ----

    /** A tap in one of my messages: 1 the user, 2 the item, 3 the comment, 4 a user named in it (and others). */
    public void reportMessageClick(int btn, String msgId) {
        reportWithContext(EventNames.MYMESSAGE_CLICK, buildParams("btn", btn, "msgId", msgId));
    }

    public void reportCommentMessageClick(int btn) {
        reportMessageClick(btn, null);
    }

    public void reportShowTime(long duration) {
        reportWithContext(EventNames.MESSAGE_VIEW, buildParams("duration", duration));
    }

    public void reportShowDuration(long duration) {
        reportWithContext(EventNames.GOSSIP_VIEW, buildParams("duration", duration));
    }

    /** A button of the friends' messages header: 5 contacts, 6 Weibo, 7 recommended users. */
    public void trackHeaderClick(int btn) {
        reportWithContext(EventNames.GOSSIP_VIEW, buildParams("btn", btn));
    }

    /**
     * A tap in a friends' message card (1 the user, 2 the item, 4 a user named in it) or on the
     * player's retry and replay tips: no one event in EventNames stands for both.
     */
    public void reportClick(int btn) {
    }

    // ---- pushes ----

    /** The notification permission guide: its style and where it showed. */
    public void reportGuideShow(int style, int from) {
        reportWithContext(EventNames.PUSH_GUIDE_OPEN_SHOW, buildParams("style", style, "from", from));
    }

    public void reportGuideClick(int style, int from) {
        reportWithContext(EventNames.PUSH_GUIDE_OPEN_CLICK, buildParams("style", style, "from", from));
    }

    public void reportShow(int style, int from) {
        reportGuideShow(style, from);
    }

    public void reportClick(int style, int from) {
        reportGuideClick(style, from);
    }

    /** A local message's notification tapped. */
    public void reportClick(Object msgId, Object type) {
        reportWithContext(EventNames.LOCAL_PUSH_CLICK_NOTIFY, buildParams("msgId", msgId, "type", type));
    }

    // ---- settings and the lock screen ----

    public void reportPushSetting(int type, boolean open) {
        reportWithContext(EventNames.PUSH_SWITCH_OPTION, buildParams("type", type, "open", open ? 1 : 0));
    }

    public void reportRewardSetting(int type, boolean open) {
        reportWithContext(EventNames.SETTING_REWARD_REMIND, buildParams("type", type, "open", open ? 1 : 0));
    }

    public void reportWatchRewardSwitch(boolean open) {
        reportWithContext(EventNames.WATCH_REWARD_SWITCH_OPTION, buildParams("open", open ? 1 : 0));
    }

    public void reportWifiBarSwitch(String open) {
        reportWithContext(EventNames.TOOLBAR_SETTING_CLICK, buildParams("open", open));
    }

    public void reportClearCache(String type) {
        reportWithContext(EventNames.CLEAR_CACHE, buildParams("type", type));
    }

    public void onScreenLockShown() {
        reportWithContext(EventNames.LOCKSCREEN_PAGE_SHOW, buildParams());
    }

    public void reportScreenLockMenuClick() {
        reportWithContext(EventNames.LOCKSCREEN_PAGE_CLOSE_CLICK, buildParams());
    }

    /** The lock screen's keep-or-close alert, on the lock screen or in settings: 1 closes, 2 keeps. */
    public void reportScreenLockSetting(int btn) {
        reportWithContext(EventNames.LOCKSCREEN_ALERT_CLICK, buildParams("btn", btn));
    }

    public void reportScreenLockDialog(int btn) {
        reportScreenLockSetting(btn);
    }

    // ---- first start, sign-in ----

    public void onSexSelectorShow() {
        reportWithContext(EventNames.GENDER_PAGE_SHOW, buildParams());
    }

    public void onSexSelectorSkip() {
        reportWithContext(EventNames.GENDER_SKIP_CLICK, buildParams());
    }

    public void onSexSelected(int sex) {
        reportWithContext(EventNames.GENDER_CLICK, buildParams("sex", sex));
    }

    /** A sign-in way tapped: 3 WeChat, 4 QQ, 5 Weibo. */
    public void onThirdLoginClick(int btn) {
        reportWithContext(EventNames.LOGIN_CLICK, buildParams("btn", btn));
    }

    public void reportStep(int btn) {
        onThirdLoginClick(btn);
    }

    /** The name given is the event: the page that asked for a sign-in. */
    public void reportLoginSource(Object loginFromEvent) {
        reportWithContext(String.valueOf(loginFromEvent), buildParams());
    }

    // ---- the player's interactive layer: questions, votes and red packets ----

    private void reportInteract(String eventName, String videoId, int mediaType, int cardUiType, String userId,
                                Object... keysAndValues) {
        Map<String, String> params = buildParams(keysAndValues);
        params.putAll(buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType, "userId", userId));
        reportWithContext(eventName, params);
    }

    /** A question, vote or follow prompt shown (btn -1 or -2) in the player. */
    public void report(String videoId, int mediaType, int cardUiType, String userId, int btn, int type) {
        reportInteract(EventNames.INTERACT_66_PAGE_SHOW, videoId, mediaType, cardUiType, userId, "btn", btn, "type", type);
    }

    /** A tap in the interactive layer or its dialogs: btn is the button, from the dialog. */
    public void report(String videoId, int mediaType, int cardUiType, String userId, int btn, int redpackType, int from,
                       String value8, String value9, boolean followed) {
        reportInteract(EventNames.INTERACT_66_PAGE_CLICK, videoId, mediaType, cardUiType, userId, "btn", btn,
                "redpackType", redpackType, "from", from, "followed", followed);
    }

    public void reportAction(String videoId, int mediaType, int cardUiType, String userId, int btn, int redpackType, int from, String value8, String value9, boolean followed) {
        report(videoId, mediaType, cardUiType, userId, btn, redpackType, from, value8, value9, followed);
    }

    public void reportInteractiveAction(String videoId, int mediaType, int cardUiType, String userId, int btn,
                                        int redpackType, int from, String value8, String value9, boolean followed) {
        report(videoId, mediaType, cardUiType, userId, btn, redpackType, from, value8, value9, followed);
    }

    public void reportShow(String videoId, int mediaType, int cardType, String userId, int redpackType, int from) {
        reportInteract(EventNames.INTERACT_66_PAGE_SHOW, videoId, mediaType, cardType, userId, "redpackType", redpackType, "from", from);
    }

    public void reportAwardShow(String videoId, int mediaType, int cardUiType, String userId, int redpackType, int from) {
        reportShow(videoId, mediaType, cardUiType, userId, redpackType, from);
    }

    public void reportLoginClick(int redpackType) {
        reportWithContext(EventNames.INTERACT_66_PAGE_LOGIN, buildParams("redpackType", redpackType));
    }

    public void reportLoginSuccess(int redpackType) {
        reportWithContext(EventNames.INTERACT_66_PAGE_LOGIN_SUCCESS, buildParams("redpackType", redpackType));
    }

    public void reportFollowSuccess(int redpackType) {
        reportWithContext(EventNames.INTERACT_66_FOLLOW, buildParams("redpackType", redpackType));
    }

    // ---- playback ----

    public void reportPlay(VideoModel video, int playType) {
        reportVideo(EventNames.EVENT_CLICK_PLAY, video, "playType", playType);
    }

    /** A card's play started from its text or blank area rather than its video; from is where. */
    public void reportPlayClick(BbMediaItem item) {
        reportMedia(EventNames.BLANK_AREA_CLICK_PLAY, item);
    }

    public void reportPlayClick(BbMediaItem item, int from) {
        reportMedia(EventNames.BLANK_AREA_CLICK_PLAY, item, "from", from);
    }

    public void reportPlayNext(VideoModel video, int from) {
        reportVideo(EventNames.EVENT_CLICK_NEXT_PLAY, video, "from", from);
    }

    public void reportPlayNextClick(VideoModel video, int type) {
        reportVideo(EventNames.EVENT_CLICK_NEXT_PLAY, video, "type", type);
    }

    public void reportPlayPrevious(VideoModel video, int from) {
        reportVideo(EventNames.EVENT_CLICK_PREVIOUS_PLAY, video, "from", from);
    }

    public void reportPlayPrevClick(VideoModel video, int type) {
        reportVideo(EventNames.EVENT_CLICK_PREVIOUS_PLAY, video, "type", type);
    }

    public void reportPauseClick(VideoModel video, int displayType) {
        reportVideo(EventNames.USER_CLICK_PAUSE_PLAY, video, "displayType", displayType);
    }

    public void reportFullScreen(VideoModel video, int action, int clickDuration) {
        reportVideo(EventNames.FULLSCREEN_CLICK, video, "action", action, "clickDuration", clickDuration);
    }

    public void reportFloatPlay(VideoModel video) {
        reportVideo(EventNames.FLOAT_WINDOW_PLAY, video);
    }

    public void reportPlayStart(VideoModel video) {
        // no event in EventNames stands for it; the end page's showing goes with it
    }

    public void reportPlayEnd(VideoModel video) {
        reportVideo(EventNames.PLAY_END_PAGE_SHOW, video);
    }

    /** The auto-play switch of the player's end tips turned on (1) or off (0). */
    public void reportClick(int btn, int open, String videoId) {
        reportWithContext(EventNames.CONTINUOUS_BUTTON_CLICK, buildParams("btn", btn, "open", open, "videoId", videoId));
    }

    /** The retry after a failed play of a paster ad; from is where. */
    public void onPlayAction(int from) {
        reportWithContext(EventNames.VIDEO_RETRY_PLAY_CLICK, buildParams("from", from));
    }

    public void onGetUriError(String status, Exception exception) {
        // no event in EventNames stands for a failed play address; the play error statistics report it
    }

    /** How far a video was watched when it left the screen. */
    public static void reportPlayPoint(String videoId, int mediaType, int cardUiType, String channelId,
                                       String fromSource, String impressionId, String source, long elapsed) {
        send(EventNames.STATISTICS_PLAY, buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType,
                "channelId", channelId, "fromSource", fromSource, "impressionId", impressionId, "source", source,
                "elapsed", elapsed));
    }

    public void reportFavorite(int source, String mediaId, String channelId, int mediaType, int cardUiType, boolean favorite, String impressionId, int from) {
        reportWithContext(EventNames.FAVORITE_CLICK, buildParams("source", source, "videoId", mediaId, "channelId", channelId,
                "mediaType", mediaType, "cardUiType", cardUiType, "favorite", favorite ? 1 : 0, "impressionId", impressionId, "from", from));
    }

    public void reportFavorite(VideoModel video) {
        reportVideo(EventNames.FAVORITE_CLICK, video);
    }

    /** An up or down on a media: step 1 or -1 (up), 2 or -2 (down), negative when taken back. */
    public void reportUpDown(boolean up, String source, String step, String mediaId, int mediaType, int cardUiType, String channelId, String impressionId, int statisticFromSource, String topicIdList) {
        reportWithContext(up ? EventNames.VIDEO_UP : EventNames.VIDEO_DOWN, buildParams("source", source, "step", step,
                "videoId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId,
                "impressionId", impressionId, "statisticFromSource", statisticFromSource, "topicIds", topicIdList));
    }

    public void reportLike(boolean up, String source, String step, String mediaId, int mediaType, int cardUiType, String channelId, String impressionId, int statisticFromSource, String topicIdList) {
        reportUpDown(up, source, step, mediaId, mediaType, cardUiType, channelId, impressionId, statisticFromSource, topicIdList);
    }

    public void reportLikeAction(boolean up, String source, String step, String mediaId, int mediaType, int cardUiType, String channelId, String impressionId, int statisticFromSource, String topicIdList) {
        reportUpDown(up, source, step, mediaId, mediaType, cardUiType, channelId, impressionId, statisticFromSource, topicIdList);
    }

    // ---- details, news, friends, music, topics ----

    public void reportItemView(BbMediaItem bbMediaItem) {
        reportMedia(EventNames.DETAIL_PAGE_SHOW, bbMediaItem);
    }

    public void reportPageEnter(BbMediaItem mediaItem) {
        reportMedia(EventNames.DETAIL_PAGE_SHOW, mediaItem);
    }

    public void onTextSizeSelected(BbMediaItem mediaItem, int fontSize) {
        reportMedia(EventNames.NEWS_FONT_SET, mediaItem, "fontSize", fontSize);
    }

    public void onThemeSelected(BbMediaItem mediaItem, int night) {
        reportMedia(EventNames.NEWS_NIGHT_SET, mediaItem, "night", night);
    }

    public void reportSchemeBack(String videoId, String channelId) {
        reportWithContext(EventNames.EVENT_DEEP_LINK, buildParams("videoId", videoId, "channelId", channelId));
    }

    /** The back-to-browser bar: shown, tapped (btn 1 opens, 2 closes, 3 back key) or failed, by browser. */
    public void reportBrowserShow(String browser) {
        reportWithContext(EventNames.EVENT_BACK_OPPO_SHOW, buildParams("browser", browser));
    }

    public void reportBrowserAction(String btn, String browser) {
        reportWithContext(EventNames.EVENT_BACK_OPPO_CLICK, buildParams("btn", btn, "browser", browser));
    }

    public void reportBrowserBack(String btn, String browser) {
        reportBrowserAction(btn, browser);
    }

    public void reportBackToBrowserError(String browser) {
        reportWithContext(EventNames.EVENT_BACK_OPPO_ERROR, buildParams("browser", browser));
    }

    public void reportSeeMoreClick(int openAdLinkResult) {
        reportWithContext(EventNames.YOUKU_SEE_MORE_CLICK, buildParams("result", openAdLinkResult));
    }

    public void reportYoukuBannerClick(int errcode) {
        reportWithContext(EventNames.YOUKU_BANNER_CLICK, buildParams("errcode", errcode));
    }

    /** A tab of a user's home page shown: 1 friends, 2 videos. */
    public void reportTabShow(String tab) {
        reportWithContext(EventNames.PERSONAL_PAGE_SHOW, buildParams("tab", tab));
    }

    public void reportMusicClick(BbMediaItem item) {
        reportMedia(EventNames.MUSIC_TITLE_CLICK, item);
    }

    public void reportMusicClick(BbMediaItem item, String from) {
        reportMedia(EventNames.MUSIC_TITLE_CLICK, item, "from", from);
    }

    /** A tab of a music's page shown. */
    public void reportMusicTabShow(String tab) {
        reportWithContext(EventNames.MUSIC_PAGE_SHOW, buildParams("tab", tab));
    }

    /** A music played from its page's picture, or a friend's audio item; source and from say where. */
    public void reportMusicPhotoClick(BbMediaItem mediaItem) {
        reportMedia(EventNames.MUISC_PAGE_PLAY, mediaItem);
    }

    public void report(int source, String videoId, String from) {
        reportWithContext(EventNames.MUISC_PAGE_PLAY, buildParams("source", source, "videoId", videoId, "from", from));
    }

    public void reportEvent(int source, String videoId, String from) {
        report(source, videoId, from);
    }

    public void reportShotClick(BbMediaItem item) {
        reportMedia(EventNames.SHOOT_PAGE_CLICK, item);
    }

    public void reportTopicClick(BbMediaItem displayMediaItem, String topicId) {
        reportMedia(EventNames.TOPIC_CLICK, displayMediaItem, "topicId", topicId);
    }

    /** A topic subscribed or left; source is where. */
    public void reportSubscribe(BbMediaItem mediaItem, int source, boolean subscribe) {
        reportMedia(EventNames.TOPIC_JOIN_CLICK, mediaItem, "source", source, "subscribe", subscribe ? 1 : 0);
    }

    public void reportTopicSubscribe(BbMediaItem mediaItem, int source, boolean subscribe) {
        reportSubscribe(mediaItem, source, subscribe);
    }

    // ---- search ----

    public void reportSearch(String keyword, String from) {
        reportWithContext(EventNames.SEARCH_CLICK_BTN, buildParams("keyword", keyword, "from", from));
    }

    /** A hot (1) or past (2) keyword, or the hint (3), searched. */
    public void reportSearchKeyword(String keyword, Object hint, String from) {
        reportWithContext(EventNames.SEARCH_CLICK_BTN, buildParams("keyword", keyword, "hint", hint, "from", from));
    }

    public void reportAssociativeClick(String selectKeyword, String keyword, String from) {
        reportWithContext(EventNames.SEARCH_DROPDOWN_CLICK, buildParams("selectKeyword", selectKeyword, "keyword", keyword, "from", from));
    }

    /** A user (flags 2) or media result tapped, by its id. */
    public void reportSearchEvent(String id, String keyword, int flags, String from) {
        reportWithContext(EventNames.SEARCH_RESULTS_CLICK, buildParams("id", id, "keyword", keyword, "flags", flags, "from", from));
    }

    public void reportSearchClick(String id, String keyword, int flags, String from) {
        reportSearchEvent(id, keyword, flags, from);
    }

    public void onPageVisible() {
        reportWithContext(EventNames.SEARCH_RESULTS_USERS_SHOW, buildParams());
    }

    public void reportSearchVideosShow(String videoIds, String userId) {
        reportWithContext(EventNames.USER_VIDEO_SHOW, buildParams("videoIds", videoIds, "userId", userId));
    }

    public void reportSearchVideoClick(String mediaId, String userId) {
        reportWithContext(EventNames.USER_VIDEO_CLICK, buildParams("videoId", mediaId, "userId", userId));
    }

    // ---- downloads and the network module ----

    public void reportProgress(String taskId, int progress, int speed, String fileName, String desc) {
        reportWithContext(EventNames.DOWNLOAD_VIDEO_STATUS, buildParams("taskId", taskId, "progress", progress, "speed", speed,
                "fileName", fileName, "desc", desc));
    }

    /**
     * A failed API request, as the network module hands it on: the request's path, its cost in
     * milliseconds, host, HTTP code, exception text, server IP and API cost.
     */
    public void sendApiErrorStatistics(String path, long costTime, String host, int httpCode, String errorMsg, String ip, String apiCost) {
        reportWithContext(EventNames.EVENT_CLIENT_API_ERROR, buildParams("path", path, "costTime", costTime, "host", host,
                "httpCode", httpCode, "errorMsg", errorMsg, "ip", ip, "apiCost", apiCost));
    }

    // ---- events the callers name ----

    /** A named event with the button that was tapped. */
    public void reportAction(String eventName, int btn) {
        reportWithContext(eventName, buildParams("btn", btn));
    }

    public void reportCount(String eventName, int btn) {
        reportAction(eventName, btn);
    }

    public void trackClick(String eventName, int btn) {
        reportAction(eventName, btn);
    }

    /** A named event with the place it came from. */
    public void reportClickEvent(String eventName, int source) {
        reportWithContext(eventName, buildParams("source", source));
    }

    public void reportCategoryBubble(String eventName, int source) {
        reportClickEvent(eventName, source);
    }

    public void reportAdEvent(String eventName, int playType, String sourceTag, String creativeId) {
        reportWithContext(eventName, buildParams("playType", playType, "sourceTag", sourceTag, "creativeId", creativeId));
    }

    public void reportEventWithArgs(String eventKey, String value, String udid, String recordId) {
        reportWithContext(eventKey, buildParams("value", value, "udid", udid, "recordId", recordId));
    }

    /**
     * params is a JSON object from the page; its fields become the event's values.
     */
    public void reportEventWithParam(String eventName, String params) {
        reportWithContext(eventName, StringUtils.getMapForJson(params));
    }

    public void report(String eventName, BbMediaItem item) {
        reportMedia(eventName, item);
    }

    public void reportEvent(String eventName, BbMediaItem item) {
        report(eventName, item);
    }

    public void reportFrom(String eventName) {
        reportWithContext(eventName, buildParams());
    }

    public void reportLoginFrom(String eventName) {
        reportFrom(eventName);
    }

    public void reportToolbarAction(String eventName) {
        reportFrom(eventName);
    }

    public void reportToolbarClick(String eventName) {
        reportFrom(eventName);
    }

    public static void trackEvent(String eventName) {
        send(eventName, null);
    }

    // ---- reports that no event in EventNames stands for: they send nothing ----

    public void reportDuration(String page, long duration) {
    }

    public void reportStayDuration(String cateId, long duration) {
    }

    /** The time spent on a main tab. */
    public void report(String tabId, String stayTime) {
    }

    /** A download of an ad's app. */
    public void report(String creativeId, int source, int position) {
    }

    public void reportLoginState(int login) {
    }

    public void reportTaskTabClick(int login) {
    }

    public void reportTaskTabVisit(int login) {
    }
}
