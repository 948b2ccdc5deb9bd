package com.flyco.tablayout.listener;

import android.support.annotation.AnyRes;

/**
 * Stand-in for FlycoTabLayout's CustomTabEntity: a tab entry, its title plus its selected and
 * unselected icon resource ids.
 */
public interface CustomTabEntity {

    String getTabTitle();

    @AnyRes
    int getTabSelectedIcon();

    @AnyRes
    int getTabUnselectedIcon();
}
