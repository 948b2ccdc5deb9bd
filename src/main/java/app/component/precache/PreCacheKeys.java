/*
 * Collects fixed string keys for pre-cache status, errors, timings, video identity and network
 * details. Each value is its constant's name without the Key suffix; for example, errCodeKey is
 * "errCode".
 */
package app.component.precache;

public interface PreCacheKeys {

    String preCacheStatusKey = "preCacheStatus";
    String mp4PreCacheErrKey = "mp4PreCacheErr";
    String errExtraKey = "errExtra";
    String redirectUrlKey = "redirectUrl";
    String useTimeFetchHeadKey = "useTimeFetchHead";
    String useTimeReadDataKey = "useTimeReadData";
    String errCodeKey = "errCode";
    String errInfoKey = "errInfo";
    String videoIdKey = "videoId";
    String requestCountKey = "requestCount";
    String notHintKey = "notHint";
    String videoUrlIpKey = "videoUrlIp";
    String videoUrlKey = "videoUrl";
    String networkKey = "network";
    String successKey = "success";
}
