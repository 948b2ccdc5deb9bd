package com.kg.v1.eventbus;

/**
 * Posted when the red packet configuration changed; the flag tells which part (2 the red packet
 * node, 3 the big packet, 4 the reset node, 5 the whole configuration).
 */
public class RedPacketConfigUpdateEvent {

    private final int flag;

    public RedPacketConfigUpdateEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
