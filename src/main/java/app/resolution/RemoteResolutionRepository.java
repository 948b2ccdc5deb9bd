/*
 * Gets resolution data from the server through ApiClient2's resolution API and keeps no state of
 * its own. The list request sends a saved version read from the "resolution" SharedPreferences
 * file. The single-device request sends only the device name. Local lookup and save are not served
 * here.
 */
package app.resolution;

import android.content.Context;

import app.device.model.DeviceInfo;
import app.device.model.DeviceListResponse;
import app.device.model.DeviceResponse;
import app.net.ApiClient2;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context.AppContextHolder;

/**
 * 机型分辨率远程接口获取数据，不保持状态，访问远程服务获取最新的分辨率列表，获取机型分辨率
 */
public class RemoteResolutionRepository implements ResolutionRepository {

    public static RemoteResolutionRepository getInstance() {
        return InstanceHolder.instance;
    }

    private RemoteResolutionRepository() {

    }

    private static final class InstanceHolder {
        public static final RemoteResolutionRepository instance = new RemoteResolutionRepository();
    }

    @Override
    public Observable<DeviceListResponse> fetchResolutionConfig() {
        Map<String, String> params = new HashMap<>();
        // Sent so the server request carries the locally saved version.
        params.put("version", getSavedVersion());
        return ApiClient2.getInstance().getResolutionApi().fetchDeviceList(params);
    }

    private String getSavedVersion() {
        // The version is read on every call, with "0" when nothing is stored.
        return AppContextHolder.getContext()
                .getSharedPreferences("resolution", Context.MODE_PRIVATE)
                .getString(EMPTY, "0");
    }

    /**
     * @return 原样返回response（也可以过滤null或空值信息）
     */
    @Override
    public Observable<DeviceResponse> fetchDeviceInfo(final String deviceName) {
        Map<String, String> params = new HashMap<>();
        params.put("device_name", deviceName);
        // The map returns each response unchanged, so items and errors pass through exactly as the
        // API emits them.
        return ApiClient2.getInstance().getResolutionApi().fetchDevice(params)
                .map(new Function<DeviceResponse, DeviceResponse>() {
                    @Override
                    public DeviceResponse apply(DeviceResponse response) throws Exception {
                        return response;
                    }
                });

    }

    /**
     * @return null
     */
    @Override
    public Observable<DeviceInfo> queryDevice(String deviceName) {
        return null;
    }

    /**
     * do nothing here
     *
     * @param configs not used
     */
    @Override
    public void saveDevices(List<DeviceInfo> configs) {

    }


}
