package com.kg.v1.eventbus;

/**
 * Asks the home feed to refresh: what 258 refreshes the follow feed, what 257 the page whose
 * category id is the message.
 */
public class HomeUpdateEvent {

    private final int eventWhat;
    private final String updateMsg;

    public HomeUpdateEvent(int eventWhat, String updateMsg) {
        this.eventWhat = eventWhat;
        this.updateMsg = updateMsg;
    }

    public int getEventWhat() {
        return eventWhat;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    @Override
    public String toString() {
        return "HomeUpdateEvent{eventWhat=" + eventWhat + ", updateMsg=" + updateMsg + "}";
    }
}
