package app.resolution;

import app.device.model.DeviceListResponse;
import app.device.model.DeviceResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ResolutionApi {

    @GET("resolution/device/list")
    Observable<DeviceListResponse> fetchDeviceList(@QueryMap Map<String, String> query);

    @GET("resolution/device")
    Observable<DeviceResponse> fetchDevice(@QueryMap Map<String, String> query);
}
