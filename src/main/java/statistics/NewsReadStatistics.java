/*
 * Collects reading metrics for one news item and logs them as events. Instances sit in a static
 * SparseArrayCompat keyed by a caller-supplied int: getInstance creates one on first request and
 * release drops it, both while locked on the map, though the fields of each instance are not
 * synchronized. Three timers accumulate durations: the stay timer adds to readDuration only while
 * the item is visible, resume and pause add to stopDuration, and the load timer adds to
 * loadDuration. Setters and counters record interactions. reportNewsDuration, reportPicDuration
 * and reportNewsLoad then combine that state with BbMediaItem fields into string maps. No method
 * clears the accumulated values, so they last until the instance is released and recreated.
 */
package statistics;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.Map;

import app.context.AppContextHolder;
import app.logger.LoggerDeliver;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 类描述：新闻详情阅读统计
 */
public class NewsReadStatistics {

    // 全局的新闻item阅读统计实例
    private static final SparseArrayCompat<NewsReadStatistics> instances = new SparseArrayCompat<>();

    /**
     * The same key returns the same object until release is called for it; different keys get
     * independent instances.
     */
    public static NewsReadStatistics getInstance(int hashCode) {
        synchronized (instances) {
            NewsReadStatistics instance = instances.get(hashCode);
            if (instance == null) {
                instance = new NewsReadStatistics();
                instances.put(hashCode, instance);
            }
            return instance;
        }
    }

    /**
     * 当前新闻item是否可见
     */
    private boolean visible;

    /**
     * resumeRead resume时间
     */
    private long resumeTime;

    /**
     * startStayTimer stay开始时间
     */
    private long stayStartTime;

    /**
     * loading开始时间
     */
    private long loadStartTime;

    /**
     * 是否预加载
     */
    private int preCache;

    /**
     * 网页loading完成时间
     */
    private long loadDuration;

    /**
     * 网页loading完成状态
     */
    private int loadState;

    /**
     * 网页loading错误信息
     */
    private String errorInfo;

    /**
     * 网页loading地址
     */
    private String loadUrl;

    /**
     * 新闻阅读时长
     */
    private long readDuration;

    /**
     * 新闻阅读完成度
     */
    private float completion;

    /**
     * 停留时长
     */
    private long stopDuration;

    /**
     * 新闻收藏/取消收藏
     */
    private int collected;

    /**
     * 新闻订阅主题/取消
     */
    private int followed;

    /**
     * 评论数量
     */
    private int commented;

    /**
     * 下载数量
     */
    private int download;

    /**
     * 点赞数量
     */
    private int favourited;

    /**
     * 点踩数量
     */
    private int disliked;

    /**
     * 评论进入其他页面数量
     */
    private int entered;

    /**
     * 图片新闻阅读完成的图片张数
     */
    private int readPic = 0;

    /**
     * 图片新闻总图片张数
     */
    private int totalPic = 0;

    /**
     * 长按图片张数
     */
    private int deepPic = 0;

    /**
     * 点击图片张数
     */
    private int normalPic = 0;

    private NewsReadStatistics() {
    }

    /**
     * Visibility gates both the start and the stop of the stay timer; if it turns false between
     * them, the interval is not added and stayStartTime stays set.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void resumeRead() {
        // Each resume overwrites the previous start point.
        resumeTime = System.currentTimeMillis();
    }

    public void pauseRead() {
        // Zero means never resumed; otherwise the time since the last resume is added, e.g. resume
        // at 1,000 and pause at 4,000 adds 3,000 ms.
        if (resumeTime != 0) {
            stopDuration += System.currentTimeMillis() - resumeTime;
        }
    }

    public void setFavourited(int favourited) {
        this.favourited = favourited;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    /**
     * 只保留0~1之间的最大完成度
     *
     * @param completion 阅读完成度
     */
    public void setCompletion(float completion) {
        // Keeps only the highest value within 0..1: 0.3 then 0.2 leaves 0.3, 1.2 is ignored, and
        // NaN fails every comparison and is ignored.
        if (completion > this.completion && completion >= 0 && completion <= 1.0f) {
            this.completion = completion;
        }
    }

    /**
     * 下载数量加一
     */
    public void addDownload() {
        // Counts up, unlike the other interaction fields, whose setters overwrite.
        download++;
    }

    /**
     * @param entered 点击进入数量
     */
    public void setEntered(int entered) {
        this.entered = entered;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public void setDisliked(int disliked) {
        this.disliked = disliked;
    }

    public void startStayTimer() {
        // When the item is not visible, the previous start value is kept.
        if (visible) {
            stayStartTime = System.currentTimeMillis();
        }
    }

    public void stopStayTimer() {
        // Example: a start at 2,000 and a stop at 9,500 add 7,500 ms; zeroing the start makes a
        // second stop without a new start add nothing.
        if (stayStartTime != 0 && visible) {
            readDuration += System.currentTimeMillis() - stayStartTime;
            stayStartTime = 0;
        }
    }

    /**
     * item must be non-null since its getters are called directly; all counters are sent as they
     * stand and none are cleared afterwards.
     */
    public void reportNewsDuration(BbMediaItem item) {
        Map<String, String> properties = new ArrayMap<>();
        // item信息或者页面信息
        properties.put("mediaId", item.getMediaId());
        properties.put("mediaType", String.valueOf(item.getMediaType()));
        properties.put("cardType", String.valueOf(item.getCardUiType()));
        properties.put("channelId", item.getChannelId());
        properties.put("impressionId", item.getImpressionId());
        properties.put("source", String.valueOf(item.getStatisticFromSource()));
        // topicId is added only when the list string is non-empty.
        if (!TextUtils.isEmpty(item.getTopicIdList())) {
            properties.put("topicId", item.getTopicIdList());
        }
        properties.put("readDuration", String.valueOf(readDuration));
        // Formatted with two decimals in the default locale, e.g. 0.456 becomes "0.46".
        properties.put("completion", String.format("%.2f", completion));
        properties.put("stopDuration", String.valueOf(stopDuration));
        properties.put("favourited", String.valueOf(favourited));
        properties.put("disliked", String.valueOf(disliked));
        properties.put("collected", String.valueOf(collected));
        properties.put("followed", String.valueOf(followed));
        properties.put("commented", String.valueOf(commented));
        properties.put("entered", String.valueOf(entered));
        properties.put("download", String.valueOf(download));

        DebugLog.w("onStatisticsNewsForDuration", "readTime : " + readDuration + " stopTime : " + stopDuration
            + " loadDuration : " + loadDuration + " readCompletion : " + completion + " ： "
            + String.format("%.2f", completion));
        // Logged as type 1 under the same event name that reportPicDuration uses.
        LoggerDeliver.logEventOfTypeWithParams(1, "news_detail_duration", properties);
    }

    public void addNormalPic() {
        normalPic++;
    }

    public void addDeepPic() {
        deepPic++;
    }

    public void setReadPic(int readPic) {
        this.readPic = readPic;
    }

    public void setTotalPic(int totalPic) {
        this.totalPic = totalPic;
    }

    /**
     * Caller params go in first, so item fields and counters written later replace any keys they
     * share.
     */
    public void reportPicDuration(BbMediaItem item, Map<String, String> params) {
        Map<String, String> properties = new ArrayMap<>();
        // 图片新闻点击item的参数
        if (params != null && params.size() > 0) {
            properties.putAll(params);
        }
        // item信息或者页面信息
        properties.put("mediaId", item.getMediaId());
        properties.put("mediaType", String.valueOf(item.getMediaType()));
        properties.put("cardType", String.valueOf(item.getCardUiType()));
        properties.put("channelId", item.getChannelId());
        properties.put("impressionId", item.getImpressionId());
        properties.put("source", String.valueOf(item.getStatisticFromSource()));

        if (!TextUtils.isEmpty(item.getTopicIdList())) {
            properties.put("topicId", item.getTopicIdList());
        }

        // Picture counters take the place of the duration, completion and stop fields; the debug
        // line below still prints those fields.
        properties.put("readPic", String.valueOf(readPic));
        properties.put("totalPic", String.valueOf(totalPic));
        properties.put("deepPic", String.valueOf(deepPic));
        properties.put("normalPic", String.valueOf(normalPic));

        properties.put("collected", String.valueOf(collected));
        properties.put("followed", String.valueOf(followed));
        properties.put("commented", String.valueOf(commented));
        properties.put("download", String.valueOf(download));

        DebugLog.w("onStatisticsNewsForDuration", "readTime : " + readDuration + " stopTime : " + stopDuration
            + " loadDuration : " + loadDuration + " readCompletion : " + completion + " ： "
            + String.format("%.2f", completion));
        LoggerDeliver.logEventOfTypeWithParams(1, "news_detail_duration", properties);
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Each start overwrites the previous start point.
     */
    public void startLoadTimer() {
        loadStartTime = System.currentTimeMillis();
    }

    public void stopLoadTimer() {
        // Adds the time since the last start; loadStartTime is not cleared, so the next stop
        // without a new start measures from the same point.
        if (loadStartTime != 0) {
            loadDuration += System.currentTimeMillis() - loadStartTime;
        }
    }

    public void setPreCache(int preCache) {
        this.preCache = preCache;
    }

    public int getPreCache() {
        return preCache;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    /**
     * loadUrl and errorInfo go in unchanged and may be null if never set; the network type is read
     * when the report is built.
     */
    public void reportNewsLoad(BbMediaItem item) {
        Map<String, String> properties = new ArrayMap<>();
        // item信息或者页面信息
        properties.put("mediaId", item.getMediaId());
        properties.put("mediaType", String.valueOf(item.getMediaType()));
        properties.put("cardType", String.valueOf(item.getCardUiType()));
        properties.put("channelId", item.getChannelId());
        properties.put("impressionId", item.getImpressionId());
        properties.put("source", String.valueOf(item.getStatisticFromSource()));
        // web loading信息
        properties.put("loadUrl", loadUrl);
        properties.put("loadState", String.valueOf(loadState));
        properties.put("loadDuration", String.valueOf(loadDuration));
        properties.put("preCache", String.valueOf(preCache));
        properties.put("errorInfo", errorInfo);
        properties.put("net", NetWorkTypeUtils.getNetWorkType(AppContextHolder.getAppContext()));
        // Sent through StatisticsReporter, unlike the two duration reports, which go through
        // LoggerDeliver.
        StatisticsReporter.reportEvent("news_detail_load", properties);
    }

    /**
     * Removes the mapping only; a later getInstance with the same key builds a new instance with
     * zeroed fields, while references already held keep the old data.
     */
    public void release(int hashCode) {
        synchronized (instances) {
            NewsReadStatistics instance = instances.get(hashCode);
            if (instance != null) {
                instances.remove(hashCode);
            }
        }
    }
}
