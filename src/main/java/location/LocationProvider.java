/*
 * Contract for a location source: logging, callback, start and stop of lookups, and release.
 */
package location;

import android.content.Context;

public interface LocationProvider {

    void setLogEnabled(boolean enabled);

    LocationInfo getLocationInfo();

    void startLocation(Context context);

    void setCallback(LocationCallback callback);

    void stopLocation();

    void destroy();
}
