/*
 * Carries one flag, showBg, which defaults to false and is set after construction.
 */
package com.kg.v1.eventbus;

public class FollowViewBgEvent {
    public boolean showBg;
}
