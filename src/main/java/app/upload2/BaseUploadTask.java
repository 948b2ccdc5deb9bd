/*
 * Runs one upload job on whatever thread executes it: run() reports the start, calls the
 * subclass's doUpload(), and turns each thrown CodeException into a cancel, a final failure or a
 * delayed retry according to two code tables. Subclasses call the upload service with
 * postRequest(), using a body and sign from buildParams(), push files through the storage SDK's
 * blocking put with uploadFile(), and report back through the notify methods. The cancelled,
 * destroyed and finished flags are volatile so that another thread can call cancel() or destroy()
 * while run() is working, and a destroyed task delivers no further callbacks.
 */
package app.upload2;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.debug.DebugSwitches;
import digest.Md5Util;
import upload.log.UploadLogger;
import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.AppUtils2;
import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.Logger;

public abstract class BaseUploadTask implements Runnable {

    /**
     * Failure categories looked up in errorCategoryMap; any task code not listed there falls into
     * CATEGORY_DEFAULT and is retried.
     */
    private static final int CATEGORY_ABORT = 100;

    private static final int CATEGORY_LOGIN = 101;

    private static final int CATEGORY_DEFAULT = 102;

    private static final int CATEGORY_SERVER = 103;

    private static final int CATEGORY_UPLOAD_RETRY = 104;

    private static final int CATEGORY_CANCEL = 105;

    private UploadManager uploadManager;

    private UploadCallback callback;

    /**
     * Attempt budget shared by the whole run and decremented before each retry; a value of 3
     * allows the first attempt plus two retries, and 1 or less allows no retry.
     */
    private int retryCount;

    /**
     * Optional sleep times in milliseconds, one per retry and used in order; see
     * nextRetryInterval().
     */
    protected long[] retryIntervals;

    private int retryIndex = 0;

    /**
     * Sleep used when retryIntervals is null or used up; it starts at 15 seconds and afterwards
     * holds the last array value taken.
     */
    private long retryInterval = 15000L;

    /**
     * Guards only the cancel callback, so onCancel fires at most once for this task.
     */
    private boolean callbackSent = false;

    /**
     * Volatile because cancel() and destroy() are called from another thread while run() blocks in
     * a request or a file upload.
     */
    private volatile boolean cancelled = false;

    private volatile boolean destroyed = false;

    private volatile boolean finished = false;

    private VSUploadEntityImpl taskEntity;

    protected String signKey;

    protected String userId;

    protected String token;

    /**
     * Sent as the "common" part of each request body; setCredentials() writes the token into this
     * same map, so the caller's map is changed.
     */
    HashMap<String, String> commonParams;

    // Maps server and upload error codes to the task's own error codes
    private SparseIntArray codeMap = new SparseIntArray();

    // Maps the task's error codes to how a failure is handled (abort, retry, ...)
    private final SparseIntArray errorCategoryMap;

    {
        // Codes absent here fall back to the caller's default in mapErrorCode(), where 1207 is
        // further turned into 1201 when credentials are missing.
        codeMap.put(-2001, 1207);
        codeMap.put(2110011, 1207);
        codeMap.put(-2002, 1206);
        codeMap.put(-2003, 1205);
        codeMap.put(-2004, 1204);
        codeMap.put(-2005, 1203);
        codeMap.put(400006, 1201);
        codeMap.put(400012, 1202);
        codeMap.put(400019, 1202);
        codeMap.put(400022, 1256);
    }

    BaseUploadTask(UploadManager uploadManager, VSUploadEntityImpl uploadEntity,
                   HashMap<String, String> commonParams, String signKey, String userId, String token,
                   int retryCount, long[] retryIntervals, UploadCallback callback) {
        // 1201 and 1202 fail at once, 1250 and 1251 (HTTP failures from postRequest) are retried,
        // 1254 fails at once, and 1255 and 1256 force a new config before retrying.
        errorCategoryMap = new SparseIntArray();
        errorCategoryMap.put(1201, CATEGORY_ABORT);
        errorCategoryMap.put(1202, CATEGORY_ABORT);
        errorCategoryMap.put(1250, CATEGORY_LOGIN);
        errorCategoryMap.put(1251, CATEGORY_LOGIN);
        errorCategoryMap.put(1254, CATEGORY_SERVER);
        errorCategoryMap.put(1255, CATEGORY_UPLOAD_RETRY);
        errorCategoryMap.put(1256, CATEGORY_CANCEL);

        this.uploadManager = uploadManager;
        this.taskEntity = uploadEntity;
        this.commonParams = commonParams;
        this.signKey = signKey;
        setCredentials(userId, token);
        this.retryCount = retryCount;
        this.retryIntervals = retryIntervals;
        this.callback = callback;
    }

    /**
     * Null or empty values are stored as empty strings, which mapErrorCode() later treats as
     * missing credentials.
     */
    private void setCredentials(String userId, String token) {
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
        this.token = TextUtils.isEmpty(token) ? "" : token;
        commonParams.put("_token", TextUtils.isEmpty(token) ? "" : token);
    }

    public final boolean isCancelled2() {
        return cancelled;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Only sets the flag; doUpload() implementations and the SDK's cancellation signal poll it, so
     * work stops at the next check rather than immediately.
     */
    public final boolean cancel() {
        cancelled = true;
        return true;
    }

    /**
     * Also cancels, and from then on canNotify() is false, so no callback of any kind, not even
     * onCancel or onFailure, reaches the caller.
     */
    public final boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }

    @Override
    public void run() {
        // A null entity fails with 1001 without onStart; finished stays false on this path and on
        // the cancelled one.
        if (taskEntity == null) {
            notifyFailure(new CodeException(1001, "task entity is null"));
            return;
        }
        if (isCancelled2()) {
            notifyCancel();
            return;
        }
        notifyStart();
        // execute() handles CodeExceptions, other throwables and all retries itself; this catch
        // only sees what escapes that handling, such as an exception thrown by a callback, and
        // reports it as 1000.
        try {
            execute();
        } catch (Throwable e) {
            notifyFailure(new CodeException(1000, e.getMessage()));
        }
        // Set once the attempt chain ends, whether it succeeded, failed or was cancelled inside
        // doUpload().
        finished = true;
    }

    /**
     * Each retry re-enters this method through retryOrFail(), so the whole attempt chain runs on
     * this thread, nested one level deeper per retry.
     */
    private void execute() {
        try {
            doUpload();
        } catch (CodeException e) {
            UploadLogger.log(String.format(Locale.getDefault(), "request.%d.content%s", e.code, e.getMessage()));
            // 1099 is the cancel code thrown by subclasses and by uploadFile() when the SDK
            // reports a cancelled put; it is never retried.
            if (e.code == 1099) {
                notifyCancel();
            } else {
                switch (errorCategoryMap.get(e.code, CATEGORY_DEFAULT)) {
                    case CATEGORY_ABORT:
                        notifyFailure(e);
                        return;
                    case CATEGORY_SERVER:
                        notifyFailure(e);
                        return;
                    case CATEGORY_CANCEL:
                    // No break: these set needConfig so the next attempt asks for a fresh config,
                    // then fall through to the retry.
                    case CATEGORY_UPLOAD_RETRY:
                        taskEntity.setNeedConfig(true);
                    case CATEGORY_LOGIN:
                    case CATEGORY_DEFAULT:
                        retryOrFail(e);
                        break;
                }
            }
        } catch (Throwable e) {
            // Any other throwable from doUpload(), such as a runtime exception, is wrapped as 1000
            // and takes the default retry path.
            retryOrFail(new CodeException(1000, e.getMessage()));
        }
    }

    private void retryOrFail(CodeException e) {
        // Decrement before testing: with retryCount 2, the first failure leaves 1 and retries, and
        // the second leaves 0 and reports failure.
        if (--retryCount > 0) {
            Logger.d("retry last count " + retryCount);
            try {
                // An interrupt only cuts the sleep short; the exception is logged and the retry
                // still goes ahead.
                Thread.sleep(nextRetryInterval());
            } catch (InterruptedException e2) {
                Logger.d("Thread.sleep(this.retryInterval)", e2);
            }
            notifyRetry();
            Logger.d("retry start");
            execute();
        } else {
            notifyFailure(e);
        }
    }

    /**
     * Walks retryIntervals once, then keeps returning the last value taken; for example {1000,
     * 5000} gives 1000, 5000, 5000 and so on, while null gives 15000 every time.
     */
    private long nextRetryInterval() {
        if (retryIntervals == null || retryIndex >= retryIntervals.length) {
            return retryInterval;
        }
        retryInterval = retryIntervals[retryIndex++];
        return retryInterval;
    }

    protected abstract void doUpload() throws CodeException;

    /**
     * Blocks until the reply arrives. A 2xx reply returns the raw body text; any other reply
     * throws 1250 carrying the body as its message, and an I/O failure, including one while
     * reading the body, throws 1251; execute() retries both codes.
     */
    final String postRequest(String method, String content, String sign) throws CodeException {

        String errorMessage = "";
        try {
            UploadLogger.log(String.format("request.%s", method));
            // A new client is created for every request.
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
            Response response = client.newCall(buildRequest(method, sign, requestBody)).execute();
            if (response == null) {
                errorMessage = "okHttp response is null";
            } else {
                ResponseBody body = response.body();
                if (body == null) {
                    errorMessage = "okHttp responseBody is null";
                } else {
                    if (response.isSuccessful())
                        return body.string();
                    else
                        errorMessage = body.string();
                }
            }
        } catch (IOException e) {
            throw new CodeException(1251, method + "\n" + e.getMessage());
        }
        // Reached for a null response, a null body or a non-2xx status.
        throw new CodeException(1250, method + "\n" + errorMessage);
    }


    private Request buildRequest(String method, String sign, RequestBody requestBody) {
        // The sign travels in a "sign" header next to the JSON body, so content must be the exact
        // string it was computed from.
        Request.Builder builder = new Request.Builder().url(buildUrl(method)).addHeader("sign", sign).post(requestBody);
        if (UploadConfig.getInstance().isDebug()) {
            // In debug mode the Host header is replaced, so the debug server receives a test host
            // name instead of its own address.
            builder.header("Host", "test.plugin.upload.example");
        }
        return builder.build();

    }


    private String buildUrl(String method) {
        // With the test host set (bobo.test.host, such as this machine's server stand-in) every
        // request goes there, keeping the path.
        if (DebugSwitches.getTestHost() != null) {
            // The path starts with "/", so resolve() replaces any path in the configured test URL
            // instead of appending to it.
            return HttpUrl.parse(DebugSwitches.getTestHost()).resolve("/upload/" + method).toString();
        }
        // Otherwise the debug flag picks between the debug and production base; for example method
        // "modify" ends up at that base followed by /upload/modify.
        return String.format(Locale.getDefault(), "%s/upload/%s", UploadConfig.getInstance().isDebug() ? "http://192.168.210.67" : "https://plugin.upload.example", method);
    }

    /**
     * Reports progress from baseProgress up to 100 for this entity; on success it marks the entity
     * finished so that retries skip it, and every failure leaves as a CodeException.
     */
    final void uploadFile(final VSUploadDataEntity entity, final int baseProgress) throws CodeException {
        try {
            notifyProgress(entity, baseProgress);
            ResponseInfo responseInfo = putToQiniu(entity.getFilePath(), entity.getFileKey(), entity.getUploadToken(), new UpProgressHandler() {
                // Throttle for each upload: at most one progress callback per 100 ms.
                private long lastUpdate = 0L;

                @Override
                public void progress(String key, double percent) {
                    if (lastUpdate + 100L <= System.currentTimeMillis()) {
                        lastUpdate = System.currentTimeMillis();
                        // Scales the SDK fraction onto the remaining range; with baseProgress 20
                        // and percent 0.5 the report is 80 * 0.5 + 20 = 60, and percent 1.0 gives
                        // 100.
                        notifyProgress(entity, (float) ((100 - baseProgress) * percent + baseProgress));
                    }
                }
            });
            if (responseInfo == null) {
                Logger.d("upload 2 qiniu cloud info is null");
                throw new CodeException(1252, "ResponseInfo is null");
            }
            if (responseInfo.isOK()) {
                Logger.d("upload 2 qiniu cloud ok");
                notifyProgress(entity, 100F);
                notifyEntityDone(entity);
            } else if (responseInfo.isCancelled()) {
                Logger.d("upload 2 qiniu cloud cancel");
                throw new CodeException(1099);
            } else {
                // -3 becomes 1254 and fails without retry; the five listed statuses become 1255,
                // which forces a new config and retries; any other status becomes 1253, a plain
                // retry.
                switch (responseInfo.statusCode) {
                    case -3:
                        throw new CodeException(1254, responseInfo.error);
                    case 401:
                    case 403:
                    case 612:
                    case 614:
                    case 701:
                        throw new CodeException(1255, responseInfo.error);
                    default:
                        Logger.d("upload 2 qiniu cloud error :" + responseInfo.error);
                        throw new CodeException(1253, responseInfo.error);
                }
            }
        } catch (CodeException e) {
            // Rethrown as is so the codes above are not rewrapped as 1253 by the next catch.
            throw e;
        } catch (Exception e) {
            throw new CodeException(1253, e);
        }
    }

    private ResponseInfo putToQiniu(String filePath, String fileName, String token, final UpProgressHandler handler) {
        // syncPut() blocks until the upload ends; the cancellation signal lets cancel() on this
        // task stop a transfer that is in progress.
        return uploadManager.syncPut(
                filePath,
                fileName,
                token,
                new UploadOptions(
                        null,
                        null,
                        false,
                        handler,
                        new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return isCancelled2();
                            }
                        }));
    }

    /**
     * Builds the body as a map with two entries, "common" and "params", each produced by
     * CommonUtils2.toJson(), and returns the serialized body paired with its sign.
     */
    final Pair<String, String> buildParams(HashMap<String, Object> params0) {
        HashMap<String, Object> result = new HashMap<>();

        // A copy is taken, so later changes to commonParams cannot alter this body.
        HashMap<String, String> commonMap = new HashMap<>(commonParams);
        result.put("common", CommonUtils2.toJson(commonMap));

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        if (!TextUtils.isEmpty(taskEntity.getAudioId())) {
            paramsMap.put("audioId", taskEntity.getAudioId());
        }
        if (!TextUtils.isEmpty(taskEntity.getTemplateId())) {
            paramsMap.put("templateId", taskEntity.getTemplateId());
        }
        if (!TextUtils.isEmpty(taskEntity.getTopicIds())) {
            paramsMap.put("topicIds", taskEntity.getTopicIds());
            // publicStatus is sent only together with topicIds.
            paramsMap.put("publicStatus", taskEntity.getStatus());
        }

        paramsMap.put("ip", Device.IpHelper.getIpAddress(UploadConfig.getInstance().getContext()));

        if (taskEntity.getLocation() != null) {
            paramsMap.put("lng", String.valueOf(taskEntity.getLocation().getLongitude()));
            paramsMap.put("lat", String.valueOf(taskEntity.getLocation().getLatitude()));
            paramsMap.put("accuracy", String.valueOf(taskEntity.getLocation().getAccuracy()));
            if (!TextUtils.isEmpty(taskEntity.getLocation().getAddress())) {
                paramsMap.put("locationText", taskEntity.getLocation().getAddress());
            }
        }

        paramsMap.put("uploadType", taskEntity.getSource());

        // Caller params go in after the defaults, so they override keys such as userId or
        // uploadType, but the two keys set below always take precedence.
        paramsMap.putAll(params0);

        if (AppUtils2.getPackageName().equals("tv.bobo.lite")) {
            paramsMap.put("rec_platfrom", "4");
        }


        // A non-empty extraInfo marks the media as type 2, otherwise it is type 1;
        // ImageTextUploadTask uses the same field to add a displayUrl.
        paramsMap.put("mediaType", TextUtils.isEmpty(taskEntity.getExtraInfo()) ? "1" : "2");
        result.put("params", CommonUtils2.toJson(paramsMap));

        String body = CommonUtils2.toJsonString(result);

        // The sign covers the exact body string returned here; changing the body after this point
        // would invalidate it.
        String sign = computeSign(body);

        return Pair.create(body, sign);
    }

    // The sign is part of the lower-case MD5 of the body followed by the sign key
    private String computeSign(String queryStr) {

        String value = Md5Util.md5(queryStr + signKey);
        // A 32-character hex digest yields the 20 characters at indexes 2 to 21, lower-cased; a
        // digest of 22 characters or fewer is used whole, and an empty one gives an empty sign.
        return TextUtils.isEmpty(value) ? "" : (value.length() > 22 ? value.toLowerCase(Locale.US).substring(2, 22) : value.toLowerCase(Locale.US));
    }

    /**
     * Reads one config object for a single file. file_key and token must be non-empty or 1214 is
     * thrown, coverUrl is checked only when checkCoverUrl is set, and optString() turns missing
     * keys into empty strings.
     */
    final VSConfigDataEntity parseConfig(JSONObject jObj, boolean checkCoverUrl) throws CodeException {
        VSConfigDataEntity result = new VSConfigDataEntity();
        result.setFileKey(jObj.optString("file_key"));
        checkNotEmpty(result.getFileKey(), 1214);
        result.setUploadId(jObj.optString("upload_id"));
        result.setBase64Key(jObj.optString("base64key"));
        result.setToken(jObj.optString("token"));
        checkNotEmpty(result.getToken(), 1214);
        result.setCoverUrl(jObj.optString("coverUrl"));
        if (checkCoverUrl)
            checkNotEmpty(result.getCoverUrl(), 1214);
        return result;
    }


    final void checkNotEmpty(String value, int code) throws CodeException {
        if (TextUtils.isEmpty(value)) {
            throw new CodeException(code);
        }
    }

    /**
     * Looks up a service code and uses defaultCode when the code is not listed. A result of 1207
     * becomes 1201 when userId or token is empty, so it aborts instead of retrying: without a
     * token -2001 gives 1201, and with one it stays 1207 and is retried.
     */
    int mapErrorCode(int code, int defaultCode) {
        int mapCode = codeMap.get(code, defaultCode);
        if (mapCode == 1207 && (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token))) {
            mapCode = 1201;
        }
        return mapCode;
    }

    /**
     * Every notify method goes through canNotify(), so nothing is reported, and no entity state is
     * changed, once destroy() has run or when callback or entity is null.
     */
    private void notifyStart() {
        if (canNotify()) {
            callback.onStart(taskEntity.getUploadId());
        }
    }

    private void notifyRetry() {
        Logger.d("retry callback");
        if (canNotify()) {
            Logger.d("retry can callback");
            callback.onRetry(taskEntity.getUploadId());
        }
    }

    private void notifyCancel() {
        if (canNotify() && !callbackSent) {
            callbackSent = true;
            callback.onCancel(taskEntity.getUploadId());
        }
    }

    /**
     * Marks the entity not completed after a new config, so a subclass that checks isCompleted()
     * publishes again.
     */
    void notifyResult(String scid, String storage) {
        if (canNotify()) {
            taskEntity.setCompleted(false);
            callback.onResult(taskEntity.getUploadId(), scid, storage);
        }
    }


    /**
     * Copies the fresh config onto the file entity and resets finished, so the file is uploaded
     * again under the new key and token; a null config would store empty strings.
     */
    void notifyConfigured(VSUploadDataEntity entity, VSConfigDataEntity configDataEntity) {
        if (canNotify() && entity != null) {
            entity.setFinished(false);
            entity.setCoverUrl(configDataEntity == null ? "" : configDataEntity.getCoverUrl());
            entity.setFileKey(configDataEntity == null ? "" : configDataEntity.getFileKey());
            entity.setUploadId(configDataEntity == null ? "" : configDataEntity.getUploadId());
            entity.setBase64Key(configDataEntity == null ? "" : configDataEntity.getBase64Key());
            entity.setUploadToken(configDataEntity == null ? "" : configDataEntity.getToken());
            callback.onConfigured(taskEntity.getUploadId(), entity, configDataEntity);
        }
    }

    /**
     * Marks the entity completed so a later run can skip the publish step.
     */
    void notifySuccess(String url) {
        if (canNotify()) {
            taskEntity.setCompleted(true);
            callback.onSuccess(taskEntity.getUploadId(), url);
        }
    }

    private void notifyEntityDone(VSUploadDataEntity entity) {
        if (canNotify()) {
            if (entity != null) {
                entity.setFinished(true);
            }
            callback.onEntityUploaded(taskEntity.getUploadId(), entity);
        }
    }

    private void notifyProgress(VSUploadDataEntity entity, float progress) {
        if (canNotify() && entity != null) {
            // The stored progress only rises, but the callback still receives every value,
            // including a lower base value at the start of a retry.
            if (progress > entity.getProgress()) {
                entity.setProgress(progress);
            }
            callback.onProgress(taskEntity.getUploadId(), entity, progress);
        }
    }

    private void notifyFailure(CodeException e) {
        if (canNotify()) {
            callback.onFailure(taskEntity.getUploadId(), e);
        }
    }

    private boolean canNotify() {
        return callback != null && taskEntity != null && !isDestroyed();
    }
}
