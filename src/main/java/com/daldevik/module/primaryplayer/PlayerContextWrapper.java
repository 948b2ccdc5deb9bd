package com.daldevik.module.primaryplayer;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base context of the player pages: the audio service comes from the application, so the system's
 * AudioManager doesn't keep a finished player page alive.
 */
public class PlayerContextWrapper extends ContextWrapper {

    private PlayerContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        return new PlayerContextWrapper(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
