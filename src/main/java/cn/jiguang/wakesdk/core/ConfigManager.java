package cn.jiguang.wakesdk.core;

import android.content.Context;

import org.json.JSONObject;

import cn.jiguang.wakesdk.stats.StatReportCache;

/**
 * The wake module's own state: how often the app was woken, and the report of each wake.
 */
public class ConfigManager {

    private static final String PREFS = "jg_wake_config";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final AwakeReporter awakeReporter = new AwakeReporter();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void updateAwakeCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("awake_count", count).apply();
    }

    public AwakeReporter getAwakeReporter() {
        return awakeReporter;
    }

    /**
     * Sends one wake: its count, whether a message caused it, and the waking app's package,
     * uid and sequence.
     */
    public static class AwakeReporter {

        public void reportAwake(Context context, int count, boolean isSrcMsg, String srcPkg, String srcUid,
                                String awakeSeq) {
            try {
                JSONObject content = new JSONObject();
                content.put("type", "android_awake");
                content.put("awake_count", count);
                content.put("from_msg", isSrcMsg);
                content.put("from_package", srcPkg == null ? "" : srcPkg);
                content.put("from_uid", srcUid == null ? "" : srcUid);
                content.put("awake_sequence", awakeSeq == null ? "" : awakeSeq);
                content.put("itime", System.currentTimeMillis() / 1000);
                StatReportCache.reportStat(context, content);
            } catch (Exception e) {
                // a report that cannot be built is dropped
            }
        }
    }
}
