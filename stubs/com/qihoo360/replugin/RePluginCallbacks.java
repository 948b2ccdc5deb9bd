package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for RePlugin's RePluginCallbacks: what the host does when a plugin's activity can't be
 * started. By default nothing, and false.
 */
public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }

    public boolean onPluginNotExistsForActivity(Context context, String action, Intent intent, int process) {
        return false;
    }
}
