/*
 * Records each custom event twice, in Umeng and in the app logger; with params, Umeng is called
 * before LoggerDeliver adds host extras and the eventId key into that same map.
 */
package app.analytics;

import android.content.Context;

import app.logger.LoggerDeliver;

import java.util.Map;

public final class Analytics {

    //记录事件 没有参数
    public static void recordEvent(Context context, String eventId) {
        UmengAgent.trackEvent(context, eventId);
        LoggerDeliver.logEvent(eventId);
    }

    //记录事件 带参数
    public static void recordEventWithParams(Context context, String eventId, Map<String, String> params) {
        UmengAgent.trackEventWithParams(context, eventId, params);
        LoggerDeliver.logEventWithParams(eventId, params);
    }

}
