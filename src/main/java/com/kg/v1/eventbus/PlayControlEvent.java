/*
 * Carries a play command code meant to be STOP, PAUSE or PLAY; the constructor accepts any int.
 */
package com.kg.v1.eventbus;

public class PlayControlEvent {
    public final static int STOP = 1;
    public final static int PAUSE = 2;
    public final static int PLAY = 3;

    public int eventWhat;

    public PlayControlEvent(int eventWhat) {
        this.eventWhat = eventWhat;
    }
}
