/*
 * Maps the running application's package name to a numeric app id using substring checks in a
 * fixed order; the first match wins. Returns 0 when no check matches or when the application or
 * its package name cannot be read.
 */
package app.plugin2;

import android.util.Log;

import app.context.AppContextHolder;

public class PluginAppIdResolver {
	private static final String TAG = PluginAppIdResolver.class.getSimpleName();

	public static int getAppId() {
		int appId = 0;
		try {
			String packageName = AppContextHolder.getApplication().getPackageName();

			// Uses contains rather than equals, so package names with suffixes also match.
			if (packageName.contains("com.yixia.videoeditor")) {
				appId = 1;
			}
			else if (packageName.contains("tv.yixia.bobo")) {
				appId = 2;
			}
			else if (packageName.contains("com.yixia.daily")) {
				appId = 3;
			}
			else if (packageName.contains("com.lizi.video")) {
				appId = 4;
			}
			else if (packageName.contains("tv.bobo.lite")) {
				appId = 5;
			}
			else if (packageName.contains("com.feedtech.youkuang")) {
				appId = 6;
			}
			else if (packageName.contains("com.feedtech.citie")) {
				appId = 9;
			}
			else if (packageName.contains("com.yscall.kulaidian")) {
				appId = 10;
			}
			else if (packageName.contains("com.feedtech.youzi")) {
				appId = 11;
			}
		} catch (Exception e) {
			Log.e(TAG, "failed to get package: " + e.getMessage());
		}

		return appId;
	}
}
