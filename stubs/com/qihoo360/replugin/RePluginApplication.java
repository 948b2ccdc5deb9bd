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

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }
}
