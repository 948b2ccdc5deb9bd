/*
 * Watches network, phone-call and screen broadcasts and forwards each one as a callback to a
 * single LifeCycleListener. register() installs the three receivers on the application context and
 * unregister() removes them. Both check each receiver field for null, so repeated calls do no
 * double work, and clearing a field after removal lets a later register() install that receiver
 * again. Exceptions from either call are printed rather than thrown.
 */
package com.kg.v1.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class LifeCycleMonitor {

    /**
     * Callback target; screen states arrive as 1 for screen on, 0 for screen off and 2 for user
     * present.
     */
    public interface LifeCycleListener {
        void onNetworkStatusChanged(NetWorkTypeUtils.NetworkStatus status);

        void onPhoneStateChanged(int state);

        void onScreenStateChanged(int state);
    }

    private Context appContext;
    private LifeCycleListener listener;

    private NetworkChangeReceiver networkReceiver;
    private PhoneStateReceiver phoneReceiver;
    private ScreenStateReceiver screenReceiver;

    public LifeCycleMonitor(Context context, LifeCycleListener lifeListener) {
        // Keeping the application context means the receivers registered here are not tied to the
        // lifetime of the Context passed in, and the same context is used to unregister them.
        appContext = context.getApplicationContext();
        listener = lifeListener;
    }

    public void register() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "register BroadcastReceiver");
        }
        // If the network or phone registration throws, the receivers after it are not registered
        // in this call, but those already registered stay in place; unregister() stops at a
        // failure in the same way.
        try {
            if (null == networkReceiver) {
                IntentFilter wifiStateIntentFilter = new IntentFilter();
                wifiStateIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                wifiStateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                networkReceiver = new NetworkChangeReceiver();
                // Wi-Fi state changes and connectivity changes both lead to the same callback.
                appContext.registerReceiver(networkReceiver, wifiStateIntentFilter);
            }
            registerPhoneReceiver();
            registerScreenReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unregister() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "unRegister BroadcastReceiver");
        }
        try {
            if (null != networkReceiver) {
                appContext.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            unregisterPhoneReceiver();
            unregisterScreenReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Public and declared to throw, so a caller outside register() must handle the exception
     * itself.
     */
    public void registerPhoneReceiver() throws Exception {
        if (null == phoneReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            phoneReceiver = new PhoneStateReceiver();
            appContext.registerReceiver(phoneReceiver, intentFilter);
        }

    }

    public void unregisterPhoneReceiver() throws Exception {
        if (null != phoneReceiver) {
            appContext.unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

    public void registerScreenReceiver() throws Exception {
        if (null == screenReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = new ScreenStateReceiver();
            appContext.registerReceiver(screenReceiver, intentFilter);
        }

    }

    public void unregisterScreenReceiver() throws Exception {
        if (null != screenReceiver) {
            appContext.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Ignores the broadcast's contents and asks NetWorkTypeUtils for the current status, so the
     * listener gets the state at delivery time. Nothing is queried when there is no listener.
     */
    private void onNetworkChanged() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "onWifiChange");
        }
        if (listener != null) {
            NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(appContext);
            listener.onNetworkStatusChanged(status);
        }
    }

    /**
     * Both the phone-state and the outgoing-call broadcasts end here; the state reported is
     * whatever TelephonyManager.getCallState() returns at that moment.
     */
    private void onPhoneStateChanged() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "onPhone");
        }
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (listener != null) {
            listener.onPhoneStateChanged(telephonyManager.getCallState());
        }
    }

    private void onScreenChanged(int status) {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "onScreen status = " + status);
        }
        if (listener != null) {
            listener.onScreenStateChanged(status);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPhoneStateChanged();
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                onScreenChanged(1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                onScreenChanged(0);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                onScreenChanged(2);
            }
        }
    }
}
