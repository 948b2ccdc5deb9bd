/*
 * Holds message and gossip counts for a red-dot badge.
 */
package com.kg.v1.eventbus;

/**
 * 消息红点
 */
public class RetDotEvent {
    private int messageCount = 0;
    private int gossipCount = 0;
    public RetDotEvent(int messageCount, int gossipCount) {
        this.messageCount = messageCount;
        this.gossipCount = gossipCount;
    }

    public boolean hasMessage() {
        return messageCount > 0 || gossipCount > 0;
    }

    /**
     * The message count wins; otherwise the result is 0 if only gossip exists, or -1 if neither
     * does. For example (3,5) gives 3, (0,2) gives 0 and (0,0) gives -1.
     */
    public int getDotCount() {
        return messageCount > 0 ? messageCount : (gossipCount > 0 ? 0 : -1);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getGossipCount() {
        return gossipCount;
    }
}
