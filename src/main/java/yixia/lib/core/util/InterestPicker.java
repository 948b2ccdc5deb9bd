package yixia.lib.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity and tells its listeners the new network kind when it changes. init must
 * run first, with any context.
 */
public class InterestPicker {

    /**
     * A listener overrides onNetChanged or onNetworkChanged; the first leads to the second.
     */
    public static abstract class InterestPickListener {

        public void onNetChanged(Device.NetType netType) {
            onNetworkChanged(netType);
        }

        public void onNetworkChanged(Device.NetType netType) {
        }
    }

    private static InterestPicker instance;

    private final Context context;
    private final List<InterestPickListener> listeners = new CopyOnWriteArrayList<>();
    private Device.NetType lastType;

    private InterestPicker(Context context) {
        this.context = context.getApplicationContext();
        this.lastType = Device.getNetType(this.context);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Device.NetType type = Device.getNetType(InterestPicker.this.context);
                if (type != lastType) {
                    lastType = type;
                    for (InterestPickListener l : listeners) {
                        l.onNetChanged(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new InterestPicker(context);
        }
    }

    public static synchronized InterestPicker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("InterestPicker.init must run first");
        }
        return instance;
    }

    public void addListener(InterestPickListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InterestPickListener listener) {
        listeners.remove(listener);
    }

    public void register(InterestPickListener listener) {
        addListener(listener);
    }

    public void unregister(InterestPickListener listener) {
        removeListener(listener);
    }

    /**
     * The app's version name.
     */
    public String getVersion() {
        return Device.App.getVersionName(context);
    }
}
