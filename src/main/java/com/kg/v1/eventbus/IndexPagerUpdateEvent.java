/*
 * Carries a selected id, -1000 until set, and a force-update flag that defaults to false.
 */
package com.kg.v1.eventbus;

public class IndexPagerUpdateEvent {
    public int mSelectedId = -1000;
    public boolean mForceUpdate = false;
}
