/*
 * Refreshes play urls for media ids whose urls have expired, with an LRU cache in front of the
 * server. requestUrls splits the ids into ones already cached and ones to fetch. If none need
 * fetching it reports the cached ones at once; otherwise it posts the missing ids, joined by
 * commas, to the video info endpoint. On success resolveUrls merges cached and fetched entries in
 * the requested order, stores them in the cache and passes them to notifyUrls, which turns
 * playable entries into video PreCacheModel tasks for the caller's UrlsCallback.
 */
package app.precache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.logic.PlayerExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.endpoints.AppEndpoints;
import app.component.precache.PreCacheModel;
import app.feed.card.CardParser;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;

public class TimeoutUrlManager {

    public interface UrlsCallback {
        void onUrlsReady(List<PreCacheModel> list);
    }

    /**
     * Carries one request's cached entries, full id list and caller callback through to the
     * response. A failed request calls nothing, so those ids get no tasks from this round.
     */
    private class UrlRequestCallback extends StringCallback {

        private List<String> videoIds;
        private List<CachedUrl> cachedItems;
        private UrlsCallback callback;

        UrlRequestCallback(@Nullable List<CachedUrl> c1, @NonNull List<String> b1,
                           @Nullable UrlsCallback d) {
            videoIds = b1;
            cachedItems = c1;
            callback = d;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // A null response passes a null body on to the parser.
            resolveUrls(cachedItems, videoIds, response == null ? null : response.getBody(), callback);
        }

        @Override
        public void onFailure(NetException exception) {
        }
    }


    /**
     * Every refresh request shares this tag, so cancelRequests can drop all pending ones at once.
     */
    private static final String REQUEST_TAG = "PreCacheTimeout_volley";

    private static final String TAG = "PreCacheTimeout";

    private UrlCache urlCache;

    private TimeoutUrlManager() {
        urlCache = new UrlCache();
    }

    public static TimeoutUrlManager getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (TimeoutUrlManager.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new TimeoutUrlManager();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Cancels every pending refresh request sent under REQUEST_TAG.
     */
    public void cancelRequests() {
        NetGo.cancel(REQUEST_TAG, 2);
    }

    /**
     * Needs canPreCache and at least one id; empty ids in the list are skipped.
     */
    public void requestUrls(List<String> videoIds, UrlsCallback callback) {

        if (!PlayerExtras.canPreCache()) {
            return;
        }

        if (videoIds == null || videoIds.isEmpty()) {
            return;
        }

        List<CachedUrl> pendingList = null;
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (String id : videoIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // Example: ids a, b and c with only b cached give pendingList [b] and the request
            // string "a,c".
            CachedUrl cachedUrl = urlCache.get(id);
            if (cachedUrl != null) {
                if (pendingList == null) {
                    pendingList = new ArrayList<CachedUrl>();
                }
                pendingList.add(cachedUrl);
            } else {
                if (first) {
                    sb.append(id);
                } else {
                    sb.append(",").append(id);
                }
                first = false;
            }
        }

        String url = sb.toString();

        // Every id was cached or empty, so the caller is notified at once, with no network call.
        if (TextUtils.isEmpty(url)) {

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "all in LruCache");
            }
            notifyUrls(pendingList, callback);

        } else {

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "in LruCache count = " + (pendingList == null ? 0 : pendingList.size()) + "; should request from sever = " + url);
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("videoIds", url);

            // The full id list goes with the callback, not just the missing ids, so resolveUrls
            // can keep the caller's order and put the cached entries back.
            UrlRequestCallback netCallback = new UrlRequestCallback(pendingList, videoIds, callback);

            ((PostRequest) ((PostRequest) NetGo.post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS)
                    .addObjectParams(params))
                    .tag(REQUEST_TAG))
                    .requestType(2)
                    .enqueue(netCallback);
        }
    }

    /**
     * Returns null for an empty id.
     */
    public CachedUrl getCachedUrl(String videoId) {
        return !TextUtils.isEmpty(videoId) && urlCache != null ? urlCache.get(videoId) : null;
    }

    /**
     * Empty ids and ids not in the cache are ignored.
     */
    public void removeCachedUrl(String videoId) {
        if (!TextUtils.isEmpty(videoId) && urlCache.get(videoId) != null) {
            urlCache.remove(videoId);
        }
    }

    /**
     * For each requested id a cached entry is used first. Otherwise the parsed response must hold
     * an item with that id that is play-valid and gives a playable CachedUrl, or the id is
     * dropped. Matching uses a linear search, so the work grows with ids times items.
     */
    private void resolveUrls(List<CachedUrl> cachedUrls, List<String> requestedVideoIds, final String response, final UrlsCallback callback) {
        List<CachedUrl> pendingList = new ArrayList<CachedUrl>();

        CachedUrl resultUrl;
        List<BbMediaItem> list = CardParser.parseMediaList(response);
        // If an exception occurs part way through, what was collected so far is kept, then cached
        // and reported.
        try {
            for (String vId : requestedVideoIds) {
                resultUrl = null;
                if (cachedUrls != null) {
                    for (CachedUrl cachedUrl : cachedUrls) {
                        if (TextUtils.equals(vId, cachedUrl.getId())) {
                            resultUrl = cachedUrl;
                            break;
                        }
                    }
                }
                if (resultUrl != null) {
                    pendingList.add(resultUrl);
                } else {
                    BbMediaItem targetItem = null;
                    if (list != null && !list.isEmpty()) {
                        for (BbMediaItem item : list) {
                            if (TextUtils.equals(item.getMediaId(), vId)) {
                                targetItem = item;
                                break;
                            }
                        }
                    }
                    if (targetItem == null || !targetItem.isPlayValid()) {
                        continue;
                    }
                    resultUrl = new CachedUrl(vId, targetItem.getBbVideoPlayUrl(), targetItem.getBbAudioPlayUrl());
                    if (!resultUrl.isPlayable()) {
                        continue;
                    }
                    pendingList.add(resultUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cached entries are put back too, which refreshes their place in the LRU order.
        urlCache.putAll(pendingList);
        notifyUrls(pendingList, callback);
    }

    /**
     * Nothing is reported for a null or empty list or a null callback.
     */
    private void notifyUrls(List<CachedUrl> pendingList, final UrlsCallback callback) {
        if (pendingList == null || pendingList.isEmpty() || callback == null) {
            return;
        }

        final List<PreCacheModel> pcmList = new ArrayList<PreCacheModel>(pendingList.size());
        for (CachedUrl cachedUrl : pendingList) {
            // Each model takes its id, uri and length from the entry's video url. Entries that
            // fail isPlayable are left out, so the callback may get an empty list.
            if (cachedUrl.isPlayable()) {
                BbVideoPlayUrl videoPlayUrl = cachedUrl.getVideoUrl();
                PreCacheModel pcm = new PreCacheModel(0);
                pcm.setLength(videoPlayUrl.getFileSize());
                pcm.setVideoUri(videoPlayUrl.getUrl());
                pcm.setVideoId(videoPlayUrl.getMediaId());
                pcmList.add(pcm);
            }
        }

        callback.onUrlsReady(pcmList);
    }

    private static class InstanceHolder {
        private static TimeoutUrlManager INSTANCE = new TimeoutUrlManager();
    }
}
