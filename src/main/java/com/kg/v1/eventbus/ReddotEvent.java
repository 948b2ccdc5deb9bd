/*
 * Carries a user id in a public field set at construction.
 */
package com.kg.v1.eventbus;

public class ReddotEvent {
    public String uid;

    public ReddotEvent(String uid) {
        this.uid = uid;
    }
}
