package tv.yixia.bobo.plugin.foundation;

/**
 * The logged-in user as the host hands it to plugins: avatar, nick name, uid, token and the login
 * type as its decimal text.
 */
public class User {
    public String icon;
    public String nickName;
    public String uid;
    public String token;
    public String type;
}
