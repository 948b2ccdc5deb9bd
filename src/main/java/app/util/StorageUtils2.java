/*
 * Builds File paths inside the app's cache or files directory, with fallbacks when a directory
 * cannot be resolved. The cache lookup tries the external Android/data/<package>/cache directory
 * when asked and storage is mounted, then context.getCacheDir(), then a fixed
 * /data/data/<package>/cache/ path with a warning. Only the external directory is created on disk
 * here. The returned files are never created.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

public final class StorageUtils2 {

	/**
	 * Log tag for the fallback warnings below.
	 */
	private static final String TAG = "StorageUtils";

	/**
	 * @return File inside the cache directory
	 */
	public static File getCacheFile(@NonNull Context context, @NonNull String fileName) {
		// Internal cache only; external storage is never considered.
		File cacheDir = resolveCacheDir(context, false);
		return new File(cacheDir, fileName);
	}

	public static File getFilesFile(@NonNull Context context, @NonNull String fileName) {
		File cacheDir = resolveFilesDir(context);
		return new File(cacheDir, fileName);
	}

	public static File getPreferredCacheFile(@NonNull Context context, @NonNull String fileName) {
		// Tries external storage first and falls back to the internal cache.
		File cacheDir = resolveCacheDir(context, true);
		return new File(cacheDir, fileName);
	}

	/**
	 * @param preferExternal Whether prefer external location for cache
	 */
	private static File resolveCacheDir(Context context, boolean preferExternal) {
		File appCacheDir = null;
		// Starts empty so that, if the state query throws, the mounted check below fails and the
		// external directory is skipped.
		String externalStorageState = "";
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) { // (sh)it happens
		}
		// Fallback order matters: external (if preferred and mounted), then the system cache
		// directory, then a fixed path.
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			// Used only when the Context returns no cache directory. The path is built from the
			// package name and is not created.
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			Logger.logWarn(TAG, "Can't define system cache directory! '" + cacheDirPath
					+ "%s' will be used.");
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * @param context Context used for the package name
	 * @return External (SD card) cache directory, or null if it can't be created
	 */
	private static File getExternalCacheDir(Context context) {
		// Builds <external storage>/Android/data/<package>/cache by hand rather than asking the
		// Context.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			// If the directory cannot be created, null is returned and resolveCacheDir falls back
			// to the internal cache.
			if (!appCacheDir.mkdirs()) {
				Logger.logWarn(TAG, "Unable to create external cache directory");
				return null;
			}
		}
		return appCacheDir;
	}

	private static File resolveFilesDir(Context context) {
		// Same pattern as the cache lookup, with no external option: system files directory, or
		// else a fixed /data/data/<package>/files/ path.
		File appFilesDir = context.getFilesDir();
		if (appFilesDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/files/";
			Logger.logWarn(TAG, "Can't define system cache directory! '" + cacheDirPath
					+ "%s' will be used.");
			appFilesDir = new File(cacheDirPath);
		}
		return appFilesDir;
	}
}
