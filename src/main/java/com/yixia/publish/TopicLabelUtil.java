/*
 * Topic labels are enabled only when the running app's package is one of the two listed names and
 * the "bb_topic_show_label" preference is true, which defaults to false.
 */
package com.yixia.publish;

import java.util.HashSet;

import app.common3.AppPreferences;
import yixia.lib.core.util.AppUtils2;

public class TopicLabelUtil {
    private static HashSet<String> SUPPORTED_PACKAGES = new HashSet<>();

    static {
        SUPPORTED_PACKAGES.add("tv.bobo.lite");
        SUPPORTED_PACKAGES.add("yixia.video.core");
    }

    public static boolean isTopicLabelEnabled() {
        return SUPPORTED_PACKAGES.contains(AppUtils2.getPackageName()) && AppPreferences.getInstance().getBoolean("bb_topic_show_label", false);
    }
}
