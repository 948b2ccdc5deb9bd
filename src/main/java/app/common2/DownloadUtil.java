/*
 * Static download helpers that build on StorageUtil: a low-storage check against a fixed 50 MB
 * limit, percent progress, and randomized retry delays that grow with the failure count and wrap
 * around every six failures.
 */
package app.common2;

import android.content.Context;
import android.os.Build;

import java.util.Random;

import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.logger.DebugLog;

public class DownloadUtil extends StorageUtil {
	public static boolean isSdkAtLeastGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	private static final String logTag = "DownloadUtil";

	/**
	 * 50 * 1024 * 1024 = 52428800 bytes.
	 */
	private static long lowStorageThresholdBytes = 50 * 1024 * 1024; // 50M

	public static boolean isStorageLow(Context context) {
		long availableStorage = getAvailableStorage(context);
		// Zero or negative free space is treated as unknown and is not reported as low.
		if (availableStorage > 0 && availableStorage <= lowStorageThresholdBytes) {
			return true;
		}
		return false;
	}

	public static int calcPercent(long completed, long total) {
		int percent = 0;
		if (total > 0) {
			// Truncates toward zero, e.g. 25 of 200 gives 12; a total of zero or less gives 0.
			percent = (int) ((double) completed / total * 100);
		}
		
		return percent;
	}

	private static final int retryCycle = 6;

	/**
	 * Calculate how long the caller should wait before that next retry may be
	 * attempted.
	 *
	 * @return the number of milliseconds the caller should wait before
	 *         scheduling another job.
	 */
	public static int getRetryDelayMillis(Random rnd, int failCount) {
		final int base = 5;
		int retryTimes = failCount % retryCycle;

		DebugLog.d(logTag, "retryTimes = " + retryTimes);
		// Delay = (5 + random 0..5 + (failCount % 6 + 1) * 5) seconds. failCount 0 gives 10 to 15
		// s, 5 gives 35 to 40 s, and 6 wraps back to 10 to 15 s.
		return (base + rnd.nextInt(retryCycle) + (retryTimes + 1) * base) * 1000;
	}

	public static int getBoundedRetryDelay(Random rnd, int failCount, int maxRetries) {
		int retryDelay = -1; // retry none
		// -1 means no further retry; below maxRetries the delay matches getRetryDelayMillis.
		if (failCount >= maxRetries) {
			return retryDelay;
		}

		final int base = 5;
		int retryTimes = failCount % retryCycle;

		DebugLog.d(logTag, "retryTimes = " + retryTimes);
		retryDelay = (base + rnd.nextInt(retryCycle) + (retryTimes + 1) * base) * 1000;
		return retryDelay;
	}
}
