/*
 * Carries one flag; BaseMainActivity's onEventMainTabBringToFront receives it on the main thread.
 */
package com.kg.v1.eventbus;

public class MainTabBringToFront {
    public boolean bringToFront;

    public MainTabBringToFront(boolean bringToFront) {
        this.bringToFront = bringToFront;
    }
}
