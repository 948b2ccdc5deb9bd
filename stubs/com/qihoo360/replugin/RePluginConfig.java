package com.qihoo360.replugin;

/**
 * Stand-in for RePlugin's RePluginConfig: the host's switches (kept, with no effect here) and its
 * callbacks.
 */
public class RePluginConfig {
    private boolean[] switches = new boolean[5];
    private RePluginEventCallbacks eventCallbacks;
    private RePluginCallbacks callbacks;

    public RePluginConfig a(boolean value) {
        switches[0] = value;
        return this;
    }

    public RePluginConfig b(boolean value) {
        switches[1] = value;
        return this;
    }

    public RePluginConfig c(boolean value) {
        switches[2] = value;
        return this;
    }

    public RePluginConfig d(boolean value) {
        switches[3] = value;
        return this;
    }

    public RePluginConfig e(boolean value) {
        switches[4] = value;
        return this;
    }

    /** setEventCallbacks */
    public RePluginConfig a(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        return a(eventCallbacks);
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    RePluginCallbacks getCallbacks() {
        return callbacks;
    }

    void setCallbacks(RePluginCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
