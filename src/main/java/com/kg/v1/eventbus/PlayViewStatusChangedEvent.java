package com.kg.v1.eventbus;

/**
 * Posted when the feed's outer player view changes state (1 shown, 2 playing full over the page).
 */
public class PlayViewStatusChangedEvent {

    private final int status;

    public PlayViewStatusChangedEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
