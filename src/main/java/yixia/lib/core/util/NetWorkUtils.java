package yixia.lib.core.util;

import app.context.AppContextHolder;

public class NetWorkUtils {

    public static boolean isNetworkAvailable() {
        return Device.getNetType(AppContextHolder.getAppContext()) != Device.NetType.NONE;
    }

    public static boolean isWifiConnected() {
        return Device.getNetType(AppContextHolder.getAppContext()) == Device.NetType.WIFI;
    }

    public static boolean isMobileConnected() {
        Device.NetType type = Device.getNetType(AppContextHolder.getAppContext());
        return type == Device.NetType.MOBILE || type == Device.NetType.MOBILE2
                || type == Device.NetType.MOBILE3 || type == Device.NetType.MOBILE4;
    }
}
