package com.kg.v1.notification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.context.AppContextHolder;

/**
 * Watches the wifi network once it is connected: a wifi that cannot reach the internet turns the
 * notification to its connection-error state.
 */
public class WifiWatcher {

    private static final WifiWatcher INSTANCE = new WifiWatcher();

    private boolean started;

    public static WifiWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        manager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).onWifiUnavailable();
                }
            }
        });
        started = true;
    }
}
