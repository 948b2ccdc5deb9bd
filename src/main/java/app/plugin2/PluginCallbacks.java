/*
 * Contract for reading and writing plugin install status, where each operation reports through its
 * own callback with a success method and onError.
 */
package app.plugin2;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 插件加载,安装,回调
 */

public interface PluginCallbacks {

	void loadPluginList(PluginListCallback callback);

	void loadPluginStatus(String moduleName, PluginStatusCallback callback);

	void savePluginStatus(PluginStatus status, PluginActionCallback callback);

	interface PluginListCallback {
		void onListLoaded(@NonNull List<PluginStatus> result);

		void onError();
	}

	interface PluginStatusCallback {
		void onStatusLoaded(@NonNull PluginStatus result);

		void onError();
	}

	interface PluginActionCallback {
		void onFinish();

		void onError();
	}
}
