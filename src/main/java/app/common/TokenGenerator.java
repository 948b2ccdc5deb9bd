/*
 * Builds an MD5 token from the given string joined by colons with the clock time, System.nanoTime
 * and a SecureRandom double, so repeated calls with the same input give different tokens.
 */
package app.common;

import android.support.annotation.NonNull;

import java.security.SecureRandom;
import java.util.Random;

import clock.ClockUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 通过md5计算，生成token
 */
public final class TokenGenerator {

    private static Random random;

    private static double nextRandom() {
        // Created lazily on first use and then reused.
        if (random == null) {
            random = new SecureRandom();
        }
        return random.nextDouble();
    }

    public static String generateMd5Token(@NonNull String obj) {
        StringBuilder sb = new StringBuilder();
        sb.append(obj);
        sb.append(":");
        sb.append(ClockUtils.currentTime());
        sb.append(":");
        sb.append(System.nanoTime());
        sb.append(":");
        sb.append(nextRandom());

        return StringUtils.calcMd5(sb.toString());
    }
}
