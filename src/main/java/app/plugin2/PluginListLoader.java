/*
 * Contract for fetching plugin info page by page and then loading a PluginList. Each page reports
 * its number, a count and a non-null result, or an error.
 */
package app.plugin2;

import android.support.annotation.NonNull;

import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.tools.api.plugins.data.PluginList;

import java.util.List;

/**
 * 批量插件下载
 */

public interface PluginListLoader {

	interface PluginPageCallback {

		void onPageLoaded(int page, int count, @NonNull List<PluginInfo> result);

		void onError();
	}

	interface PluginListActionCallback {

		void onFinish();

		void onError();
	}

	/**
	 * @param page 当前页码
	 */
	void loadPluginPage(int page, PluginPageCallback pageCallback);

	void loadPluginList(int sCleanInt, PluginList list, PluginListActionCallback listCallback);
}
