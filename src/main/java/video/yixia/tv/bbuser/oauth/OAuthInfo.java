package video.yixia.tv.bbuser.oauth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方授权得到的用户资料：QQ 的 get_user_info 或微博的 users/show 返回的 json
 */
public class OAuthInfo {

    /**
     * 1 微信，2 QQ，3 微博
     */
    private int type;
    private String openId;
    private String accessToken;
    private String unionId;
    private String nickName;
    private String iconUrl;
    private String city;
    /**
     * 原始的用户资料 json
     */
    private String info;

    public static OAuthInfo parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return 没有昵称时返回 null
     */
    public static OAuthInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        OAuthInfo oAuthInfo = new OAuthInfo();
        // QQ 用 nickname，微博用 screen_name
        oAuthInfo.nickName = json.optString("nickname", json.optString("screen_name"));
        if (oAuthInfo.nickName.length() == 0) {
            return null;
        }
        oAuthInfo.openId = json.optString("openid", json.optString("idstr"));
        oAuthInfo.unionId = json.optString("unionid");
        oAuthInfo.iconUrl = json.optString("figureurl_qq_2", json.optString("avatar_large", json.optString("headimgurl")));
        oAuthInfo.city = json.optString("city", json.optString("location"));
        oAuthInfo.info = json.toString();
        return oAuthInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCity() {
        return city;
    }

    public String getInfo() {
        return info;
    }
}
