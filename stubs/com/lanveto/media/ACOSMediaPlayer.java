/*
 * Stand-in for the ACOS media player library (a native decoder, not served by any registry):
 * only the callback its callers name.
 */
package com.lanveto.media;

public class ACOSMediaPlayer {

    public interface OnDoingPrepareAsyncListener {
        void OnDoingPrepareAsync();
    }
}
