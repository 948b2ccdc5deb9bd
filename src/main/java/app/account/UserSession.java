/*
 * Keeps the signed-in user's profile in one process-wide instance, which a holder class creates on
 * the first getInstance call. Setters fill plain fields. setPhone and setToken also copy their
 * values into the static AppInfo2.deviceName and AppInfo2.deviceModel, and the clear methods null
 * those copies again. clearAll and logout wipe the profile and blank the stored token entries in
 * PrefsStore. getToken falls back to the stored "kgUserToken" entry whenever the in-memory token
 * is empty, and refreshSessionAsync hands the whole instance to UserParseUtils on a pool thread.
 */
package app.account;

import android.text.TextUtils;

import app.common3.AppInfo2;
import app.common3.PrefsStore;

import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 账户中心 添加修改用
 */
public class UserSession {

    /**
     * The JVM initializes SessionHolder only when getInstance first reads it, and class
     * initialization runs once, so exactly one UserSession is built without explicit locking.
     */
    private static class SessionHolder {
        public static UserSession instance = new UserSession();
    }

    /**
     * The private constructor makes getInstance the only way to obtain a session.
     */
    private UserSession() {

    }

    public static UserSession getInstance() {
        return SessionHolder.instance;
    }

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public static final String CODE_U0022 = "U0022";
    public static final String CODE_U0030 = "U0030";
    public static final String CODE_U0031 = "U0031";
    public static final String CODE_U0033 = "U0033";

    /**
     * Starts at -1 and changes only through setLoginType; neither clear method resets it.
     */
    private int loginType = -1;

    public void setLoginType(int type) {
        loginType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Changes only through setLoggedIn and is set back to false by both clear methods; it is not
     * derived from the token or phone.
     */
    private boolean loggedIn;
    private String token;
    private String nickName;
    private String avatarUrl;
    private String phone;
    private String gender;
    private String email;
    private String region;
    private String city;
    private String refreshToken;
    /**
     * Separate from token: getToken never reads it, and neither clear method resets it.
     */
    private String accessToken;
    private String coverUrl;
    private String realName;
    private boolean verified;
    private String bio;
    private int videoCount;
    private int score;
    private int fanCount;
    private int friendCount;
    private String identityNo;
    private int vipLevel;
    private boolean notificationsEnabled;
    private boolean locationEnabled;
    private boolean autoPlay;
    private String locale;
    private boolean vip;
    private int status;
    private int pointCount;
    private int balance;
    private String sessionId;
    private String deviceId;
    private int ageValue;
    private String inviteCode;
    private String wechatId;
    private String qqId;
    private String weiboId;
    private String channel;
    private String sourceTag;
    private String cityCode;

    public void logout() {
        clearAll();
        UserStatisticReporter.reportLogout();
    }

    /**
     * Resets only the login flag, token, nick name, phone, region and the deviceName copy. Unlike
     * clearAll, it leaves all other fields and the PrefsStore entries alone, so getToken can still
     * return the stored token afterwards.
     */
    public void clearBasicSession() {
        loggedIn = false;
        token = null;
        nickName = null;
        phone = null;
        region = null;
        AppInfo2.deviceName = null;
    }

    /**
     * Fields this method does not assign keep their values, including avatarUrl, accessToken,
     * refreshToken, vip, pointCount, balance, cityCode and loginType.
     */
    public void clearAll() {
        loggedIn = false;
        token = null;
        nickName = null;
        phone = null;
        email = null;
        gender = null;
        region = null;
        city = null;
        bio = null;
        score = 0;
        fanCount = 0;
        friendCount = 0;
        videoCount = 0;
        vipLevel = 0;
        coverUrl = null;
        realName = null;
        identityNo = null;
        sessionId = null;
        ageValue = 0;
        verified = false;
        notificationsEnabled = false;
        locationEnabled = false;
        autoPlay = false;
        deviceId = null;
        wechatId = null;
        inviteCode = null;
        qqId = null;
        weiboId = null;
        channel = null;
        sourceTag = null;
        locale = null;
        status = 0;
        AppInfo2.deviceName = null;
        AppInfo2.deviceModel = null;
        // save to pref file
        PrefsStore.getInstance().putStringAsync("kdUserToken", null);
        PrefsStore.getInstance().putStringAsync("kgUserPrimitiveData", null);
        PrefsStore.getInstance().putStringAsync("kgUserToken", "");
    }


    public String getToken() {
        // A non-empty in-memory token wins; otherwise the stored "kgUserToken" value is read, with
        // "" as the default.
        return !TextUtils.isEmpty(token) ? token : PrefsStore.getInstance().getString("kgUserToken", "");
    }

    public void setToken(String token) {
        // AppInfo2.deviceModel receives the same value, and clearAll sets it back to null.
        this.token = token;
        AppInfo2.deviceModel = token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The phone is the account's user id. UserParseUtils stores the nick name in email and the
     * icon in city, so the name and icon getters read those.
     */
    public String getUserId() {
        // getUserId and getUid are interchangeable; both go through getPhone and so yield ""
        // rather than null when no phone is set.
        return getPhone();
    }

    public String getUid() {
        return getPhone();
    }

    public String getUserName() {
        return email;
    }

    public String getUserIcon() {
        return city;
    }

    public String getIcon() {
        return city;
    }

    /**
     * The real name of the identity check.
     */
    public String getAuthName() {
        return realName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        // A null or empty phone comes back as "", so this getter never returns null.
        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // AppInfo2.deviceName mirrors the phone, and both clear methods reset it to null.
        AppInfo2.deviceName = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getAge() {
        return ageValue;
    }

    public void setAge(int age) {
        this.ageValue = age;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean isRealNameChecked() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public static String getPhoneOrNone() {
        // getPhone already maps null to "", so this test only separates empty from non-empty; an
        // unset phone yields "none".
        return TextUtils.isEmpty(UserSession.getInstance().getPhone()) ? "none" : UserSession.getInstance().getPhone();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void refreshSessionAsync() {
        // The save runs on a ThreadPools worker instead of the calling thread, and the task holds
        // a reference to this session, not a snapshot of its fields.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UserParseUtils.saveUserInfo(UserSession.this, true);
            }
        });
    }
}
