/*
 * Builds the common parameter maps that go with network requests: one set of device, app, network
 * and location fields for statistics requests, and one set for POST requests whose keys carry a
 * leading underscore and add a few extra fields. Each method reads every value fresh from static
 * helpers and the shared application context. Each call returns a new HashMap, so callers may
 * change the result without affecting other calls. The string variant builds on the POST map and
 * turns each value into text.
 */
package tv.yixia.component.third.net.bb;

import android.content.Context;
import android.text.TextUtils;

import app.common3.AppInfo2;
import app.debug.DebugSwitches;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import channel.ChannelInfo;

import video.yixia.tv.lab.device.RootChecker;
import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import yixia.lib.core.util.TimeUtils;

public final class BbNetPublicParams {

    /**
     * Collects the statistics parameter set. Values come straight from DeviceInfo, ChannelInfo,
     * the preference store and the location helper. Because HashMap accepts null values, a null
     * returned by any helper is stored as null under its key rather than dropping the key.
     */
    public static Map<String, Object> initPublicRequestParamsForStatistic() {
        Map<String, Object> params = new HashMap<>();
        Context context = AppInfo2.getApplicationContext();
        params.put("plat", "android");
        params.put("vOs", DeviceInfo.getOSVersionName());
        params.put("_vOsCode", String.valueOf(DeviceInfo.getOSVersionCode()));
        // Channel id fallback order is AppInfo2.appChannel first, then ChannelInfo.pcId, and
        // otherwise an empty string, so the pcId key is present in every result.
        if (!TextUtils.isEmpty(AppInfo2.appChannel)) {
            params.put("pcId", AppInfo2.appChannel);
        } else if (!TextUtils.isEmpty(ChannelInfo.pcId)) {
            params.put("pcId", ChannelInfo.pcId);
        } else {
            params.put("pcId", "");
        }
        params.put("vApp", "" + DeviceInfo.getAppVersionCode(context));
        params.put("vName", DeviceInfo.getAppVersionName(context));
        // A non-empty package name in ChannelInfo wins over the one read from the context.
        if (!TextUtils.isEmpty(ChannelInfo.packageName)) {
            params.put("pName", ChannelInfo.packageName);
        } else {
            params.put("pName", DeviceInfo.getAppPackageName(context));
        }
        params.put("appName", DeviceInfo.getAppName(context));
        // The timestamp is taken when the map is built, so a map kept and sent later still carries
        // the earlier time.
        params.put("t", String.valueOf(TimeUtils.getCurrentTime()));
        params.put("imei", DeviceInfo.getIMEI(context));
        params.put("imei2", DeviceInfo.getAndroidDeviceId(context));
        params.put("pNum", DeviceInfo.getUserPhoneNumber(context, false));
        params.put("mac", DeviceInfo.getMacAddress(context));
        params.put("devId", DeviceInfo.getDeviceMd5(context));
        params.put("model", DeviceInfo.getDeviceModel());
        params.put("brand", DeviceInfo.getDeviceBrand());
        params.put("facturer", DeviceInfo.getDeviceManufacture());
        params.put("udid", DeviceInfo.getDeviceId(context));
        params.put("androidID", DeviceInfo.getAndroidID(context));
        params.put("resolution", DeviceInfo.getResolution());
        params.put("density", DeviceInfo.getDeviceDensity(context));
        params.put("dpi", DeviceInfo.getDeviceDensityDpi(context));
        params.put("net", NetWorkTypeUtils.getNetWorkType(context));
        params.put("carrier", DeviceInfo.getSimOperatorInfo(context));
        // A non-empty A/B id set through the debug switches overrides the one stored under the
        // preference key. When neither is set, the preference default gives an empty string.
        if (TextUtils.isEmpty(DebugSwitches.getAbidSetup())) {
            params.put("abId", PrefsStore.getInstance().getString("LanmeZaAbTestkey", ""));
        } else {
            params.put("abId", DebugSwitches.getAbidSetup());
        }
        // An empty or null AppInfo2.deviceName becomes an empty string here, whereas the POST set
        // uses "0" for the same case.
        params.put("userId", TextUtils.isEmpty(AppInfo2.deviceName) ? "" : AppInfo2.deviceName);
        params.put("cpu", DeviceInfo.getCPUType());
        params.put("cpuId", DeviceInfo.getHardwareInfo());
        // Location values are turned into text with String.valueOf. CellPhoneInfoHelper is fetched
        // again for each field, so the five values come from separate calls.
        params.put("lac", String.valueOf(CellPhoneInfoHelper.getInstance().getLac()));
        params.put("latitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLatitude()));
        params.put("longitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLongitude()));
        params.put("cityCode", String.valueOf(CellPhoneInfoHelper.getInstance().getCityCode()));
        params.put("adcode", String.valueOf(CellPhoneInfoHelper.getInstance().getAdCode()));
        params.put("umengId", DeviceInfo.getUmengId());
        return params;
    }

    /**
     * Builds the POST parameter set. Keys mostly mirror the statistics set with an underscore
     * prefix, plus extra fields such as _aKey, _lang, _rt, _token and _localIp.
     */
    public static Map<String, Object> getPublicRequestParamsForPost() {
        Context context = AppInfo2.getApplicationContext();
        Map<String, Object> params = new HashMap<>();
        params.put("_aKey", DeviceInfo.getChannel());
        params.put("_udid", DeviceInfo.getDeviceId(context));
        params.put("_androidID", DeviceInfo.getAndroidID(context));
        params.put("_imei", DeviceInfo.getIMEI(context));
        params.put("_imei2", DeviceInfo.getAndroidDeviceId(context));
        params.put("_pNum", DeviceInfo.getUserPhoneNumber(context, false));
        params.put("_dpi", DeviceInfo.getDeviceDensityDpi(context));
        params.put("_mac", DeviceInfo.getMacAddress(context));
        params.put("_devid", DeviceInfo.getDeviceMd5(context));
        params.put("_vApp", "" + DeviceInfo.getAppVersionCode(context));
        params.put("_vName", DeviceInfo.getAppVersionName(context));
        if (!TextUtils.isEmpty(ChannelInfo.packageName)) {
            params.put("_pName", ChannelInfo.packageName);
        } else {
            params.put("_pName", DeviceInfo.getAppPackageName(context));
        }
        params.put("_appName", DeviceInfo.getAppName(context));
        params.put("_vOs", "" + DeviceInfo.getOSVersionName());
        params.put("_vOsCode", String.valueOf(DeviceInfo.getOSVersionCode()));
        params.put("_lang", DeviceInfo.getLanguageCode(context));
        // An empty user id becomes "0" here, not the empty string used by the statistics set.
        params.put("_uId", TextUtils.isEmpty(AppInfo2.deviceName) ? "0" : AppInfo2.deviceName);
        params.put("_dId", DeviceInfo.getDeviceModel());
        params.put("_facturer", DeviceInfo.getDeviceManufacture());
        // Uses the same channel fallback as the statistics set: app channel, then
        // ChannelInfo.pcId, then empty.
        if (!TextUtils.isEmpty(AppInfo2.appChannel)) {
            params.put("_pcId", AppInfo2.appChannel);
        } else if (!TextUtils.isEmpty(ChannelInfo.pcId)) {
            params.put("_pcId", ChannelInfo.pcId);
        } else {
            params.put("_pcId", "");
        }
        params.put("_t", String.valueOf(TimeUtils.getCurrentTime()));
        params.put("_nId", NetWorkTypeUtils.getNetWorkType(context));
        params.put("_cpu", DeviceInfo.getCPUType());
        params.put("_cpuId", DeviceInfo.getHardwareInfo());
        params.put("_px", DeviceInfo.getResolution());
        // The root status is sent as the text "true" or "false".
        params.put("_rt", String.valueOf(RootChecker.isDeviceRooted(context)));
        // The token prefers AppInfo2.deviceModel. When that is empty, it falls back to the stored
        // preference value, whose default is an empty string.
        params.put("_token", TextUtils.isEmpty(AppInfo2.deviceModel) ? PrefsStore.getInstance().getString("kgUserToken", "") : AppInfo2.deviceModel);
        if (TextUtils.isEmpty(DebugSwitches.getAbidSetup())) {
            params.put("_abId", PrefsStore.getInstance().getString("LanmeZaAbTestkey", ""));
        } else {
            params.put("_abId", DebugSwitches.getAbidSetup());
        }
        params.put("_lac", String.valueOf(CellPhoneInfoHelper.getInstance().getLac()));
        params.put("_latitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLatitude()));
        params.put("_longitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLongitude()));
        params.put("_cityCode", String.valueOf(CellPhoneInfoHelper.getInstance().getCityCode()));
        params.put("_adcode", String.valueOf(CellPhoneInfoHelper.getInstance().getAdCode()));
        params.put("_carrier", DeviceInfo.getSimOperatorInfo(context));
        params.put("_localIp", DeviceInfo.getIpAddressStringCellularFirst());
        params.put("_umengId", DeviceInfo.getUmengId());
        return params;
    }

    /**
     * Converts the POST map for callers that need Map<String, String>. A null value becomes ""
     * instead of being dropped, so every POST key is kept. For example, a null _mac is sent as an
     * empty string rather than the text "null".
     */
    public static Map<String, String> getPublicRequestParamsForPostStringType() {
        Map<String, Object> params = getPublicRequestParamsForPost();
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = "";
            if (entry.getValue() != null) {
                value = entry.getValue().toString();
            }
            result.put(entry.getKey(), value);
        }

        return result;
    }
}
