/*
 * Shared key names and delivery types: TYPE_REALTIME uploads at once, TYPE_CACHED stores for batch
 * delivery.
 */
package app.logger;

public interface LoggerKeys {
    String KEY_EVENT_ID = "eventId";
    String KEY_TIME = "_t";
    String KEY_EVENT = "event";

    String KEY_DATA = "data";
    String KEY_UNIQUE_ID = "_uniqueId";
    int TYPE_REALTIME = 1;
    int TYPE_CACHED = 2;
}
