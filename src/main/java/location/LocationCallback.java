/*
 * Receives each location fix from a LocationProvider as a LocationInfo.
 */
package location;

public interface LocationCallback{
    void onLocationChanged(LocationInfo info);
}
