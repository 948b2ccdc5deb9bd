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
import app.context.AppContextHolder;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * The app's event reporting. Every event becomes one name and a map of string values, and goes
 * through Analytics to Umeng and the log deliverer (cached, then uploaded in batches). Null
 * values are left out; other values are sent as their text.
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

    public static void report(String eventName) {
        send(eventName, null);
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
     * Time spent on comments of one media; source tells where the comments were shown.
     */
    private static void reportCommentTime(String event, String mediaId, int mediaType, int cardUiType, String channelId,
                                          String fromSource, String impressionId, String source, long duration) {
        send(event, buildParams("videoId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType,
                "channelId", channelId, "fromSource", fromSource, "impressionId", impressionId, "source", source,
                "duration", duration));
    }

    public static void reportCommentStay(String mediaId, int mediaType, int cardUiType, String channelId,
                                         String fromSource, String impressionId, String source, long duration) {
        reportCommentTime("comment_stay", mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, source, duration);
    }

    public static void reportCommentViewTime(String mediaId, int mediaType, int cardUiType, String channelId,
                                             String fromSource, String impressionId, String source, long duration) {
        reportCommentTime("comment_view_time", mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, source, duration);
    }

    public static void reportCommentShowTime(String mediaId, int mediaType, int cardUiType, String channelId,
                                             String fromSource, String impressionId, String source, long duration) {
        reportCommentTime("comment_show_time", mediaId, mediaType, cardUiType, channelId, fromSource, impressionId, source, duration);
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
     * Screen-lock events are sent only while this is on.
     */
    public void setScreenLockEnabled(boolean screenLockEnabled) {
        this.screenLockEnabled = screenLockEnabled;
    }

    /**
     * Adds what the pages set before (start type, channel, mode, play action, scheme, login
     * source) and sends the event.
     */
    void reportWithContext(String eventName, Map<String, String> params) {
        if (eventName == null || eventName.startsWith("screen_lock") && !screenLockEnabled) {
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

    public void logFollow(String value1, BbMediaUserDetails info, int value3, boolean followAction) {
        Map<String, String> params = buildParams("value1", value1, "value3", value3, "followAction", followAction);
        if (info != null) params.put("userId", info.getUserId());
        reportWithContext("follow", params);
    }

    public void logShare(ShareBean shareBean, String value2) {
        Map<String, String> params = buildParams("value2", value2);
        putShare(params, shareBean);
        reportWithContext("share", params);
    }

    public void markExposure(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("mark_exposure", params);
    }

    public void onGetUriError(String status, Exception exception) {
        Map<String, String> params = buildParams("status", status);
        if (exception != null) params.put("error", String.valueOf(exception.getMessage()));
        reportWithContext("get_uri_error", params);
    }

    public void onPageVisible() {
        reportWithContext("page_visible", buildParams());
    }

    public void onPlayAction(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("play_action", params);
    }

    public void onScreenLockShown() {
        reportWithContext("screen_lock_shown", buildParams());
    }

    public void onSexSelected(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("sex_selected", params);
    }

    public void onSexSelectorShow() {
        reportWithContext("sex_selector_show", buildParams());
    }

    public void onSexSelectorSkip() {
        reportWithContext("sex_selector_skip", buildParams());
    }

    public void onTabShow(String value1, String value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("tab_show", params);
    }

    public void onTextSizeSelected(BbMediaItem mediaItem, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        putMedia(params, mediaItem);
        reportWithContext("text_size_selected", params);
    }

    public void onThemeSelected(BbMediaItem mediaItem, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        putMedia(params, mediaItem);
        reportWithContext("theme_selected", params);
    }

    public void onThirdLoginClick(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("third_login_click", params);
    }

    public void reportAction(String eventName, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        reportWithContext(eventName, params);
    }

    public void reportAction(String videoId, int mediaType, int cardUiType, String userId, int value5, int redpackType, int value7, String value8, String value9, boolean hasFollowed) {
        Map<String, String> params = buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType, "userId", userId, "value5", value5, "redpackType", redpackType, "value7", value7, "value8", value8, "value9", value9, "hasFollowed", hasFollowed);
        reportWithContext("action", params);
    }

    public void reportAssociativeClick(String selectKeyword, String keyword, String value3) {
        Map<String, String> params = buildParams("selectKeyword", selectKeyword, "keyword", keyword, "value3", value3);
        reportWithContext("associative_click", params);
    }

    public void reportBackToBrowserError(String value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("back_to_browser_error", params);
    }

    public void reportBrowserAction(String value1, String value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("browser_action", params);
    }

    public void reportBrowserBack(String value1, String value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("browser_back", params);
    }

    public void reportBrowserShow(String value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("browser_show", params);
    }

    public void reportCacheLoaded(String cateId) {
        Map<String, String> params = buildParams("cateId", cateId);
        reportWithContext("cache_loaded", params);
    }

    public void reportCardClick(String mediaId, int mediaType, int cardUiType, String impressionId, String fromSource, String statisticFromSource, Object jsonString, boolean value8, String topicIdList) {
        Map<String, String> params = buildParams("mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "impressionId", impressionId, "fromSource", fromSource, "statisticFromSource", statisticFromSource, "jsonString", jsonString, "value8", value8, "topicIdList", topicIdList);
        reportWithContext("card_click", params);
    }

    public void reportCategoryAction(String value1, int value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("category_action", params);
    }

    public void reportCategoryActionWithTag(String value1, String value2, String value3) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2, "value3", value3);
        reportWithContext("category_action_with_tag", params);
    }

    public void reportCategoryBubble(String eventName, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        reportWithContext(eventName, params);
    }

    public void reportCategoryView(String categoryIdForStatistics, int value2) {
        Map<String, String> params = buildParams("categoryIdForStatistics", categoryIdForStatistics, "value2", value2);
        reportWithContext("category_view", params);
    }

    public void reportClearCache(String value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("clear_cache", params);
    }

    public void reportClick(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("click", params);
    }

    public void reportClick(Object id, Object value2) {
        Map<String, String> params = buildParams("id", id, "value2", value2);
        reportWithContext("click", params);
    }

    public void reportClick(String value1, String b, String value3, String value4) {
        Map<String, String> params = buildParams("value1", value1, "b", b, "value3", value3, "value4", value4);
        reportWithContext("click", params);
    }

    public void reportClickEvent(String eventName, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        reportWithContext(eventName, params);
    }

    public void reportClickEvent(String value1, String value2, String value3, String value4) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2, "value3", value3, "value4", value4);
        reportWithContext("click_event", params);
    }

    public void reportCommentClick(String mediaId, int mediaType, int cardUiType, String impressionId, String value5, String statisticFromSource, Object jsonString, boolean value8, String topicIdList) {
        Map<String, String> params = buildParams("mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "impressionId", impressionId, "value5", value5, "statisticFromSource", statisticFromSource, "jsonString", jsonString, "value8", value8, "topicIdList", topicIdList);
        reportWithContext("comment_click", params);
    }

    public void reportCommentInputDismiss(String mediaId, int mediaType, int cardUiType, String value4, String value5, String value6) {
        Map<String, String> params = buildParams("mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "value4", value4, "value5", value5, "value6", value6);
        reportWithContext("comment_input_dismiss", params);
    }

    public void reportCommentInputShow(BbMediaItem mediaItem) {
        Map<String, String> params = buildParams();
        putMedia(params, mediaItem);
        reportWithContext("comment_input_show", params);
    }

    public void reportCommentMessageClick(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("comment_message_click", params);
    }

    public void reportCommentShare(String videoId, int mediaType, int cardType, String cmtId, String value5, String statisticFromSource) {
        Map<String, String> params = buildParams("videoId", videoId, "mediaType", mediaType, "cardType", cardType, "cmtId", cmtId, "value5", value5, "statisticFromSource", statisticFromSource);
        reportWithContext("comment_share", params);
    }

    public void reportCommentSwitch(boolean value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("comment_switch", params);
    }

    public void reportCount(String eventName, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        reportWithContext(eventName, params);
    }

    public void reportCountClick(String cateId, int value2) {
        Map<String, String> params = buildParams("cateId", cateId, "value2", value2);
        reportWithContext("count_click", params);
    }

    public void reportDataLoaded(String cateId, Object requestUrl, long requestStartTime) {
        Map<String, String> params = buildParams("cateId", cateId, "requestUrl", requestUrl, "requestStartTime", requestStartTime);
        reportWithContext("data_loaded", params);
    }

    public void reportDislike(BbMediaItem mediaItem, String value2, String value3, String content, int value5, String value6) {
        Map<String, String> params = buildParams("value2", value2, "value3", value3, "content", content, "value5", value5, "value6", value6);
        putMedia(params, mediaItem);
        reportWithContext("dislike", params);
    }

    public void reportDislikeClick(int value1, BbMediaItem item) {
        Map<String, String> params = buildParams("value1", value1);
        putMedia(params, item);
        reportWithContext("dislike_click", params);
    }

    public void reportDuration(String value1, long resumeTime) {
        Map<String, String> params = buildParams("value1", value1, "resumeTime", resumeTime);
        reportWithContext("duration", params);
    }

    public void reportEditClick(int value1, String value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("edit_click", params);
    }

    public void reportEventWithArgs(String eventKey, String value, String udid, String recordId) {
        Map<String, String> params = buildParams("value", value, "udid", udid, "recordId", recordId);
        reportWithContext(eventKey, params);
    }

    /**
     * params is a JSON object from the page; its fields become the event's values.
     */
    public void reportEventWithParam(String eventName, String params) {
        reportWithContext(eventName, StringUtils.getMapForJson(params));
    }

    public void reportFavorite(int statisticFromSource, String mediaId, String channelId, int mediaType, int cardUiType, boolean favorite, String impressionId, int value8) {
        Map<String, String> params = buildParams("statisticFromSource", statisticFromSource, "mediaId", mediaId, "channelId", channelId, "mediaType", mediaType, "cardUiType", cardUiType, "favorite", favorite, "impressionId", impressionId, "value8", value8);
        reportWithContext("favorite", params);
    }

    public void reportFollow(BbMediaItem item, Object userDetails, int value3, boolean follow) {
        Map<String, String> params = buildParams("userDetails", userDetails, "value3", value3, "follow", follow);
        putMedia(params, item);
        reportWithContext("follow", params);
    }

    public void reportFollowAction(String value1, String value2, String value3, String value4) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2, "value3", value3, "value4", value4);
        reportWithContext("follow_action", params);
    }

    public void reportFollowClick(BbMediaItem item, BbMediaUser bbMediaUser, int statisticFromSource, boolean follow) {
        Map<String, String> params = buildParams("statisticFromSource", statisticFromSource, "follow", follow);
        putMedia(params, item);
        if (bbMediaUser != null) params.put("userId", bbMediaUser.getUserId());
        reportWithContext("follow_click", params);
    }

    public void reportFollowEntrance(String userId, int value2) {
        Map<String, String> params = buildParams("userId", userId, "value2", value2);
        reportWithContext("follow_entrance", params);
    }

    public void reportFollowSuccess(int redpackType) {
        Map<String, String> params = buildParams("redpackType", redpackType);
        reportWithContext("follow_success", params);
    }

    public void reportFollowUserClick(String userId, int value2) {
        Map<String, String> params = buildParams("userId", userId, "value2", value2);
        reportWithContext("follow_user_click", params);
    }

    public void reportFrom(String eventName) {
        Map<String, String> params = buildParams();
        reportWithContext(eventName, params);
    }

    public void reportGuideClick(int style, int value2) {
        Map<String, String> params = buildParams("style", style, "value2", value2);
        reportWithContext("guide_click", params);
    }

    public void reportGuideShow(int style, int value2) {
        Map<String, String> params = buildParams("style", style, "value2", value2);
        reportWithContext("guide_show", params);
    }

    public void reportHomeUpdateClick(String cateId, int fromSource) {
        Map<String, String> params = buildParams("cateId", cateId, "fromSource", fromSource);
        reportWithContext("home_update_click", params);
    }

    public void reportItemView(BbMediaItem bbMediaItem) {
        Map<String, String> params = buildParams();
        putMedia(params, bbMediaItem);
        reportWithContext("item_view", params);
    }

    public void reportLike(boolean value1, String value2, String value3, String mediaId, int mediaType, int cardUiType, String channelId, String impressionId, int statisticFromSource, String topicIdList) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2, "value3", value3, "mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId, "impressionId", impressionId, "statisticFromSource", statisticFromSource, "topicIdList", topicIdList);
        reportWithContext("like", params);
    }

    public void reportLikeAction(boolean value1, String value2, String value3, String mediaId, int mediaType, int cardUiType, String channelId, String impressionId, int statisticFromSource, String topicIdList) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2, "value3", value3, "mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId, "impressionId", impressionId, "statisticFromSource", statisticFromSource, "topicIdList", topicIdList);
        reportWithContext("like_action", params);
    }

    public void reportLoadMore(String cateId, int fromSource) {
        Map<String, String> params = buildParams("cateId", cateId, "fromSource", fromSource);
        reportWithContext("load_more", params);
    }

    public void reportLoginClick(int redpackType) {
        Map<String, String> params = buildParams("redpackType", redpackType);
        reportWithContext("login_click", params);
    }

    public void reportLoginFrom(String eventName) {
        Map<String, String> params = buildParams();
        reportWithContext(eventName, params);
    }

    public void reportLoginSource(Object value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("login_source", params);
    }

    public void reportLoginState(int login) {
        Map<String, String> params = buildParams("login", login);
        reportWithContext("login_state", params);
    }

    public void reportLoginSuccess(int redpackType) {
        Map<String, String> params = buildParams("redpackType", redpackType);
        reportWithContext("login_success", params);
    }

    public void reportMediaClick(BbMediaItem displayMediaItem, int position) {
        Map<String, String> params = buildParams("position", position);
        putMedia(params, displayMediaItem);
        reportWithContext("media_click", params);
    }

    public void reportMenuState(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("menu_state", params);
    }

    public void reportMessageClick(int value1, String msgId) {
        Map<String, String> params = buildParams("value1", value1, "msgId", msgId);
        reportWithContext("message_click", params);
    }

    public void reportMusicPhotoClick(BbMediaItem mediaItem) {
        Map<String, String> params = buildParams();
        putMedia(params, mediaItem);
        reportWithContext("music_photo_click", params);
    }

    public void reportMusicTabShow(String value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("music_tab_show", params);
    }

    public void reportPageEnter(BbMediaItem mediaItem) {
        Map<String, String> params = buildParams();
        putMedia(params, mediaItem);
        reportWithContext("page_enter", params);
    }

    public void reportPageVisible(String cateId) {
        Map<String, String> params = buildParams("cateId", cateId);
        reportWithContext("page_visible", params);
    }

    public void reportProgress(String taskId, int progress, int speed, String fileName, String desc) {
        Map<String, String> params = buildParams("taskId", taskId, "progress", progress, "speed", speed, "fileName", fileName, "desc", desc);
        reportWithContext("progress", params);
    }

    public void reportPullRefresh(String cateId, int fromSource) {
        Map<String, String> params = buildParams("cateId", cateId, "fromSource", fromSource);
        reportWithContext("pull_refresh", params);
    }

    public void reportPushSetting(int idx, boolean value2) {
        Map<String, String> params = buildParams("idx", idx, "value2", value2);
        reportWithContext("push_setting", params);
    }

    public void reportRecommendShow(String mediaId, int mediaType, int cardUiType, String channelId, String value5, String value6, String impressionId, String value8, String value9, Object recType, String value11, String value12, int refreshTimes, int loadCount, int friendsCovers, int value16, Map<String, String> expandPublicParamsForMediaItem) {
        Map<String, String> params = buildParams("mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId, "value5", value5, "value6", value6, "impressionId", impressionId, "value8", value8, "value9", value9, "recType", recType, "value11", value11, "value12", value12, "refreshTimes", refreshTimes, "loadCount", loadCount, "friendsCovers", friendsCovers, "value16", value16);
        if (expandPublicParamsForMediaItem != null) params.putAll(expandPublicParamsForMediaItem);
        reportWithContext("recommend_show", params);
    }

    public void reportRequest(String cateId, Object value2, long requestStartTime) {
        Map<String, String> params = buildParams("cateId", cateId, "value2", value2, "requestStartTime", requestStartTime);
        reportWithContext("request", params);
    }

    public void reportRequestFailure(String value1, Object value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("request_failure", params);
    }

    public void reportRequestFailure(String cateId, String errorMsg, String cacheErrorServerData, String result) {
        Map<String, String> params = buildParams("cateId", cateId, "errorMsg", errorMsg, "cacheErrorServerData", cacheErrorServerData, "result", result);
        reportWithContext("request_failure", params);
    }

    public void reportRequestStart(String cateId, int fromSource) {
        Map<String, String> params = buildParams("cateId", cateId, "fromSource", fromSource);
        reportWithContext("request_start", params);
    }

    public void reportRewardSetting(int index, boolean value2) {
        Map<String, String> params = buildParams("index", index, "value2", value2);
        reportWithContext("reward_setting", params);
    }

    public void reportScreenLockDialog(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("screen_lock_dialog", params);
    }

    public void reportScreenLockMenuClick() {
        reportWithContext("screen_lock_menu_click", buildParams());
    }

    public void reportScreenLockSetting(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("screen_lock_setting", params);
    }

    public void reportSearch(String key, String fromSource) {
        Map<String, String> params = buildParams("key", key, "fromSource", fromSource);
        reportWithContext("search", params);
    }

    public void reportSearchClick(String userId, String searchKey, int value3, String value4) {
        Map<String, String> params = buildParams("userId", userId, "searchKey", searchKey, "value3", value3, "value4", value4);
        reportWithContext("search_click", params);
    }

    public void reportSearchEvent(String userId, String searchKey, int flags, String value4) {
        Map<String, String> params = buildParams("userId", userId, "searchKey", searchKey, "flags", flags, "value4", value4);
        reportWithContext("search_event", params);
    }

    public void reportSearchKeyword(String keyword, Object value2, String value3) {
        Map<String, String> params = buildParams("keyword", keyword, "value2", value2, "value3", value3);
        reportWithContext("search_keyword", params);
    }

    public void reportSearchVideoClick(String mediaId, String userId) {
        Map<String, String> params = buildParams("mediaId", mediaId, "userId", userId);
        reportWithContext("search_video_click", params);
    }

    public void reportSearchVideosShow(String toString, String uid) {
        Map<String, String> params = buildParams("toString", toString, "uid", uid);
        reportWithContext("search_videos_show", params);
    }

    public void reportSeeMoreClick(int openAdLinkResult) {
        Map<String, String> params = buildParams("openAdLinkResult", openAdLinkResult);
        reportWithContext("see_more_click", params);
    }

    public void reportSendComment(int value1, String mediaId, String topicIdList, int mediaType, int cardUiType, String channelId, String cmtId, String value8, String value9, String impressionId, String commentContent, String value12, String value13, int commentAnnexType, int value15, boolean value16, Object message) {
        Map<String, String> params = buildParams("value1", value1, "mediaId", mediaId, "topicIdList", topicIdList, "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId, "cmtId", cmtId, "value8", value8, "value9", value9, "impressionId", impressionId, "commentContent", commentContent, "value12", value12, "value13", value13, "commentAnnexType", commentAnnexType, "value15", value15, "value16", value16, "message", message);
        reportWithContext("send_comment", params);
    }

    public void reportShare(ShareBean bean, Object jsonString) {
        Map<String, String> params = buildParams("jsonString", jsonString);
        putShare(params, bean);
        reportWithContext("share", params);
    }

    public void reportShareBean(ShareBean shareInfo, Object jsonString) {
        Map<String, String> params = buildParams("jsonString", jsonString);
        putShare(params, shareInfo);
        reportWithContext("share_bean", params);
    }

    public void reportShareClick(ShareBean shareBean, String recType) {
        Map<String, String> params = buildParams("recType", recType);
        putShare(params, shareBean);
        reportWithContext("share_click", params);
    }

    public void reportShareViewShow(String videoId, int mediaType, int cardType, String cmtId, String value5, String value6) {
        Map<String, String> params = buildParams("videoId", videoId, "mediaType", mediaType, "cardType", cardType, "cmtId", cmtId, "value5", value5, "value6", value6);
        reportWithContext("share_view_show", params);
    }

    public void reportShow(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("show", params);
    }

    public void reportShow(int value1, int value2) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        reportWithContext("show", params);
    }

    public void reportShow(String videoId, int mediaType, int cardType, String userId, int value5, int value6) {
        Map<String, String> params = buildParams("videoId", videoId, "mediaType", mediaType, "cardType", cardType, "userId", userId, "value5", value5, "value6", value6);
        reportWithContext("show", params);
    }

    public void reportShowDuration(long squareShowTime) {
        Map<String, String> params = buildParams("squareShowTime", squareShowTime);
        reportWithContext("show_duration", params);
    }

    public void reportShowTime(long squareShowTime) {
        Map<String, String> params = buildParams("squareShowTime", squareShowTime);
        reportWithContext("show_time", params);
    }

    public void reportStayDuration(String cateId, long resumeTimestamp) {
        Map<String, String> params = buildParams("cateId", cateId, "resumeTimestamp", resumeTimestamp);
        reportWithContext("stay_duration", params);
    }

    public void reportStep(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("step", params);
    }

    public void reportSubscribe(BbMediaItem mediaItem, int value2, boolean subscribe) {
        Map<String, String> params = buildParams("value2", value2, "subscribe", subscribe);
        putMedia(params, mediaItem);
        reportWithContext("subscribe", params);
    }

    public void reportSupportComment(boolean hot, Object videoId, Object value3, int mediaType, int cardUiType, String targetId, String recType, String commentSource, int annexType, int replyStyle, Object value11) {
        Map<String, String> params = buildParams("hot", hot, "videoId", videoId, "value3", value3, "mediaType", mediaType, "cardUiType", cardUiType, "targetId", targetId, "recType", recType, "commentSource", commentSource, "annexType", annexType, "replyStyle", replyStyle, "value11", value11);
        reportWithContext("support_comment", params);
    }

    public void reportTabClick(String selectedCateId) {
        Map<String, String> params = buildParams("selectedCateId", selectedCateId);
        reportWithContext("tab_click", params);
    }

    public void reportTabClickCount(String cateId, int value2) {
        Map<String, String> params = buildParams("cateId", cateId, "value2", value2);
        reportWithContext("tab_click_count", params);
    }

    public void reportTabRefresh(String cateId, int value2) {
        Map<String, String> params = buildParams("cateId", cateId, "value2", value2);
        reportWithContext("tab_refresh", params);
    }

    public void reportTabShow(String value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("tab_show", params);
    }

    public void reportTaskTabClick(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("task_tab_click", params);
    }

    public void reportTaskTabVisit(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("task_tab_visit", params);
    }

    public void reportToolbarAction(String eventName) {
        Map<String, String> params = buildParams();
        reportWithContext(eventName, params);
    }

    public void reportToolbarClick(String eventName) {
        Map<String, String> params = buildParams();
        reportWithContext(eventName, params);
    }

    public void reportTopicClick(BbMediaItem displayMediaItem, String topicId) {
        Map<String, String> params = buildParams("topicId", topicId);
        putMedia(params, displayMediaItem);
        reportWithContext("topic_click", params);
    }

    public void reportTopicSubscribe(BbMediaItem mediaItem, int statisticFromSource, boolean subscribe) {
        Map<String, String> params = buildParams("statisticFromSource", statisticFromSource, "subscribe", subscribe);
        putMedia(params, mediaItem);
        reportWithContext("topic_subscribe", params);
    }

    public void reportUpDown(boolean like, String statisticFromSource, String value3, String mediaId, int mediaType, int cardUiType, String channelId, String impressionId, int value9, String topicIdList) {
        Map<String, String> params = buildParams("like", like, "statisticFromSource", statisticFromSource, "value3", value3, "mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "channelId", channelId, "impressionId", impressionId, "value9", value9, "topicIdList", topicIdList);
        reportWithContext("up_down", params);
    }

    public void reportUserAction(String value1, String value2, String userId, String value4) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2, "userId", userId, "value4", value4);
        reportWithContext("user_action", params);
    }

    public void reportUserClick(String value1, int value2, BbMediaItem bbMediaItem) {
        Map<String, String> params = buildParams("value1", value1, "value2", value2);
        putMedia(params, bbMediaItem);
        reportWithContext("user_click", params);
    }

    public void reportUserClick(String mediaId, int mediaType, int cardUiType, String impressionId, String channelId, String userId, int statisticFromSource, Object jsonString) {
        Map<String, String> params = buildParams("mediaId", mediaId, "mediaType", mediaType, "cardUiType", cardUiType, "impressionId", impressionId, "channelId", channelId, "userId", userId, "statisticFromSource", statisticFromSource, "jsonString", jsonString);
        reportWithContext("user_click", params);
    }

    public void reportUserHomeClick(String userId, int value2) {
        Map<String, String> params = buildParams("userId", userId, "value2", value2);
        reportWithContext("user_home_click", params);
    }

    public void reportUserHomeClick(String userId, int source, BbMediaItem bbMediaItem) {
        Map<String, String> params = buildParams("userId", userId, "source", source);
        putMedia(params, bbMediaItem);
        reportWithContext("user_home_click", params);
    }

    public void reportUserShowDuration(String page, String channelId, String userId, String exp_duration) {
        Map<String, String> params = buildParams("page", page, "channelId", channelId, "userId", userId, "exp_duration", exp_duration);
        reportWithContext("user_show_duration", params);
    }

    public void reportWatchRewardSwitch(boolean value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("watch_reward_switch", params);
    }

    public void reportWifiBarSwitch(String value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("wifi_bar_switch", params);
    }

    public void reportYoukuBannerClick(int errcode) {
        Map<String, String> params = buildParams("errcode", errcode);
        reportWithContext("youku_banner_click", params);
    }

    /**
     * A failed API request, as the network module hands it on: the request's path, its cost in
     * milliseconds, host, HTTP code, exception text, server IP and API cost.
     */
    public void sendApiErrorStatistics(String path, long costTime, String host, int httpCode, String errorMsg, String ip, String apiCost) {
        Map<String, String> params = buildParams("path", path, "costTime", costTime, "host", host, "httpCode", httpCode, "errorMsg", errorMsg, "ip", ip, "apiCost", apiCost);
        reportWithContext("api_error_statistics", params);
    }

    public void trackClick(String eventName, int value2) {
        Map<String, String> params = buildParams("value2", value2);
        reportWithContext(eventName, params);
    }

    public void trackHeaderClick(int value1) {
        Map<String, String> params = buildParams("value1", value1);
        reportWithContext("header_click", params);
    }

    public static void trackEvent(String eventName) {
        send(eventName, null);
    }

    /**
     * A dislike on a media: the reason id or the blocked keyword (with its id) and the kind of
     * dislike.
     */
    public void report(BbMediaItem item, String reasonId, String keyword, String extra, int type, String keywordId) {
        Map<String, String> params = buildParams("reasonId", reasonId, "keyword", keyword, "extra", extra,
                "type", type, "keywordId", keywordId);
        putMedia(params, item);
        reportWithContext("dislike", params);
    }

    /**
     * One exposure of a media in a list.
     */
    public void report(String videoId, int mediaType, int cardUiType, String channelId, String cateId, String source,
                       String impressionId, String showTime, String reason, String value10, String value11,
                       String position, int refreshTimes, int loadCount, int friendsCovers, int mediaLabel,
                       Map<String, String> extraParams) {
        Map<String, String> params = buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType,
                "channelId", channelId, "cateId", cateId, "source", source, "impressionId", impressionId,
                "showTime", showTime, "reason", reason, "value10", value10, "value11", value11, "position", position,
                "refreshTimes", refreshTimes, "loadCount", loadCount, "friendsCovers", friendsCovers,
                "mediaLabel", mediaLabel);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        reportWithContext("client_show", params);
    }

    /**
     * An action on the player's interactive layer.
     */
    public void report(String videoId, int mediaType, int cardUiType, String userId, int action, int type) {
        reportWithContext("interactive_action", buildParams("videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "userId", userId, "action", action, "type", type));
    }

    public void report(String videoId, int mediaType, int cardUiType, String userId, int action, int from, int type,
                       String value1, String value2, boolean followed) {
        reportWithContext("interactive_action", buildParams("videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "userId", userId, "action", action, "from", from, "type", type,
                "value1", value1, "value2", value2, "followed", followed));
    }

    public void report(ShareBean shareBean, String from) {
        Map<String, String> params = buildParams("from", from);
        putShare(params, shareBean);
        reportWithContext("share", params);
    }

    public void report(String eventName, BbMediaItem item) {
        Map<String, String> params = buildParams();
        putMedia(params, item);
        reportWithContext(eventName, params);
    }

    public void report(int action, BbMediaItem item) {
        Map<String, String> params = buildParams("action", action);
        putMedia(params, item);
        reportWithContext("media_action", params);
    }

    public void report(int action, String value) {
        reportWithContext("action", buildParams("action", action, "value", value));
    }

    public void report(int action, String videoId, String from) {
        reportWithContext("action", buildParams("action", action, "videoId", videoId, "from", from));
    }

    public void reportEvent(int action, String videoId, String from) {
        report(action, videoId, from);
    }

    /**
     * A download of an ad's app: its creative, source and list position.
     */
    public void report(String creativeId, int source, int position) {
        reportWithContext("download_click", buildParams("creativeId", creativeId, "source", source, "position", position));
    }

    public void reportEvent(String action, String value1, String userId, String from) {
        reportWithContext("user_action", buildParams("action", action, "value1", value1, "userId", userId, "from", from));
    }

    public void report(int action) {
        reportWithContext("action", buildParams("action", action));
    }

    public void reportEvent(String eventName, BbMediaItem item) {
        report(eventName, item);
    }

    public void reportDislike(int type, BbMediaItem item) {
        Map<String, String> params = buildParams("type", type);
        putMedia(params, item);
        reportWithContext("dislike", params);
    }

    /**
     * The time spent on a main tab.
     */
    public void report(String tabId, String stayTime) {
        reportWithContext("tab_stay", buildParams("tabId", tabId, "stayTime", stayTime));
    }

    public static void reportCommentDuration(String videoId, int from, int position, String channelId, String fromSource,
                                             String impressionId, String source, int duration) {
        send("comment_duration", buildParams("videoId", videoId, "from", from, "position", position,
                "channelId", channelId, "fromSource", fromSource, "impressionId", impressionId, "source", source,
                "duration", duration));
    }

    /**
     * How far a video was watched when it left the screen.
     */
    public static void reportPlayPoint(String videoId, int mediaType, int cardUiType, String channelId,
                                       String fromSource, String impressionId, String source, long elapsed) {
        send("play_point", buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType,
                "channelId", channelId, "fromSource", fromSource, "impressionId", impressionId, "source", source,
                "elapsed", elapsed));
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

    private void reportMedia(String eventName, BbMediaItem item, Object... keysAndValues) {
        Map<String, String> params = buildParams(keysAndValues);
        putMedia(params, item);
        reportWithContext(eventName, params);
    }

    public void onCommentImageClick(AbsCommentBean comment) {
        reportWithContext("comment_image_click", buildParams("cmtId", comment == null ? null : comment.getCmtId()));
    }

    public void reportAdEvent(String eventName, int playType, String sourceTag, String creativeId) {
        reportWithContext(eventName, buildParams("playType", playType, "sourceTag", sourceTag, "creativeId", creativeId));
    }

    public void reportAwardShow(String videoId, int mediaType, int cardUiType, String userId, int redpackType, int from) {
        reportWithContext("award_show", buildParams("videoId", videoId, "mediaType", mediaType, "cardUiType", cardUiType,
                "userId", userId, "redpackType", redpackType, "from", from));
    }

    public void reportChannelChange(int action, String channelId) {
        reportWithContext("channel_change", buildParams("action", action, "channelId", channelId));
    }

    public void reportClick(int action, int value, String videoId) {
        reportWithContext("click", buildParams("action", action, "value", value, "videoId", videoId));
    }

    /**
     * One exposure of a comment.
     */
    public void reportComment(boolean featured, String videoId, int mediaType, int cardUiType, String cmtId,
                              String fromSource, String position, String showTime, int annexType) {
        reportWithContext("comment_show", buildParams("featured", featured, "videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "cmtId", cmtId, "fromSource", fromSource, "position", position,
                "showTime", showTime, "annexType", annexType));
    }

    public void reportCommentDelete(String videoId, int mediaType, int cardUiType, String cmtId, String fromSource,
                                    String source) {
        reportWithContext("comment_delete", buildParams("videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "cmtId", cmtId, "fromSource", fromSource, "source", source));
    }

    public void reportDeleteComment(String videoId, int mediaType, int cardUiType, String cmtId, String fromSource,
                                    String source) {
        reportCommentDelete(videoId, mediaType, cardUiType, cmtId, fromSource, source);
    }

    public void reportCommentLike(boolean featured, String videoId, String topicIds, int mediaType, int cardUiType,
                                  String cmtId, String fromSource, String source, int annexType, int value10,
                                  String action) {
        reportWithContext("comment_like", buildParams("featured", featured, "videoId", videoId, "topicIds", topicIds,
                "mediaType", mediaType, "cardUiType", cardUiType, "cmtId", cmtId, "fromSource", fromSource,
                "source", source, "annexType", annexType, "value10", value10, "action", action));
    }

    public void reportCommentShow(boolean featured, String videoId, int from, int position, String cmtId,
                                  String fromSource, String source, String duration, int annexType) {
        reportWithContext("comment_show", buildParams("featured", featured, "videoId", videoId, "from", from,
                "position", position, "cmtId", cmtId, "fromSource", fromSource, "source", source,
                "duration", duration, "annexType", annexType));
    }

    public void reportCommentSupport(boolean featured, String videoId, String topicId, int from, int position,
                                     String cmtId, String fromSource, String source, int annexType, int value10,
                                     String action) {
        reportWithContext("comment_support", buildParams("featured", featured, "videoId", videoId, "topicId", topicId,
                "from", from, "position", position, "cmtId", cmtId, "fromSource", fromSource, "source", source,
                "annexType", annexType, "value10", value10, "action", action));
    }

    public void reportInteraction(String videoId, int mediaType, int cardUiType, String userId, String action,
                                  String fromSource) {
        reportWithContext("interaction", buildParams("videoId", videoId, "mediaType", mediaType,
                "cardUiType", cardUiType, "userId", userId, "action", action, "fromSource", fromSource));
    }

    public void reportInteractiveAction(String videoId, int mediaType, int cardUiType, String userId, int action,
                                        int redpackType, int from, String value8, String value9, boolean followed) {
        report(videoId, mediaType, cardUiType, userId, action, redpackType, from, value8, value9, followed);
    }

    public void reportItemClick(String sourceType, String cateId, String userId, String action) {
        reportWithContext("item_click", buildParams("sourceType", sourceType, "cateId", cateId, "userId", userId,
                "action", action));
    }

    public void reportPageShow(String sourceType, String cateId) {
        reportWithContext("page_show", buildParams("sourceType", sourceType, "cateId", cateId));
    }

    public void reportRefresh(String sourceType, String cateId, String action) {
        reportWithContext("refresh", buildParams("sourceType", sourceType, "cateId", cateId, "action", action));
    }

    public void reportSchemeBack(String videoId, String channelId) {
        reportWithContext("scheme_back", buildParams("videoId", videoId, "channelId", channelId));
    }

    public void reportUserClick(String action, String value2, String userId, String from) {
        reportWithContext("user_click", buildParams("action", action, "value2", value2, "userId", userId, "from", from));
    }

    public void reportMusicClick(BbMediaItem item) {
        reportMedia("music_click", item);
    }

    public void reportMusicClick(BbMediaItem item, String from) {
        reportMedia("music_click", item, "from", from);
    }

    public void reportPlayClick(BbMediaItem item) {
        reportMedia("play_click", item);
    }

    public void reportPlayClick(BbMediaItem item, int from) {
        reportMedia("play_click", item, "from", from);
    }

    public void reportShotClick(BbMediaItem item) {
        reportMedia("shot_click", item);
    }

    public void reportFavorite(VideoModel video) {
        reportVideo("favorite", video);
    }

    public void reportFloatPlay(VideoModel video) {
        reportVideo("float_play", video);
    }

    public void reportFullScreen(VideoModel video, int action, int clickDuration) {
        reportVideo("full_screen", video, "action", action, "clickDuration", clickDuration);
    }

    public void reportPauseClick(VideoModel video, int displayType) {
        reportVideo("pause_click", video, "displayType", displayType);
    }

    public void reportPlay(VideoModel video, int playType) {
        reportVideo("play", video, "playType", playType);
    }

    public void reportPlayStart(VideoModel video) {
        reportVideo("play_start", video);
    }

    public void reportPlayEnd(VideoModel video) {
        reportVideo("play_end", video);
    }

    public void reportPlayNext(VideoModel video, int from) {
        reportVideo("play_next", video, "from", from);
    }

    public void reportPlayPrevious(VideoModel video, int from) {
        reportVideo("play_previous", video, "from", from);
    }

    public void reportPlayNextClick(VideoModel video, int type) {
        reportVideo("play_next_click", video, "type", type);
    }

    public void reportPlayPrevClick(VideoModel video, int type) {
        reportVideo("play_prev_click", video, "type", type);
    }

    public void reportShare(VideoModel video) {
        reportVideo("share", video);
    }
}
