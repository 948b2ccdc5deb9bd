/*
 * Adds a page number and a PluginList result to BaseResponse.
 */
package com.yixia.plugin.tools.api.plugins.data;

import app.net.BaseResponse;

public class PluginListResponse extends BaseResponse {
    public int page;
    public PluginList result;
}
