package video.yixia.tv.bbuser;

import android.content.Context;

import com.kg.v1.share.ShareBean;
import com.mirovex.statistic.EventNames;
import com.mirovex.statistic.StatisticFacade;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.HashMap;
import java.util.Map;

import statistics.StatisticsReporter;

/**
 * 用户模块的统计：登录、账号管理、分享、顶踩和收藏。每个事件是一个名字和一组字符串参数，经
 * StatisticsReporter 发出；值为 null 的参数不发。
 */
public class UserStatisticReporter {

    /**
     * 最近一次微信分享的去向（1 好友，2 朋友圈）和内容，供分享结果回调使用
     */
    private static int shareWay;
    private static ShareBean shareBean;

    private static Map<String, String> params(Object... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
            }
        }
        return params;
    }

    private static Map<String, String> shareParams(ShareBean bean, Object... keysAndValues) {
        Map<String, String> params = params(keysAndValues);
        if (bean != null) {
            params.putAll(params("videoId", bean.getVideoId(), "mediaType", bean.getMediaType(),
                    "cardType", bean.getCardType(), "channelId", bean.getChannelId(), "from", bean.getFrom(),
                    "shareType", bean.getShareType(), "impressionId", bean.getImpressionId()));
        }
        return params;
    }

    private static Map<String, String> mediaParams(BbMediaItem item, Object... keysAndValues) {
        Map<String, String> params = params(keysAndValues);
        if (item != null) {
            params.putAll(params("videoId", item.getMediaId(), "mediaType", item.getMediaType(),
                    "cardType", item.getCardUiType()));
        }
        return params;
    }

    public static void onPageStart(String pageName) {
        StatisticFacade.beginEvent(pageName);
    }

    public static void onPageEnd(String pageName) {
        StatisticFacade.endEvent(pageName);
    }

    public static void reportEvent(String eventName) {
        StatisticsReporter.reportEvent(eventName);
    }

    /**
     * @param way 1 手机号，2 密码，3 微信，4 QQ，5 微博
     */
    public static void reportLoginWay(int way) {
        StatisticsReporter.reportEvent(EventNames.LOGIN_WAY, params("way", way));
    }

    public static void reportLoginError(String way, String msg) {
        StatisticsReporter.reportEvent(EventNames.LOGIN_ERROR, params("way", way, "msg", msg));
    }

    public static void reportRegisterSucceed(String msg) {
        StatisticsReporter.reportEvent(EventNames.REGISTER_SUCCEED, params("msg", msg));
    }

    public static void reportLogout() {
        StatisticsReporter.reportEvent(EventNames.LOGOUT);
    }

    public static void reportSendVerificationCodeFail(String msg) {
        StatisticsReporter.reportEvent(EventNames.SEND_VERIFICATION_CODE_FAIL_FOR_PHONE_LOGIN, params("msg", msg));
    }

    public static void reportAccountManagerShow() {
        StatisticsReporter.reportEvent(EventNames.ACCOUNTMANAGER_SHOW);
    }

    /**
     * @param result 0 成功，1 失败
     */
    public static void reportAccountManagerClick(int item, int result, String msg) {
        StatisticsReporter.reportEvent(EventNames.ACCOUNTMANAGER_CLICK, params("item", item, "result", result, "msg", msg));
    }

    public static void reportAccountChange(int item, String value, int result, String msg) {
        StatisticsReporter.reportEvent(EventNames.ACCOUNTMANAGER_CHANGE, params("item", item, "value", value, "result", result, "msg", msg));
    }

    /**
     * @param op 1 取消选中，2 选中
     */
    public static void reportInterestChange(int op, String cateId, String cateName) {
        StatisticsReporter.reportEvent(EventNames.ACCOUNTMANAGER_INTEREST_CHANGE, params("op", op, "cateId", cateId, "cateName", cateName));
    }

    public static void setShareInfo(int way, ShareBean bean) {
        shareWay = way;
        shareBean = bean;
    }

    public static int getShareWay() {
        return shareWay;
    }

    /**
     * 友盟统计：分享到微信，moments 为 true 是朋友圈。分享方式已由 SHARE_CLICK_WAY 报过，第一版没有此事件，不另发
     */
    public static void setReportEnabled(Context context, boolean moments) {
    }

    /**
     * 友盟统计：分享到 QQ，friend 为 true 是好友，否则 QQ 空间；同上，不另发
     */
    public static void setUploadEnabled(Context context, boolean friend) {
    }

    /**
     * 友盟统计：分享到微博；同上，不另发
     */
    public static void flushStatistics(Context context) {
    }

    public static void reportShareClickWay(ShareBean bean, int way, Long playStart, Long playEnd) {
        StatisticsReporter.reportEvent(EventNames.SHARE_CLICK_WAY, shareParams(bean, "way", way, "playStart", playStart, "playEnd", playEnd));
    }

    public static void reportShareSuccessWay(ShareBean bean, int way) {
        StatisticsReporter.reportEvent(EventNames.SHARE_SUCCESS_WAY, shareParams(bean, "way", way));
    }

    public static void reportVideoUpDown(boolean up, String source, String step, String videoId, int mediaType,
                                         int cardType, String channelId, String impressionId, int fromSource,
                                         Long playStart, Long playEnd, String topicId) {
        StatisticsReporter.reportEvent(up ? EventNames.VIDEO_UP : EventNames.VIDEO_DOWN, params("source", source, "step", step,
                "videoId", videoId, "mediaType", mediaType, "cardType", cardType, "channelId", channelId,
                "impressionId", impressionId, "fromSource", fromSource, "playStart", playStart, "playEnd", playEnd,
                "topicId", topicId));
    }

    public static void reportFavoriteClick(int from, String videoId, String channelId, int mediaType, int cardType,
                                           boolean favorite, String impressionId, int fromSource) {
        StatisticsReporter.reportEvent(EventNames.FAVORITE_CLICK, params("from", from, "videoId", videoId, "channelId", channelId,
                "mediaType", mediaType, "cardType", cardType, "favorite", favorite ? 1 : 0,
                "impressionId", impressionId, "fromSource", fromSource));
    }

    public static void reportCardDeleteClick(BbMediaItem item) {
        StatisticsReporter.reportEvent(EventNames.CARD_DELETE_CLICK, mediaParams(item));
    }

    public static void reportUninterestedButtonClick(int from, BbMediaItem item) {
        StatisticsReporter.reportEvent(EventNames.VIDEO_UNINTERESTED_BTN_CLICK, mediaParams(item, "from", from));
    }
}
