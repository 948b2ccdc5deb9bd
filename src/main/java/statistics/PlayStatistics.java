/*
 * Collects timings, counters and error details for one video playback in a process-wide singleton
 * and reports them when playback ends. The player stamps System.currentTimeMillis through step
 * hooks (onPlayStart, onGetUriStart and onGetUriFinish, onSetUriToVideoView, onPlayPrepare),
 * through buffering, pause and resume calls, and stores network and pre-cache values through
 * setters, all in shared fields. onPlayFinished chooses an ad report or a regular report, merges
 * these fields into the PlayerStats map and sends it through StatisticsDeliver, then clears
 * per-playback state with resetStatistics(false). Accumulated play time survives that reset and is
 * cleared only by the next onPlayStart.
 */
package statistics;

import com.daldevik.facade.PlayerConstants;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.kg.v1.eventbus.FriendVideoPlayTipEvent;
import com.kg.v1.player.model.VideoModel;

import java.util.HashMap;
import java.util.Map;

import app.account.UserSession;
import app.analytics.UmengAgent;
import clock.ClockUtils;
import app.common.TokenGenerator;
import app.common2.AppConfig;
import app.common3.AppPreferences;
import app.component.core.ComponentManager;
import app.component.precache.PreCacheService;
import app.context.AppContextHolder;
import app.friends.BbFriendsUtils;
import app.logger.LoggerDeliver;
import app.plugin4.DynamicPluginManager;
import config.ConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;

public class PlayStatistics implements PlayerConstants {
    private static final String TAG = "StatisticsForPlay";
    /**
     * Stamped by onPlayStart; prepareDuration is measured from it.
     */
    private long startTime;
    private long prepareDuration;
    private long uriStartTime;
    private long requestUriDuration;
    /**
     * Set by onSetUriToVideoView and again by startAutoRetry, so after a retry the second
     * view-load duration is measured from the retry.
     */
    private long videoViewStartTime;
    private long videoViewLoadDuration;
    private long videoViewLoadDuration2;
    /**
     * Nonzero only while a play segment is running; onPause adds the segment to playDuration and
     * sets this back to 0.
     */
    private long playStartTime;
    private long playDuration;
    /**
     * Paired with sourceKey: getDurationForSource returns this only to a caller passing the same
     * key.
     */
    private long sourceDuration;
    private String sourceKey;
    /**
     * Counters filled by recordBuffering; the "2" set below comes from recordBufferProgress and
     * the PreSecond set from recordSecondaryBuffering.
     */
    private long bufferAllTime;
    private long bufferStartTime;
    private int bufferTimes;
    private int bufferTimes2;
    private long bufferStartTime2;
    private long bufferAllTime2;
    private long bufferAllTimePreSecond;
    private long bufferStartTimePreSecond;
    private int bufferTimesPreSecond;
    private int errorCode;
    private int httpCode;
    /**
     * Video id of the previous regular report, sent as lastVideoId; the ad report clears it.
     */
    private String lastVideoId;
    private String serverIp;
    private String redirectUrl;
    /**
     * Null until the first appendErrorExtra; reports send "" while it is null or empty.
     */
    private StringBuilder errorExtra;
    private long dnsResolve;
    private long socketConnect;
    private long socketPacket;
    private long streamPacket;
    private long decodeFrame;
    /**
     * Flag kept as 0 or 1 so it can go into the report map as a number.
     */
    private int hasTryPreCache;
    private int preCacheStatus;
    private int preCache;
    private boolean autoRetry;
    /**
     * Friend-guide state is not touched by resetStatistics, so it persists across playbacks until
     * resetFriendGuide.
     */
    private int friendGuideCount = 0;
    private int friendGuideSource = 0;
    private boolean friendGuideShown = false;
    /**
     * When positive, replaces the video's statistics source in the next regular report; both
     * report paths reset it to 0.
     */
    private int sourceOverride = 0;

    private static class SingletonHolder {
        static PlayStatistics instance = new PlayStatistics();
    }

    /**
     * Same starting values that resetStatistics restores after each report.
     */
    private PlayStatistics() {
        errorCode = 0;
        httpCode = 0;
        errorExtra = null;
        autoRetry = false;
        hasTryPreCache = 0;
        preCacheStatus = 0;
        preCache = 0;
    }

    /**
     * Returns the instance built when SingletonHolder is first loaded; a new one is created under
     * the class lock only if the field is found null.
     */
    public static PlayStatistics getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (PlayStatistics.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new PlayStatistics();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * Network and decode timings are stored as the player gives them, sent unchanged in both
     * reports, and zeroed by resetStatistics.
     */
    public void setDnsResolve(long dnsResolve) {
        this.dnsResolve = dnsResolve;
    }

    public void setSocketConnect(long socketConnect) {
        this.socketConnect = socketConnect;
    }

    public void setSocketPacket(long socketPacket) {
        this.socketPacket = socketPacket;
    }

    public void setStreamPacket(long streamPacket) {
        this.streamPacket = streamPacket;
    }

    public void setDecodeFrame(long decodeFrame) {
        this.decodeFrame = decodeFrame;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Sent only in the regular report; cleared after each report and by startAutoRetry.
     */
    public void setRedirectUrl(String url) {
        this.redirectUrl = url;
    }

    /**
     * Once set, the regular report adds hasTryPreCache and may log the mp4PreCache headers even
     * when the caller's preCacheValue is not 2.
     */
    public void markTryPreCache() {
        this.hasTryPreCache = 1;
    }

    public int getPreCache() {
        return preCache;
    }

    public void setPreCache(int preCache) {
        this.preCache = preCache;
    }

    public boolean hasTriedPreCache() {
        return hasTryPreCache == 1;
    }

    public void setPreCacheStatus(int status) {
        this.preCacheStatus = status;
    }

    /**
     * Takes effect for one regular report only, since both report paths reset it to 0.
     */
    public void setSource(int source) {
        this.sourceOverride = source;
    }

    public int getSource() {
        return this.sourceOverride;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }

    /**
     * True only for 1; both reports then add channelId, using "0" when the video has none.
     */
    public boolean matchesFlag(int statisticsFromSource) {
        return 1 == statisticsFromSource;
    }

    /**
     * Clears error and address state for a retry within the same playback but keeps timings and
     * counters. If the first view load has not been measured yet, its elapsed time so far is
     * frozen into videoViewLoadDuration, e.g. view set at 1000 and retry at 4000 gives 3000.
     * Results over 600000 ms or negative become 0. The view stamp then restarts, and because
     * autoRetry is now true, onPlayPrepare measures videoViewLoadDuration2 from this retry.
     */
    public void startAutoRetry() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step auto retry start play");
        }
        this.errorCode = 0;
        this.serverIp = null;
        this.redirectUrl = null;
        this.errorExtra = null;
        autoRetry = true;
        if (this.videoViewLoadDuration == 0 && this.videoViewStartTime > 0) {
            this.videoViewLoadDuration = System.currentTimeMillis()
                                            - this.videoViewStartTime;
            if (this.videoViewLoadDuration > 600000
                        || this.videoViewLoadDuration < 0) {
                this.videoViewLoadDuration = 0;
            }
        }
        this.videoViewStartTime = System.currentTimeMillis();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // This code also runs onPlayPrepare, so durations up to this moment are filled before the
        // error is reported.
        if (this.errorCode == -457) {
            onPlayPrepare();
        }
    }

    public void setHttpCode(int code) {
        httpCode = code;
    }

    /**
     * The first piece is written without a separator and later ones follow ";", e.g. "a" then "b"
     * gives "a;b".
     */
    public void appendErrorExtra(String extra) {
        if (this.errorExtra == null) {
            this.errorExtra = new StringBuilder();
            this.errorExtra.append(extra);
        } else {
            this.errorExtra.append(";").append(extra);
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Full reset, including play time and sourceDuration, before stamping startTime, so it has to
     * come before the other step hooks of a new playback.
     */
    public void onPlayStart() {
        this.resetStatistics(true);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start play");
        }
        startTime = System.currentTimeMillis();
    }

    public void onGetUriStart() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start get uri");
        }
        uriStartTime = System.currentTimeMillis();
    }

    /**
     * Measures only when onGetUriStart has run. Zero, negative and over-600000 ms results become 1
     * rather than 0, so a finished request always reports a nonzero value and onPlayPrepare, which
     * fills only a zero value, does not measure it again.
     */
    public void onGetUriFinish() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----",
                        "step start get uri finish");
        }
        if (uriStartTime > 0) {
            requestUriDuration = System.currentTimeMillis() - uriStartTime;
            if (requestUriDuration <= 0) {
                requestUriDuration = 1;
            }
            if (requestUriDuration > 600000) {
                requestUriDuration = 1;
            }
        }
    }

    public void onSetUriToVideoView() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----",
                        "step set uri to video view");
        }
        videoViewStartTime = System.currentTimeMillis();
    }

    /**
     * Each duration is filled only while it is still 0 and its start stamp is set, so repeated
     * calls (from the player, setErrorCode or the report methods) keep the first measurement.
     * Out-of-range results become 0, which allows a later call to try again.
     */
    public void onPlayPrepare() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----",
                        "step play on prepare, maybe pretend");
        }
        // Fallback for when onGetUriFinish never ran.
        if (requestUriDuration == 0 && uriStartTime > 0) {
            requestUriDuration = System.currentTimeMillis() - uriStartTime;
            if (requestUriDuration > 600000
                        || requestUriDuration < 0) {
                requestUriDuration = 0;
            }
        }

        // Which view-load field is filled depends on whether startAutoRetry ran since the last
        // reset.
        if (autoRetry) {
            // 重试后，需要重新计时
            if (videoViewLoadDuration2 == 0 && videoViewStartTime > 0) {
                videoViewLoadDuration2 = System.currentTimeMillis()
                                            - videoViewStartTime;
                if (videoViewLoadDuration2 > 600000
                            || videoViewLoadDuration2 < 0) {
                    videoViewLoadDuration2 = 0;
                }
            }
        } else {
            // 第一次播放
            if (videoViewLoadDuration == 0 && videoViewStartTime > 0) {
                videoViewLoadDuration = System.currentTimeMillis()
                                            - videoViewStartTime;
                if (videoViewLoadDuration > 600000
                            || videoViewLoadDuration < 0) {
                    videoViewLoadDuration = 0;
                }
            }
        }
        // The added 1 keeps a prepare at the very same millisecond as startTime nonzero, since
        // onPlayFinished drops reports whose prepareDuration is 0; e.g. start 5000 and prepare
        // 5800 gives 801.
        if (prepareDuration == 0 && startTime > 0) {
            prepareDuration = System.currentTimeMillis() - startTime + 1;
            if (prepareDuration > 600000
                        || prepareDuration < 0) {
                prepareDuration = 0;
            }
        }
    }

    /**
     * Percent 0 opens a span and counts it in bufferTimes2; 100 closes it and adds the elapsed
     * time to bufferAllTime2. Spans over 7200000 ms, or where the clock went backwards, are
     * discarded. Other percents are ignored, and 100 with no open span does nothing; onPause does
     * not close this span.
     */
    public void recordBufferProgress(int percent) {
        if (percent == 100) {
            if (this.bufferStartTime2 > 0L) {
                long now = System.currentTimeMillis();
                if ((now - this.bufferStartTime2) > 7200000
                            || now < this.bufferStartTime2) {
                    this.bufferStartTime2 = 0L;
                } else {
                    this.bufferAllTime2 = this.bufferAllTime2 + now
                                                - this.bufferStartTime2;
                    this.bufferStartTime2 = 0L;
                }
            }
        } else if (percent == 0) {
            this.bufferStartTime2 = System.currentTimeMillis();
            bufferTimes2++;
        }
    }

    /**
     * Each true counts one stall and restarts the stamp, so two trues in a row count twice but
     * only the second span is timed. false adds the open span's time to bufferAllTime, e.g. start
     * 10000 and end 10750 adds 750.
     */
    public void recordBuffering(boolean isBuffering) {
        if (isBuffering) {
            bufferTimes++;
            bufferStartTime = System.currentTimeMillis();
        } else {
            if (bufferStartTime > 0L) {
                long now = System.currentTimeMillis();
                if ((now - bufferStartTime) > 7200000
                            || now < bufferStartTime) {
                    bufferStartTime = 0L;
                    // A span over 7200000 ms, or one where the clock went backwards, is dropped
                    // rather than added.
                    return;
                }
                bufferAllTime = bufferAllTime + now - bufferStartTime;
            }

            bufferStartTime = 0L;
        }
    }

    /**
     * Same rules as recordBuffering, written as a single in-range check, feeding the PreSecond
     * counters.
     */
    public void recordSecondaryBuffering(boolean isBuffering) {
        if (isBuffering) {
            this.bufferTimesPreSecond++;
            this.bufferStartTimePreSecond = System.currentTimeMillis();
        } else {
            if (this.bufferStartTimePreSecond > 0L) {
                long now = System.currentTimeMillis();
                if ((now - this.bufferStartTimePreSecond) <= 7200000
                            && now >= this.bufferStartTimePreSecond) {
                    this.bufferAllTimePreSecond = this.bufferAllTimePreSecond
                                                      + now
                                                      - this.bufferStartTimePreSecond;
                }
            }

            this.bufferStartTimePreSecond = 0L;
        }
    }

    /**
     * Adds the running segment to playDuration, discarding segments over 36000000 ms or where the
     * clock went backwards, then closes any open spans of both recordSecondaryBuffering and
     * recordBuffering.
     */
    public void onPause() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----",
                        "step play on pause startPlayTime = "
                        + this.playStartTime);
        }
        if (playStartTime > 0) {
            long now = System.currentTimeMillis();
            if ((now - playStartTime) > 36000000
                        || now < playStartTime) {
                playStartTime = 0;
            } else {
                playDuration = playDuration + now - playStartTime;
                playStartTime = 0;
            }
        }
        recordSecondaryBuffering(false);
        recordBuffering(false);
    }

    /**
     * Only restarts the stamp; a second resume without a pause in between loses the time of the
     * earlier running segment.
     */
    public void onResume() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----",
                        "step play on play startPlayTime = "
                        + playStartTime);
        }
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Includes the running segment without closing it, e.g. playDuration 20000 while playing since
     * 3000 ms ago gives 23000; a negative total gives 0.
     */
    public long getPlayDuration() {
        long duration = 0;
        long curPlayDuration = playDuration;
        if (playStartTime > 0) {
            long now = System.currentTimeMillis();
            if ((now - playStartTime) <= 36000000
                        && now >= playStartTime) {
                curPlayDuration = curPlayDuration + now - playStartTime;
            }
        }
        duration = curPlayDuration >= 0 ? curPlayDuration : duration;
        return duration;
    }

    /**
     * Skips null, ad videos and the cached default video. It reads only closed play time through
     * getValidPlayDuration and changes no state, so the play time it sends is unaffected by
     * whether the finish report has already run.
     */
    public void reportPlayStatistic(VideoModel video) {
        if (video != null
            && video.getVideoType() != VideoType.ADVideo
            && !AppConfig.hasCachedDefaultVideo(video.getVideoId())) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("source", String.valueOf(video.getStatisticFromSource()));
            param.put("videoId", TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId());
            param.put("mediaType", String.valueOf(video.getMediaType()));
            param.put("cardType", String.valueOf(video.getCardUiType()));
            param.put("loc", String.valueOf(video.getPosition()));
            param.put("refreshCount", String.valueOf(video.getRefreshTimes()));
            param.put("loadCount", String.valueOf(video.getLoadCount()));
            if (matchesFlag(video.getStatisticFromSource())) {
                param.put("channelId",
                        TextUtils.isEmpty(video.getChannelId()) ? "0" : video.getChannelId());
            }
            param.put("impressionId",
                    TextUtils.isEmpty(video.getImpressionId()) ? "" : video.getImpressionId());
            if (!TextUtils.isEmpty(video.getPushVideoMsgId())) {
                param.put("pushmsgid", video.getPushVideoMsgId());
            }
            if (!TextUtils.isEmpty(video.getTopicGroup())) {
                param.put("topicId", video.getTopicGroup());
            }
            long playTime = getValidPlayDuration();
            // Integer division sends whole seconds, e.g. 2999 ms becomes 2.
            int playInSecond = (int) (playTime / 1000);
            UmengAgent.trackEventValue(AppContextHolder.getAppContext(), "statistics_play",
                                           param, playInSecond);
            LoggerDeliver.logEventWithParams("statistics_play", param);
        }
    }

    /**
     * The feed ad is used first; a suffix ad is used only when its creative type is 2. Without
     * either ad nothing is sent, yet per-playback state, lastVideoId included, is still cleared
     * below.
     */
    private void reportAdStatistic(VideoModel video, int error,
                                   int retryTimes,
                                   String url,
                                   int decodeType,
                                   int replayTimes) {
        ArrayMap<String, Object> param = PlayerStats.getInstance().toSimpleStatsMap();
        AdBeanContract kgFeedAd = video.getKgFeedAd();
        if (kgFeedAd == null && video.getSuffixAd() != null && video.getSuffixAd().getCreative_type() == 2) {
            kgFeedAd = video.getSuffixAd();
        }

        if (kgFeedAd != null) {
            param.put("viewId", kgFeedAd.getView_id());
            param.put("mediaType", video.getMediaType());
            param.put("cardType", video.getCardUiType());
            param.put("viewTime", kgFeedAd.getViewTime());
            if (kgFeedAd.getPosition() > 0) {
                param.put("position", kgFeedAd.getPosition());
            }
            param.put("refreshTimes", kgFeedAd.getRefreshTimes());
            param.put("source", kgFeedAd.getStatisticFromSource());
            param.put("autoPlay", video.isIsAutoPlayAd() ? 1 : 0);
            // Fills bufTime even if the player never signaled prepare; unlike the regular report,
            // a zero value is still sent.
            onPlayPrepare();
            param.put("bufTime", prepareDuration);
            param.put("bufTimes", bufferTimes);
            param.put("bufAllTime", bufferAllTime);
            // Closed play time only, in whole seconds; a running segment is not counted.
            param.put("playDuration", playDuration / 1000);
            param.put("bufTimes2", bufferTimes2);
            param.put("bufAllTime2", bufferAllTime2);

            // A code stored through setErrorCode takes precedence over the caller's error
            // argument.
            if (errorCode != 0) {
                param.put("error", errorCode);
            } else {
                param.put("error", error);
            }

            param.put("errorExtra", TextUtils.isEmpty(errorExtra) ? "" : errorExtra);
            param.put("httpCode", httpCode);
            param.put("serverIp", TextUtils.isEmpty(serverIp) ? "" : serverIp);
            param.put("url", TextUtils.isEmpty(url) ? "" : url);
            param.put("retryTimes", String.valueOf(retryTimes));
            param.put("soVersion", DynamicPluginManager.getInstance().getLoadedSoVersion());
            param.put("decodeType", decodeType);
            param.put("rom", Build.DISPLAY);
            param.put("ssp", kgFeedAd.getSource());
            param.put("_uniqueId", TokenGenerator.generateMd5Token(video.getVideoId()));
            param.put("_t", ClockUtils.getTimestamp());

            param.put("dnsResolve", dnsResolve);
            param.put("decodeFrame", decodeFrame);
            param.put("socketConnect", socketConnect);
            param.put("socketPacket", socketPacket);
            param.put("streamPacket", streamPacket);
            param.put("replayTimes", replayTimes);

            StatisticsDeliver.sendAdClientPlayStatistics(param, kgFeedAd.getSource());
        }

        // resetStatistics(false) keeps playDuration and playStartTime, so play time carries on
        // until the next onPlayStart.
        this.redirectUrl = null;
        this.serverIp = null;
        sourceOverride = 0;
        lastVideoId = null;
        resetStatistics(false);
    }

    /**
     * Playback-end entry point. Play content 2, or an ad video that has a feed ad, goes to
     * reportAdStatistic; everything else builds the regular report. A null video or the cached
     * default video returns before any reset.
     */
    public void onPlayFinished(VideoModel video, int endDuration, int duration,
                               int errorCode,
                               int retryTimes,
                               String url,
                               int watchType,
                               int decodeType,
                               int preCacheValue,
                               int replayTimes) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "----play-----",
                        "on play finish, prepare send statistic");
        }

        if (video == null || AppConfig.hasCachedDefaultVideo(video.getVideoId())) {
            return;
        }
        if (video.getPlayContent() == 2) {
            reportAdStatistic(video, errorCode, retryTimes, url, decodeType, replayTimes);
        } else if (video.getVideoType() == VideoType.ADVideo
            && video.getKgFeedAd() != null) {
            reportAdStatistic(video, errorCode, retryTimes, url, decodeType, replayTimes);

        } else {
            ArrayMap<String, Object> param = PlayerStats.getInstance().toStatsMap();

            // 拍摄引导弹窗展示处理
            if ("262".equals(video.getChannelId())
                        && AppPreferences.getInstance().getInt("bb_friend_shot_guide_show", 0) == 1) {
                if (friendGuideSource != video.getStatisticFromSource()) {
                    friendGuideCount = 0;
                    friendGuideSource = video.getStatisticFromSource();
                }
                friendGuideCount++;
                if (friendGuideCount == 3 && !friendGuideShown) {
                    if (BbFriendsUtils.shouldShowShotGuide(1)
                                && UserSession.getInstance().getVipLevel() == 0) {
                        friendGuideShown = true;
                        EventBus.getDefault().post(new FriendVideoPlayTipEvent(1));
                    } else if (!TextUtils.isEmpty(
                                   AppPreferences.getInstance().getString("bb_friend_shot_guide_action_tip", ""))) {
                        friendGuideShown = BbFriendsUtils.tryShowShotGuideTip();
                    }
                }
            }
            // Fallback prepare measurement; a result of 0 afterwards means startTime was never set
            // or the span was out of range.
            onPlayPrepare();
            if (prepareDuration == 0 && replayTimes == 0) {
                // 异常数据，没有 prepare 耗时，忽略
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "----play-----", "ignore , data is dirty");
                }
                // Dropping the report also skips the reset below, so all fields and lastVideoId
                // stay as they were.
                return;
            }

            String cid = TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId();
            param.put("videoId", cid);
            param.put("mediaType", video.getMediaType());
            param.put("cardType", video.getCardUiType());
            if (matchesFlag(video.getStatisticFromSource())) {
                param.put("channelId",
                        TextUtils.isEmpty(video.getChannelId()) ? "0" : video.getChannelId());
            }
            param.put("impressionId",
                    TextUtils.isEmpty(video.getImpressionId()) ? "" : video.getImpressionId());
            if (!TextUtils.isEmpty(video.getTopicGroup())) {
                param.put("topicId", video.getTopicGroup());
            }

            param.put("bufTime", prepareDuration);
            param.put("bufTimes", bufferTimes);
            param.put("bufAllTime", bufferAllTime);
            param.put("playDuration", playDuration / 1000);
            param.put("endDuration", endDuration);
            param.put("duration", duration);
            param.put("bufTimes2", bufferTimes2);
            param.put("bufAllTime2", bufferAllTime2);

            // A positive override replaces the video's source; a value of 2 from either is not put
            // into the map.
            if (sourceOverride > 0) {
                if (sourceOverride != 2) {
                    param.put("source", sourceOverride);
                }
            } else {
                if (video.getStatisticFromSource() != 2) {
                    param.put("source", video.getStatisticFromSource());
                }
            }

            param.put("lastVideoId", TextUtils.isEmpty(lastVideoId) ? "" : lastVideoId);
            // A code stored through setErrorCode takes precedence over the caller's argument.
            if (this.errorCode != 0) {
                param.put("error", this.errorCode);
            } else {
                param.put("error", errorCode);
            }
            param.put("errorExtra", TextUtils.isEmpty(errorExtra) ? "" : errorExtra);

            param.put("httpCode", httpCode);
            param.put("requestUriDuration", requestUriDuration);
            param.put("videoViewLoadDuration", videoViewLoadDuration);
            param.put("videoViewLoadDuration2", videoViewLoadDuration2);
            param.put("serverIp", TextUtils.isEmpty(serverIp) ? "" : serverIp);
            param.put("url", TextUtils.isEmpty(url) ? "" : url);
            param.put("retryTimes", String.valueOf(retryTimes));
            param.put("redirectUrl", TextUtils.isEmpty(redirectUrl) ? "" : redirectUrl);
            param.put("soVersion", DynamicPluginManager.getInstance().getLoadedSoVersion());
            param.put("recType", TextUtils.isEmpty(video.getRecType()) ? "" : video.getRecType());
            // For source 4 the location comes from the detail-recommendation index and realRecType
            // is added.
            if (video.getStatisticFromSource() == 4) {
                param.put("realRecType", TextUtils.isEmpty(video.getRealRecType()) ? "" : video.getRealRecType());
                param.put("loc", video.getDetailsRecommendVideoIndex());
            } else {
                param.put("loc", video.getPosition());
            }

            param.put("watchType", watchType);
            param.put("decodeType", decodeType);
            if (video.getBbMediaItem() != null
                        && video.getBbMediaItem().getBbMediaExt() != null) {
                param.put("showLable", video.getBbMediaItem().getBbMediaExt().getMediaLabel());
            } else {
                param.put("showLable", 0);
            }
            // A nonzero preCache set through setPreCache takes precedence over the caller's
            // preCacheValue.
            if (preCache == 0) {
                param.put("preCache", preCacheValue);
            } else {
                param.put("preCache", preCache);
            }

            param.put("thirdType", video.getThirdType());

            // Pre-cache flags go into the report only while ConfigManager leaves pre-cache
            // reporting enabled.
            if (!ConfigManager.isPreCacheReportDisabled()) {
                param.put("hasTryPreCache", hasTryPreCache);
                param.put("preCacheStatus", preCacheStatus);
            }
            param.put("bufTimesPreSecond", this.bufferTimesPreSecond);
            param.put("bufAllTimePreSecond", this.bufferAllTimePreSecond);

            param.put("rom", Build.DISPLAY);
            param.put("_uniqueId", TokenGenerator.generateMd5Token(video.getVideoId()));
            param.put("_t", ClockUtils.getTimestamp());
            if (!TextUtils.isEmpty(video.getPushVideoMsgId())) {
                param.put("pushmsgid", video.getPushVideoMsgId());
            }

            //主feed流刷新次数，加载更多次数
            param.put("refreshCount", String.valueOf(video.getRefreshTimes()));
            param.put("loadCount", String.valueOf(video.getLoadCount()));
            param.put("replayTimes", replayTimes);

            param.put("dnsResolve", dnsResolve);
            param.put("decodeFrame", decodeFrame);
            param.put("socketConnect", socketConnect);
            param.put("socketPacket", socketPacket);
            param.put("streamPacket", streamPacket);

            StatisticsDeliver.sendEventStatistics(param);

            // A separate play point is reported only when PlayerStats has elapsed time, and its
            // start time is then reset so the next point measures from here.
            if (PlayerStats.getInstance().getElapsedTime() > 0) {
                StatisticsReporter.reportPlayPoint(video.getVideoId(),
                                             video.getMediaType(),
                                             video.getCardUiType(),
                                             video.getChannelId(),
                                             String.valueOf(video.getStatisticFromSource()),
                                             video.getImpressionId(),
                                             String.valueOf(2),
                                             PlayerStats.getInstance().getElapsedTime()
                                            );
                // 重置启动时间
                PlayerStats.getInstance().resetStartTime();
            }


            // 上报mp4预加载数据
            if (!ConfigManager.isPreCacheReportDisabled() && !(TextUtils.isEmpty(video.getVideoId()) || TextUtils.isEmpty(url))) {
                // The mp4 pre-cache log needs reporting enabled, a video id, a url, and either
                // preCacheValue 2 or a recorded attempt; success is "1" only for value 2.
                if (preCacheValue == 2 || hasTryPreCache == 1) {
                    boolean preCached = preCacheValue == 2;
                    // The provider is looked up by name and may be absent; null or empty headers
                    // skip the log, otherwise success and preCacheStatus are put into the map it
                    // returned.
                    PreCacheService provider =
                        (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
                    if (provider != null) {
                        Map<String, String> headers = provider.getCacheHeaders(AppContextHolder.getAppContext(), url,
                                                                               video.getVideoId());
                        if (headers != null && !headers.isEmpty()) {
                            headers.put("success", preCached ? "1" : "0");
                            headers.put("preCacheStatus", String.valueOf(preCacheStatus));
                            if (DebugLog.isDebug()) {
                                try {
                                    // Debug-only JSON dump; any failure while formatting is
                                    // ignored.
                                    DebugLog.d(TAG, "preCacheStatistic", new JSONObject(headers).toString());
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            LoggerDeliver.logEventWithParams("mp4PreCache",
                                                            headers);
                        }
                    }
                }
            }
            // Clears per-playback fields and remembers this video for the next report's
            // lastVideoId; play time survives because resetStatistics gets false.
            serverIp = null;
            redirectUrl = null;
            sourceOverride = 0;
            lastVideoId = video.getVideoId();
            resetStatistics(false);
        }
    }

    /**
     * Closed play time only, without the running segment; a negative value gives 0.
     */
    private long getValidPlayDuration() {
        long validPlayDuration = 0;
        validPlayDuration = playDuration >= 0 ? playDuration : validPlayDuration;
        return validPlayDuration;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null key matches an unset sourceKey; any
     * other mismatch gives 0.
     */
    public long getDurationForSource(String sourceKey) {
        return TextUtils.equals(sourceKey, this.sourceKey) ? sourceDuration : 0;
    }

    public long getPlayDurationForSource(String sourceKey) {
        return TextUtils.equals(sourceKey, this.sourceKey) ? getPlayDuration() : 0;
    }

    public void setSourceDuration(long sourceDuration) {
        this.sourceDuration = sourceDuration;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * A negative value gives 0.
     */
    public long getPrepareDuration() {
        long time = prepareDuration >= 0 ? prepareDuration : 0;
        return time;
    }

    /**
     * Source -1 makes the next counted play from any other source restart the count.
     */
    public void resetFriendGuide() {
        friendGuideCount = 0;
        friendGuideSource = -1;
        friendGuideShown = false;
    }

    /**
     * true, from onPlayStart, also clears play time and sourceDuration; false, after a report,
     * keeps them so getPlayDuration and getPlayDurationForSource still answer. sourceKey,
     * lastVideoId, serverIp, redirectUrl, sourceOverride and the friend-guide fields are not
     * touched; the report methods clear the address fields themselves.
     */
    private void resetStatistics(boolean resetPlayTime) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "reset statistics");
        }
        this.startTime = 0;
        this.prepareDuration = 0;
        this.requestUriDuration = 0;
        this.videoViewStartTime = 0;
        this.uriStartTime = 0;
        this.videoViewLoadDuration = 0;
        this.videoViewLoadDuration2 = 0;
        if (resetPlayTime) {
            this.playStartTime = 0;
            this.playDuration = 0;
        }

        if (resetPlayTime) {
            sourceDuration = 0;
        }
        this.bufferAllTime = 0;
        this.bufferStartTime = 0;
        this.bufferTimes = 0;
        this.bufferTimes2 = 0;
        this.bufferStartTime2 = 0;
        this.bufferAllTime2 = 0;
        this.bufferAllTimePreSecond = 0;
        this.bufferStartTimePreSecond = 0;
        this.bufferTimesPreSecond = 0;
        errorCode = 0;
        httpCode = 0;
        errorExtra = null;
        hasTryPreCache = 0;
        preCacheStatus = 0;
        preCache = 0;
        autoRetry = false;

        this.dnsResolve = 0;
        this.socketConnect = 0;
        this.socketPacket = 0;
        this.streamPacket = 0;
        this.decodeFrame = 0;

        // Also resets the shared PlayerStats, whose map each report starts from.
        PlayerStats.getInstance().reset();
    }
}
