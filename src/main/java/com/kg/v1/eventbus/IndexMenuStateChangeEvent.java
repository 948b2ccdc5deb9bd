/*
 * Menu state events; each state number equals its constant's ordinal, 0 to 4.
 */
package com.kg.v1.eventbus;

public enum IndexMenuStateChangeEvent {
    MENU_STATE(0),
    MENU_CLOSE_STATE(1),
    MENU_OPEN_STATE(2),
    MENU_NEW_CONFIG(3),
    MENU_STATE_CHANGED(4);

    public int state;
    IndexMenuStateChangeEvent(int state) {
        this.state = state;
    }
}
