/*
 * Host callback: extra fields to merge into each event, and the network send that returns success.
 */
package app.logger;

import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONArray;

public interface LoggerInject extends LoggerKeys {

    @Nullable
    Map<String, String> getExtras(String eventId);

    boolean deliver(JSONArray jsonArray);
}
