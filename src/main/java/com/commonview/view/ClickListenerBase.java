package com.commonview.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击监听，500 毫秒内的重复点击只算一次。
 */
public abstract class ClickListenerBase implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
