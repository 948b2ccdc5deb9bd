/*
 * Static helpers for an Android app: lazily cached version and manifest meta-data, device and
 * network lookups, MD5 hex digests, component queries and toggling, and broadcast dispatch. The
 * four static fields start as zero or empty and are filled on demand. getVersionCode and
 * getVersionName call loadVersionInfo, and getAppKey and getChannel call loadMetaData, each time
 * the field still holds its empty value. Many methods catch every failure and return a default
 * such as false, "", null, "Unknown" or the caller's def. handleIntent routes package,
 * connectivity and unlock broadcasts to AdClickHandler or ConnectManager, and two methods resolve
 * daemon-action services and keep only DaemonService subclasses.
 */
package cn.jiguang.wakesdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.wakesdk.ad.handler.AdClickHandler;
import cn.jiguang.wakesdk.config.CommonConfigs;
import cn.jiguang.wakesdk.connect.ConnectManager;
import cn.jiguang.wakesdk.core.ConfigManager;
import cn.jiguang.wakesdk.core.EventLogger;
import yixia.lib.core.util.Logger;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DownloadProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AndroidUtils {

    /**
     * Zero means not yet loaded; getVersionCode reloads while it stays zero, so an app whose real
     * versionCode is 0 triggers a package lookup on every call.
     */
    private static int versionCode = 0;
    /**
     * Empty means not yet loaded. loadVersionInfo cuts it to 30 characters and leaves it null when
     * the package has no version name, in which case getVersionName keeps reloading and returns
     * null.
     */
    private static String versionName = "";
    /**
     * Filled by loadMetaData from either a String or an Integer meta-data value, then lowercased
     * with the default locale.
     */
    private static String appKey = "";
    /**
     * Set by loadMetaData through Bundle.getString, so a missing entry leaves it null and
     * getChannel returns null while retrying the load on every call.
     */
    private static String channel = "";

    /**
     * 获取app版本号
     */
    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    /**
     * 获取app版本名称
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    /**
     * 判断是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        try {

            // A null context or empty permission is thrown into the surrounding catch, so the
            // caller just gets false after a printed stack trace.
            if (context == null || TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("empty params");
            }

            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前的appkey
     */
    public static String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            loadMetaData(context);
        }
        return appKey;
    }

    public final static String getNetworkTypeName(int networkType) {
        // The listed codes give "cdma" and LTE gives "lte". Every other value, including unknown or
        // future codes, falls through to "gsm".
        String ret = (networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_1xRTT
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B || networkType == TelephonyManager.NETWORK_TYPE_EHRPD) ? "cdma"
                : (networkType == TelephonyManager.NETWORK_TYPE_LTE) ? "lte" : "gsm";
        return ret;
    }

    /**
     * 获取当前设备的channel
     */
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            loadMetaData(context);
        }
        return channel;
    }

    /**
     * 获取当前设备的IMSI
     */
    public final static String getSubscriberId2(Context context, String def) {
        try {
            // The caller's default is returned only when the permission is missing or the lookup
            // throws; with the permission granted, whatever getSubscriberId gives, null included,
            // is returned unchanged.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * 获取当前设备deviceId
     */
    public final static String getDeviceId2(Context context, String def) {
        // There is no permission check here. A SecurityException or any other failure leaves id
        // null, and the printable-ASCII test below turns null, empty or control-character values
        // into def.
        String id = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = telephonyManager.getDeviceId();
        } catch (Exception e) {
            id = null;
        }

        return (!StringUtils2.isPrintableAscii(id)) ? def : id;
    }

    /**
     * 获取wifi的mac地址
     */
    public final static String getMacAddress2(Context context, String def) {
        // Starting from def means API 23 and later, a missing permission, or a thrown exception
        // all return the caller's default; on older devices the raw getMacAddress result, which
        // may be null, is returned.
        String macAddress = def;

        // 仅 SDK 小于 23 时读取
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            try {
                WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                macAddress = mWifiInfo.getMacAddress();
            } catch (Exception e) {
            }
        }

        return macAddress;
    }

    /**
     * md5加密
     *
     * @param in 需要加密的字符串
     * @return 加密后的字符串
     */
    public final static String md5(String in) {
        // Hashes the UTF-8 bytes and returns 32 lowercase hex characters; a null input throws
        // inside the try and yields "".
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] byteDigest = md.digest(in.getBytes("utf-8"));
            digest = toHexString(byteDigest);
        } catch (Exception e) {

        }
        return digest;
    }

    /**
     * md5加密
     *
     * @param in 需要加密的数据
     * @return 加密后的字符串
     */
    public final static String md5(byte[] in) {
        // Same as the String overload but on raw bytes; a null array yields "".
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] byteDigest = md.digest(in);
            digest = toHexString(byteDigest);
        } catch (Exception e) {

        }
        return digest;
    }


    /**
     * Keeps only the low 8 bits of each char instead of encoding it, so ASCII input hashes the
     * same as md5(String). "é" (U+00E9) instead hashes the single byte 0xE9, where md5(String)
     * hashes its two UTF-8 bytes 0xC3 0xA9, and chars above U+00FF lose their high byte.
     */
    public final static String md5OfChars(String in) {
        String digest = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            char[] mypassword = in.toCharArray();
            byte[] bPassword = new byte[mypassword.length];
            for (int i = 0; i < mypassword.length; i++) {
                bPassword[i] = (byte) mypassword[i];
            }
            byte[] byteDigest = md.digest(bPassword);
            digest = toHexString(byteDigest);
        } catch (Exception e) {
        }
        return digest;
    }

    /**
     * 转为小写十六进制字符串
     */
    private static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Masking turns a signed byte such as -1 into 255, giving "ff" rather than a negative
            // hex string.
            int value = b[i] & 0xFF;
            // Integer.toHexString drops leading zeros, so 10 would print as "a"; the padding makes
            // it "0a" and every byte exactly two characters.
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * Looks up a package with no extra flags and returns null, after a debug log, when it is not
     * installed or the lookup fails.
     */
    private static PackageInfo getPackageInfo2(Context context, String pkg) {
        PackageInfo info = null;
        try {
            PackageManager pkgManager = context.getPackageManager();
            info = pkgManager.getPackageInfo(pkg, 0);
        } catch (Throwable e) {
            Logger.d("AndroidUtils", "getAppInfo error." + e);
        }
        return info;
    }

    /**
     * Returns the manifest entry of pkgName whose name equals the fully qualified name of clazz,
     * or null when an argument is missing, nothing matches, or the lookup fails.
     */
    public static ComponentInfo findComponentInfo(Context context, String pkgName, Class<?> clazz) {
        ComponentInfo info = null;

        try {
            if (null == context || TextUtils.isEmpty(pkgName) || null == clazz) {
                return info;
            }
            // The first matching supertype wins, checked as Service, receiver, Activity, provider.
            // A class of none of these kinds leaves flag 0, so no switch case is taken, components
            // stays null and null is returned.
            int flag = 0;
            if (Service.class.isAssignableFrom(clazz)) {
                flag = PackageManager.GET_SERVICES;
            } else if (BroadcastReceiver.class.isAssignableFrom(clazz)) {
                flag = PackageManager.GET_RECEIVERS;
            } else if (Activity.class.isAssignableFrom(clazz)) {
                flag = PackageManager.GET_ACTIVITIES;
            } else if (ContentProvider.class.isAssignableFrom(clazz)) {
                flag = PackageManager.GET_PROVIDERS;
            }

            PackageManager pkgManager = context.getPackageManager();

            PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, flag);

            ComponentInfo[] components = null;
            switch (flag) {
                case PackageManager.GET_ACTIVITIES:
                    components = pkgInfo.activities;
                    break;
                case PackageManager.GET_RECEIVERS:
                    components = pkgInfo.receivers;
                    break;
                case PackageManager.GET_SERVICES:
                    components = pkgInfo.services;
                    break;
                case PackageManager.GET_PROVIDERS:
                    components = pkgInfo.providers;
                    break;
            }

            // The array is null when the package declares no component of that kind.
            if (null == components) {
                return info;
            }

            String className = clazz.getName();

            for (ComponentInfo com : components) {
                if (className.equals(com.name)) {
                    info = com;
                    break;
                }
            }
        } catch (Throwable e) {
            Logger.w("AndroidUtils", "hasComponent error:" + e.getMessage());
        }


        return info;
    }

    public static void reportAwake(Context context, int awakeCounter, boolean isSrcMsg, Object msg) {
        try {
            // The stored awake count is updated first, so it changes even when reporting is
            // disabled.
            ConfigManager.getInstance().updateAwakeCount(context, awakeCounter);
            if (EventLogger.isReportEnabled(context)) {
                String srcPkg = "";
                String srcUid = "";
                String awakeSeq = "";
                // Source package, uid and sequence come from the same three keys whether msg is a
                // Bundle or a Uri. Any other type, null included, reports empty strings, and a
                // missing key passes null on.
                if (msg instanceof Bundle) {
                    srcPkg = ((Bundle) msg).getString("from_package");
                    srcUid = ((Bundle) msg).getString("from_uid");
                    awakeSeq = ((Bundle) msg).getString("awake_sequence");
                } else if (msg instanceof Uri) {
                    srcPkg = ((Uri) msg).getQueryParameter("from_package");
                    srcUid = ((Uri) msg).getQueryParameter("from_uid");
                    awakeSeq = ((Uri) msg).getQueryParameter("awake_sequence");
                }
                ConfigManager.getInstance().getAwakeReporter().reportAwake(context, awakeCounter, isSrcMsg, srcPkg, srcUid, awakeSeq);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 将map对象转换为bundle
     */
    public static Bundle toBundle(Map<String, String> map) {
        Bundle ret = null;
        // A null map gives null rather than an empty Bundle, while an empty map gives an empty
        // Bundle.
        if (null == map) {
            return ret;
        }
        ret = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ret.putString(entry.getKey(), entry.getValue());
        }
        return ret;
    }

    /**
     * Collects the value after the colon of each /proc/cpuinfo line containing "Processor"
     * (case-sensitive), and returns "" when the file is missing or unreadable.
     */
    public static String getCpuInfo() {
        StringBuffer result = new StringBuffer();
        try {
            if ((new File("/proc/cpuinfo")).exists()) {
                BufferedReader localBufferedReader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String readLine = null;
                String cpu = null;
                while ((readLine = localBufferedReader.readLine()) != null) {
                    if (readLine.contains("Processor")) {
                        int index = readLine.indexOf(":");
                        // Requires text after the colon; for a line ending in ":" cpu keeps the
                        // previous line's value, which the contains check below then skips.
                        if (index >= 0 && index < readLine.length() - 1) {
                            cpu = readLine.substring((index + 1)).trim();
                        }
                        // A value is appended only if it is not already a substring of the result,
                        // with no separator, so lines "A" and "B" give "AB" and repeated identical
                        // lines add it once.
                        if (cpu != null && !result.toString().contains(cpu)) {
                            result.append(cpu);
                        }
                    }
                }
                localBufferedReader.close();
            }
        } catch (Throwable t) {
        }
        return result.toString();
    }

    public static String getLocalIpv4Address() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            String ipv4 = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        ipv4 = inetAddress.getHostAddress();
                        return ipv4;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void handleIntent(
            Context context,
            Intent intent) {
        try {
            // A null action throws inside the try and is ignored, like every other failure here.
            String action = intent.getAction();
            if (action.equals("android.intent.action.PACKAGE_ADDED")
                    || action.equals("android.intent.action.PACKAGE_REMOVED")) {
                // Package install or removal starts an AdClickHandler on a new thread, but only
                // once CommonConfigs reports registration.
                if (CommonConfigs.isRegistered()) {
                    new Thread(new AdClickHandler(context)).start();
                }
            } else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                if (info != null) {
                    // Changes on the MMS or SUPL network types end handling here without
                    // connecting.
                    if (ConnectivityManager.TYPE_MOBILE_MMS == info.getType()
                            || ConnectivityManager.TYPE_MOBILE_SUPL == info.getType()) {
                        return;
                    }
                }

                // A connection is started only when the broadcast does not flag lost connectivity
                // and carries network info in the CONNECTED state; a missing extra skips the
                // connect.
                boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
                if (!noConnectivity
                        && info != null
                        && NetworkInfo.State.CONNECTED == info.getState()) {
                    ConnectManager connectManager = new ConnectManager();
                    connectManager.connect(context.getApplicationContext());
                }

            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // Unlock connects unconditionally, using the application context just as the
                // connectivity branch does.
                ConnectManager connectManager = new ConnectManager();
                connectManager.connect(context.getApplicationContext());
            }
        } catch (Throwable e) {
            // no op
        }
    }


    /**
     * Enables or disables each resolved daemon-action service that extends DaemonService, then the
     * DownloadProvider, writing only components whose current setting differs from the target.
     */
    public static void setComponentEnabled(Context context, boolean enabled) {
        try {
            if (context == null) {
                Logger.w("AndroidUtils", "context is null, give up setComponentEnabled");
                return;
            }

            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager == null) {
                Logger.w("AndroidUtils", "PackageManager is null, give up setComponentEnabled");
                return;
            }

            String packageName = context.getPackageName();

            int targetState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

            Intent intentDae = new Intent();
            intentDae.setPackage(packageName);

            intentDae.setAction("cn.jpush.android.intent.DaemonService");
            // GET_DISABLED_COMPONENTS makes services that are already disabled resolvable, so they
            // can be enabled again.
            List<ResolveInfo> ret = packageManager.queryIntentServices(intentDae, PackageManager.GET_DISABLED_COMPONENTS);
            if (null != ret && !ret.isEmpty()) {
                for (ResolveInfo info : ret) {

                    // 1. 判断info以及info.serviceInfo是否为null, 如果为null，则不处理；
                    if ((null == info) || (null == info.serviceInfo)) {
                        continue;
                    }

                    // 2. 判断类名是否为null, 如果为null，则不处理；
                    String className = info.serviceInfo.name;
                    if (TextUtils.isEmpty(className)) {
                        continue;
                    }

                    try {
                        //　3. 获取类，失败则不处理
                        Class<?> tmpClass = Class.forName(className);
                        if (null == tmpClass) {
                            continue;
                        }

                        // 4. 判断类继承关系，如果不是DaemonService的继承类，则不处理
                        if (!DaemonService.class.isAssignableFrom(tmpClass)) {
                            Logger.w("AndroidUtils", "give up setting, as " + info.serviceInfo.name + " is not extend from: " + DaemonService.class.getName());
                            continue;
                        }

                        // 5. 设置组件状态，已是目标状态则跳过
                        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                        // A service already in the target state is skipped.
                        if (packageManager.getComponentEnabledSetting(component) == targetState) {
                            continue;
                        }
                        // DONT_KILL_APP applies the new state without the platform stopping this
                        // app's process.
                        packageManager.setComponentEnabledSetting(component, targetState,
                                PackageManager.DONT_KILL_APP);
                    } catch (ClassNotFoundException e) {
                        // A class name from the manifest that cannot be loaded in this process is
                        // skipped rather than aborting the loop.
                        continue;
                    }
                }
            }

            ComponentName p = new ComponentName(context, DownloadProvider.class);
            // A component never set at runtime reports COMPONENT_ENABLED_STATE_DEFAULT, which
            // differs from either target, so the first call always writes an explicit state.
            if (packageManager.getComponentEnabledSetting(p) != targetState) {
                packageManager.setComponentEnabledSetting(p, targetState,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Throwable e) {
            // Any failure is logged at error level and abandons the remaining steps, including the
            // provider toggle.
            Logger.e("AndroidUtils", "unexpted!" + e);
        }
    }

    /**
     * Builds "type" or "type,subtype" from the active network, such as "MOBILE,LTE" or "WIFI". It
     * returns "Unknown" when there is no active network, no type name, or a failure.
     */
    public static String getNetworkName(Context context) {
        String netName;
        try {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();

            if (info == null) {
                netName = "Unknown";
            } else {
                netName = info.getTypeName();
                String subnetName = info.getSubtypeName();
                if (netName == null) {
                    netName = "Unknown";
                } else {
                    if (!TextUtils.isEmpty(subnetName)) {
                        netName += "," + subnetName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            netName = "Unknown";
        }

        return netName;
    }

    /**
     * 判断网络是否链接
     */
    public static boolean isNetworkConnected(Context context) {
        // False when there is no active network, it is not connected, or the lookup throws.
        boolean isConnected = false;
        try {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                isConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isConnected;
    }

    /**
     * 判断是否含有某个action
     */
    public static boolean hasActivityIntentFilter(Context context, String action) {
        boolean has = false;
        try {
            PackageManager pkgManager = context.getPackageManager();
            // The intent carries the action plus a category equal to this app's package name; any
            // activity on the device that resolves it gives true.
            Intent intent = new Intent(action);
            intent.addCategory(context.getPackageName());
            has = !pkgManager.queryIntentActivities(intent, 0).isEmpty();
        } catch (Throwable e) {
            Logger.w("AndroidUtils", "hasActivityIntentFilter error:" + e.getMessage());
        }
        return has;
    }

    /**
     * Only a sourceDir under /system/app/ counts as system; /data/app/, /system/priv-app/ and any
     * other path give false. A null context is not caught here.
     */
    public static boolean isSystemApp(Context context) {
        boolean result = false;

        String sourceDir = context.getApplicationInfo().sourceDir;
        if (!TextUtils.isEmpty(sourceDir)) {
            if (sourceDir.startsWith("/system/app/")) {
                result = true;
            } else if (sourceDir.startsWith("/data/app/")) {
                result = false;
            }
        }
        return result;
    }

    // 获取当前进程名
    public static String getCurrentProcessName(Context context) {
        try {
            // Matches this process's pid against the running app processes; "" when it is absent
            // or the lookup throws, as with a null process list.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Throwable e) {

        }

        return "";
    }

    // 判断是否为MIUI
    public static boolean isMiui() {
        // Calls the hidden SystemProperties.get(String) by reflection; a non-empty value for the
        // checked property gives true, and an empty value or any reflection failure gives false.
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", new Class<?>[]{String.class});

            // miui版本号
            String miuiName = (String) method.invoke(spClz, new Object[]{new String("ro.miui.ui.version.code")});
            if (!TextUtils.isEmpty(miuiName)) {
                return true;
            }

            return false;
        } catch (Throwable e) {

        }

        return false;
    }

    // 屏幕宽高
    public static String getScreenSize(Context context) {
        // Gives "width*height" in pixels from the resource display metrics, e.g. "1080*1920", or
        // "0*0" when context, resources or metrics are null.
        String size = "0*0";
        if (context == null || context.getResources() == null) {
            return size;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null) {
            return size;
        } else {
            return metrics.widthPixels + "*" + metrics.heightPixels;
        }
    }

    // 屏幕尺寸
    public static double getScreenInches(Context context) {
        // Divides each pixel dimension by its own axis dpi and takes the hypotenuse: 1080 by 1920
        // at 480 dpi gives 2.25 and 4.0 inches, so sqrt(5.0625 + 16) ≈ 4.59.
        double diagonalPixels = 0;
        Point point = new Point();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            // An Activity measures its display via getRealSize on API 17 and later, getSize on API
            // 13 and later, and the deprecated width and height before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(point);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(point);
            } else {
                point.x = display.getWidth();
                point.y = display.getHeight();
            }
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (context instanceof Activity) {
            diagonalPixels = Math.sqrt(Math.pow(point.x / metrics.xdpi, 2) + Math.pow(point.y / metrics.ydpi, 2));
        } else {
            // Other contexts use the resource metrics without the real-size query, so the two
            // paths can give different figures on the same device.
            diagonalPixels = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        }

        return diagonalPixels;
    }

    public static String getAndroidId(Context context) {
        // 过滤掉不可见ASCII字符
        String androidID = "";
        try {
            androidID = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (SecurityException securityException) {

        } catch (Exception exception) {

        }

        // A null lookup result or any exception leaves a value that fails the check, so the caller
        // gets "".
        return (!StringUtils2.isPrintableAscii(androidID)) ? "" : androidID;
    }

    /**
     * Returns false at the first resolved daemon-action service whose class does not extend
     * DaemonService, after logging an error. Unloadable classes are skipped, so true means none
     * resolved or all passed. Failures here are not caught.
     */
    public static boolean checkDaemonServices(Context context) {
        PackageManager packageManager = context.getPackageManager();

        String packageName = context.getPackageName();

        Intent intentDae = new Intent();
        intentDae.setPackage(packageName);

        intentDae.setAction("cn.jpush.android.intent.DaemonService");
        // Flag 0 resolves only enabled services, so services switched off by setComponentEnabled
        // are not checked.
        List<ResolveInfo> ret = packageManager.queryIntentServices(intentDae, 0);
        if (null != ret && !ret.isEmpty()) {
            for (ResolveInfo info : ret) {

                // 1. 判断info以及info.serviceInfo是否为null, 如果为null，则不处理；
                if ((null == info) || (null == info.serviceInfo)) {
                    continue;
                }

                // 2. 判断类名是否为null, 如果为null，则不处理；
                String className = info.serviceInfo.name;
                if (TextUtils.isEmpty(className)) {
                    continue;
                }

                try {
                    //　3. 获取类，失败则不处理
                    Class<?> tmpClass = Class.forName(className);
                    if (null == tmpClass) {
                        continue;
                    }

                    // 4. 判断类继承关系，如果不是DaemonService的继承类，则返回false
                    if (!DaemonService.class.isAssignableFrom(tmpClass)) {
                        Logger.e("AndroidUtils", "please make sure " + info.serviceInfo.name + " extend from: " + DaemonService.class.getName());
                        return false;
                    }


                } catch (ClassNotFoundException e) {
                    continue;
                }
            }
        }

        return true;
    }

    /**
     * 加载appkey和channel
     */
    private static void loadMetaData(Context context) {
        // Any failure leaves appKey and channel unchanged, so their getters retry on the next
        // call.
        try {
            PackageManager pkgManager = context.getPackageManager();
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo) {
                Bundle bundle = appInfo.metaData;
                if (null != bundle) {
                    Object appkeyObj = bundle.get("JPUSH_APPKEY");
                    if (appkeyObj instanceof String) {
                        appKey = (String) appkeyObj;
                    } else if (appkeyObj instanceof Integer) {
                        appKey = String.valueOf(appkeyObj);
                    }
                    // 所有的appkey小写
                    if (!TextUtils.isEmpty(appKey)) {
                        appKey = appKey.toLowerCase(Locale.getDefault());
                    }
                    channel = bundle.getString("JPUSH_CHANNEL");
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 加载app版本号版本名称的相关信息
     */
    private static void loadVersionInfo(Context context) {
        try {
            PackageInfo info = getPackageInfo2(context, context.getPackageName());
            if (null != info) {
                versionCode = info.versionCode;
                versionName = info.versionName;
                // Keeps at most 30 characters, so a 35-character name keeps its first 30. A null
                // versionName throws here after versionCode is already set; the catch then logs,
                // and the field stays null.
                if (versionName.length() > 30) {
                    versionName = versionName.substring(0, 30);
                }
            }
        } catch (Throwable e) {
            Logger.d("AndroidUtils", "NO versionCode or versionName defined in manifest.");
        }
    }
}
