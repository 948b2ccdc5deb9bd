/*
 * Collects stat entries in a JSON root that is mirrored to a private app file, and uploads them to
 * a fixed HTTP endpoint. The public report methods hand entries to a single-thread executor, whose
 * ReportTask calls uploadCache. uploadCache merges the entries into the root's content array and,
 * when offline, saves the array and stops. Otherwise it splits the array into byte-bounded
 * batches, adds app identity fields and posts each batch. Batches with the codes handled by
 * removeBatch are dropped from the cache, and the rest are written back. cachedReport is the
 * shared state, and writes from rewriteCache, saveCache and the offline path lock on the cache
 * file name string.
 */
package cn.jiguang.wakesdk.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jiguang.wakesdk.config.CommonConfigs;
import cn.jiguang.wakesdk.log.DebugLog2;
import cn.jiguang.wakesdk.util.AndroidUtils;

/**
 * Caches stat reports to disk and uploads them in size-bounded batches
 * to the report endpoint.
 */
public final class StatReportCache {

    /**
     * With a single thread, queued ReportTasks run one at a time in submission order, so two
     * uploadCache calls from this executor never overlap.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * In-memory copy of the cache file's root object. Null means it has not been loaded yet or was
     * cleared, and uploadCache then reloads it from disk.
     */
    public static JSONObject cachedReport = null;

    /**
     * Byte budget per uploaded batch, counted as the UTF-8 length of each entry's JSON text.
     */
    private static final int BATCH_SIZE_LIMIT = 40960;
    /**
     * Byte cap for one upload pass across all batches. splitBatches stops reading older entries
     * once this is exceeded.
     */
    private static final int TOTAL_SIZE_LIMIT = 204800;
    private static final String REPORT_URL =
            "https://report-stats.example/v2/report";
    private static final String CACHE_FILE = "jwake_stat_cache_history.json";
    private static final String SDK_VERSION_TAG = "";

    public static void reportStats(Context context, JSONArray content) {
        enqueueReport(context, content);
    }

    public static void reportStat(Context context, JSONObject content) {
        enqueueReport(context, new JSONArray().put(content));
    }

    /**
     * Empty or null input is dropped here, so uploadCache only receives arrays with at least one
     * entry.
     */
    public static void enqueueReport(Context context, JSONArray content) {
        if (context == null || content == null || content.length() <= 0) {
            return;
        }
        executor.execute(new ReportTask(context, content));
    }

    /**
     * Builds a URL-safe Base64 "uid:signature" token, or null if it cannot be built.
     */
    public static String buildAuthorization(String payload) {
        if (payload == null) {
            return null;
        }
        long uid = CommonConfigs.getUid();
        if (uid == 0) {
            return null;
        }
        // The signature is the MD5 of the uid's decimal text, followed by the MD5 of the stored
        // password, followed by the payload. For uid 123 the token encodes "123:" plus that hash.
        String signature = AndroidUtils.md5(uid + AndroidUtils.md5(CommonConfigs.getPassword()) + payload);
        if (TextUtils.isEmpty(signature)) {
            return null;
        }
        String raw = uid + ":" + signature;
        String auth = null;
        try {
            // NO_WRAP: the token has no line breaks.
            auth = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            // fall through
        }
        return auth;
    }

    /**
     * Flattens the batches that have not been sent back into one content array and persists the
     * root. The root still carries the identity fields added by wrapContainerInfo, so those are
     * saved too.
     */
    private static void rewriteCache(Context context, JSONObject root, ArrayList<JSONArray> batches) {
        JSONArray content = new JSONArray();
        // With no batches left, the cache file is deleted and cachedReport is cleared. The code
        // then goes on to write the root with an empty content array.
        if (batches.size() <= 0) {
            clearCacheFile(context);
        } else {
            for (int i = 0; i < batches.size(); i++) {
                JSONArray entries = batches.get(i);
                for (int j = 0; j < entries.length(); j++) {
                    if (entries.optJSONObject(j) != null) {
                        content.put(entries.optJSONObject(j));
                    }
                }
            }
        }
        try {
            root.put("content", content);
        } catch (JSONException e) {
        }
        cachedReport = root;
        synchronized (CACHE_FILE) {
            writeJsonFile(context, CACHE_FILE, cachedReport);
        }
    }

    private static void saveCache(Context context, JSONObject root) {
        cachedReport = root;
        synchronized (CACHE_FILE) {
            writeJsonFile(context, CACHE_FILE, root);
        }
    }

    private static void clearCacheFile(Context context) {
        cachedReport = null;
        try {
            context.deleteFile(CACHE_FILE);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Adds the identity fields the endpoint expects. It returns false before adding uid and
     * app_key when either is missing, and callers then skip the post. "platform" has already been
     * set at that point. A missing channel or version name is only logged.
     */
    private static boolean wrapContainerInfo(JSONObject root, Context context) throws JSONException {
        root.put("platform", "a");
        String appKey = AndroidUtils.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        long uId = CommonConfigs.getUid();
        if (uId == 0) {
            return false;
        }
        root.put("uid", uId);
        root.put("app_key", appKey);
        root.put("core_sdk_ver", "awake-1.2.2");
        root.put("statistics_sdk_ver", SDK_VERSION_TAG);
        root.put("share_sdk_ver", SDK_VERSION_TAG);
        root.put("sdk_ver", SDK_VERSION_TAG);
        String channel = AndroidUtils.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            root.put("channel", channel);
        } else {
            DebugLog2.warn("ReportUtils", "miss channel when wrap container info,but continue report...");
        }
        if (!TextUtils.isEmpty(AndroidUtils.getVersionName(context))) {
            root.put("app_version", AndroidUtils.getVersionName(context));
        } else {
            DebugLog2.warn("ReportUtils", "miss app version when wrap container info,but continue report...");
        }
        return true;
    }

    /**
     * Returns null for an empty name, a missing or blank file, or text that does not parse as a
     * JSON object.
     */
    public static JSONObject readJsonFile(Context context, String cacheFileName) {
        if (cacheFileName == null || cacheFileName.length() <= 0) {
            return null;
        }
        String history = null;
        JSONObject cache = null;
        try {
            history = readFile(context, cacheFileName);
            if (!TextUtils.isEmpty(history)) {
                cache = new JSONObject(history.trim());
            }
        } catch (JSONException e) {
            cache = null;
        }
        return cache;
    }

    /**
     * Walks the entries from last to first, so the newest entries fill the first batches. For
     * example, with 30000-byte entries and a 40960 limit, the second entry would make 60000. The
     * first batch is closed there and each batch holds one entry. An entry larger than the limit
     * on its own closes an empty batch first, which uploadCache later skips.
     */
    private static ArrayList<JSONArray> splitBatches(JSONArray report, int limit) {
        ArrayList<JSONArray> batches = new ArrayList<>();
        JSONArray current = new JSONArray();
        if (report != null && report.length() > 0) {
            int written = 0;
            int total = 0;
            for (int i = report.length() - 1; i >= 0; i--) {
                JSONObject entry = report.optJSONObject(i);
                int size = 0;
                if (entry != null) {
                    try {
                        size = entry.toString().getBytes("utf-8").length;
                        total += size;
                        // Once the running total passes TOTAL_SIZE_LIMIT, this entry closes the
                        // current batch and older entries are left out. Because the cache is
                        // rebuilt only from batches, those older entries are not written back.
                        if (total > TOTAL_SIZE_LIMIT) {
                            current.put(entry);
                            batches.add(current);
                            return batches;
                        }
                        if (written + size > limit) {
                            try {
                                batches.add(current);
                                current = new JSONArray();
                                current.put(entry);
                                written = size;
                            } catch (Exception e) {
                                written = size;
                            }
                        } else {
                            written += size;
                            current.put(entry);
                        }
                    } catch (Exception e2) {
                    }
                }
            }
            if (current.length() > 0) {
                batches.add(current);
            }
        }
        return batches;
    }

    /**
     * When only one batch remains, it is taken to be this one and the whole cache file is deleted.
     * Otherwise the batch is removed by identity, and the remaining batches are flattened and
     * saved as the new content.
     */
    static void removeBatch(Context context, JSONObject root, JSONArray batch, ArrayList<JSONArray> batches) {
        if (batches.size() == 1) {
            clearCacheFile(context);
        } else if (batch != null && batches.size() > 1) {
            batches.remove(batch);
            JSONArray remaining = new JSONArray();
            for (int i = 0; i < batches.size(); i++) {
                JSONArray entries = batches.get(i);
                for (int j = 0; j < entries.length(); j++) {
                    if (entries.optJSONObject(j) != null) {
                        remaining.put(entries.optJSONObject(j));
                    }
                }
            }
            try {
                root.put("content", remaining);
            } catch (JSONException e) {
            }
            cachedReport = root;
            writeJsonFile(context, CACHE_FILE, cachedReport);
        }
    }

    /**
     * Merges new entries into the cache, then uploads it batch by batch when
     * the network is available; otherwise only persists the cache.
     */
    static void uploadCache(Context context, JSONArray newContent) {
        int i = 0;
        JSONObject reportContent;
        // The lock covers only the lazy load. After this, reportContent and its content array are
        // the same objects as cachedReport and are changed in place.
        synchronized (CACHE_FILE) {
            if (cachedReport == null) {
                cachedReport = readJsonFile(context, CACHE_FILE);
            }
            reportContent = cachedReport;
        }
        if (reportContent == null) {
            reportContent = new JSONObject();
        }
        JSONArray contentArray = reportContent.optJSONArray("content");
        if (contentArray == null) {
            contentArray = new JSONArray();
        }
        try {
            if (newContent != null && newContent.length() > 0) {
                for (int j = 0; j < newContent.length(); j++) {
                    // New entries are appended after the cached ones, so they are the first that
                    // splitBatches reads.
                    contentArray.put(newContent.get(j));
                }
            }
            // When offline, the merged array is saved and nothing is posted. It is sent on a later
            // call that finds the network up.
            if (!AndroidUtils.isNetworkConnected(context)) {
                reportContent.put("content", contentArray);
                synchronized (CACHE_FILE) {
                    writeJsonFile(context, CACHE_FILE, reportContent);
                    return;
                }
            }
        } catch (JSONException e) {
        }
        if (contentArray.length() > 0) {
            ArrayList<JSONArray> batches = splitBatches(contentArray, BATCH_SIZE_LIMIT);
            ArrayList<JSONArray> remainingBatches = new ArrayList<>();
            // remainingBatches is the working list of unsent batches. A batch stays in it until
            // removeBatch takes it out, and rewriteCache persists whatever is left.
            remainingBatches.addAll(batches);
            for (; i < batches.size(); i++) {
                JSONArray batch = batches.get(i);
                if (batch.length() <= 0) {
                    remainingBatches.remove(batch);
                } else {
                    try {
                        // The root's content is swapped for just this batch before posting, so
                        // each request carries one batch plus the identity fields.
                        reportContent.put("content", batch);
                    } catch (JSONException e) {
                        removeBatch(context, reportContent, batch, remainingBatches);
                        continue;
                    }
                    try {
                        if (!wrapContainerInfo(reportContent, context)) {
                            rewriteCache(context, reportContent, remainingBatches);
                            return;
                        }
                    } catch (Exception e) {
                        rewriteCache(context, reportContent, remainingBatches);
                        return;
                    }
                    // After either cache action, the loop moves on to the next batch, so a failed
                    // post does not stop later batches from being tried in this pass.
                    switch (StatHttpClient.postJson(REPORT_URL, context, reportContent)) {
                        // These codes and 200 drop the batch from the cache. The codes listed next
                        // instead keep all remaining batches, including this one. Any other code
                        // also keeps all remaining batches.
                        case -5:
                        case -3:
                        case -2:
                            removeBatch(context, reportContent, batch, remainingBatches);
                            break;
                        case -1:
                        case 401:
                        case 404:
                        case 429:
                        case 500:
                            rewriteCache(context, reportContent, remainingBatches);
                            break;
                        case 200:
                            removeBatch(context, reportContent, batch, remainingBatches);
                            break;
                        default:
                            rewriteCache(context, reportContent, remainingBatches);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The return is true only after the whole string has been written as UTF-8. Empty content, a
     * missing file, an encoding error or an I/O error all return false.
     */
    public static boolean writeFile(Context context, String name, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean wrote = true;
        FileOutputStream writer = null;
        try {
            // Any existing file is overwritten, not appended to.
            writer = context.openFileOutput(name, Context.MODE_PRIVATE);
            writer.write(content.getBytes("utf-8"));
        } catch (FileNotFoundException e) {
            return false;
        } catch (UnsupportedEncodingException e2) {
            return false;
        } catch (IOException e3) {
            return false;
        } catch (NullPointerException e4) {
            return false;
        } finally {
            closeQuietly(writer);
        }
        return wrote;
    }

    public static boolean writeJsonFile(Context context, String name, JSONObject payload) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // payload must not be null, since toString is called on it directly.
        String content = payload.toString();
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return writeFile(context, name, content);
    }

    public static String readFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        byte[] buffer = null;
        FileInputStream input = null;
        try {
            input = context.openFileInput(name);
            // The buffer is sized from available() and filled by a single read call. The text is
            // then trimmed, and a whitespace-only file yields null.
            buffer = new byte[input.available()];
            input.read(buffer);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e2) {
            return null;
        } finally {
            closeQuietly(input);
        }
        try {
            String text = new String(buffer, "utf-8").trim();
            return !TextUtils.isEmpty(text) ? text : null;
        } catch (UnsupportedEncodingException e3) {
            return null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Stamps the server time and the action type onto the given object, changing it in place, or
     * onto a new object when body is null.
     */
    public static JSONObject parseObjectEnvelope(JSONObject body, String action) {
        JSONObject envelope = body;
        if (envelope == null) {
            envelope = new JSONObject();
        }
        try {
            envelope.put("itime", CommonConfigs.getServerTime());
            envelope.put("type", action);
        } catch (JSONException e) {
        }
        return envelope;
    }

    /**
     * Posts the entries directly without touching the disk cache. The callback is invoked on every
     * path, so it must be non-null. It gets 0 only for HTTP 200, and -1 for bad input, no network,
     * missing identity fields or any other response.
     */
    public static void reportWithCallback(Context context, JSONArray content, ReportCallback callback) {
        if (context == null || content == null || content.length() <= 0) {
            callback.onResult(-1);
        } else if (!AndroidUtils.isNetworkConnected(context)) {
            callback.onResult(-1);
        } else {
            JSONObject contentObject = new JSONObject();
            try {
                contentObject.put("content", content);
                if (!wrapContainerInfo(contentObject, context)) {
                    callback.onResult(-1);
                    return;
                }
            } catch (Exception e) {
                callback.onResult(-1);
                return;
            }
            int code = StatHttpClient.postJson(REPORT_URL, context, contentObject) == 200 ? 0 : -1;
            callback.onResult(code);
        }
    }
}
