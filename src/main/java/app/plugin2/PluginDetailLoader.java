/*
 * Contract for loading one plugin's details from a PluginEntry, or the whole list of entries, with
 * a finish or list result and an error path.
 */
package app.plugin2;

import android.support.annotation.NonNull;

import java.util.List;

public interface PluginDetailLoader {

	void loadPluginDetail(PluginEntry pluginEntry, PluginDetailActionCallback actionCallback);

	void loadPluginDetailList(PluginDetailListCallback listCallback);

	interface PluginDetailActionCallback {
		void onFinish();

		void onError();
	}

	interface PluginDetailListCallback {
		void onDetailsLoaded(@NonNull List<PluginEntry> result);

		void onError();
	}
}
