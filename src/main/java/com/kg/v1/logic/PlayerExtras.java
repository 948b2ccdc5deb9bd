/*
 * Static helpers around the player screen. They build intents that open PlayerActivityV2, passing
 * the play list either inside the intent or through the static queues. They also keep two small
 * in-process key caches, post rating and list requests through NetGo, and share video files with
 * other apps. They answer capability questions such as download state, TS support, network state
 * and whether MP4 pre-caching may run. A failed reportPlayRecord post is saved as a
 * PendingStatRecord row that retryStatUpload can resend, deleting the row on success.
 */
package com.kg.v1.logic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.component.core.ComponentManager;
import app.component.precache.PreCacheService;
import config.ConfigManager;
import app.context.AppContextHolder;
import app.debug.DebugSwitches;
import app.endpoints.AppEndpoints;
import preload.PreloadManager;
import appbridge.FragmentStack;

import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v1.databases.model.PendingStatRecord;
import com.mirovex.v1.databases.model.StatisticsDeliverModelAdapter;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.daldevik.player.MediaPlayerFactory;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.player.model.VideoModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PlayerExtras {
    private static final String TAG = "PlayerExtrasBusiness";
    /**
     * Holds int values by key; getInt turns a missing entry into 0.
     */
    private static StringIntCache intCache = new StringIntCache();
    /**
     * Only the presence of a key matters: setFlag always stores true, and hasFlag tests for a
     * non-null entry.
     */
    private static StringBooleanLruCache flagCache = new StringBooleanLruCache();

    /**
     * Shared switches that finishPlayerActivity reads and resets: playerActive and preloadPending
     * mark a match, and exitOnBack acts only after one of them matched.
     */
    @Deprecated public static boolean exitOnBack = false;
    @Deprecated public static boolean playerActive = false;
    @Deprecated public static boolean preloadPending = false;
    @Deprecated public static boolean resumeOnBack = false;
    @Deprecated public static boolean keepAlive = false;

    /**
     * Hand-off lists filled just before the player is launched. They hold copies, so later edits
     * to the caller's list don't reach them, and this class only replaces them, never clears them.
     */
    public static List<BbMediaItem> mediaItemQueue = null;
    public static List<VideoModel> videoQueue = null;

    /**
     * More than 40 items are not put in the intent. The whole list is copied into videoQueue and
     * only the item at index goes as playParams. For example, 41 items with index 3 gives a
     * 41-entry videoQueue and item 3 as the extra. Up to 40 items, the list and index travel as
     * extras instead, so the list must be Serializable. In the large case index must be in range,
     * or get throws IndexOutOfBoundsException.
     */
    public static void startPlayerWithList(Activity activity, List<VideoModel> videoModels, int index, int requestCode) {
        if (videoModels.size() > 40) {
            VideoModel videoModel = videoModels.get(index);
            videoQueue = new ArrayList<>(videoModels);
            Intent intent = new Intent(activity, PlayerActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("playParams", videoModel);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(activity, PlayerActivityV2.class);
            intent.putExtra("playParamsList", (Serializable) videoModels);
            intent.putExtra("playParamsListIndex", index);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The overloads fill in defaults: requestCode 0, no stat bundle and flags 0.
     */
    public static void startPlayer(Context context, VideoModel videoModel) {
        startPlayer(context, videoModel, 0);
    }

    public static void startPlayer(Context context, VideoModel videoModel, int requestCode) {
        startPlayer(context, videoModel, requestCode, null, 0);
    }

    public static void startPlayer(Context context, VideoModel videoModel, int requestCode, int flags) {
        startPlayer(context, videoModel, requestCode, null, flags);
    }

    public static void startPlayer(Context context, VideoModel videoModel, int requestCode, Bundle statBundle) {
        startPlayer(context, videoModel, requestCode, statBundle, 0);
    }

    /**
     * Nothing is launched unless FragmentStack.popIfKeyMatchesGroupA returns true for this video
     * id. The stat bundle's extras are merged into the intent next to playParams.
     */
    public static void startPlayer(Context context, VideoModel videoModel, int requestCode, @Nullable Bundle statBundle, int flags) {
        boolean showPlayer = FragmentStack.popIfKeyMatchesGroupA(videoModel.getVideoId());
        if (showPlayer) {
            Intent intent = new Intent(context, PlayerActivityV2.class);
            intent.putExtra("playParams", videoModel);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (statBundle != null) {
                intent.putExtras(statBundle);
            }
            // A non-Activity context cannot deliver a result, so requestCode is ignored there.
            // Positive flags are added in place of FLAG_ACTIVITY_NEW_TASK, which is used only when
            // flags is 0 or negative.
            if (!(context instanceof Activity)) {
                if (flags > 0) {
                    intent.addFlags(flags);
                    context.startActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }

            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
    }

    /**
     * A null or empty list leaves the matching queue at its previous value rather than clearing
     * it. The launch always adds FLAG_ACTIVITY_NEW_TASK and asks for no result, so any Context
     * works.
     */
    public static void startPlayerWithPlaylists(Context context, VideoModel videoModel,
                                               List<BbMediaItem> mediaItems,
                                               List<VideoModel> videoModels) {
        if (mediaItems != null && !mediaItems.isEmpty()) {
            mediaItemQueue = new ArrayList<>(mediaItems);
        }
        if (videoModels != null && !videoModels.isEmpty()) {
            videoQueue = new ArrayList<>(videoModels);
        }

        Intent intent = new Intent(context, PlayerActivityV2.class);
        intent.putExtra("playParams", videoModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Null or empty keys are ignored. A stored 0 and an absent key both read back as 0.
     */
    public static void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            intCache.put(key, value);
        }
    }

    public static int getInt(String key) {
        if (!TextUtils.isEmpty(key)) {
            Integer val = intCache.get(key);
            return val != null ? val : 0;
        }
        return 0;
    }

    /**
     * An empty key is never stored, and hasFlag reports false for it.
     */
    public static void setFlag(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            flagCache.put(key, true);
        }
    }

    public static void clearFlag(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            flagCache.remove(key);
        }
    }

    public static boolean hasFlag(@NonNull String key) {
        return !TextUtils.isEmpty(key) && flagCache.get(key) != null;
    }

    /**
     * Empties both key caches at once.
     */
    public static void clearCaches() {
        intCache.evictAll();
        flagCache.evictAll();
    }

    /**
     * Null or empty recType is sent as an empty string. An empty oriRecType falls back to the raw
     * recType. The source field carries the numeric position.
     */
    public static void reportPlayRecord(final String videoId, final String contentId, String recType, String source, int position, String oriRecType) {
        final Map<String, String> params = new HashMap();
        params.put("videoId", videoId);
        params.put("contentId", contentId);
        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        params.put("oriRecType", TextUtils.isEmpty(oriRecType) ? recType : oriRecType);
        params.put("source", String.valueOf(position));
        // The success reply is ignored. Only a failure leaves a trace, in the pending table.
        NetGo.post(AppEndpoints.V1ApiPaths.V1_HISTORY_DOWNLOAD_ADD).requestType(2).addParams(params)
                .enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
            }

            @Override
            public void onFailure(NetException err) {
                // keep the record so the upload can be retried later
                PendingStatRecord record  = new PendingStatRecord();
                record.setData(new JSONObject(params).toString());
                record.setType(5);
                try {
                    record.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * recordId must be the id of the PendingStatRecord that json came from, since a successful
     * resend deletes exactly that row. On failure the row stays for a later try. Empty json, or
     * JSON that yields no params, sends nothing.
     */
    public static void retryStatUpload(String json, final int recordId) {
        if (!TextUtils.isEmpty(json)) {
            Map<String, String> params = StringUtils.getMapForJson(json);
            if (params != null && !params.isEmpty()) {
                NetGo.post(AppEndpoints.V1ApiPaths.V1_HISTORY_DOWNLOAD_ADD).requestType(2).addParams(params)
                        .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete().from(PendingStatRecord.class)
                                .where(StatisticsDeliverModelAdapter.id.eq(recordId)).execute();
                    }

                    @Override
                    public void onFailure(NetException err) {
                    }
                });
            }
        }
    }

    /**
     * Keys and values are joined with "|" in the same loop, so the i-th video id lines up with the
     * i-th content id. The trailing separator is then cut off. For example, {a→x, b→""} gives list
     * "a|b" and clist "x|"; the order follows the map's iteration. A null or empty map sends
     * nothing, and callback is never invoked.
     */
    public static void postVideoList(Map<String, String> videoMap, StringCallback callback) {
        if (videoMap != null && !videoMap.isEmpty()) {
            StringBuilder videoIds = new StringBuilder();
            StringBuilder contentIds = new StringBuilder();
            Set<Map.Entry<String, String>> entrys = videoMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                videoIds.append(entry.getKey());
                videoIds.append("|");
                contentIds.append(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
                contentIds.append("|");
            }
            Map<String, String> params = new HashMap();
            params.put("list", videoIds.toString().substring(0, videoIds.length() - 1));
            params.put("clist", contentIds.toString().substring(0, contentIds.length() - 1));
            NetGo.post(AppEndpoints.V1ApiPaths.V1_HISTORY_VIDEO_DELS).requestType(2).addParams(params).enqueue(callback);
        }
    }

    /**
     * contentId is sent in the recType field. Both requests are fire-and-forget (enqueue(null)),
     * so the caller learns nothing of the outcome.
     */
    public static void updateVideoRating(@NonNull String videoId, @Nullable String contentId, boolean isLike) {
        if (!TextUtils.isEmpty(videoId)) {
            if (isLike) {
                sendLike(videoId, contentId);
            } else {
                sendDislike(videoId, contentId);
            }
        }
    }

    private static void sendLike(String videoId, String contentId) {
        if (!TextUtils.isEmpty(videoId)) {
            Map<String, String> params = new HashMap();
            params.put("videoId", videoId);
            params.put("recType", TextUtils.isEmpty(contentId) ? "" : contentId);

            NetGo.post(AppEndpoints.V1ApiPaths.V1_FAVORITE_VIDEO_ADD).requestType(2)
                    .addParams(params).enqueue(null);
        }
    }

    private static void sendDislike(String videoId, String contentId) {
        if (!TextUtils.isEmpty(videoId)) {
            Map<String, String> params = new HashMap();
            params.put("videoId", videoId);
            params.put("recType", TextUtils.isEmpty(contentId) ? "" : contentId);

            NetGo.post(AppEndpoints.V1ApiPaths.V1_FAVORITE_VIDEO_DEL).requestType(2)
                    .addParams(params).enqueue(null);
        }
    }

    /**
     * Builds the same list/clist pair as the other postVideoList, but posts it to the caller's url
     * without requestType(2).
     */
    public static void postVideoList(String url, Map<String, String> videoMap, StringCallback callback) {
        if (videoMap != null && !videoMap.isEmpty()) {
            StringBuilder videoIds = new StringBuilder();
            StringBuilder contentIds = new StringBuilder();
            Set<Map.Entry<String, String>> entrys = videoMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                videoIds.append(entry.getKey());
                videoIds.append("|");
                contentIds.append(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue());
                contentIds.append("|");
            }
            Map<String, String> params = new HashMap();
            params.put("list", videoIds.toString().substring(0, videoIds.length() - 1));
            params.put("clist", contentIds.toString().substring(0, contentIds.length() - 1));
            NetGo.post(url).addParams(params).enqueue(callback);
        }
    }

    public static void shareVideoFile(Context context, String path) {
        if (context != null && !TextUtils.isEmpty(path)) {
            File file;
            try {
                file = new File(path);
                if (!file.exists()) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_choice)));
            } catch (Exception e) {
            }

        }
    }

    /**
     * Sends straight to the given package and activity. If that launch throws, for example because
     * the target is not installed, it falls back to shareVideoFile and its chooser.
     */
    public static void shareVideoToComponent(Context context, String path, String packageName, String targetActivity) {
        if (context != null && !TextUtils.isEmpty(path)
                && (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(targetActivity))) {
            File file;
            try {
                file = new File(path);
                if (!file.exists()) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setComponent(new ComponentName(packageName, targetActivity));
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                shareVideoFile(context, path);
            }
        }
    }

    private static List<ResolveInfo> queryShareTargets(Context context) {
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("video/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        return resolveInfos;
    }

    /**
     * Returns 0 when there is no data center or no active video; otherwise uses getDownloadStatus.
     */
    public static int getDownloadStatusFor(PlayDataCenter params) {
        return params != null && params.getActiveVideo() != null
                ? getDownloadStatus(params.getActiveVideo())
                : 0;
    }

    /**
     * Returns 0 for local videos or when getDownload() is 0. Otherwise it returns 2 when the
     * download controller reports the id paused, and 1 when it does not or when no controller is
     * registered. videoModel must not be null.
     */
    public static int getDownloadStatus(VideoModel videoModel) {
        if (videoModel.getVideoType() != VideoType.LocalVideo && videoModel.getDownload() != 0) {
            DownloadController controller = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            return controller != null ? (controller.isPaused(videoModel.getVideoId()) ? 2 : 1) : 1;
        } else {
            return 0;
        }
    }

    /**
     * Always false below API 16. Otherwise false when the stored check is -1 or the try count is
     * over 3. For example, a count of 4 gives false, while 3 still gives true if the check is not
     * -1.
     */
    public static boolean isTsSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        } else {
            return PrefsStore.getInstance().getInt("checkPhoneIsSupportTs", 0) == -1
                    || PrefsStore.getInstance().getInt("checkPhoneIsSupportTsTryTime", 0) > 3
                    ? false
                    : true;
        }
    }

    public static boolean isNetworkAvailable() {
        return checkNetworkAvailable(true);
    }

    /**
     * Only NetworkStatus.OFF counts as unavailable. hint decides whether a no-connection toast is
     * shown, and isNetworkAvailable always asks for it.
     */
    public static boolean checkNetworkAvailable(boolean hint) {
        if (NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext())
                == NetWorkTypeUtils.NetworkStatus.OFF) {
            if (hint) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                        AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect));
            }
            return false;
        }
        return true;
    }

    /**
     * playerActive matches only for a PlayerActivityV2, and preloadPending only while the feed
     * player is showing in this activity. Each matched flag is reset. exitOnBack pauses the feed
     * player only when at least one flag matched. The activity always finishes with result 200 and
     * no exit animation.
     */
    @Deprecated
    public static void finishPlayerActivity(Activity activity) {
        boolean match = false;
        if (PlayerExtras.playerActive && activity instanceof PlayerActivityV2) {
            PlayerExtras.playerActive = false;
            match = true;
        }

        if (PlayerExtras.preloadPending && FeedPlayerManager.getInstance().isShowing((Context) activity)) {
            PlayerExtras.preloadPending = false;
            match = true;
        }

        if (PlayerExtras.exitOnBack && match) {
            PlayerExtras.exitOnBack = false;
            FeedPlayerManager.getInstance().onPause((Context) activity);
        }

        activity.setResult(200);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * These switches return fixed values and read no configuration.
     */
    public static boolean isSwipeEnabled() {
        return true;
    }

    public static boolean isLegacyPlayerEnabled() {
        return false;
    }

    public static boolean isAdEnabled() {
        return true;
    }

    /**
     * A local video takes part in next-video requests only when it came from a download, so it
     * carries the content id of its online video.
     */
    public static boolean isValidLocalVideo(VideoModel videoModel) {
        return videoModel != null && !TextUtils.isEmpty(videoModel.getContentId());
    }

    public static boolean isLiveVideo(VideoModel videoModel) {
        // Media type 2 is treated as live; a null model is not live.
        return videoModel != null && videoModel.getMediaType() == 2;
    }

    /**
     * When config is enabled, the decision comes from the MP4 switches. Otherwise the pre-cache
     * service must be registered and running. Either way, hardware decoding must also be enabled.
     */
    public static boolean canPreCache() {
        boolean preCacheEnabled;
        if (ConfigManager.isConfigEnabled()) {
            preCacheEnabled = isMp4PreCacheEnabled();
        } else {
            PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
            preCacheEnabled = preCacheService != null && preCacheService.isRunning();
        }
        return preCacheEnabled && MediaPlayerFactory.isHardwareDecodeEnabled();
    }

    /**
     * With engineer mode and the ignore-server-config debug mode both on, the local debug switch
     * decides. Otherwise the server flag kg_mp4_switch (default false) must be on, and then the
     * user's setting play_setting_pre_cache_mp4 (default true) decides.
     */
    private static boolean isMp4PreCacheEnabled() {
        boolean result;
        if (DebugSwitches.getEngineerModeSwitch() && DebugSwitches.getIgnoreServerConfigDebugMode()) {
            result = DebugSwitches.getPlayMp4PreCacheSwitch();
        } else {
            result = PreloadManager.getInstance().getBoolean("kg_mp4_switch", false);
            if (result) {
                result = AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
            }
        }
        return result;
    }

    public static boolean isMultiPlayEnabled() {
        return true;
    }
}
