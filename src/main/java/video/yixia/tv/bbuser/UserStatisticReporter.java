package video.yixia.tv.bbuser;

import android.content.Context;

import com.kg.v1.share.ShareBean;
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
        StatisticsReporter.reportEvent("login_way", params("way", way));
    }

    public static void reportLoginError(String way, String msg) {
        StatisticsReporter.reportEvent("login_error", params("way", way, "msg", msg));
    }

    public static void reportRegisterSucceed(String msg) {
        StatisticsReporter.reportEvent("register_succeed", params("msg", msg));
    }

    public static void reportLogout() {
        StatisticsReporter.reportEvent("logout");
    }

    public static void reportSendVerificationCodeFail(String msg) {
        StatisticsReporter.reportEvent("send_verification_code_fail", params("msg", msg));
    }

    public static void reportAccountManagerShow() {
        StatisticsReporter.reportEvent("account_manager_show");
    }

    /**
     * @param result 0 成功，1 失败
     */
    public static void reportAccountManagerClick(int item, int result, String msg) {
        StatisticsReporter.reportEvent("account_manager_click", params("item", item, "result", result, "msg", msg));
    }

    public static void reportAccountChange(int item, String value, int result, String msg) {
        StatisticsReporter.reportEvent("account_change", params("item", item, "value", value, "result", result, "msg", msg));
    }

    /**
     * @param op 1 取消选中，2 选中
     */
    public static void reportInterestChange(int op, String cateId, String cateName) {
        StatisticsReporter.reportEvent("interest_change", params("op", op, "cateId", cateId, "cateName", cateName));
    }

    public static void setShareInfo(int way, ShareBean bean) {
        shareWay = way;
        shareBean = bean;
    }

    public static int getShareWay() {
        return shareWay;
    }

    /**
     * 友盟统计：分享到微信，moments 为 true 是朋友圈
     */
    public static void setReportEnabled(Context context, boolean moments) {
        StatisticsReporter.reportEvent("share_weixin", shareParams(shareBean, "way", moments ? 2 : 1));
    }

    /**
     * 友盟统计：分享到 QQ，friend 为 true 是好友，否则 QQ 空间
     */
    public static void setUploadEnabled(Context context, boolean friend) {
        StatisticsReporter.reportEvent("share_qq", params("way", friend ? 1 : 2));
    }

    /**
     * 友盟统计：分享到微博
     */
    public static void flushStatistics(Context context) {
        StatisticsReporter.reportEvent("share_sina");
    }

    public static void reportShareClickWay(ShareBean bean, int way, Long playStart, Long playEnd) {
        StatisticsReporter.reportEvent("share_click", shareParams(bean, "way", way, "playStart", playStart, "playEnd", playEnd));
    }

    public static void reportShareSuccessWay(ShareBean bean, int way) {
        StatisticsReporter.reportEvent("share_success", shareParams(bean, "way", way));
    }

    public static void reportVideoUpDown(boolean up, String source, String step, String videoId, int mediaType,
                                         int cardType, String channelId, String impressionId, int fromSource,
                                         Long playStart, Long playEnd, String topicId) {
        StatisticsReporter.reportEvent(up ? "video_up" : "video_down", params("source", source, "step", step,
                "videoId", videoId, "mediaType", mediaType, "cardType", cardType, "channelId", channelId,
                "impressionId", impressionId, "fromSource", fromSource, "playStart", playStart, "playEnd", playEnd,
                "topicId", topicId));
    }

    public static void reportFavoriteClick(int from, String videoId, String channelId, int mediaType, int cardType,
                                           boolean favorite, String impressionId, int fromSource) {
        StatisticsReporter.reportEvent("favorite_click", params("from", from, "videoId", videoId, "channelId", channelId,
                "mediaType", mediaType, "cardType", cardType, "favorite", favorite ? 1 : 0,
                "impressionId", impressionId, "fromSource", fromSource));
    }

    public static void reportCardDeleteClick(BbMediaItem item) {
        StatisticsReporter.reportEvent("card_delete_click", mediaParams(item));
    }

    public static void reportUninterestedButtonClick(int from, BbMediaItem item) {
        StatisticsReporter.reportEvent("uninterested_click", mediaParams(item, "from", from));
    }
}
