package video.yixia.tv.lab.net;

import android.content.Context;

/**
 * Short forms of NetWorkTypeUtils used by the cache proxy and the players.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailabe(Context context) {
        return NetWorkTypeUtils.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return NetWorkTypeUtils.judgeWifi(context);
    }

    public static String getNetWorkType(Context context) {
        return NetWorkTypeUtils.getNetWorkType(context);
    }
}
