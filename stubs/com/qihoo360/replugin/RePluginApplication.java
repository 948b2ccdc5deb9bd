package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for RePlugin's RePluginApplication: the host application, which builds its plugin
 * config and callbacks when its context is attached and hands them to RePlugin.
 */
public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePluginConfig config = createConfig();
        config.setCallbacks(createCallbacks());
        RePlugin.attach(base, config);
    }

    /** createConfig(), short name */
    protected RePluginConfig a() {
        return new RePluginConfig();
    }

    /** createCallbacks(), short name */
    protected RePluginCallbacks b() {
        return new RePluginCallbacks(this);
    }

    protected RePluginConfig createConfig() {
        return a();
    }

    protected RePluginCallbacks createCallbacks() {
        return b();
    }
}
