package tv.yixia.bobo.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePluginCallbacks;

/**
 * When a plugin's activity is asked for while the plugin is not installed, the plugin loading
 * screen opens for that plugin and downloads it.
 */
public class PluginActivityNotFoundCallbacks extends RePluginCallbacks {

    public PluginActivityNotFoundCallbacks(Context context) {
        super(context);
    }

    @Override
    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        Intent loadIntent = new Intent(context, CommonPluginLoadActivity.class);
        loadIntent.putExtra("PluginDownloadKey", plugin);
        if (!(context instanceof Activity)) {
            loadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(loadIntent);
        return true;
    }
}
