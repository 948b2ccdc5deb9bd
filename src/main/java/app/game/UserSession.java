/*
 * Process-wide holder of the current user data; while no data is set, the open id, VIP level and
 * strength config getters return null, 0 and null.
 */
package app.game;

import tv.yixia.bbgame.model.StrengthConfig;
import tv.yixia.bbgame.model.UserData;

public class UserSession {

    private static class InstanceHolder {
        private static UserSession instance = new UserSession();
    }

    private UserData userData;

    private UserSession() {

    }

    public String getOpenId() {
        return userData != null ? userData.getOpen_id() : null;
    }

    public int getVipLevel() {
        return userData != null ? userData.getVip_level() : 0;
    }

    public StrengthConfig getStrengthConfig() {
        return userData != null ? userData.getStrength_config() : null;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * Replaces the whole object; StrengthTimer reads it again on each tick.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void clearUserData() {
        userData = null;
    }

    public static UserSession getInstance() {
        return InstanceHolder.instance;
    }

}
