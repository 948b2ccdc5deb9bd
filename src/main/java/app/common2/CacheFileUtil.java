/*
 * Builds paths for cached media under the public DCIM folder in "bobo/cache/", creating that
 * folder on demand, and reads image MIME types from file headers. buildCacheFileName joins
 * getCacheDir with a hash of the URL and an extension taken from the caller or from the URL.
 */
package app.common2;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;

public class CacheFileUtil extends FileUtils {

	/**
	 * Default fn: return the full path of a temporary file as well as making
	 * sure the file path is always exist and available for use
	 */
	public static String buildCacheFilePath(String fn, boolean mkPrefix) {
		String temp = null;
		// mkdirs is called only when the folder is missing, and its result is not checked.
		String bPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
		if (!TextUtils.isEmpty(bPath)) {
			bPath += "/bobo/cache/";
			File file = new File(bPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		// Example: fn "abc" with mkPrefix true gives "<DCIM>/bobo/cache/mkabc.mp4"; with false it
		// gives "bbabc.mp4".
		temp = bPath + (mkPrefix ? "mk" : "bb") + fn + ".mp4";
		return temp;

	}

	public static String getCacheDir() {
		String bPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
		if (!TextUtils.isEmpty(bPath)) {
			bPath += "/bobo/cache/";
			File file = new File(bPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			bPath = null;
		}
		return bPath;
	}

	/**
	 * Example: a URL ending in ".jpg" with no extension gives "<cacheDir>" + url.hashCode() +
	 * ".jpg". The hash can be negative, and different URLs can share a hash. An empty URL gives
	 * null.
	 */
	public static String buildCacheFileName(String url, String extension) {
		StringBuilder buffer = null;
		if (!TextUtils.isEmpty(url)) {
			buffer = new StringBuilder();
			buffer.append(CacheFileUtil.getCacheDir());
			if (TextUtils.isEmpty(extension)) {
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				extension = mimeTypeMap.getFileExtensionFromUrl(url);

			}
			buffer.append(url.hashCode());
			buffer.append(TextUtils.isEmpty(extension) ? "" : "." + extension);

		}

		return buffer == null ? null : buffer.toString();
	}

	public static String readImageMimeType(String pathName) {
		String mimeType = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is decoded, so no pixel memory is allocated; any decode error is
			// swallowed and null is returned.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);
			mimeType = options.outMimeType;
		} catch (Throwable throwable) {
		}

		return mimeType;
	}

	/**
	 * Example: "image/png" gives "png"; null, empty or non-image types give null.
	 */
	public static String extractImageSubtype(String mimeType) {
		if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
			return mimeType.substring("image/".length(), mimeType.length());
		} else {
			return null;
		}
	}

}
