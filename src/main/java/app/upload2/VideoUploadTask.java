/*
 * Finishes a video upload with one signed "modify" request carrying the title, duration, cover
 * URL, size, scid, and MD5 digests of the video file and of the first existing source file.
 * doUpload() returns normally only when the reply's code is 200. Every other outcome throws a
 * CodeException, which BaseUploadTask classifies for retry or failure. The code in this class
 * transfers no file.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;

import com.qiniu.android.storage.UploadManager;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import digest.Md5Util;
import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.FileUtils2;

public class VideoUploadTask extends BaseUploadTask {
    private VSUploadVideoEntityImpl videoEntity;

    VideoUploadTask(UploadManager uploadManager, VSUploadVideoEntityImpl videoEntity,
                    HashMap<String, String> commonParams, String signKey, String userId, String token,
                    int retryCount, long[] retryIntervals, UploadCallback callback) {
        super(uploadManager, videoEntity, commonParams, signKey, userId, token,
                retryCount, retryIntervals, callback);
        this.videoEntity = videoEntity;
    }

    @Override
    protected void doUpload() throws CodeException {
        Pair<String, String> contentAndSign = buildModifyParams();
        String jsonString = postRequest("modify", contentAndSign.first, contentAndSign.second);
        checkModifyResponse(jsonString);

    }


    private Pair<String, String> buildModifyParams() throws CodeException {
        // An empty cover URL requests a new config and throws 1231, which the base class retries.
        if (TextUtils.isEmpty(videoEntity.getCover().getCoverUrl())) {
            videoEntity.setNeedConfig(true);
            throw new CodeException(1231);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", videoEntity.getDescription());
        params.put("duration", String.valueOf(videoEntity.getVideoDuration()));
        params.put("coverUrl", videoEntity.getCover().getCoverUrl());
        params.put("width", String.valueOf(videoEntity.getVideoWidth()));
        params.put("height", String.valueOf(videoEntity.getVideoHeight()));
        params.put("scid", videoEntity.getScid());
        String videoPath = videoEntity.getVideoPath();
        // Recomputed on each attempt.
        params.put("md5", Md5Util.fileMd5(videoPath));
        String sourcePath = findSourcePath();
        // An empty result from findSourcePath() leaves out both source fields.
        if (!TextUtils.isEmpty(sourcePath)) {
            params.put("sourceMd5", Md5Util.fileMd5(sourcePath));
            params.put("fileName", FileUtils2.getFileName(sourcePath));
        }
        return super.buildParams(params);
    }

    // First non-empty existing path in the comma-separated source list
    private String findSourcePath() {
        // Stays empty when no listed path exists.
        String result = "";
        if (!TextUtils.isEmpty(videoEntity.getVideosSource())) {
            String[] filenames = CommonUtils2.split(videoEntity.getVideosSource(), ',');
            if (!CommonUtils2.isEmptyArray(filenames)) {
                for (String path : filenames) {
                    if (!TextUtils.isEmpty(path) && FileUtils2.exists(path)) {
                        result = path;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void checkModifyResponse(String jsonString) throws CodeException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new CodeException(1232, "request body is null");
        }
        try {
            JSONObject jObj = new JSONObject(jsonString);
            // A missing code reads as -1; unlisted codes, -1 included, map to 1231 and are
            // retried, while listed ones such as 400006 can abort.
            int code = jObj.has("code") ? jObj.optInt("code") : -1;
            if (code == 200) {
                return;
            } else {
                throw new CodeException(super.mapErrorCode(code, 1231), jObj.optString("msg"));
            }
        } catch (JSONException e) {
            throw new CodeException(1233, e);
        }
    }
}
