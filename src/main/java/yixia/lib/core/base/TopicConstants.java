/*
 * Holds string constants: extra keys for topic data, display, media id, name, type and video
 * count, plus a package name, a topic history key and a video module name.
 */
package yixia.lib.core.base;

public interface TopicConstants {
    public static final String APP_PACKAGE = "yixia.video.core";
    public static final String TOPIC_DATA_KEY = "EXTRA_TOPIC_DATA";
    public static final String TOPIC_DISPLAY_KEY = "EXTRA_TOPIC_DISPLAY";
    public static final String TOPIC_HISTORY_KEY = "topicHistory";
    public static final String TOPIC_MEDIA_ID_KEY = "EXTRA_TOPIC_MEDIAID";
    public static final String TOPIC_NAME_KEY = "EXTRA_TOPIC_NAME";
    public static final String TOPIC_TYPE_KEY = "EXTRA_TOPIC_TYPE";
    public static final String TOPIC_VIDEO_NUM_KEY = "EXTRA_TOPIC_VIDEONUM";
    public static final String VIDEO_MODULE = "video";
}
