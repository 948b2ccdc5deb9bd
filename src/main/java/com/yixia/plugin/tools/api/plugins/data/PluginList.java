package com.yixia.plugin.tools.api.plugins.data;

import java.util.List;

/**
 * The result of the plugin list request: the total count of plugins and one page of them.
 */
public class PluginList {
    public int total;
    public List<PluginInfo> list;
}
