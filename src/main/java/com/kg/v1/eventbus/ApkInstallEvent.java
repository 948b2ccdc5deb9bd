/*
 * Carries a package name and whether it was installed; mIsFromFastInstall stays false until
 * assigned.
 */
package com.kg.v1.eventbus;

public class ApkInstallEvent {
    public String packageName;
    public boolean isInstall;
    public boolean mIsFromFastInstall = false;

    public ApkInstallEvent(String packageName, boolean isInstall) {
        this.packageName = packageName;
        this.isInstall = isInstall;
    }
}
