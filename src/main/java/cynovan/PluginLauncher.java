/*
 * Opens the trade plugin from an activity. When PluginManager reports the plugin ready, it is
 * launched directly. Otherwise CommonPluginLoadActivity is started with a download key naming the
 * plugin. The two public methods follow the same steps, and a null activity makes either one
 * return without doing anything.
 */
package cynovan;

import android.app.Activity;
import android.content.Intent;

import app.plugin5.PluginManager;

import tv.yixia.bobo.plugin.CommonPluginLoadActivity;

/**
 *
 * bb插件中Activity启动 的接口类
 *
 */
public class PluginLauncher {
	public static final int PLUGIN_REQUEST_CODE = 13;
	public static final int PLUGIN_REQUEST_CODE_ALT = 14;
	public static final int PLUGIN_REQUEST_CODE_PAY = 4437;

	public static void openTradePlugin(Activity activity, int requestCode) {
		if (activity == null) {
			return;
		}
		if (PluginManager.getInstance().isPluginReady()) {
			PluginManager.getInstance().launchPlugin(activity);
		} else {
			Intent intent = new Intent(activity, CommonPluginLoadActivity.class);
			// The extra names the plugin for the loading screen; it is started with startActivity,
			// so no result comes back to the caller.
			intent.putExtra("PluginDownloadKey", "BBTrade");
			activity.startActivity(intent);
		}
	}

	public static void openTradePluginOrDownload(Activity activity, int requestCode) {
		if (activity == null) {
			return;
		}
		if (PluginManager.getInstance().isPluginReady()) {
			PluginManager.getInstance().launchPlugin(activity);
		} else {
			Intent intent = new Intent(activity, CommonPluginLoadActivity.class);
			intent.putExtra("PluginDownloadKey", "BBTrade");
			activity.startActivity(intent);
		}
	}

}
