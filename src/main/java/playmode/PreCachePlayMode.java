/*
 * Resolves the play address for one video, preferring sources that avoid a network call, and may
 * route playback through a local pre-cache server. If the data already has a URL, it reports at
 * once. Otherwise, unless preferCache is set, it reuses an unexpired URL cached in
 * TimeoutUrlManager, and failing that it requests the video info by id. Every success fills the
 * result and calls onPlayStartedWithOptions. Every failure calls onPlayStoppedWithOptions with
 * error code -1. The request carries a per-instance tag so that cancel can abort it.
 */
package playmode;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbMediaUtils;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerCallback;
import com.kg.v1.logic.PlayerExtras;

import app.component.precache.PreCacheService;
import app.feed.card.CardParser;
import app.component.core.ComponentManager;
import config.ConfigManager;
import app.endpoints.AppEndpoints;
import app.precache.CachedUrl;
import app.precache.PreCacheController;
import app.precache.TimeoutUrlManager;
import statistics.PlayStatistics;
import statistics.StatisticsReporter;

import java.util.HashMap;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 查询并对各种播放地址进行缓存决策
 * 
 *
 */
public class PreCachePlayMode extends AbsPlayModeThread {

    /**
     * When true, the TimeoutUrlManager lookup is skipped, so data without a URL always leads to a
     * network request.
     */
    private boolean preferCache;
    private final String requestTag = tag + "_" + hashCode();

    public PreCachePlayMode(Context context, PlayerCallback listener, boolean preferCache) {
        super(context, listener);
        this.preferCache = preferCache;
    }

    @Override
    public void cancel() {
        super.cancel();
        NetGo.cancel(requestTag, 0);
    }

	@Override
	protected void doPlay(final PerVideoData data, final PlayResult result) {
        PlayStatistics.getInstance().onGetUriStart();
        // data must be non-null here, because getVideo_url is called without a check.
        if (TextUtils.isEmpty(data.getVideo_url())) {
            boolean gotVideoUrl = false;
            if (!preferCache) {
                CachedUrl cachedUrl = TimeoutUrlManager.getInstance().getCachedUrl(data.getVideoId());
                if (cachedUrl != null && cachedUrl.getVideoUrl() != null) {
                    // An expired entry is removed so later lookups miss it, and gotVideoUrl stays
                    // false, so the flow falls through to a network request.
                    if (PreCacheController.getInstance().isUrlExpired(cachedUrl.getVideoUrl())) {
                        TimeoutUrlManager.getInstance().removeCachedUrl(data.getVideoId());
                    }   else {
                        // 触发播放逻辑
                        if (DebugLog.isDebug()) {
                            DebugLog.d(tag, "watchPreCache", "use pre cache data");
                        }
                        PlayStatistics.getInstance().onGetUriFinish();
                        // The entry's video URL is non-null here, so dealWithPlayUrl takes its
                        // video branch. A null body is passed because no response exists.
                        dealWithPlayUrl(null, cachedUrl.getVideoUrl(), cachedUrl.getAudioUrl());
                        gotVideoUrl = true;
                    }
                }
            }

            if (!gotVideoUrl) {
                requestPlayUrl(data);
            }
        } else {
            // A supplied URL skips the MP4 format check that dealWithPlayUrl applies, so any http
            // or https URL may be proxied. video_url2 becomes the backup.
            String proxyUrl = toProxyUrl(data.getVideo_url());
            PlayStatistics.getInstance().onGetUriFinish();
            result.setProxyUri(proxyUrl);
            result.setUriStr(data.getVideo_url());
            result.setBackupUriStr(data.getVideo_url2());
            listener.onPlayStartedWithOptions(videoData, this.result);
        }
    }

    private void requestPlayUrl(PerVideoData data) {
        String url = AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS;
        HashMap<String, Object> params = new HashMap<>();
        // The request is keyed by the video id and enqueued asynchronously; PlayUrlCallback
        // continues the flow.
        params.put("videoIds", data.getVideoId());

        NetGo.post(url)
                .addObjectParams(params)
                .tag(requestTag)
                .requestType(0)
                .enqueue(new PlayUrlCallback());

        if (DebugLog.isDebug()) {
            DebugLog.d(tag, "requestVideoPlayUrl", "videoId = " + data.getVideoId());
        }
    }

    /**
     * 处理异常或者失败场景
     *
     * @param status
     */
    private void dealWithError(String status, Exception exception) {
        StatisticsReporter.getInstance().onGetUriError(status, exception);
        result.setErrorCode(-1);
        result.setError(context.getResources().getString(R.string.play_tip_error_because_fail_get_uri));

        // 错误处理通知
        listener.onPlayStoppedWithOptions(videoData, result);
    }

    /**
     * 处理查询到的播放地址
     *
     * @param videoUrl
     */
    private void dealWithPlayUrl(String json, BbVideoPlayUrl videoUrl, BbAudioPlayUrl audioUrl) {
        String proxyUrl = null;

        if (videoUrl != null) {
            result.setVideoPlayUrl(videoUrl);

            String playUrl = videoUrl.getUrl();
            // Only the MP4 format is considered for proxying; any other format leaves proxyUrl
            // null.
            if (TextUtils.equals("mp4", videoUrl.getFormat())) {
                proxyUrl = toProxyUrl(playUrl);
            }

            // Examples: with a non-MP4 format, proxyUrl is null, which differs from playUrl, so
            // null is stored. With MP4 and the proxy disabled, toProxyUrl returns playUrl
            // unchanged, so nothing is set. With MP4 and a cache path P, P is stored.
            if (!TextUtils.equals(playUrl, proxyUrl)) {
                result.setProxyUri(proxyUrl);
            }

            result.setUriStr(videoUrl.getUrl());
            result.setBackupUriStr(videoUrl.getUrl2());

            if (DebugLog.isDebug()) {
                DebugLog.d(tag, "dealWithResultForPlayerUrl", "url = " + result.getUriStr());
            }
            listener.onPlayStartedWithOptions(videoData, result);
        } else if (audioUrl != null) {
            result.setAudioPlayUrl(audioUrl);

            result.setUriStr(audioUrl.getUrl());
            result.setBackupUriStr(audioUrl.getUrl2());

            if (DebugLog.isDebug()) {
                DebugLog.d(tag, "dealWithResultForPlayerUrl", "url = " + result.getUriStr());
            }
            listener.onPlayStartedWithOptions(videoData, result);
        } else {
            // 错误处理通知
            dealWithError(json, null);
        }
    }

    /**
     * 在允许时将播放地址转换为本地缓存服务的地址
     */
    private String toProxyUrl(String uri) {
        // Returns uri unchanged unless all of these hold: the proxy is enabled, the data allows
        // it, the SD card is not full, PlayerExtras.canPreCache() is true, the service is
        // registered and wifi-only, and the uri is http or https. In that case it returns the
        // service's file path and records the pre-cache status. It reads videoData, so it needs
        // execute2 to have run first.
        String proxyUrl = uri;

        if (!ConfigManager.isProxyDisabled()) {
            if (!videoData.isForbiddenUseProxyUri() && !PreCacheController.isSdCardFull()
                    && PlayerExtras.canPreCache()) {
                PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
                if (preCacheService != null && preCacheService.isWifiOnly()
                        && (uri.startsWith("http://") || uri.startsWith("https://"))) {
                    int status = preCacheService.getPreCacheStatus(uri);
                    proxyUrl = preCacheService.getFilePath(uri); // 获取localServer的Url
                    // 记录缓存状态
                    PlayStatistics.getInstance().setPreCacheStatus(status);
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(tag, "watchPreCache", "not allow use local server forbidden = "
                            + videoData.isForbiddenUseProxyUri());
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(tag, "watchPreCache", "proxyUrl = " + proxyUrl);
            }
        }

        return proxyUrl;
    }

    private class PlayUrlCallback extends StringCallback {
        @Override
        public void onSuccess(NetResponse<String> response) {
            PlayStatistics.getInstance().onGetUriFinish();

            String body = response.getBody();
            BbMediaItem mediaItem = CardParser.parseFirstMediaItem(body);
            // The video URL is chosen through BbMediaUtils.getPlayUrl, while the audio URL is read
            // directly and is null when there is no media item.
            BbVideoPlayUrl videoPlayUrl = BbMediaUtils.getPlayUrl(mediaItem);
            BbAudioPlayUrl audioPlayUrl = mediaItem != null ? mediaItem.getBbAudioPlayUrl() : null;

            dealWithPlayUrl(body, videoPlayUrl, audioPlayUrl);
        }

        @Override
        public void onFailure(NetException exception) {
            // A failed request is reported with a null body and the network exception.
            PlayStatistics.getInstance().onGetUriFinish();
            dealWithError(null, exception);
        }
    }
}
