/*
 * Two-value enum, CLOSE or OPEN, posted directly as an event.
 */
package com.kg.v1.eventbus;

public enum  PlayerCommentEvent {
    CLOSE,OPEN
}
