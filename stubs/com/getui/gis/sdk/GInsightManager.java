package com.getui.gis.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui insight SDK's GInsightManager (a data-collection SDK, not rebuilt): init
 * keeps the app id; nothing is collected or sent.
 */
public final class GInsightManager {

    private static final GInsightManager INSTANCE = new GInsightManager();

    private String appId;

    private GInsightManager() {
    }

    public static GInsightManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }
}
