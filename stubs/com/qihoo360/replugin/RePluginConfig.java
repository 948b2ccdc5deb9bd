package com.qihoo360.replugin;

/**
 * Stand-in for RePlugin's RePluginConfig: the host's switches (kept, with no effect here) and its
 * callbacks.
 */
public class RePluginConfig {
    private boolean verifySign;
    private boolean useHostClassIfNotFound;
    private boolean moveFileWhenInstalling = true;
    private boolean printDetailLog;
    private boolean optimizeArtLoadDex;
    private RePluginEventCallbacks eventCallbacks;
    private RePluginCallbacks callbacks;

    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }

    public RePluginConfig setMoveFileWhenInstalling(boolean moveFileWhenInstalling) {
        this.moveFileWhenInstalling = moveFileWhenInstalling;
        return this;
    }

    public RePluginConfig setPrintDetailLog(boolean printDetailLog) {
        this.printDetailLog = printDetailLog;
        return this;
    }

    public RePluginConfig setOptimizeArtLoadDex(boolean optimizeArtLoadDex) {
        this.optimizeArtLoadDex = optimizeArtLoadDex;
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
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
