package app.resolution;

import app.device.model.DeviceInfo;
import app.device.model.DeviceListResponse;
import app.device.model.DeviceResponse;

import io.reactivex.Observable;

import java.util.List;

/**
 * 机型分辨率存储抽象接口，兼容远程数据源和本地数据源（数据库 devices_resolution表）
 */
public interface ResolutionRepository {

    /**
     * Also used by the remote source as the preferences key holding the saved config version.
     */
    String EMPTY = "";

    /**
     * 获取分辨率配置列表
     *
     * @return a valid {@link Observable} represents a response
     * of device resolution list.
     */
    Observable<DeviceListResponse> fetchResolutionConfig();

    /**
     * 获取指定机型的分辨率
     *
     * @param deviceName 机型名称，将仅作为请求参数，不作为response的result的数据
     * @return a valid {@link Observable} represents a response
     * of device resolution or error.
     */
    Observable<DeviceResponse> fetchDeviceInfo(String deviceName);

    /**
     * 查询本地分辨率配置
     *
     * @param deviceName 机型名称
     * @return a valid {@link Observable}，内部通过 {@link android.database.Cursor}获取分辨率配置
     * 如果未查询到，则返回null
     */
    Observable<DeviceInfo> queryDevice(String deviceName);


    /**
     * @param configs to be stored and
     *                queried by device name
     */
    void saveDevices(List<DeviceInfo> configs);


}
