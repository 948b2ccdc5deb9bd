/*
 * Classifies the device's current connection into app-level enums or a lowercase name string,
 * using Android's ConnectivityManager and TelephonyManager. getNetType and getNetworkStatus both
 * start from getActiveNetworkInfo, which gives null when there is no manager, no active network,
 * an unavailable network, or any exception. Wifi is decided from the connection type, and mobile
 * detail comes from the telephony network-type code. getNetType maps that code through
 * NetType.findBySysType, while getNetworkStatus sorts it into a 2G or 3G bucket. No state is kept
 * between calls.
 */
package com.yixia.upload.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import yixia.lib.core.util.Logger;

public class NetWorkType {
    private static final int MAX_SYS_TYPE = 0x0f;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr == null)return null;

            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            // An active network that is not available is treated the same as no network, so
            // callers get UNKNOWN or OFF.
            if(netInfo == null || !netInfo.isAvailable())return null;
            return netInfo;
        } catch (Exception ex) {
        }

        return null;
    }

    public static NetType getNetType(Context context) {
        if(context == null)return NetType.UNKNOWN;

        NetType netType = NetType.UNKNOWN;
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        if(netInfo != null) {
            // Connection types other than wifi and mobile leave the result at UNKNOWN.
            if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)netType = NetType.WIFI;
            else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephony == null)return netType;

                // Example: telephony code 0x0D finds LTE, while a code listed by no constant falls
                // through to UNKNOWN.
                netType = NetType.findBySysType(telephony.getNetworkType());
            }
        }

        return netType;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return NetworkStatus.OFF;
        }

        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        }

        // Any active network that is not wifi reaches this lookup, including non-mobile types.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(null == telephony) {
            return NetworkStatus.OFF;
        }

        // Only EDGE, CDMA and GPRS count as 2G; every other code, including LTE and the unknown
        // code 0, is reported as MOBILE_3G.
        switch (telephony.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetworkStatus.MOBILE_2G;
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    /**
     * Reads the active network directly and skips the availability check used above. Wifi yields
     * "wifi", other types yield the lowercased extra info, and any exception is logged and leaves
     * the result null.
     */
    public static String getNetworkTypeName(Context context) {
        String typeName = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                if (null != networkinfo && null != networkinfo.getTypeName()) {
                    typeName = networkinfo.getTypeName().toLowerCase();
                    if ("wifi".equalsIgnoreCase(typeName)) {
                        typeName = "wifi";
                    } else  {
                        typeName = networkinfo.getExtraInfo().toLowerCase();
                    }
                    Logger.d("NetWorkTypeUtils typeName=" + typeName);
                }
            }
        } catch (Exception ex) {
            Logger.error("", ex);
        }

        return typeName;
    }

    public static enum NetType {
        /**
         * A sysType of 0 lets findBySysType return UNKNOWN for the telephony unknown code by a
         * direct match.
         */
        UNKNOWN(-1, "unKnown", "未知的", 0x0),


        WIFI(1, "wifi", "WIFI网络", 0x01),

        GPRS(2, "GPRS", "2G网络", 0x01),
        EDGE(3, "EDGE", "EDGE", 0x02),
        UMTS(4, "UMTS", "UMTS", 0x03),
        HSDPA(5, "HSDPA", "HSDPA", 0x08),
        HSUPA(6, "HSUPA", "HSUPA", 0x09),
        HSPA(7, "HSPA", "HSPA", 0x0a),
        CDMA(8, "CDMA", "CDMA", 0x04),
        EVDO0(9, "EVDO_0", "EVDO0", 0x05),
        EVDOA(10, "EVDO_A", "EVDOA", 0x06),
        RTT(11, "1xRTT", "RTT", 0x07),
        HSPAP(12, "HSPAP", "HSPAP", 0x0F),

        LTE(14, "LTE", "LTE", 0x0D),
        EHRPD(15, "EHRPD", "EHRPD", 0x0E);

        private int code;
        private String name;
        private String desc;
        /**
         * Telephony network-type code matched by findBySysType. WIFI shares 0x01 with GPRS, and
         * findBySysType skips WIFI, so code 1 resolves to GPRS.
         */
        private int sysType;

        private NetType(int code, String name, String desc, int sysType) {
            this.code = code;
            this.name = name;
            this.desc = desc;
            this.sysType = sysType;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the first constant other than WIFI in declaration order with this sysType, or
         * UNKNOWN when none matches.
         */
        public static NetType findBySysType(int sysType) {
            for (NetType type : values()) {
                if (type != WIFI && type.sysType == sysType)return type;
            }

            return UNKNOWN;
        }
    }

    public static enum NetworkStatus {
        OFF,
        MOBILE_3G,
        MOBILE_2G,
        WIFI,
        OTHER;
    }
}
