package app.pool;

public final class DebugLog2 {

    private static final boolean ENABLED = false;
    private static final int MAX_TAG_LENGTH = 127;

    private DebugLog2() {
    }

    private static String truncateTag(String tag) {
        if (tag.length() <= MAX_TAG_LENGTH) return tag;
        // Longer tags are cut to MAX_TAG_LENGTH - 1 characters, so a 200-character tag comes back
        // with 126.
        return tag.substring(0, MAX_TAG_LENGTH - 1);
    }

    public static void log() {
    }

    public static void log(String msg) {
    }

    public static void log(String msg, Object arg) {
    }

    public static void log(String msg, Object arg1, Object arg2) {
    }

    public static void log(String msg, Object arg1, Object arg2, Object arg3) {
    }
}
