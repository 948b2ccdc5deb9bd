/*
 * Persists one PluginStatus per module as JSON in the plugin_list SharedPreferences, keyed by
 * module name. Reads and writes run on the calling thread, and load callbacks fire before the
 * method returns. It is a lazily created singleton: the context passed on the first getInstance
 * call opens the preferences, and later contexts are ignored.
 */
package app.plugin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 插件加载状态保存
 */

public class PluginStatusStore implements PluginCallbacks {
	private static final String TAG = PluginStatusStore.class.getSimpleName();

	private volatile static PluginStatusStore instance;

	private SharedPreferences prefs;

	private PluginStatusStore(@NonNull Context context) {
		prefs = context.getSharedPreferences("plugin_list", Context.MODE_PRIVATE);
	}

	public static PluginStatusStore getInstance(Context context) {
		if (null == instance) {
			synchronized (PluginStatusStore.class) {
				if (null == instance) {
					instance = new PluginStatusStore(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void loadPluginList(PluginListCallback callback) {

	}

	@Override
	public void loadPluginStatus(String key, PluginStatusCallback callback) {
		try {
			// An absent key yields the empty default, which is reported through onError just like
			// malformed JSON.
			String string = prefs.getString(key, "");

			if (TextUtils.isEmpty(string)) {
				if (null != callback) {
					callback.onError();
				}
				return;
			}

			Gson gson = new Gson();

			// Gson returns null for input such as the JSON literal null; that case is treated as
			// an error below.
			PluginStatus pluginStatus = gson.fromJson(string, PluginStatus.class);

			if (null != callback) {
				if (null == pluginStatus) {
					callback.onError();
				} else {
					callback.onStatusLoaded(pluginStatus);
				}
			}
		} catch (Exception ex) {
			// Parse failures and preference errors are reported through onError, never thrown to
			// the caller.
			if (null != callback) {
				callback.onError();
			}
		}
	}

	@Override
	public void savePluginStatus(PluginStatus status, PluginActionCallback callback) {
		if (null != status) {
			Gson gson = new Gson();
			String value = gson.toJson(status);

			// apply writes to disk asynchronously, but a later load in the same process already
			// sees the new value.
			prefs.edit().putString(status.moduleName, value).apply();
		}
	}
}
