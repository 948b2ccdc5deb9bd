/*
 * Carries a follow count that subscribers can read and overwrite through the getter and setter.
 */
package com.kg.v1.eventbus;

public class FollowMoreEvent {
    int currentFollowNum;

    public FollowMoreEvent(int currentFollowNum) {
        this.currentFollowNum = currentFollowNum;
    }

    public int getCurrentFollowNum() {
        return currentFollowNum;
    }

    public void setCurrentFollowNum(int currentFollowNum) {
        this.currentFollowNum = currentFollowNum;
    }
}
