package logutil;

import android.content.Context;

import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class LoggerUtils {

    public static boolean isMainProcess(Context context) {
        return AssistantTools.isMainProcess(context, AssistantTools.getCurrentProcessName(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkTypeUtils.isNetworkAvailable(context);
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
