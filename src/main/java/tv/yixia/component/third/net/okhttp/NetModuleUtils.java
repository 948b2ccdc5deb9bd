/*
 * Builds an event id by joining the SDK level, the host, the brand, two clock readings, the
 * manufacturer and a random double, then hashing the joined text with MD5.
 */
package tv.yixia.component.third.net.okhttp;

import android.os.Build;
import android.os.SystemClock;

import java.util.Random;

import video.yixia.tv.lab.utils.StringUtils;

public final class NetModuleUtils {

    /**
     * 生成一个唯一的 impressionId
     *
     * @param host 参与计算的 host
     * @return 拼接内容的 md5
     */
    public static String createImpressionId(String host) {
        StringBuilder sb = new StringBuilder();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The Random is seeded with the same elapsed time that is appended, and nanoTime adds a
        // second clock reading to vary the input.
        Random random = new Random(elapsedRealtime);
        sb.append(Build.VERSION.SDK_INT)
                .append(host)
                .append(Build.BRAND)
                .append(elapsedRealtime)
                .append(System.nanoTime())
                .append(Build.MANUFACTURER)
                .append(random.nextDouble());
        return StringUtils.calcMd5(sb.toString());
    }
}
