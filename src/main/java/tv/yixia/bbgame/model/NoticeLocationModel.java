/*
 * Holds a single float location, which is valid when it is zero or above.
 */
package tv.yixia.bbgame.model;

public class NoticeLocationModel {
    private float location;

    public float getLocation() {
        return location;
    }

    public void setLocation(float location) {
        this.location = location;
    }

    /**
     * Zero counts as valid; NaN fails because NaN >= 0 is false.
     */
    public boolean isValid() {
        return location >= 0;
    }
}
