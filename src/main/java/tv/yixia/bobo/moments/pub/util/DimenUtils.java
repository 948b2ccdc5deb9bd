package tv.yixia.bobo.moments.pub.util;

import android.content.res.Resources;

/**
 * Dimension conversion for the publish pages.
 */
public class DimenUtils {

    /**
     * Rounds to the nearest whole pixel for the given resources' density.
     */
    public static int dpToPx(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
