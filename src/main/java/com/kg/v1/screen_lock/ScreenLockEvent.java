package com.kg.v1.screen_lock;

/**
 * Lock screen bus event. type: 1/2 pull refresh on/off, 3 close, 4 clock tick, 5 scroll the
 * drawer to its end, 6 scroll back, 7 reload, 8/9 refresh animation start/stop, 10 battery
 * change, 11 lock switch changed.
 */
public class ScreenLockEvent {

    public int type;

    /**
     * Battery change (10) only: level as a fraction of 1, charging state 1 when charging, else 0.
     */
    public float batteryLevel;
    public int chargingState;
    public String statusText;

    public ScreenLockEvent(int type) {
        this.type = type;
    }
}
