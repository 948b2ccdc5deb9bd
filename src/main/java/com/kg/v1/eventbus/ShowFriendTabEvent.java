/*
 * Fieldless marker event with an explicit empty constructor.
 */
package com.kg.v1.eventbus;

public class ShowFriendTabEvent {
    public ShowFriendTabEvent(){}
}
