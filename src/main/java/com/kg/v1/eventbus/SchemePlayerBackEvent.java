package com.kg.v1.eventbus;

/**
 * Posted when a player opened from a scheme goes back; the home pager then shows the channel
 * the scheme named, or its default tab when there is none.
 */
public class SchemePlayerBackEvent {

    private final String channelId;

    public SchemePlayerBackEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
