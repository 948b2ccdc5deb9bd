/*
 * Holds app-wide constants and small static lookups: header names, page sizes, cache and timeout
 * durations, builders for third-party OAuth endpoint URLs, channel ids with a built-in channel
 * list, and a few feature switches. Nothing is instantiated; callers read the fields directly or
 * call static methods. Most methods return fixed values, while followFeedCacheSize,
 * hasCachedDefaultVideo and isGuestUser read the BoboConfigStore, AppPreferences and FlavorManager
 * singletons at call time. Channel ids are kept as strings except followChannelId, which is an int
 * and is turned into a string when compared.
 */
package app.common2;

import android.text.TextUtils;

import app.common3.AppPreferences;
import app.flavor.FlavorManager;
import bobo.config.BoboConfigStore;

public class AppConfig {

	public static final String refererHeader = "Referer";
	public static final String cookieHeader = "Cookie";

	public static final int defaultPageSize = 40;
	public static final int defaultLimit = 40;

	public static final double scaleStep = 10.0;
	public static final double maxRadius = 32D;

    public static final String shareCode6 = "6";
    public static final String shareCode7 = "7";
    public static final String shareCode8 = "8";
    public static final String shareCode9 = "9";


	/**
	 * The pieces are joined into one comma-separated scope string with no spaces, so every piece
	 * but the last must end with a comma.
	 */
	public static final String weiboScopes = "email,direct_messages_read,direct_messages_write,"

	+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"

	+ "follow_app_official_microblog," + "invitation_write";


	public static final String weixinHomeUrl = "http://weixin.qq.com";

	/**
	 * The URL ends with "code=", so the caller must append the authorization code. appId and
	 * appSecret are inserted as given, so they must already be safe to place in a query string.
	 */
	public static final String weixinAccessTokenUrl(String appId, String appSecret) {
		return "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+appId+"&secret="
			       + appSecret
			       + "&grant_type=authorization_code&code=";
	}

	/**
	 * The URL ends with "refresh_token=", so the caller appends the refresh token itself.
	 */
	public static final String weixinRefreshTokenUrl(String appId) {
	    return "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+appId+"&grant_type=refresh_token&refresh_token=";
    }

	/**
	 * Both user URLs end with "?", so callers append query parameters directly, without a leading
	 * separator.
	 */
	public static final String weixinUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?";
	public static final String weiboUserShowUrl = "https://api.weibo.com/2/users/show.json?";
	public static final String weiboFriendsUrl = "https://api.weibo.com/2/friendships/friends.json";
	public static final String qqAppDownloadUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782";


	public static final long sessionTimeoutSeconds = 120;
	/**
	 * Multiplying seconds by this gives nanoseconds, e.g. sessionTimeoutSeconds gives 120 *
	 * 1000000000 = 120000000000, which needs the long type.
	 */
	public static final long nanosPerSecond = 1000000000L;


    /**
     * Evaluated in int and then widened: 1000 * 60 * 30 = 1800000, well inside int range.
     */
    public static final long thirtyMinuteMillis = 1000 * 60 * 30;

	public static final long fiveMinuteMillis = 1000 * 60 * 5;

	public static final long shortTimeoutMillis = 1000 * 5;

	/**
	 * 1000 * 60 * 60 = 3600000 ms, one hour, the same value as feedCacheMillis.
	 */
	public static final long dataCacheMillis = 1000 * 60 * 60;

	public static final long feedCacheMillis = 1000 * 60 * 60 * 1;

	/**
	 * Alias for thirtyMinuteMillis, so both always hold the same value.
	 */
	public static final long halfHourMillis = thirtyMinuteMillis;

	/**
	 * Seconds, not milliseconds: 60 * 60 * 24 * 30 = 2592000.
	 */
	public static final long thirtyDaysSeconds = 60 * 60 * 24 * 30;

	public static final String channelId261 = "261";  //推荐频道
	public static final String channelId262 = "262";
	public static final String channelId266 = "266";
	public static final String channelId265 = "265";

	public static final String channelId9999 = "9999";  //看了又看频道
	public static final String channelId8888 = "8888";
	/**
	 * Kept as an int, unlike the string channel ids above; isFollowChannel converts it with
	 * String.valueOf before comparing.
	 */
	public static final int followChannelId = 257;      //关注频道

	// Built-in fallback for the channel list response
	public static final String defaultChannelsJson = "\n" +
			"{" +
				"\"code\":\"A0000\"," +
				"\"msg\":\"ok\"," +
				"\"data\"" +
					":{\"top\":" +
						"[{" +
							"\"id\":257," +
							"\"name\":\"关注\"," +
							"\"edit\":false}," +
						"{\"id\":261," +
							"\"name\":\"推荐\"," +
							"\"edit\":false}," +
						"{\"id\":106," +
							"\"name\":\"搞笑\"," +
							"\"edit\":true}," +
						"{\"id\":109," +
							"\"name\":\"影视\"," +
							"\"edit\":true}," +
						"{\"id\":101," +
							"\"name\":\"音乐\"," +
							"\"edit\":true}," +
						"{\"id\":103," +
							"\"name\":\"社会\"," +
							"\"edit\":true}," +
						"{\"id\":113," +
							"\"name\":\"美女\"," +
							"\"edit\":true}," +
						"{\"id\":201," +
							"\"name\":\"长片\"," +
							"\"edit\":true}," +
						"{\"id\":104," +
							"\"name\":\"小品\"," +
							"\"edit\":true}," +
						"{\"id\":107," +
							"\"name\":\"生活\"," +
							"\"edit\":true}," +
						"{\"id\":255," +
							"\"name\":\"达人\"," +
							"\"edit\":true}," +
						"{\"id\":203," +
							"\"name\":\"综艺\"," +
							"\"edit\":true}," +
						"{\"id\":256," +
							"\"name\":\"农趣\"," +
							"\"edit\":true}," +
						"{\"id\":102," +
							"\"name\":\"游戏\"," +
							"\"edit\":true}," +
						"{\"id\":110," +
							"\"name\":\"开眼\"," +
							"\"edit\":true}," +
						"{\"id\":204," +
							"\"name\":\"军事\"," +
							"\"edit\":true}," +
						"{\"id\":205," +
							"\"name\":\"野生\"," +
							"\"edit\":true}," +

						"{\"id\":116," +
							"\"name\":\"广场舞\"," +
							"\"edit\":true}," +
						"{\"id\":111," +
							"\"name\":\"萌趣\"," +
							"\"edit\":true}," +
						"{\"id\":200," +
							"\"name\":\"热点\"," +
							"\"edit\":true}," +
						"{\"id\":108," +
							"\"name\":\"娱乐\"," +
							"\"edit\":true},{" +

						"\"id\":115," +
							"\"name\":\"时尚\"," +
							"\"edit\":true}," +
						"{\"id\":114," +
							"\"name\":\"汽车\"," +
							"\"edit\":true}," +
						"{\"id\":105," +
							"\"name\":\"运动\"," +
							"\"edit\":true}," +
						"{\"id\":117," +
							"\"name\":\"财富\"," +
							"\"edit\":true}," +
						"{\"id\":251," +
							"\"name\":\"情感\"," +
							"\"edit\":true}," +
						"{\"id\":259," +
							"\"name\":\"健康\"," +
							"\"edit\":true}," +
						"{\"id\":9999," +
							"\"name\":\"看了又看\"," +
							"\"edit\":false}" +

						"]," +
					"\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786" +
			"}";

	public static final String typeCode1 = "1";

	public static final String typeCode2 = "2";

	public static final String typeCode3 = "3";

	public static final String typeCode4 = "4";

	public static final String typeCode5 = "5";


	/**
	 * Fixed result, so the new feed path is always taken.
	 */
	public static final boolean isNewFeedEnabled() {

		return true;
	}

    public static final int defaultFeedType() {

        return 1;
    }

	/**
	 * Reads the remote or stored config value and falls back to 5 when the key is absent.
	 */
	public static final int followFeedCacheSize(){

		return BoboConfigStore.getInstance().getInt("follow_feed_local_cache_size",5);
	}

    public static final int defaultPageLimit() {
        return 10;
    }

	/**
	 * A null or empty id, or no stored data, gives false. The match is a plain substring test, so
	 * an id such as "12" also matches stored data that only holds "123".
	 */
	public static final boolean hasCachedDefaultVideo(String id){
		String data = AppPreferences.getInstance().getString("kg_feed_default_video_data",null);
		return (!TextUtils.isEmpty(data))&&(!TextUtils.isEmpty(id))&&data.contains(id);
	}

	/**
	 * Only the string "257" matches; TextUtils.equals returns false for null.
	 */
	public static final boolean isFollowChannel(String id){
		return TextUtils.equals(id,String.valueOf(followChannelId));
	}

	/**
	 * Whether the follow channel keeps its tab among the home channels.
	 */
	public static final boolean isFollowChannelEnabled() {
		return true;
	}

	/**
	 * Returns true for every flavor except the lite build.
	 */
	public static final boolean isGuestUser() {
		return !FlavorManager.getInstance().isBoboLite();
	}

	/**
	 * Only channels 261, 266 and 265 count; 262 and the other channel ids do not. A null id gives
	 * false.
	 */
	public static final boolean isRecommendChannel(String channelId){
		return TextUtils.equals(channelId, channelId261)
				|| TextUtils.equals(channelId, channelId266)
				|| TextUtils.equals(channelId, channelId265)
				;
	}


	public static final int listPageSize = 10;
	/**
	 * Paging for lists and feeds starts at page 1, not 0.
	 */
	public static final int listStartPage = 1;


	public static final int feedPageSize = 10;

	public static final int feedStartPage = 1;
}
