/*
 * Carries a target tab index and whether to auto-refresh; the one-argument constructor leaves
 * needAutoRefresh false.
 */
package com.kg.v1.eventbus;

public class MainTabSwitchEvent {
    public int index;

    public MainTabSwitchEvent(int index) {
        this.index = index;
    }

    public MainTabSwitchEvent(int index,boolean needAutoRefresh) {
        this.index = index;
        this.needAutoRefresh = needAutoRefresh;
    }
    public boolean needAutoRefresh;
}
