/*
 * Collects an event name and string parameters through chained calls, then hands both to
 * StatisticsReporter.reportEvent in send. The map is created on the first accepted parameter, so
 * an event with none is reported with a null map.
 */
package statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

public class EventBuilder {

    private Map<String, String> params;
    private String eventName;

    public EventBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public EventBuilder putParam(String key, String value) {
        // Pairs with an empty or null key or value are silently skipped.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return this;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public EventBuilder putEmptyParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Stores the text "0" because putParam would drop an empty value.
        params.put(key, "0");
        return this;
    }

    public EventBuilder send() {
        // Only debug builds throw here; in other builds an empty or null name is still passed to
        // the reporter.
        if (TextUtils.isEmpty(eventName) && DebugLog.isDebug()) {
            throw new IllegalArgumentException("事件埋点事件名这里不能为空吧？");
        }
        StatisticsReporter.reportEvent(eventName, params);
        return this;
    }
}
