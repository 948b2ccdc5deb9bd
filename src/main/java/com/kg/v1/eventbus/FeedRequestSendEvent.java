/*
 * Carries an event id; MainActivity's onFeedRequestSend receives it on the posting thread.
 */
package com.kg.v1.eventbus;

public class FeedRequestSendEvent {
    public String eventId;

    public FeedRequestSendEvent(String eventId) {
        this.eventId = eventId;
    }
}
