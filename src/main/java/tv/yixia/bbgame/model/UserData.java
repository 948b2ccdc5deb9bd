/*
 * Profile and wallet data for one user: identity, display info, levels, login flag, strength,
 * balance and an optional StrengthConfig. Fields are read and written through plain accessors; two
 * exceptions are getInit_coins, which never returns null, and increaseStrength, which changes
 * strength in place.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

public class UserData {
    private String open_id;
    private String nick_name;
    private String face_img;
    /**
     * vip_level and level are kept as two separate counters.
     */
    private int vip_level;
    private int level;
    private boolean is_logged;
    private int strength;
    private String user_sig;
    private int balance;
    private String app_id;
    /**
     * May be null; nothing here creates a default.
     */
    private StrengthConfig strength_config;
    /**
     * Kept as text; getInit_coins turns null into "".
     */
    private String init_coins;/*用户初始金额*/

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getFace_img() {
        return face_img;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isIs_logged() {
        return is_logged;
    }

    public void setIs_logged(boolean is_logged) {
        this.is_logged = is_logged;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public StrengthConfig getStrength_config() {
        return strength_config;
    }

    public void setStrength_config(StrengthConfig strength_config) {
        this.strength_config = strength_config;
    }

    /**
     * Null becomes the empty string so callers can use the result without a null check; a stored
     * "" also comes back as "".
     */
    public String getInit_coins() {
        return init_coins == null ? "":init_coins;
    }

    public void setInit_coins(String init_coins) {
        this.init_coins = init_coins;
    }

    /**
     * Adds one per call and does not compare against strength_config or its max, so any cap must
     * be enforced by the caller.
     */
    public void increaseStrength() {
        this.strength++;
    }

    /**
     * A user counts as valid only with a non-empty open_id; a null or "" id fails even if other
     * fields are set.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(open_id);
    }
}
