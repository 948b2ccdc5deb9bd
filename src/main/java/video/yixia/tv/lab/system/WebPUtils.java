package video.yixia.tv.lab.system;

import android.content.Context;
import android.os.Build;

/**
 * WebP support by platform level: lossy from API 14, lossless and transparent from API 18.
 */
public class WebPUtils {

    public static boolean supportLosslessAndTransparentWebp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 0 when all WebP forms are supported, 1 when only lossy ones are, 2 when none is.
     */
    public static int checkWebpSupported(Context context) {
        if (supportLosslessAndTransparentWebp(context)) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 1 : 2;
    }
}
