/*
 * Fetches a play URL from the server for the given data and reports it through the listener.
 * doPlay records the start statistic and posts an asynchronous request under a per-instance tag,
 * which lets cancel abort it. The first media item in the response supplies a video URL, or
 * failing that an audio URL. Either one fills the result and triggers onPlayStartedWithOptions. A
 * missing URL or a network failure goes through dealWithError to onPlayStoppedWithOptions with
 * error code -1.
 */
package playmode;

import android.content.Context;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerCallback;

import app.feed.card.CardParser;
import app.endpoints.AppEndpoints;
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
 * 网络请求播放在线视频Url
 * 
 *
 */
public class NetPlayMode extends AbsPlayModeThread {

	/**
	 * Adding the hash code separates this object's requests from those of other modes when
	 * NetGo.cancel looks up the tag.
	 */
	private final String requestTag = tag + "_" + hashCode();

	public NetPlayMode(Context context, PlayerCallback listener) {
		super(context, listener);
	}

    @Override
    public void cancel() {
        super.cancel();
        // Sets the inherited cancel flag first, then aborts the request enqueued under this
        // instance's tag.
        NetGo.cancel(requestTag, 0);
	}

	@Override
	protected void doPlay(final PerVideoData data, final PlayResult result) {
        PlayStatistics.getInstance().onGetUriStart();
        requestPlayUrl(data);
	}

	/**
	 * 处理查询到的播放地址
	 * 
	 * @param videoUrl
	 */
	private void dealWithPlayUrl(String json, BbVideoPlayUrl videoUrl, BbAudioPlayUrl audioUrl) {
		// Video wins when both are present: url becomes the primary URI and url2 the backup.
		// Example: a video URL with url A and url2 B gives uriStr A and backupUriStr B, and the
		// audio URL is ignored.
		if (videoUrl != null) {
			result.setVideoPlayUrl(videoUrl);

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

    private void requestPlayUrl(PerVideoData data) {
        String url = AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS;
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoIds", data.getVideo_url());
        NetGo.post(url)
                .addObjectParams(params)
                .tag(requestTag)
                .requestType(0)
                .enqueue(new NetPlayUrlCallback());
	}

	private class NetPlayUrlCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {
            // The finish statistic is recorded on both success and failure, pairing with
            // onGetUriStart in doPlay.
            PlayStatistics.getInstance().onGetUriFinish();

            String body = response.getBody();
            BbMediaItem mediaItem = CardParser.parseFirstMediaItem(body);
            // A body that yields no media item gives null for both URLs. dealWithPlayUrl turns
            // that into the error path and passes the raw body on for reporting.
            BbVideoPlayUrl videoPlayUrl = mediaItem != null ? mediaItem.getBbVideoPlayUrl() : null;
            BbAudioPlayUrl audioPlayUrl = mediaItem != null ? mediaItem.getBbAudioPlayUrl() : null;

            dealWithPlayUrl(body, videoPlayUrl, audioPlayUrl);
        }

        @Override
        public void onFailure(NetException exception) {
            PlayStatistics.getInstance().onGetUriFinish();

            if (DebugLog.isDebug()) {
                DebugLog.d(tag, "query uri error");
            }

            dealWithError(null, exception);
        }
    }

	/**
	 * 处理异常或者失败场景
	 * 
	 * @param e
	 */
	private void dealWithError(String json, Exception e) {
		// json is the raw body when parsing found no URL and null on network failure; the
		// exception is the reverse.
		StatisticsReporter.getInstance().onGetUriError(json, e);

		// 错误处理通知
		result.setErrorCode(-1);
		result.setError(context.getResources().getString(R.string.play_tip_error_because_fail_get_uri));

		// 错误处理通知
		listener.onPlayStoppedWithOptions(videoData, result);
	}
}
