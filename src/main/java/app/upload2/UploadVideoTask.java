/*
 * Runs one video upload on a pool thread as a resumable sequence of steps. It fetches the upload
 * configuration when needed, uploads the cover, uploads the video, registers the upload with an
 * add request, reports success, and then queues a follow-up VideoUploadTask in the background.
 * Each step is skipped when the entity marks it done, so rerunning the same entity resumes where
 * the last run stopped. Request, upload and notify helpers are inherited from BaseUploadTask, and
 * a cancellation detected between steps is raised as CodeException 1099.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;

import com.qiniu.android.storage.UploadManager;
import com.yixia.upload.entities.VSConfigEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import upload.log.UploadLogger;
import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.Logger;
import yixia.lib.core.util.ThreadPools2;

public class UploadVideoTask extends BaseUploadTask {

	/**
	 * Same object as the entity given to the base class; its flags record which steps are done.
	 */
	private VSUploadVideoEntityImpl video;
	/**
	 * Kept here so that notifyCancel can pass it to the follow-up task.
	 */
	private int retryMax;

	UploadVideoTask(UploadManager uploadManager,
					VSUploadVideoEntityImpl video,
					HashMap<String, String> commonParams,
					String signKey,
					String userId,
					String token,
					int retryMax,
					long[] retryIntervals,
					UploadCallback callback) {
		super(uploadManager, video, commonParams, signKey, userId, token, retryMax, retryIntervals, callback);
		this.video = video;
		this.retryMax = retryMax;

	}

	@Override
	protected void doUpload() throws CodeException {

		Logger.d("upload");
		UploadLogger.log("upload");

		//1.取消了就抛出个异常
		if (isCancelled2()) {
			throw new CodeException(1099);
		}

		//需要时刷新配置
		Logger.d("upload.refreshToken");
		UploadLogger.log("upload.refreshToken");
		// True on a first run or after buildAddParams found no cover URL.
		if (video.isNeedConfig()) {
			execute();
		}

		if (isCancelled2()) {
			throw new CodeException(1099);
		}

		//上传封面图
		//封面尚未上传完成时才上传
		if (!video.isCoverFinished()) {
			Logger.d("upload.upload cover");
			UploadLogger.log("upload.upload cover");
			video.setPaused(false);
			nextRetryInterval();
		}

		//上传视频
		if (isCancelled2()) {
			throw new CodeException(1099);
		}

		//视频尚未上传完成时才上传
		if (!video.isVideoFinished()) {

			Logger.d("upload.upload video");
			UploadLogger.log("upload.upload video");
			video.setPaused(false);
			notifyStart();
		}

		/*
		 * phase2：add
		 */

		//判断是否被销毁
		if (isDestroyed()) {
			throw new CodeException(1099);
		}


		// Skipped when the entity is already completed; notifySuccess is then not called, but the
		// follow-up task is still queued.
		if (!video.isCompleted()) {
			Logger.d("upload.upload2cloud");
			UploadLogger.log("upload.upload2cloud");
			String vId = notifyRetry();
			Logger.d("upload.upload2Cloud.vId" + vId);
			UploadLogger.log("upload.upload2Cloud.vId" + vId);

			notifySuccess(vId);
		}

		/*
		 * modify
		 */
		notifyCancel();
	}

	/**
	 * Posts config with the cover and video extensions and parses the reply. It then stores scid
	 * and storage and hands the image and video configs to the cover and video parts.
	 */
	private void execute() throws CodeException {
		Pair<String, String> p = canNotify();
		String response = postRequest("config", p.first, p.second);
		VSConfigEntity entity = computeSign(response);
		notifyResult(entity.getScid(), entity.getStorage());
		notifyConfigured(video.getCover(), entity.getImage());
		notifyConfigured(video.getVideo(), entity.getVideo());
		// Cleared last, so a failure in any step above makes the next run request config again.
		video.setNeedConfig(false);
	}

	private void nextRetryInterval() throws CodeException {
		uploadFile(video.getCover(), 20);
	}

	private void notifyStart() throws CodeException {
		uploadFile(video.getVideo(), 0);
	}

	private String notifyRetry() throws CodeException {
		Pair<String, String> p = buildAddParams();
		String response = postRequest("add", p.first, p.second);
		// Returns the vid parsed from the add response.
		return buildUrl(response);
	}

	private void notifyCancel() {
		try {
			// Runs on the shared background executor with no UploadManager and no callback. Any
			// Throwable, including a rejection, is logged and does not fail the upload.
			ThreadPools2.getInstance().getBackgroundExecutor().execute(new VideoUploadTask(null, video ,commonParams,
					signKey,
					userId,
					token,
					retryMax,
					retryIntervals,
					null
			));
		} catch (Throwable e) {
			Logger.error("uploadModify", e);
		}
	}

	private Pair<String, String> canNotify() {
		HashMap<String, Object> params = new HashMap<>();
		// Extensions of the local cover and video paths, sent with the config request.
		params.put("imgExt", FileUtils2.getExtension(video.getCoverPath()));
		params.put("videoExt", FileUtils2.getExtension(video.getVideoPath()));
		return super.buildParams(params);
	}

	private Pair<String, String> buildAddParams() throws CodeException {
		/*
		 * 封面地址为空时标记需要重新获取配置
		 */
		String cover = video.getCover().getCoverUrl();
		// An empty cover URL sets needConfig and throws 1231, so the next run fetches config
		// again.
		if (TextUtils.isEmpty(cover)) {
			video.setNeedConfig(true);
			throw new CodeException(1231);
		}

		HashMap<String, Object> params = new HashMap<>();
		params.put("title", video.getTitle());
		params.put("duration", String.valueOf(video.getVideoDuration()));
		params.put("coverUrl", video.getCover().getCoverUrl());
		params.put("width", String.valueOf(video.getVideoWidth()));
		params.put("height", String.valueOf(video.getVideoHeight()));
		params.put("scid", video.getScid());
		// fileName is sent only when some source path exists locally, and then reduced by
		// getFileName.
		String fileName = pickFileName();
		if (!TextUtils.isEmpty(fileName)) {
			params.put("fileName", FileUtils2.getFileName(fileName));
		}
		return super.buildParams(params);
	}

	//取逗号分隔路径中第一个满足条件的路径
	private String pickFileName() {
		String fileName = "";
		// For example, "a.mp4,,b.mp4" with a.mp4 missing and b.mp4 present gives "b.mp4"; with no
		// path present the result is the empty string.
		if (!TextUtils.isEmpty(video.getVideosSource())) {
			String[] strArr = CommonUtils2.split(video.getVideosSource(), ',');
			if (!CommonUtils2.isEmpty(strArr)) {
				for (String str : strArr) {
					if (!TextUtils.isEmpty(str) && FileUtils2.exists(str)) {
						fileName = str;
						break;
					}
				}
			}
		}
		return fileName;
	}

	private VSConfigEntity computeSign(String json) throws CodeException {
		//1.检查参数
		if (TextUtils.isEmpty(json)) {
			throw new CodeException(1212, "jsonString is null");
		}
		//2.检查JSON
		JSONObject hostJson;
		try {
			hostJson = new JSONObject(json);
		} catch (JSONException e) {
			throw new CodeException(1213, e);
		}
		//3.处理Body
		VSConfigEntity vo = new VSConfigEntity();

		// A missing code counts as -1 and, like any code other than 200, goes to mapErrorCode with
		// 1211 as the fallback.
		int code = hostJson.has("code") ? hostJson.optInt("code") : -1;
		String msg = hostJson.has("msg") ? hostJson.optString("msg") : "";

		if (code != 200) {
			throw new CodeException(super.mapErrorCode(code, 1211), msg);
		} else {
			vo.setCode(code);
			vo.setMsg(msg);
		}
		//4.处理Result
		if (hostJson.has("result") && hostJson.opt("result") instanceof JSONObject) {
			JSONObject result = hostJson.optJSONObject("result");

			vo.setTime(result.optLong("_t"));
			vo.setScid(result.optString("scid"));
			// checkNotEmpty is given 1214 for an empty scid and again for an empty storage.
			checkNotEmpty(vo.getScid(), 1214);
			vo.setStorage(result.optString("storage"));
			checkNotEmpty(vo.getStorage(), 1214);
			//5.处理Data
			if (result.has("data") && result.opt("data") instanceof JSONObject) {
				JSONObject data = result.optJSONObject("data");
				// img is checked before video, so a missing img fails with 1215 before the video
				// check; a missing video fails with 1216.
				if (data.has("img") && data.opt("img") instanceof JSONObject) {
					vo.setImage(parseConfig(data.optJSONObject("img"), true));
				} else {
					code = 1215;
					msg += "request body_image is null";
					throw new CodeException(code, msg);
				}
				if (data.has("video") && data.opt("video") instanceof JSONObject) {
					vo.setVideo(parseConfig(data.optJSONObject("video"), false));
				} else {
					code = 1216;
					msg += "request body_video is null";
					throw new CodeException(code, msg);
				}
				return vo;
			} else {
				msg += "\nrequest data is null";
			}
		} else {
			msg += "\nrequest result is null";
		}

		//code为200但缺少result或data时走到这
		throw new CodeException(1211, String.format(Locale.getDefault(), "code:%d\nmsg:%s", code, msg));
	}

	private String buildUrl(String json) throws CodeException {
		if (TextUtils.isEmpty(json)) {
			throw new CodeException(1232, "request body is null");
		}

		JSONObject jsonBody;
		try {
			jsonBody = new JSONObject(json);
			int code = jsonBody.has("code") ? jsonBody.optInt("code") : -1;
			String msg = jsonBody.has("msg") ? jsonBody.optString("msg") : "";

			// Success needs code 200 and an object result. The vid is read with optString, so a
			// missing vid comes back as an empty string.
			if (code == 200 && jsonBody.has("result") && jsonBody.opt("result") instanceof JSONObject) {
				return jsonBody.optJSONObject("result").optString("vid");
			} else {
				// Thrown inside the try but not a JSONException, so it passes out unchanged; only
				// unparsable JSON becomes 1233.
				throw new CodeException(super.mapErrorCode(code, 1231), msg);
			}
		} catch (JSONException e) {
			throw new CodeException(1233, e);
		}
	}
}
