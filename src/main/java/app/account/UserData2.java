/*
 * Gson model of the data block of a user response: a session token, a nested user record split
 * into basic, stats, private, extended and third-party binding sections, two operate flags and a
 * plugin token pair. UserParseUtils reads it inside a ServerDataResult and copies each section
 * into UserSession. saveUserInfo rebuilds the user section from the session and writes it back to
 * PrefsStore under kgUserPrimitiveData. A field added to the user section has to be handled on
 * both paths, or it is lost on the next save. @SerializedName binds each field to its JSON key,
 * which can differ from the Java name, as with IDCard or setPassword.
 */
package app.account;

import com.mirovex.v3.model.media.BbMediaUserStats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData2 {

    /**
     * Copied into the session, and also into the kgUserToken preference unless the caller only
     * parses; an empty value leaves the previous token in place.
     */
    @Expose
    @SerializedName(value = "token")
    private String token;
    /**
     * Null when the response has no user object; each section inside may be null as well, and the
     * parser skips any null section.
     */
    @Expose
    @SerializedName(value = "user")
    private UserDetail user;
    /**
     * When a response lacks this block, the parser borrows the one from the stored primitive data
     * and sets it here, so the re-serialized copy keeps it.
     */
    @Expose
    @SerializedName(value = "operate")
    private Operate operate;
    /**
     * The JSON key starts with a capital K, unlike the other keys in this model.
     */
    @Expose
    @SerializedName("KdPlugin")
    private KdPlugin kdPlugin;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserDetail getUser() {
        return user;
    }

    public void setUser(UserDetail user) {
        this.user = user;
    }

    public KdPlugin getKdPlugin() {
        return kdPlugin;
    }

    public void setKdPlugin(KdPlugin kdPlugin) {
        this.kdPlugin = kdPlugin;
    }

    public Operate getOperate() {
        return operate;
    }

    public void setOperate(Operate operate) {
        this.operate = operate;
    }

    /**
     * kdToken is stored in the session and in the kdUserToken preference, while kdUserId is kept
     * in the session only.
     */
    public static class KdPlugin {
        @Expose
        @SerializedName("kdToken")
        private String kdToken;
        @Expose
        @SerializedName("kdUserId")
        private String kdUserId;

        public String getKdToken() {
            return kdToken;
        }

        public void setKdToken(String kdToken) {
            this.kdToken = kdToken;
        }

        public String getKdUserId() {
            return kdUserId;
        }

        public void setKdUserId(String kdUserId) {
            this.kdUserId = kdUserId;
        }
    }

    /**
     * Both flags are primitive ints, so a response that omits a key leaves the value at 0.
     */
    public static class Operate {
        /**
         * Stored as the session age; a value of 1 there triggers the register-success report in
         * the parser.
         */
        @Expose
        @SerializedName("register")
        private int registerFlag;
        /**
         * Stored as the session status by the parser.
         */
        @Expose
        @SerializedName("setPassword")
        private int passwordFlag;

        public int getPasswordFlag() {
            return passwordFlag;
        }

        public void setPasswordFlag(int passwordFlag) {
            this.passwordFlag = passwordFlag;
        }

        public int getRegisterFlag() {
            return registerFlag;
        }

        public void setRegisterFlag(int registerFlag) {
            this.registerFlag = registerFlag;
        }
    }

    /**
     * saveUserInfo builds a fresh instance from the session rather than editing the stored one, so
     * only the fields it sets survive in the stored copy.
     */
    public static class UserDetail {
        @Expose
        @SerializedName("basic")
        private BasicInfo basicInfo;
        /**
         * External stats model; the parser maps its counters to session fields and saveUserInfo
         * maps them back the same way.
         */
        @Expose
        @SerializedName("stats")
        private BbMediaUserStats stats;
        @Expose
        @SerializedName("pvt")
        private PrivateInfo privateInfo;
        @Expose
        @SerializedName("ext")
        private ExtInfo extInfo;
        @Expose
        @SerializedName("binding")
        private Binding binding;

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public void setBasicInfo(BasicInfo basicInfo) {
            this.basicInfo = basicInfo;
        }

        public BbMediaUserStats getStats() {
            return stats;
        }

        public void setStats(BbMediaUserStats stats) {
            this.stats = stats;
        }

        public PrivateInfo getPrivateInfo() {
            return privateInfo;
        }

        public void setPrivateInfo(PrivateInfo privateInfo) {
            this.privateInfo = privateInfo;
        }

        public ExtInfo getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo;
        }

        public Binding getBinding() {
            return binding;
        }

        public void setBinding(Binding binding) {
            this.binding = binding;
        }
    }

    /**
     * Every value is kept as a string, birthday and sex included; status, addTime and updateTime
     * are read here but the parser copies none of them into the session.
     */
    public static class BasicInfo {
        @Expose
        @SerializedName("userId")
        private String userId;
        @Expose
        @SerializedName("nickName")
        private String nickName;
        @Expose
        @SerializedName("userIcon")
        private String userIcon;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("signature")
        private String signature;
        @Expose
        @SerializedName("birthday")
        private String birthday;
        @Expose
        @SerializedName("sex")
        private String sex;
        @Expose
        @SerializedName("addTime")
        private String addTime;
        @Expose
        @SerializedName("updateTime")
        private String updateTime;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * phone also decides the session's verified flag, through PasswordValidator.isPhoneNumber in
     * the parser.
     */
    public static class PrivateInfo {
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("inviteCode")
        private String inviteCode;
        @Expose
        @SerializedName("IDCard")
        private String idCard;
        @Expose
        @SerializedName("realName")
        private String realName;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    public static class ExtInfo {
        @Expose
        @SerializedName("interest")
        private String interest;

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }
    }

    /**
     * Any of the three entries may be null, and the parser skips a null entry.
     */
    public static class Binding {
        @Expose
        @SerializedName("qq")
        private BindingSource qq;
        @Expose
        @SerializedName("weibo")
        private BindingSource weibo;
        @Expose
        @SerializedName("wechat")
        private BindingSource wechat;

        public BindingSource getQq() {
            return qq;
        }

        public void setQq(BindingSource qq) {
            this.qq = qq;
        }

        public BindingSource getWeibo() {
            return weibo;
        }

        public void setWeibo(BindingSource weibo) {
            this.weibo = weibo;
        }

        public BindingSource getWechat() {
            return wechat;
        }

        public void setWechat(BindingSource wechat) {
            this.wechat = wechat;
        }
    }

    /**
     * source carries the login type: the parser accepts qq only with 2, weibo only with 3 and
     * wechat only with 1, matching TYPE_QQ and TYPE_WECHAT in UserHelper, and ignores any other
     * value.
     */
    public static class BindingSource {
        @Expose
        @SerializedName("source")
        private int source;
        @Expose
        @SerializedName("nickName")
        private String nickName;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
