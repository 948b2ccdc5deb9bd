/*
 * Static page, pause and event hooks whose bodies are empty, so every call records nothing and
 * accepts any argument, including null.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

public class NoopAnalytics {
    public static void pageStart(String tag) {
    }

    public static void activityResume(Activity activity) {
    }

    public static void pause(Context context) {
    }
    public static void activityPause(Activity activity) {
    }

    public static void pageEnd(String pageTest) {
    }

    public static void trackEvent(String test) {
    }
}
