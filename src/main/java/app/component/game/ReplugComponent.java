/*
 * Extends ComponentApi with plugin lookup by name, or by name and version, plus initialization,
 * removal and start. GameService.setPluginComponent receives it.
 */
package app.component.game;

import android.content.Context;

import app.component.core.ComponentApi;

import com.qihoo360.replugin.model.PluginInfo;

public interface ReplugComponent extends ComponentApi {

    int modeDefault = 1;

    PluginInfo getPluginByName(String pluginName);

    PluginInfo getPluginInfo(String pluginName, String pluginVersion);

    void initPlugins(Context context);

    void removePlugin(String pluginName);

    void startPlugin(Context context, int mode);
}
