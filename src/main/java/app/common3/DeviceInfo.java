/*
 * Gathers device traits: a device id, the MAC address, an MD5 of IMEI plus MAC, an analytics id,
 * the CPU hardware name, the screen resolution and whether notifications are allowed. Each value
 * is cached in a static field. Most getters fill their field lazily on the first call. The
 * analytics id and hardware name are also saved in AppPreferences, and their slow lookups run on a
 * ThreadPools worker, so the matching getters return empty strings until those tasks finish.
 */
package app.common3;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 设备信息获取
 */
public final class DeviceInfo extends CommonUtils {

    private static String deviceId;
    private static String deviceMd5;
    private static String macAddress;
    private static String umengId = null;//友盟id

    public static String getZeroId() {
        return "0";
    }

    public static String getChannel() {
        return AppInfo2.osName;
    }


    /**
     * 重置deviceId
     */
    public static void resetDeviceId() {
        // Clearing the cached id makes the next getDeviceId call fetch it again from
        // DeviceIdProvider.
        String deviceId = null;
        DeviceInfo.deviceId = deviceId;
        PrefsStore.getInstance().putStringAsync(DeviceIdProvider.createDeviceId(true), deviceId);
    }

    /**
     * An empty cached id triggers a fetch just as null does, so an empty result from
     * DeviceIdProvider is fetched again on every call.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdProvider.fetchDeviceId(context);
        }
        return deviceId;
    }

    /**
     * A stored id is cached in memory. While none is stored, the field stays null, so each call
     * re-reads the preferences and returns "". This picks up the id as soon as readUmengIdFromFile
     * saves it.
     */
    public static String getUmengId() {
        if (umengId == null) {
            umengId = AppPreferences.getInstance().getString(AppPreferences.UMENG_ID, null);
        }
        return umengId == null ? "" : umengId;
    }

    /**
     * Schedules the file read only when no id is stored yet. readUmengIdFromFile checks again on
     * the worker thread, so a task that runs after the id has been saved does nothing.
     */
    public static void initUmengIdAsync(final Context context){
        if(TextUtils.isEmpty(AppPreferences.getInstance().getString(AppPreferences.UMENG_ID, ""))){
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    readUmengIdFromFile(context);
                }
            });
        }
    }

    public static void initDeviceInfo(Context context){
        executeRequestIpInThread(null);
        initHardwareInfo();
        getUserAgent(context);
    }

    private static void readUmengIdFromFile(Context context){
        if(TextUtils.isEmpty(AppPreferences.getInstance().getString(AppPreferences.UMENG_ID, ""))){
            try{
                String umengId = null;
                // Reads the umid field from the JSON file at this path under the app files
                // directory. A missing file, empty text or an empty field leaves nothing stored.
                String path = context.getFilesDir() + "/.umeng/exchangeIdentity.json";
                File file = new File(path);
                if(file.exists()){
                    String json = FileUtils.file2String(file);
                    if(!TextUtils.isEmpty(json)){
                        JSONObject jo = new JSONObject(json);
                        umengId = jo.optString("umid", "");
                        if(!TextUtils.isEmpty(umengId)){
                            AppPreferences.getInstance().putString(AppPreferences.UMENG_ID, umengId);
                        }
                    }
                }
            } catch(Exception e) {

            }
        }
    }

    /**
     * Unlike getDeviceId, this always calls DeviceIdProvider, passing true, and replaces the
     * cached id with the result.
     */
    public static String refreshDeviceId(Context context) {
        deviceId = DeviceIdProvider.fetchDeviceId(context, true);
        return deviceId;
    }

    public static String getMacAddress(Context context) {
        // A null result is returned as "" but not cached, so the provider is asked again on the
        // next call.
        if(TextUtils.isEmpty(macAddress)) {
            macAddress = DeviceIdProvider.fetchMacAddress(context);
        }
        return macAddress == null ? "" : macAddress;
    }

    private static String hardwareInfo = null;
    public static String getHardwareInfo(){
        if(hardwareInfo == null){
            hardwareInfo = AppPreferences.getInstance().getString(AppPreferences.HARDWARE_INFO, "");
        }
        return hardwareInfo;
    }

    private static void initHardwareInfo(){
        hardwareInfo = AppPreferences.getInstance().getString(AppPreferences.HARDWARE_INFO, "");
        if(TextUtils.isEmpty(hardwareInfo)){
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on a ThreadPools worker. The value is saved only when it is non-empty,
                    // so a failed lookup is tried again on the next initHardwareInfo call.
                    hardwareInfo = getCpuInfo("Hardware");
                    if(!TextUtils.isEmpty(hardwareInfo)){
                        AppPreferences.getInstance().putString(AppPreferences.HARDWARE_INFO, hardwareInfo);
                    }
                }
            });
        }
    }

    public static String getDeviceMd5(Context context) {
        // Computed once from IMEI plus MAC. If either is empty at that moment, the hash covers
        // only what was available and is not recomputed.
        if (deviceMd5 == null) {
            deviceMd5 = StringUtils.calcMd5(getIMEI(context) + getMacAddress(context));
        }
        return deviceMd5;
    }


    private static String resolution = "";

    public static void setResolution(int width, int height) {
        // Non-positive sizes are ignored and the previous value is kept. For example, 1080 by 1920
        // is stored as "1080x1920", and Locale.US keeps the digits ASCII.
        if (width > 0 && height > 0) {
            resolution = String.format(Locale.US, "%dx%d", width, height);
        }
    }

    public static String getResolution() {
        return resolution;
    }

    public static boolean isNotificationEnabled() {
        // Defaults to true, so any error thrown by the platform check reports notifications as
        // enabled.
        boolean isEnabled = true;
        try {
            isEnabled = NotificationManagerCompat.from(AppInfo2.getApplicationContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isEnabled;
    }
}
