package video.yixia.tv.lab.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The serving cell and the last known location, sent with requests once the location
 * permission is given. Values stay 0 or "" until requestCellInfo has read them.
 */
public class CellPhoneInfoHelper {

    private static final CellPhoneInfoHelper INSTANCE = new CellPhoneInfoHelper();

    private volatile int lac;
    private volatile double latitude;
    private volatile double longitude;
    private volatile String cityCode = "";
    private volatile String adCode = "";

    public static CellPhoneInfoHelper getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public void requestCellInfo(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getCellLocation() instanceof GsmCellLocation) {
                lac = ((GsmCellLocation) tm.getCellLocation()).getLac();
            }
            if (tm != null && tm.getNetworkOperator() != null && tm.getNetworkOperator().length() >= 3) {
                cityCode = tm.getNetworkOperator();
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location loc = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc != null) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
            }
        } catch (Exception e) {
            // no cell information
        }
    }

    public int getLac() {
        return lac;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
