/*
 * Listens for battery-change and time-tick broadcasts and forwards each to a BatteryTimeListener;
 * register and unregister do nothing when already in the requested state.
 */
package com.kg.v1.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class BatteryTimeMonitor {
    private Context context;
    private BatteryTimeListener listener;
    private BatteryTimeReceiver receiver;

    public interface BatteryTimeListener {
        void onTimeTick();

        void onBatteryChanged(Intent intent);
    }

    public BatteryTimeMonitor(Context context, BatteryTimeListener listener) {
        // Keeps the application context so the registration does not hold a caller's Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        try {
            if (receiver == null) {
                IntentFilter intent = new IntentFilter();
                intent.addAction(Intent.ACTION_BATTERY_CHANGED);
                intent.addAction(Intent.ACTION_TIME_TICK);
                receiver = new BatteryTimeReceiver();
                context.registerReceiver(receiver, intent);
            }
        } catch (Throwable e) {
            // A failed registration leaves receiver null, so a later register can try again.
            receiver = null;
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class BatteryTimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, each routed to its own listener method.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                if (listener != null) {
                    listener.onBatteryChanged(intent);
                }
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK)) {
                if (listener != null) {
                    listener.onTimeTick();
                }
            }
        }
    }
}
