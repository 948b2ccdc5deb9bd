/*
 * Queues articles and mp4 videos from a feed list for background preloading, and refreshes expired
 * play urls through TimeoutUrlManager along the way. preCacheMedia runs the article step and then
 * the video step; each filters the items, builds PreCacheModel entries and hands them to the ACOS
 * preloader or to the PreCacheService provider, as ConfigManager.isAcosEnabled() decides (articles
 * always go to the provider). Video ids whose urls have expired go to TimeoutUrlManager, and the
 * refreshed urls come back through the shared ServerUrlCallback to the same backend choice. A
 * static storage flag, once set, stops both steps until resetSdCardFull or destroy clears it.
 */
package app.precache;

import android.content.Context;
import android.text.TextUtils;

import com.lanveto.media.ACOSPreLoadWrapper;
import com.mirovex.v3.model.BbArticleItem;
import com.mirovex.v3.model.BbMediaUtils;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.skin.SkinChangeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common2.DownloadUtil;
import app.common3.AppPreferences;
import app.common3.DeviceInfo;
import app.common3.AppInfo2;
import app.common3.PrefsStore;
import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import app.component.precache.PreCacheModel;
import app.component.precache.PreCacheService;
import app.context.AppContextHolder;
import app.context.StateFlags;
import config.ConfigManager;
import preload.PreloadManager;
import app.screen.ScreenLayoutUtil;
import clock.ClockUtils;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PreCacheController {

    /**
     * Receives refreshed play urls for ids the video step queued and forwards them to the backend
     * chosen at arrival time; the Wi-Fi and storage checks ran when the request was sent, not
     * here.
     */
    private class ServerUrlCallback implements TimeoutUrlManager.UrlsCallback {

        @Override
        public void onUrlsReady(List<PreCacheModel> list) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "after get url from server: " + (list == null ? 0 : list.size()));
            }
            // A null or empty list means nothing playable came back, so neither backend is called.
            if (list != null && !list.isEmpty()) {
                if (ConfigManager.isAcosEnabled()) {
                    // ACOS takes only the video uris, so names and lengths in the models are not
                    // used on this path.
                    ArrayList<String> params = new ArrayList<String>();
                    for (PreCacheModel model : list) {
                        params.add(model.getVideoUri());
                    }
                    ACOSPreLoadWrapper.getInstance().executePreLoad(params);
                } else {
                    PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
                    if (preCacheService != null) {
                        preCacheService.addTasks(list);
                    }
                }
            }
        }
    }

    public static final int MAX_RETRY_COUNT = 5;
    public static final int PRELOAD_COUNT = 3;
    private static final String TAG = "PreCacheController";

    /**
     * Static and shared by both steps. Once set, neither step checks storage again until
     * resetSdCardFull runs, and the video step sends its storage error event only when the flag
     * goes from false to true.
     */
    private static boolean sdCardFull = false;

    /**
     * Created lazily by getCallback and reused for every url refresh request.
     */
    private ServerUrlCallback callback;

    private PreCacheController() {
    }

    /**
     * Returns the holder's instance, and creates one under a class lock if the field is found
     * null.
     */
    public static PreCacheController getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (PreCacheController.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new PreCacheController();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Besides destroy, this is the only way to let the steps check storage again after it was
     * found low.
     */
    public static void resetSdCardFull() {
        sdCardFull = false;
    }

    public static boolean isSdCardFull() {
        return sdCardFull;
    }

    /**
     * Entry point for a feed list; null or empty input does nothing.
     */
    public void preCacheMedia(List<BbMediaItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // 预加载文章
        boolean sdCardFullBefore = sdCardFull;
        preCacheArticles(list);
        // The video step sets the flag itself, so it can send the storage error event. What the
        // article step found stays set when the video step returns before its own check.
        boolean articlesFoundFull = sdCardFull;
        sdCardFull = sdCardFullBefore;

        // 预加载视频
        preCacheVideos(list);
        // Worked case: the flag is false at the start and the article step finds storage low. The
        // flag is put back to false, then the video step sees low storage itself, sends
        // mp4PreCacheErr once and sets the flag; if the video step had returned on the network
        // check instead, this OR keeps the article result.
        sdCardFull |= articlesFoundFull;
    }

    /**
     * Builds mp4 preload tasks for video items whose play urls are still valid, and queues expired
     * ones for refresh. It needs canPreCache; off Wi-Fi it goes on only when an ad has been shown
     * and the active backend already reports cached data.
     */
    private void preCacheVideos(List<BbMediaItem> list) {
        if (!PlayerExtras.canPreCache() || list == null || list.isEmpty()) {
            return;
        }

        boolean adHasCache = false;

        if (!NetWorkTypeUtils.judgeWifi(AppContextHolder.getAppContext())) {
            if (ConfigManager.isAcosEnabled()) {
                adHasCache = ConfigManager.getInstance().hasCache();
            } else {
                PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
                adHasCache = preCacheService != null && preCacheService.hasCache();
            }
            // Off Wi-Fi both conditions must hold: for example, adShown true with no backend cache
            // still returns here.
            if (!StateFlags.adShown || !adHasCache) {
                // 当前网络不是Wi-Fi
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "preCache not is allow network");
                }
                return;
            }
        }

        // Storage is checked after the network, so a call rejected for network never sets the
        // flag.
        if (sdCardFull || DownloadUtil.isStorageLow(AppContextHolder.getAppContext())) {

            // The error is reported only on first detection; while the flag stays set, later calls
            // skip the event.
            if (!sdCardFull) {
                HashMap<String, String> hashMaps = new HashMap<String, String>();
                hashMaps.put("from", "3");
                hashMaps.put("proxy", "");
                StatisticsReporter.onEvent("mp4PreCacheErr", hashMaps);
            }

            sdCardFull = true;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "preCache isSDFull");
            }
            return;
        }

        List<PreCacheModel> cacheList = new ArrayList<PreCacheModel>();
        int count = list.size();
        List<String> vids = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            BbMediaItem bbMediaItem = list.get(i);
            // Items without basic info are skipped, because the task's title is read from it.
            if (bbMediaItem == null || bbMediaItem.getBbMediaBasic() == null) {
                continue;
            }
            // 只预加载类型 1 和 11 的媒体
            if (bbMediaItem.getMediaType() != 1
                    && bbMediaItem.getMediaType() != 11) {
                continue;
            }
            String mediaId = bbMediaItem.getMediaId();
            // Empty ids are skipped as well, since they can be neither looked up in the cache nor
            // refreshed.
            if (TextUtils.isEmpty(mediaId) || mediaId.startsWith("file://")) {
                // 本地的文件不进行预加载
                continue;
            }

            boolean needRecache = false;

            // Expiry is checked in two stages: first the url carried by the item, then the one
            // TimeoutUrlManager cached from an earlier refresh.
            BbVideoPlayUrl playUrl = BbMediaUtils.getPlayUrl(bbMediaItem);
            needRecache = isUrlExpired(playUrl);

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "first check timeout: " + needRecache);
            }

            if (needRecache) {
                CachedUrl cachedUrl = TimeoutUrlManager.getInstance().getCachedUrl(mediaId);
                if (cachedUrl != null) {
                    playUrl = cachedUrl.getVideoUrl();
                    needRecache = isUrlExpired(playUrl);

                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "second check timeout: " + needRecache);
                    }

                    if (needRecache) {
                        // Dropping the stale entry makes a later requestUrls fetch a fresh url
                        // instead of reusing this one from the cache.
                        TimeoutUrlManager.getInstance().removeCachedUrl(mediaId);
                    }
                }
            }


            // An id reaches here when its url expired and either no cached replacement exists or
            // that one expired too. These ids are collected for a single server request after the
            // loop.
            if (needRecache) {
                // 需要重新获取新的播放地址
                vids.add(mediaId);
                continue;
            }

            if (playUrl == null) {
                continue;
            }

            // 以下是mp4的预加载
            if (TextUtils.equals("mp4", playUrl.getFormat())) {
                PreCacheModel pcm = new PreCacheModel(0);
                // The task id comes from the play url's media id, not from the item id used for
                // the cache lookup.
                pcm.setVideoId(playUrl.getMediaId());
                pcm.setVideoUri(playUrl.getUrl());
                pcm.setVideoName(bbMediaItem.getBbMediaBasic().getTitle());
                pcm.setLength(playUrl.getFileSize());
                cacheList.add(pcm);
            }
        }
        // Any refresh still pending under the shared request tag is cancelled before this batch is
        // dispatched and a new request is made.
        TimeoutUrlManager.getInstance().cancelRequests();

        // Dispatch happens even when cacheList is empty, in which case an empty list reaches
        // executePreLoad or addTasks.
        if (ConfigManager.isAcosEnabled()) {
            ArrayList<String> params = new ArrayList<String>();
            for (PreCacheModel model : cacheList) {
                params.add(model.getVideoUri());
            }
            ACOSPreLoadWrapper.getInstance().executePreLoad(params);
        } else {
            PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
            if (preCacheService != null) {
                preCacheService.addTasks(cacheList);
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "timeout video size: " + vids.size());
        }
        // Refreshed urls reach a backend later through ServerUrlCallback, and only if the request
        // succeeds.
        if (!vids.isEmpty()) {
            TimeoutUrlManager.getInstance().requestUrls(vids, getCallback());
        }
    }

    /**
     * Hands models that are already built to the ACOS preloader; it needs canPreCache and a
     * non-empty list.
     */
    public void preLoadUrls(List<PreCacheModel> list) {
        if (PlayerExtras.canPreCache() && list != null && !list.isEmpty()) {
            // 只有预加载模块启用时，这里才有效果
            if (ConfigManager.isAcosEnabled()) {
                ArrayList<String> params = new ArrayList<String>();
                for (PreCacheModel model : list) {
                    params.add(model.getVideoUri());
                }
                ACOSPreLoadWrapper.getInstance().executePreLoad(params);
            }
        }
    }

    /**
     * The parameters are appended with a leading '&', so the result is a proper query string only
     * if the first argument already has a query part. Positions 1 to 9 match the arguments in
     * buildArticleUrl in order.
     */
    private static final String URL_PARAMS_FORMAT = "%1$s&bobouid=%2$s&netstate=%3$s&os=%4$s&version=%5$s&dayModel=%6$s&fontSize=%7$s&dpi=%8$s&showbigpic=%9$s";
    private static final int DEFAULT_OUTER_ADD_TASK_NUMBER = 4;

    /**
     * Builds the article page url with client parameters. dpi is the screen width divided by the
     * device density: a width of 1080 and a density of "3" give "360". If the density cannot be
     * parsed as an integer, or is zero, the device's density dpi string is used instead.
     */
    public static String buildArticleUrl(Context appContext, String url, String userId, int fontSize) {
        String dpi = "0";
        try {
            dpi = String.valueOf(ScreenLayoutUtil.getScreenWidth() / Integer.valueOf(DeviceInfo.getDeviceDensity(appContext)));
        } catch (Exception e) {
            dpi = DeviceInfo.getDeviceDensityDpi(appContext);
        }
        // news_image_ctrl fills the showbigpic slot and is 0 when it was never set.
        int imageCtrl = PrefsStore.getInstance().getInt("news_image_ctrl", 0);
        return String.format(URL_PARAMS_FORMAT,
                url,// 1
                userId, // 2
                (NetWorkTypeUtils.judgeWifi(appContext) ? 1 : 0), // 3
                AppInfo2.osName, // 4
                DeviceInfo.getAppVersionName(appContext),// 5
                (!SkinChangeHelper.getInstance().isDefaultMode() ? 1 : 0),// 6
                fontSize,// 7
                dpi, imageCtrl);
    }

    /**
     * Queues type 5 articles as PreCacheService tasks whatever the ACOS setting, and without the
     * canPreCache or Wi-Fi checks the video step makes. Storage is checked first, but this step
     * sends no error event.
     */
    private void preCacheArticles(List<BbMediaItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (sdCardFull || DownloadUtil.isStorageLow(AppContextHolder.getAppContext())) {
            sdCardFull = true;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "preCache isSDFull");
            }
            return;
        }
        List<PreCacheModel> cacheList = new ArrayList<PreCacheModel>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            BbMediaItem bbMediaItem = list.get(i);
            if (bbMediaItem == null || bbMediaItem.getBbMediaBasic() == null) {
                continue;
            }
            // 只预加载类型 5 的媒体（文章）
            if (bbMediaItem.getMediaType() != 5) {
                continue;
            }

            BbArticleItem bbItem = bbMediaItem.getBbArticleItem();
            BbMediaUser bbMediaUser = bbMediaItem.getBbMediaUser();
            String mediaId = bbMediaItem.getMediaId();
            // An article needs a display item, a media id and an author with a user id, because
            // the url embeds that user id.
            if (bbItem == null || TextUtils.isEmpty(mediaId) || bbMediaUser == null || StringUtils.isEmpty(bbMediaUser.getUserId())) {
                continue;
            }
            // The font size preference is read for each item, defaults to 1 and fills the url's
            // fontSize parameter.
            int fontSize = AppPreferences.getInstance().getInt("bb_news_details_font_size", 1);
            String url = buildArticleUrl(AppContextHolder.getAppContext(), bbItem.getDisplayUrl(), bbMediaUser.getUserId(),
                    fontSize);
            if (!TextUtils.isEmpty(url)) {
                // Type 1 marks article entries here, as type 0 marks video entries in the video
                // step.
                PreCacheModel pcm = new PreCacheModel(1);
                pcm.setVideoId(mediaId);
                pcm.setVideoUri(url);
                cacheList.add(pcm);
            }
        }
        // addTasks is called even with an empty list when no item qualified.
        PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
        if (preCacheService != null) {
            preCacheService.addTasks(cacheList);
        }
    }

    /**
     * Returns true when there is no url to play or its valid time is not after
     * ClockUtils.currentTime(); a valid time equal to the current time already counts as expired.
     */
    public boolean isUrlExpired(BbVideoPlayUrl playUrl) {
        if (playUrl == null || TextUtils.isEmpty(playUrl.getUrl())
                || playUrl.getValidTime() <= ClockUtils.currentTime()) {
            // 该视频还未获取播放地址 or 该播放地址已经过期
            return true;
        }
        return false;
    }


    /**
     * 停止预加载
     */
    public void pausePreCache() {
        // Cancels queued work in whichever backend is active, and does nothing when canPreCache is
        // false.
        if (PlayerExtras.canPreCache()) {
            if (ConfigManager.isAcosEnabled()) {
                ConfigManager.getInstance().cancelAll();
            } else {
                PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
                if (preCacheService != null) {
                    preCacheService.cancelAll();
                }
            }
        }
    }

    /**
     * APP终止
     */
    public void destroy() {
        // Tears down ConfigManager, lets the preCache component react to app exit, then clears the
        // storage flag so the next session checks storage again.
        ConfigManager.getInstance().destroy();
        ComponentAppLike appLike = ComponentManager.getInstance().getAppLike("component.bobo.preCache");
        if (appLike != null) {
            appLike.onAppDestroy();
        }
        PreCacheController.resetSdCardFull();
    }

    /**
     * Passes the context to ConfigManager, the same instance later used for hasCache, cancelAll
     * and destroy.
     */
    public void initialize(Context context) {
        ConfigManager.getInstance().init(context);
    }

    /**
     * A single lazily created callback, shared by every url refresh request from this controller.
     */
    private ServerUrlCallback getCallback() {
        if (callback == null) {
            callback = new ServerUrlCallback();
        }
        return callback;
    }

    private static class InstanceHolder {
        private static PreCacheController INSTANCE = new PreCacheController();
    }

    /**
     * The task count comes from the preload manager when ACOS is on and from PrefsStore otherwise,
     * with a default of 4 in both cases.
     */
    public int getOuterAddTaskNumber() {
        return ConfigManager.isAcosEnabled() ?
                PreloadManager.getInstance().getInt("kg_mp4_outer_add_task_number", 4) : PrefsStore.getInstance().getInt("kg_mp4_outer_add_task_number",
                4);
    }
}
