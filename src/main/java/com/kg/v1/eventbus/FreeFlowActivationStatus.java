/*
 * Posted directly as an event; MineHomeFragment's onFreeFlowStatusChanged receives it on the main
 * thread.
 */
package com.kg.v1.eventbus;

public enum FreeFlowActivationStatus {
    INACTIVATED, ACTIVATED;
}
