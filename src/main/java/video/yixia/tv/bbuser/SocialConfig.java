/*
 * Holds social login settings as static fields. Scope and state strings are fixed constants, while
 * the app keys, secrets, ids and redirect URL are mutable. SocialConfigLoader overwrites the
 * mutable fields when it parses the asset config, so readers see the loaded values only after that
 * load has run.
 */
package video.yixia.tv.bbuser;

public class SocialConfig {
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;

    /**
     * Comma-separated Weibo permission scope, passed with the app key and redirect URL when
     * SocialConfigLoader builds the Weibo AuthInfo.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write";
    public static final String WECHAT_SCOPE_USER_INFO = "get_user_info";
    public static final String WECHAT_SCOPE_SNSAPI = "snsapi_userinfo";
    public static final String WECHAT_STATE = "wechat_state";

    /**
     * These fields are not final because SocialConfigHandler assigns them from attributes of the
     * Weibo, Wechat and QQ elements. An attribute missing from the file leaves its default value
     * here.
     */
    public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static String WECHAT_MINI_PROGRAM_ID = "YOUR_WECHAT_MINI_PROGRAM_ID";
}
