package yixia.lib.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Device, app and network facts for the upload and publish modules.
 */
public class Device {

    /**
     * Network kinds; the code travels in upload broadcasts.
     */
    public enum NetType {
        UNKNOWN(-1), NONE(0), WIFI(1), MOBILE2(2), MOBILE3(3), MOBILE4(4), MOBILE(5);

        private final int code;

        NetType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static NetType find(int code) {
            for (NetType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public static class App {

        public static int getVersionCode(Context context) {
            return video.yixia.tv.lab.system.CommonUtils.getAppVersionCode(context);
        }

        public static String getVersionName(Context context) {
            return video.yixia.tv.lab.system.CommonUtils.getAppVersionName(context);
        }

        public static String getPackageName(Context context) {
            return context.getPackageName();
        }
    }

    public static class Os {

        public static String getCpuAbi() {
            return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        }

        public static String getVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getLanguage(Context context) {
            Locale locale = context.getResources().getConfiguration().locale;
            return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
        }

        /**
         * The build's device name, such as the product model code.
         */
        public static String getDeviceId() {
            return Build.DEVICE;
        }
    }

    public static class Info {

        @SuppressLint("MissingPermission")
        public static String getDeviceId(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                return id == null ? "" : id;
            } catch (Exception e) {
                return "";
            }
        }

        @SuppressLint("HardwareIds")
        public static String getMacAddress(Context context) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                String mac = info == null ? null : info.getMacAddress();
                return mac == null ? "" : mac;
            } catch (Exception e) {
                return "";
            }
        }

        public static String getAndroidId(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        public static int getSdkInt(Context context) {
            return Build.VERSION.SDK_INT;
        }
    }

    public static class Identifiers {

        /**
         * The phone's id, or "" when it cannot be read.
         */
        public static String getPrimaryId(Context context) {
            return Info.getDeviceId(context);
        }

        /**
         * The Wi-Fi MAC, else the Android id.
         */
        public static String getFallbackId(Context context) {
            String mac = Info.getMacAddress(context);
            return mac.length() > 0 ? mac : Info.getAndroidId(context);
        }
    }

    public static class SystemInfo {

        public static String getHardwareSignature() {
            return Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        }

        /**
         * The system build: its id, display name, fingerprint, release and tags.
         */
        public static String getSystemSignature() {
            return Build.ID + Build.DISPLAY + Build.FINGERPRINT + Build.VERSION.RELEASE + Build.TAGS;
        }
    }

    public static class IpHelper {

        public static String getIpAddress(Context context) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en != null && en.hasMoreElements()) {
                    Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        InetAddress a = addrs.nextElement();
                        if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                            return a.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // no address
            }
            return "";
        }
    }

    public static class LocationUtil {

        @SuppressLint("MissingPermission")
        public static Location getLastKnownLocation(Context context) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm == null) {
                    return null;
                }
                Location best = null;
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
                return best;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * The current network as a NetType.
     */
    public static NetType getNetType(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() != android.net.ConnectivityManager.TYPE_MOBILE) {
            return NetType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.MOBILE2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.MOBILE4;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetType.MOBILE;
            default:
                return NetType.MOBILE3;
        }
    }
}
