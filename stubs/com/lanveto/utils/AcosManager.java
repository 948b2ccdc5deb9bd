package com.lanveto.utils;

import android.content.Context;

/**
 * Stand-in for the Acos body-encryption SDK (a native library that can't be had here). It never
 * turns on, so the network interceptors send and read request and response bodies as plain JSON.
 */
public class AcosManager {

    private static final AcosManager INSTANCE = new AcosManager();

    public static AcosManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to load: the native library is absent.
     */
    public void init(Context context) {
    }

    public boolean isEnabled() {
        return false;
    }
}
