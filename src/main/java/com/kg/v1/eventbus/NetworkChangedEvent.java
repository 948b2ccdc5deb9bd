/*
 * Carries whether the network is enabled. The value is set at construction, but the field is
 * public and writable.
 */
package com.kg.v1.eventbus;

public class NetworkChangedEvent {
    public boolean enable;

    public NetworkChangedEvent(final boolean enable) {
        this.enable = enable;
    }
}
