/*
 * Uploads the image files of a picture article and then publishes the article. When the entity
 * needs a config, a configPicture request returns an scid, a storage value and file configs, which
 * are handed to items with a file path in list order. Each unfinished item is then uploaded
 * through uploadFile(). Unless the entity is already completed, a pictureArticleAdd request then
 * publishes the finished file keys and reports the returned media id as success. Because
 * BaseUploadTask reruns doUpload() on retry, finished items and a completed publish are skipped,
 * and needConfig stays set until a config has been fully applied.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;

import com.qiniu.android.storage.UploadManager;
import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSConfigImageTextEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.Logger;
import upload.log.UploadLogger;

public class ImageTextUploadTask extends BaseUploadTask {
    private VSUploadEntityImpl uploadEntity;

    ImageTextUploadTask(UploadManager uploadManager, VSUploadEntityImpl uploadEntity,
                        HashMap<String, String> commonParams, String signKey, String userId, String token,
                        int retryCount, long[] retryIntervals, UploadCallback callback) {
        super(uploadManager, uploadEntity, commonParams, signKey, userId, token,
                retryCount, retryIntervals, callback);
        this.uploadEntity = uploadEntity;
    }

    @Override
    protected void doUpload() throws CodeException {
        UploadLogger.log("upload.image");
        if (isCancelled2()) {
            throw new CodeException(1099);
        }

        // Set at the start or after a 1255 or 1256 failure in the base class; a new config resets
        // finished on each configured item, so those files are sent again.
        if (uploadEntity.isNeedConfig()) {
            requestConfig();
        }

        if (isCancelled2()) {
            throw new CodeException(1099);
        }

        if (!CommonUtils2.isEmpty(uploadEntity.getItems())) {
            for (VSUploadDataEntity entity : uploadEntity.getItems()) {
                if (entity != null && entity.hasFilePath() && !entity.isFinished()) {
                    if (isCancelled2()) {
                        throw new CodeException(1099);
                    }
                    UploadLogger.log("upload.data" + entity.getFilePath());
                    // Base progress 0: each file reports its own range from 0 to 100.
                    uploadFile(entity, 0);
                }
            }
        }

        // Only destroy() stops the task here; a cancel() that arrives after the file loop does not
        // keep the publish step from running.
        if (isDestroyed()) {
            throw new CodeException(1099);
        }

        if (uploadEntity.isCompleted()) {
            return;
        } else {
            UploadLogger.log("upload2cloud");
            notifySuccess(publish());
        }
    }

    private void requestConfig() throws CodeException {
        Pair<String, String> contentAndSign = buildConfigParams();
        String jsonString = postRequest("configPicture", contentAndSign.first, contentAndSign.second);
        VSConfigImageTextEntity configEntity = parseConfigResponse(jsonString);

        // Reported before the files are configured, which also clears completed so that this run
        // publishes again.
        notifyResult(configEntity.getScid(), configEntity.getStorage());
        if (!CommonUtils2.isEmpty(uploadEntity.getItems())) {
            for (VSUploadDataEntity entity : uploadEntity.getItems()) {
                if (entity != null && entity.hasFilePath()) {
                    // Each call takes the next parsed config, matched by position; a null result
                    // leaves that item unchanged.
                    VSConfigDataEntity config = configEntity.next();
                    if (config != null) {
                        notifyConfigured(entity, config);
                    }
                }
            }
        }
        // Cleared last, so a failure anywhere above repeats the whole config request on retry.
        uploadEntity.setNeedConfig(false);
    }

    private Pair<String, String> buildConfigParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platform", "ANDROID");

        // The extension list uses the same filter and order as requestConfig(), which pairs the
        // returned configs with items by position.
        JSONArray exts = new JSONArray();
        if (!CommonUtils2.isEmpty(uploadEntity.getItems())) {
            for (VSUploadDataEntity entity : uploadEntity.getItems()) {
                // One extension per entry with a file path, in list order.
                if (entity != null && entity.hasFilePath()) {
                    exts.put(FileUtils2.getExtension(entity.getFilePath()));
                }
            }
        }
        params.put("pictureExts", exts);

        return super.buildParams(params);
    }

    private String publish() throws CodeException {
        Pair<String, String> contentAndSign = buildPublishParams();
        String jsonString = postRequest("pictureArticleAdd", contentAndSign.first, contentAndSign.second);
        return parsePublishResponse(jsonString);
    }

    private Pair<String, String> buildPublishParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scid", uploadEntity.getScid());
        params.put("content", uploadEntity.getImagePath());
        // Only files that were uploaded successfully appear in the order list.
        params.put("pictureOrder", buildPictureOrder());

        String displayUrl = uploadEntity.getExtraInfo();
        // When extraInfo is present, the entity's signature is sent as the title, and
        // buildParams() marks the media as type 2.
        if (!TextUtils.isEmpty(displayUrl)) {
            params.put("displayUrl", displayUrl);
            params.put("title", uploadEntity.getSignature());
        }

        return super.buildParams(params);
    }

    /**
     * Joins the file keys of finished items with commas in list order; for example, with k1 done,
     * k2 not done and k3 done the result is "k1,k3", and no items give an empty string.
     */
    private String buildPictureOrder() {
        String result = "";
        if (!CommonUtils2.isEmpty(uploadEntity.getItems())) {
            StringBuilder imageToken = new StringBuilder();
            for (VSUploadDataEntity entity : uploadEntity.getItems()) {
                if (entity != null && entity.isFinished()) {
                    if (imageToken.length() > 0) imageToken.append(',');
                    imageToken.append(entity.getFileKey());
                }
            }
            result = imageToken.toString();
        }
        return result;
    }

    private VSConfigImageTextEntity parseConfigResponse(String jsonString) throws CodeException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new CodeException(1212, "jsonString is null");
        }
        try {
            JSONObject jObj = new JSONObject(jsonString);
            VSConfigImageTextEntity configEntity = new VSConfigImageTextEntity();
            // A missing code reads as -1, which is not in the base code table and so maps to the
            // default 1211.
            int code = jObj.has("code") ? jObj.optInt("code") : -1;
            String msg = jObj.has("msg") ? jObj.optString("msg") : "";
            if (code == 200) {
                configEntity.setCode(code);
                configEntity.setMsg(msg);
                boolean success = false;
                if (jObj.has("result") && jObj.opt("result") instanceof JSONObject) {
                    JSONObject configObj = jObj.optJSONObject("result");
                    configEntity.setTime(configObj.optLong("_t"));
                    configEntity.setScid(configObj.optString("scid"));
                    // An empty scid throws 1214, which is not a JSONException and so passes
                    // straight out to the retry logic.
                    checkNotEmpty(configEntity.getScid(), 1214);
                    configEntity.setStorage(configObj.optString("storage"));
                    // A missing data array is accepted with no file configs; data of any other
                    // type fails with 1211.
                    if (configObj.has("data")) {
                        if (configObj.opt("data") instanceof JSONArray) {
                            JSONArray arr = configObj.optJSONArray("data");
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject tokenObj = arr.optJSONObject(i);
                                    if (tokenObj != null) {
                                        try {
                                            // A bad entry is logged and skipped rather than
                                            // failing the whole config; coverUrl is not required
                                            // for images.
                                            configEntity.put(parseConfig(tokenObj, false));
                                        } catch (CodeException e) {
                                            Logger.d("json2ConfigData", e);
                                        }
                                    }
                                }
                            }
                            success = true;
                        } else {
                            msg += "\nrequest data is error";
                        }
                    } else {
                        success = true;
                    }
                } else {
                    msg += "\nrequest result is null";
                }
                if (!success) {
                    throw new CodeException(1211, String.format("code:%d\nmsg:%s", code, msg));
                }
                return configEntity;
            } else {
                // Non-200 codes go through the base code table; for example 400006 gives 1201 and
                // aborts, while unlisted codes give 1211 and are retried.
                throw new CodeException(super.mapErrorCode(code, 1211), msg);
            }
        } catch (JSONException e) {
            throw new CodeException(1213, e);
        }
    }

    private String parsePublishResponse(String jsonString) throws CodeException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new CodeException(1232, "request body is null");
        }
        try {
            JSONObject jObj = new JSONObject(jsonString);
            int code = jObj.has("code") ? jObj.optInt("code") : -1;
            String msg = jObj.has("msg") ? jObj.optString("msg") : "";
            // Success needs an outer code of 200, a result object with its own code of 200, and a
            // data object; the media_id string is returned and may be empty.
            if (code == 200 && jObj.has("result") && jObj.opt("result") instanceof JSONObject) {
                JSONObject resultObj = jObj.optJSONObject("result");
                if (resultObj.has("code") && resultObj.optInt("code") == 200) {
                    if (resultObj.has("data") && resultObj.opt("data") != null && resultObj.opt("data") instanceof JSONObject) {
                        JSONObject urlObj = resultObj.optJSONObject("data");
                        return urlObj.optString("media_id");
                    }
                }
                // The inner message replaces the outer one; with an outer code of 200 the thrown
                // code is the default 1231, since 200 is not in the code table.
                msg = resultObj.optString("msg");
            }
            throw new CodeException(super.mapErrorCode(code, 1231), msg);
        } catch (JSONException e) {
            throw new CodeException(1233, e);
        }
    }

}
