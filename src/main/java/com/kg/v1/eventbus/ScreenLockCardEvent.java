/*
 * Carries a type code, such as DISABLE_FEED_REFRESH_ONCE; ScreenLockActivity handles it on the
 * main thread.
 */
package com.kg.v1.eventbus;

/**
 * 锁屏页面配置卡片
 */
public class ScreenLockCardEvent {
    public final static int DISABLE_FEED_REFRESH_ONCE = 1;
    public int type;

    public ScreenLockCardEvent(int type) {
        this.type = type;
    }
}
