/*
 * Static entry point for the logger. init stores the LoggerConfig and, when the database is
 * enabled, sets up LogStore; it must run before any other call. Events become flat string maps
 * enriched with host extras and the event id. They then go to LoggerAssistant, either for
 * immediate upload or as a cached row delivered in later batches.
 */
package app.logger;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import logdb.LogStore;
import logutil.LoggerUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoggerDeliver implements LoggerKeys {

    private static LoggerConfig config;

    public static void init(LoggerConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        LoggerDeliver.config = config;

        // LogStore is set up only when useDatabase is true.
        if (LoggerDeliver.config.isUseDatabase()) {
            LogStore.init(LoggerDeliver.config.getContext());
        }
  }

    /**
     * Fails fast with a hint when init has not run.
     */
    static LoggerConfig getConfig() {
        LoggerUtils.checkNotNull(config, "do you forget call LoggerDeliver.init() ?");
        return config;
    }

    public static void logJson(@NonNull JSONObject data) {
        logJsonWithType(TYPE_CACHED, data);
    }

    /**
     * Any type other than TYPE_REALTIME is cached.
     */
    public static void logJsonWithType(int type, @NonNull JSONObject data) {
        if (data == null) {
            return;
        }

        if (type == TYPE_REALTIME) {
            LoggerAssistant.getInstance().uploadLog(data);
        } else {
            LoggerAssistant.getInstance().saveLogAsync(data);
        }
    }

    public static void logEvent(@NonNull String eventId) {
        logEventOfType(TYPE_CACHED, eventId);
    }

    public static void logEventWithParams(@NonNull String eventId, Map<String, String> map) {
        // 2 is TYPE_CACHED, so these events are cached unless the config is realtime.
        logEventOfTypeWithParams(2, eventId, map);
    }

    public static void logEventOfType(int type, @NonNull String eventId) {
        logEventOfTypeWithParams(type, eventId, null);
    }

    /**
     * Empty ids are dropped. A non-empty caller map is changed in place: host extras overwrite
     * same-named keys, then eventId overwrites both. For example, params {a:1} and extras
     * {a:2,b:3} give {a:2,b:3,eventId:id}. A realtime config forces type 1 for every event.
     */
    public static void logEventOfTypeWithParams(int type, @NonNull String eventId, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (params == null || params.isEmpty()) {
            params = new HashMap<>();
        }
        if (config.getInject() != null) {
            Map<String, String> extra = config.getInject().getExtras(eventId);
            if (extra != null && !extra.isEmpty()) {
                params.putAll(extra);
            }
        }
        params.put(KEY_EVENT_ID, eventId);
        dispatch(config.isRealtime() ? 1 : type, params);
    }

    public static Map<String, String> getEventExtras(@NonNull String eventId) {
        return config.getInject() != null ? config.getInject().getExtras(eventId) : null;
    }

    /**
     * Types other than 1 and 2 are dropped without sending or storing.
     */
    private static void dispatch(int type, @NonNull Map<String, String> params) {
        switch (type) {
            case TYPE_REALTIME:
                sendRealtime(params);
                break;
            case TYPE_CACHED:
                saveToCache(params);
                break;
        }
    }

    // 实时上报
    private static void sendRealtime(@NonNull Map<String, String> params) {
        // Never empty when reached from logEventOfTypeWithParams, since eventId was just added.
        if (params == null || params.isEmpty()) {
            return;
        }

        JSONObject jsonObject = new JSONObject(params);
        LoggerAssistant.getInstance().uploadLog(jsonObject);
    }

    // 本地缓存
    private static void saveToCache(@NonNull Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        JSONObject jsonObject = new JSONObject(params);
        LoggerAssistant.getInstance().saveLogAsync(jsonObject);
    }
}
