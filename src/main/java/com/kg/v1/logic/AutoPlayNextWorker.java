/*
 * Fetches the video that should follow the current one, either automatically when playback nears
 * the point set by setProgress or on demand through requestNextVideo. recordVideo builds a history
 * of played video ids, and that history carries over only into a video started by auto-play.
 * requestVideoInfo posts the newest id with the listener's play source, and onVideoInfoResult
 * parses the reply into nextItem and tells the listener whether it is ready or failed. requestSent
 * and requestFinished hold the progress path to one request per video until reset clears them and
 * cancels the pending call.
 */
package com.kg.v1.logic;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.precache.PreCacheController;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class AutoPlayNextWorker {


    private static final String AUTO_PLAY_TAG = "V_auto_play";
    private static final String LOG_TAG = "AutoPlayNextWorker";
    //当前的视频由自动播放触发时为true，此时不清空已记录的视频
    public static boolean autoStart = false;

    private BbMediaItem nextItem;

    private List<String> videoIds = new ArrayList<>();
    private List<String> contentIds = new ArrayList<>();
    private String recType;


    private boolean requestSent = false;
    private boolean requestFinished = false;
    private int progress;
    /**
     * Statistic source stamped on the ready item: 20 when the progress path started the request,
     * 21 when requestNextVideo did.
     */
    private int startSource = -1;
    private AutoPlayListener listener;

    public interface AutoPlayListener {
        boolean canAutoPlay();

        void onNextVideoFailed();

        void onNextVideoReady();

        int getPlaySource();

        boolean isPlaying();
    }

    public AutoPlayNextWorker(Context context, AutoPlayListener listener) {

        this.listener = listener;
    }

    public void onPlayProgress(int position) {
        // Goes on only while the position is less than 10,000 ms away from the set progress. For
        // example, progress 60000 and position 52000 differ by 8000, so the request goes out;
        // requestSent then blocks every later tick until reset.
        if (requestSent || this.progress - position >= 10000) {
            return;
        }
        if (listener != null && listener.isPlaying()) {
            startSource = 20;
            requestSent = true;
            startAutoPlay(false);
        }
    }

    /**
     * Reference point for onPlayProgress; reset sets it back to 0.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Must run for each new video so the progress path can fire again; it also cancels the pending
     * request tagged AUTO_PLAY_TAG.
     */
    public void reset() {
        progress = 0;
        requestSent = false;
        requestFinished = false;
        nextItem = null;
        NetGo.cancel(AUTO_PLAY_TAG, 0);
    }

    public BbMediaItem getNextItem() {
        return nextItem;
    }

    /**
     * Ids without a video id, and ad videos, clear the history; invalid local videos are ignored
     * without touching it.
     */
    public void recordVideo(VideoModel videoModel) {
        if (videoModel == null) {
            return;
        }
        //无id的视频、广告视频不参与记录
        if (TextUtils.isEmpty(videoModel.getVideoId()) || videoModel.getVideoType() == VideoType.ADVideo) {
            // Clearing both lists makes requestVideoInfo skip until a playable video is recorded,
            // and keeps them index-aligned.
            videoIds.clear();
            contentIds.clear();
            return;
        }
        if (videoModel.getVideoType() == VideoType.LocalVideo && !PlayerExtras.isValidLocalVideo(videoModel)) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "is auto start = "+autoStart);
        }
        // A video started by auto-play extends the history and any other start begins a new one;
        // the flag is consumed here so it covers a single video.
        if (autoStart) {
            autoStart = false;
        } else {
            videoIds.clear();
            contentIds.clear();
        }

        recType = videoModel.getRecType();
        // Drops the oldest entry from both lists together to keep them index-aligned. The check
        // runs before adding, so the lists top out at 21 entries (21, remove to 20, add to 21).
        if (videoIds.size() > 20) {
            videoIds.remove(0);
            contentIds.remove(0);
        }
        // A repeated id is not added again, so ids stay unique.
        if (!videoIds.contains(videoModel.getVideoId())) {
            videoIds.add(videoModel.getVideoId());
            contentIds.add(videoModel.getContentId());
        }
    }

    public void requestNextVideo() {
        // Only an in-flight progress-path request blocks a manual one; requestNextVideo never sets
        // requestSent itself.
        if (requestSent && !requestFinished) {
            if (DebugLog.isDebug()) {
                DebugLog.w(LOG_TAG, "userRequestNextVideoData haveSendRequest = " + requestSent + "; requestFinish = " + requestFinished);
            }
        } else {
            startSource = 21;
            startAutoPlay(true);
        }
    }

    /**
     * ignore is true for manual requests and skips the user and network checks; it travels on to
     * the result, where it suppresses pre-caching.
     */
    private void startAutoPlay(boolean ignore) {
        if (ignore || isAutoPlayAllowed()) {
            requestVideoInfo(ignore);
        } else {
            //此次请求忽略
            requestFinished = true;
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "not allow auto start");
            }
        }
    }


    private void requestVideoInfo(boolean ignore) {
        if (videoIds.isEmpty() || contentIds.isEmpty()) {
            DebugLog.w(LOG_TAG, "requestVideoInfo ignore " + ignore);
            // A manual request with no history still reaches onVideoInfoResult with a null body,
            // so the listener gets a ready or failed call; an automatic one just stops.
            if (ignore) {
                onVideoInfoResult(true, null);
            }
            return;
        }

        // The comma-joined ids only feed the debug log; the request carries just the newest id and
        // the source.
        StringBuilder builder = new StringBuilder();
        int size = videoIds.size();
        for (int i = 0; i < size; i++) {
            builder.append(videoIds.get(i));
            if (i < size - 1) {
                builder.append(",");
            }
        }

        String url = AppEndpoints.V3ApiPaths.V3_VIDEO_NEXTPLAY;
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoIds.get(videoIds.size()-1));
        int playSource = 0;
        if (listener != null) {
            playSource = listener.getPlaySource();
        }
        params.put("source", String.valueOf(playSource));
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "statistics source = " + playSource);
            DebugLog.d(LOG_TAG, "statistics reasonScore = " + recType);
            DebugLog.d(LOG_TAG, "statistics videoIds = " + builder);            
        }

        AutoPlayRequestCallback dcb = new AutoPlayRequestCallback(ignore);
        PostRequest mRequest = ((PostRequest) (NetGo.post(url).addObjectParams(params))
                .tag(AUTO_PLAY_TAG))
                .requestType(0);
        mRequest.enqueue(dcb);
    }

    private class AutoPlayRequestCallback extends StringCallback {

        /**
         * Holds the ignore flag of its own request, not the static autoStart.
         */
        boolean autoStart;
        AutoPlayRequestCallback(boolean autoStart){
            this.autoStart = autoStart;
        }

        @Override
        public void onFailure(NetException netException) {
            onVideoInfoResult(autoStart,null);
        }

        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            onVideoInfoResult(autoStart, netResponse == null ? null : netResponse.getBody());
        }
    }

    private void onVideoInfoResult(boolean ignore, String result) {
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "result = " + result);
        }

        // Completion is recorded only once requestSent is set, so a manual result leaves
        // requestFinished untouched unless an automatic request was already sent.
        if (requestSent) {
            requestFinished = true;
        }
        nextItem = CardParser.parseMediaItem(result);

        // Only automatic results are pre-cached.
        if (!ignore && nextItem != null && BbMediaItem.checkAvailable(nextItem)) {
            List<BbMediaItem> list = new ArrayList<>();
            list.add(nextItem);
            PreCacheController.getInstance().preCacheMedia(list);
        }
        // An item failing checkAvailable is discarded, so getNextItem returns either null or an
        // available item.
        if (nextItem == null || !BbMediaItem.checkAvailable(nextItem)) {
            nextItem = null;
            if (listener != null) {
                listener.onNextVideoFailed();
            }
        } else {
            nextItem.setStatisticFromSource(startSource);
            if (listener != null) {
                listener.onNextVideoReady();
            }
        }
    }

    /**
     * Requires the listener and the "is_auto_continue_play" preference (default true) to allow it,
     * then decides by "auto_play_ctrl": 0 plays only on Wi-Fi, 1 always plays, and anything else,
     * including the default 2, never does. The break in the do/while(false) skips to the final
     * false.
     */
    private boolean isAutoPlayAllowed() {
        boolean isAutoPlay = false;

        do {

                if ((listener != null && !listener.canAutoPlay()) || !PrefsStore.getInstance().getBoolean("is_auto_continue_play", true)) {
                    break;
                }

                //根据网络环境判断是否允许自动播放
                int ctrl = PrefsStore.getInstance().getInt("auto_play_ctrl", 2);
                switch (ctrl) {
                    case 0:
                        isAutoPlay = NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext()) == NetWorkTypeUtils.NetworkStatus.WIFI;
                        break;
                    case 1:
                        isAutoPlay = true;
                        break;
                    default:
                        isAutoPlay = false;
                        break;
                }

                return isAutoPlay;

        } while (false);

        return isAutoPlay;
    }

}
