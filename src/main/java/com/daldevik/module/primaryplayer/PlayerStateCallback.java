package com.daldevik.module.primaryplayer;

public interface PlayerStateCallback {
    void onFullScreenChange(boolean isFullScreen);

    /**
     * Enabled and blocked are separate queries and may be asked for the same code.
     */
    boolean isEnabledFor(int code);

    boolean isBlockedFor(int code);
}
