/*
 * Wraps the AMap location client behind LocationProvider for single-fix lookups. startLocation
 * builds one listener, one option set and one client on first use, then restarts a request. Each
 * fix is copied field by field into the one LocationInfo held here, after which the client is
 * stopped and the callback, if set, gets that same object. getLocationInfo returns that instance
 * too, so its contents change with every later fix. destroy frees only the client, so the next
 * startLocation builds a new client with the kept listener and options.
 */
package location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocationProvider implements LocationProvider {

    private AMapLocationClient       locationClient;
    private AMapLocationClientOption clientOption;
    private AMapLocationListener     listener;
    /**
     * Created once and changed in place by every fix, so any caller holding it sees later updates.
     */
    private LocationInfo             locationInfo = new LocationInfo();
    /**
     * Read when each fix arrives, so a change affects the next fix and not earlier ones.
     */
    private boolean logEnabled;
    /**
     * May be null; then a fix only updates locationInfo.
     */
    private LocationCallback callback;

    @Override
    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    @Override
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    @Override
    public void startLocation(Context context) {
        // The listener is built once and reads logEnabled, locationClient and callback at fix
        // time, so later changes to these fields are picked up.
        if (null == listener) {
            listener = new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    locationInfo.setLocationType(amapLocation.getLocationType());
                    locationInfo.setLocationDetail(amapLocation.getLocationDetail());
                    locationInfo.setDescription(amapLocation.getDescription());
                    locationInfo.setLatitude(amapLocation.getLatitude());
                    locationInfo.setLongitude(amapLocation.getLongitude());
                    locationInfo.setProvince(amapLocation.getProvince());
                    locationInfo.setCity(amapLocation.getCity());
                    locationInfo.setDistrict(amapLocation.getDistrict());
                    locationInfo.setCityCode(amapLocation.getCityCode());
                    locationInfo.setAdCode(amapLocation.getAdCode());
                    locationInfo.setAddress(amapLocation.getAddress());
                    locationInfo.setCountry(amapLocation.getCountry());
                    locationInfo.setRoad(amapLocation.getRoad());
                    locationInfo.setStreet(amapLocation.getStreet());
                    locationInfo.setStreetNum(amapLocation.getStreetNum());
                    locationInfo.setAoiName(amapLocation.getAoiName());
                    locationInfo.setBuildingId(amapLocation.getBuildingId());
                    locationInfo.setFloor(amapLocation.getFloor());
                    locationInfo.setAccuracy(amapLocation.getAccuracy());
                    locationInfo.setGpsAccuracyStatus(amapLocation.getGpsAccuracyStatus());
                    locationInfo.setTime(amapLocation.getTime());

                    if (logEnabled) {
                        Log.d("BBLocation", "===" + amapLocation.toStr(1));
                    }
                    // Stopping after each fix means no further updates arrive until startLocation
                    // is called again.
                    if (null != locationClient) {
                        locationClient.stopLocation();
                    }
                    if(null != callback) {
                        callback.onLocationChanged(locationInfo);
                    }
                }
            };
        }

        if (null == clientOption) {
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            clientOption.setMockEnable(false);
            clientOption.setNeedAddress(true);
            // Single-fix mode, which pairs with the stop call in the listener.
            clientOption.setOnceLocation(true);
            clientOption.setOnceLocationLatest(true);
        }

        // The client keeps the context from the call that created it; contexts passed later are
        // ignored until destroy clears the client.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(listener);
            locationClient.setLocationOption(clientOption);
        }

        // Stopping first makes a repeated call restart any request already in progress.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.startLocation();
        }

    }

    @Override
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void destroy() {
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        // Clearing the field makes the next startLocation create a fresh client.
        locationClient = null;
    }

    @Override
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }
}
