package com.qihoo360.replugin.model;

/**
 * Stand-in for RePlugin's PluginInfo: the name (package) and version of an installed plugin, as
 * the RePlugin stand-in recorded them.
 */
public class PluginInfo {
    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    /** Whether a newer install waits for the plugin to stop; plugins never run here. */
    public boolean isNeedUpdate() {
        return false;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", path=" + path + "}";
    }
}
