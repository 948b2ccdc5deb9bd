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
public class NetworkWatcher {

    /**
     * A listener overrides onNetChanged or onNetworkChanged; the first leads to the second.
     */
    public static abstract class Listener {

        public void onNetChanged(Device.NetType netType) {
            onNetworkChanged(netType);
        }

        public void onNetworkChanged(Device.NetType netType) {
        }
    }

    private static NetworkWatcher instance;

    private final Context context;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Device.NetType lastType;

    private NetworkWatcher(Context context) {
        this.context = context.getApplicationContext();
        this.lastType = Device.getNetType(this.context);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Device.NetType type = Device.getNetType(NetworkWatcher.this.context);
                if (type != lastType) {
                    lastType = type;
                    for (Listener l : listeners) {
                        l.onNetChanged(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetworkWatcher(context);
        }
    }

    public static synchronized NetworkWatcher getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NetworkWatcher.init must run first");
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void register(Listener listener) {
        addListener(listener);
    }

    public void unregister(Listener listener) {
        removeListener(listener);
    }

    /**
     * The app's version name.
     */
    public String getVersion() {
        return Device.App.getVersionName(context);
    }
}
