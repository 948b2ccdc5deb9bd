/*
 * Process-wide singleton that implements LocationProvider by passing calls to a provider it
 * creates on the first startLocation. Before that call, setLogEnabled and setCallback do nothing
 * and getLocationInfo returns null, so they only take effect after starting. destroy keeps the
 * provider, so a later start reuses it.
 */
package location;

import android.content.Context;

public class LocationManager implements LocationProvider {

    private static LocationManager instance = new LocationManager();
    private LocationProvider provider;

    private LocationManager() {

    }

    public static LocationManager getInstance() {
        return instance;
    }

    /**
     * Returns a new AMap-backed provider on each call; the singleton calls it at most once.
     */
    public static LocationProvider createProvider() {
        return new AmapLocationProvider();
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        if (null != provider) {
            provider.setLogEnabled(enabled);
        }
    }

    @Override
    public LocationInfo getLocationInfo() {
        return null != provider ? provider.getLocationInfo() : null;
    }

    @Override
    public void startLocation(Context context) {
        if(null == provider) {
            provider = createProvider();
        }
        provider.startLocation(context);
    }

    @Override
    public void stopLocation() {
        if (null != provider) {
            provider.stopLocation();
        }
    }

    @Override
    public void destroy() {
        if (null != provider) {
            provider.destroy();
        }
    }

    @Override
    public void setCallback(LocationCallback callback) {
        if (null != provider) {
            provider.setCallback(callback);
        }
    }

}
