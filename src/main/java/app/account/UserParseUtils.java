/*
 * Turns user responses into UserSession state and keeps a JSON copy in PrefsStore under
 * kgUserPrimitiveData. parseUserInfo reads the nested UserData2 layout through Gson and copies
 * each section into the session. Unless justParseData is set, it also persists the tokens and the
 * raw or re-serialized response, and it ends by setting loggedIn, refreshToken to the response
 * code and accessToken to its msg. parseUpdateUserInfo reads a flat info layout with org.json into
 * the same session fields, then calls saveUserInfo, which rebuilds the user section of the stored
 * copy from the session. Both parsers and saveUserInfo share one field mapping, so any change to
 * it must be made in all three.
 */
package app.account;

import android.text.TextUtils;

import com.mirovex.model.ServerDataResult;
import com.mirovex.v3.model.media.BbMediaUserStats;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.logger.DebugLog;

import app.common3.PrefsStore;

public class UserParseUtils {


    /**
     * With justParseData false, the response is persisted and may trigger the register report.
     */
    public static void parseUserInfo(JSONObject jsonObject) {
        parseUserInfo(jsonObject, false);
    }

    /**
     * Empty input returns at once; input that Gson cannot read also returns without touching the
     * session, since parseResponse then yields null.
     */
    public static void parseUserInfo(String jsonString, boolean justParseData) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.e("UserInfo", "justParseData=" + justParseData);
            DebugLog.e("UserInfo", "parseUserInfo=" + jsonString);
        }
        boolean restoreUserCache = false;
        ServerDataResult<UserData2> userInfo = parseResponse(jsonString);
        if (userInfo != null) {
            UserSession userSession = UserSession.getInstance();

            // Only the code A0000 counts as success; a success without a data block is handled
            // like a failure.
            if (TextUtils.equals(userInfo.getCode(), "A0000")) {
                UserData2 userData2 = userInfo.getData();
                if (userData2 != null) {
                    // save token.
                    if (!TextUtils.isEmpty(userData2.getToken())) {
                        // The token is replaced only by a non-empty value; with justParseData it
                        // goes to the session alone.
                        userSession.setToken(userData2.getToken());
                        if (!justParseData) {
                            PrefsStore.getInstance().putStringAsync("kgUserToken", userData2.getToken());
                        }
                    }

                    UserData2.UserDetail user = userData2.getUser();
                    if (user != null) {
                        // basic info.
                        UserData2.BasicInfo basicInfo = user.getBasicInfo();
                        if (basicInfo != null) {
                            // Session fields are filled by fixed pairs, e.g. userId goes to phone
                            // and nickName to email; saveUserInfo reads the same pairs back, so
                            // they must stay aligned.
                            userSession.setPhone(basicInfo.getUserId());
                            userSession.setEmail(basicInfo.getNickName());
                            userSession.setCity(basicInfo.getUserIcon());
                            userSession.setBio(basicInfo.getSignature());
                            userSession.setQqId(basicInfo.getSex());
                            userSession.setCityCode(basicInfo.getBirthday());
                        }
                        // stats.
                        BbMediaUserStats stats = user.getStats();
                        if (stats != null) {
                            userSession.setScore(stats.getFavoriteNum());
                            userSession.setPointCount(stats.getUpNum());
                            userSession.setFriendCount(stats.getFollowerNum());
                            userSession.setFanCount(stats.getFollowNum());
                            userSession.setVideoCount(stats.getVideoNum());
                            userSession.setVipLevel(stats.getVideoNumOwn());
                            userSession.setBalance(stats.getHeatNum());
                        }
                        // private info.
                        UserData2.PrivateInfo privateInfo = user.getPrivateInfo();
                        if (privateInfo != null) {
                            userSession.setGender(privateInfo.getPhone());
                            // A valid phone counts as a bound login method.
                            userSession.setVerified(PasswordValidator.isPhoneNumber(privateInfo.getPhone()));
                            userSession.setRegion(privateInfo.getInviteCode());
                            userSession.setWeiboId(privateInfo.getIdCard());
                            userSession.setSourceTag(privateInfo.getRealName());
                        }
                        // ext info
                        UserData2.ExtInfo extInfo = user.getExtInfo();
                        if (extInfo != null) {
                            userSession.setChannel(extInfo.getInterest());
                        }
                        // binding
                        UserData2.Binding binding = user.getBinding();
                        if (binding != null) {
                            UserData2.BindingSource qq = binding.getQq();
                            if (qq != null) {
                                // A binding is applied only when its source matches its account: 2
                                // for qq, 3 for weibo, 1 for wechat. Flags are only ever set to
                                // true here, so a missing or unmatched binding leaves the
                                // session's earlier value, whereas parseUpdateUserInfo clears the
                                // flags first.
                                if (qq.getSource() == 2) {
                                    userSession.setLocationEnabled(true);
                                    userSession.setWechatId(qq.getNickName());
                                }
                            }
                            UserData2.BindingSource weibo = binding.getWeibo();
                            if (weibo != null) {
                                if (weibo.getSource() == 3) {
                                    userSession.setAutoPlay(true);
                                    userSession.setInviteCode(weibo.getNickName());
                                }
                            }
                            UserData2.BindingSource wechat = binding.getWechat();
                            if (wechat != null) {
                                if (wechat.getSource() == 1) {
                                    userSession.setNotificationsEnabled(true);
                                    userSession.setDeviceId(wechat.getNickName());
                                }
                            }
                        }
                    }

                    // a response without the operate flags reuses the ones from the stored data.
                    UserData2.Operate operate = userData2.getOperate();
                    // Makes the persist step below write the re-serialized response, which now
                    // holds the borrowed operate block, instead of the raw string that lacks it.
                    boolean useOldValue = false;
                    if (operate == null) {
                        // Reads the copy stored by an earlier parse; it is used only if it also
                        // carries code A0000 and an operate block.
                        String oldValue = PrefsStore.getInstance().getString("kgUserPrimitiveData", null);
                        if (oldValue != null) {
                            ServerDataResult<UserData2> oldResult = parseResponse(oldValue);
                            if (oldResult != null && TextUtils.equals(oldResult.getCode(), "A0000")) {
                                UserData2 oldData = oldResult.getData();
                                if (oldData != null) {
                                    operate = oldData.getOperate();
                                    if (operate != null) {
                                        userData2.setOperate(operate);
                                        useOldValue = true;
                                    }
                                }
                            }
                        }
                    }
                    // Example: register 1 and setPassword 0 give age 1 and status 0. With no
                    // operate block in the response or in the stored copy, the session keeps its
                    // earlier status and age.
                    if (operate != null) {
                        userSession.setStatus(operate.getPasswordFlag());
                        userSession.setAge(operate.getRegisterFlag());
                    }

                    UserData2.KdPlugin kdPlugin = userData2.getKdPlugin();
                    if (kdPlugin != null) {
                        String kdToken = kdPlugin.getKdToken();
                        // kdToken goes to the session nickName and, unless justParseData, to the
                        // kdUserToken preference; kdUserId is kept in the session only.
                        if (!TextUtils.isEmpty(kdToken)) {
                            userSession.setNickName(kdToken);
                            if (!justParseData) {
                                PrefsStore.getInstance().putStringAsync("kdUserToken", kdToken);
                            }
                        }
                        String kdUserId = kdPlugin.getKdUserId();
                        if (!TextUtils.isEmpty(kdUserId)) {
                            userSession.setAvatarUrl(kdUserId);
                        }
                    }
                    // The check reads the session, so a register flag of 1 borrowed from the
                    // stored data triggers the report as well; with justParseData nothing is
                    // reported.
                    if (userSession.getAge() == 1) {
                        if (!justParseData) {
                            UserStatisticReporter.reportRegisterSucceed(userInfo.getMsg());
                        }
                    }
                    if (!justParseData) {
                        // save old value.
                        if (useOldValue) {
                            // If re-serialization fails, toJson returns null and nothing is
                            // written, so the earlier stored copy remains.
                            String data = toJson(userInfo);
                            if (!TextUtils.isEmpty(data)) {
                                PrefsStore.getInstance().putStringAsync("kgUserPrimitiveData", data);
                            }
                        } else {
                            PrefsStore.getInstance().putStringAsync("kgUserPrimitiveData", jsonString);
                        }
                    }
                    // On success the response code and msg are kept as refreshToken and
                    // accessToken; thirdLogin shows accessToken as the error text when loggedIn is
                    // false.
                    userSession.setLoggedIn(true);
                    userSession.setRefreshToken(userInfo.getCode());
                    userSession.setAccessToken(userInfo.getMsg());
                } else {
                    restoreUserCache = true;

                }

            } else {
                //登录失败
                restoreUserCache = true;
            }
            // A failure also records the code and msg and marks the session signed out; the other
            // session fields keep their earlier values.
            if (restoreUserCache) {
                userSession.setRefreshToken(userInfo.getCode());
                userSession.setAccessToken(userInfo.getMsg());
                userSession.setLoggedIn(false);
            }
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ServerDataResult<UserData2> type for
     * Gson. Any Throwable during parsing is swallowed and null is returned, which callers treat as
     * nothing to apply.
     */
    private static ServerDataResult<UserData2> parseResponse(String content) {
        Gson gson = GsonWrapper.buildGson();
        ServerDataResult<UserData2> userInfo = null;
        try {
            Type type = new TypeToken<ServerDataResult<UserData2>>() {
            }.getType();
            userInfo = gson.fromJson(content, type);
        } catch (Throwable e) {
        }
        return userInfo;
    }

    /**
     * Returns null if serialization throws; callers check for an empty result before storing it.
     */
    public static String toJson(ServerDataResult<UserData2> userInfo) {
        String result = null;
        try {
            Gson gson = GsonWrapper.buildGson();
            result = gson.toJson(userInfo, new TypeToken<ServerDataResult<UserData2>>() {
            }.getType());
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * The object is turned back into a string and read by Gson, so both overloads share one path;
     * null does nothing.
     */
    public static void parseUserInfo(JSONObject jsonObject, boolean justParseData) {
        if (jsonObject != null) {
            parseUserInfo(jsonObject.toString(), justParseData);
        }
    }

    /**
     * Handles a flat layout: token, kdToken and kdUserId sit directly in data, and the profile
     * sits in data.info. Tokens are always persisted, with no justParseData switch, and a missing
     * info object counts as failure.
     */
    public static void parseUpdateUserInfo(JSONObject jsonObject) {
        if (DebugLog.isDebug()) {
            DebugLog.i("UserParseUtils", "parseUpdateUserInfo = " + jsonObject);
        }
        if (jsonObject == null) {
            return;
        }
        String result = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");

        boolean restoreUserCache = false;

        UserSession userSession = UserSession.getInstance();
        if ("A0000".equals(result)) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // Empty or missing tokens leave the earlier values, since optString returns an
                // empty string for absent keys.
                if (!TextUtils.isEmpty(data.optString("token"))) {
                    userSession.setToken(data.optString("token"));
                    String token = data.optString("token");
                    PrefsStore.getInstance().putStringAsync("kgUserToken", token);
                }
                if (!TextUtils.isEmpty(data.optString("kdToken"))) {
                    userSession.setNickName(data.optString("kdToken"));
                    String token = data.optString("kdToken");
                    PrefsStore.getInstance().putStringAsync("kdUserToken", token);
                }
                if (!TextUtils.isEmpty(data.optString("kdUserId"))) {
                    userSession.setAvatarUrl(data.optString("kdUserId"));
                }

                JSONObject info = data.optJSONObject("info");

                //以下是正常用户数据返回
                if ((info != null)) {
                    userSession.setLoggedIn(true);
                    userSession.setPhone(info.optString("userId"));
                    String phone = info.optString("phone");
                    userSession.setGender(phone);
                    userSession.setVerified(PasswordValidator.isPhoneNumber(phone));

                    userSession.setEmail(info.optString("nickName"));
                    userSession.setCity(info.optString("userIcon"));
                    userSession.setBio(info.optString("signature"));
                    userSession.setRegion(info.optString("inviteCode"));
                    // optInt gives 0 for a missing counter, so an absent count resets to 0 rather
                    // than keeping its earlier value.
                    userSession.setScore(info.optInt("favoriteNum"));
                    userSession.setPointCount(info.optInt("upNum"));
                    userSession.setFriendCount(info.optInt("followerNum"));
                    userSession.setFanCount(info.optInt("followNum"));
                    userSession.setVideoCount(info.optInt("videoNum"));
                    userSession.setQqId(info.optString("sex"));
                    userSession.setCityCode(info.optString("birthday"));
                    // Set from info first, then overwritten by private.IDCard whenever a private
                    // object exists, even one without that key, because optString then yields an
                    // empty string.
                    userSession.setWeiboId(info.optString("IDCard"));

                    JSONObject optJSONObject = info.optJSONObject("private");
                    if (optJSONObject != null) {
                        userSession.setWeiboId(optJSONObject.optString("IDCard"));
                        userSession.setSourceTag(optJSONObject.optString("realName", ""));
                        userSession.setChannel(optJSONObject.optString("interest",""));
                    }

                    // All three bindings are cleared before the binding object is read, so an
                    // account absent from the response ends up unbound in the session.
                    userSession.setLocationEnabled(false);
                    userSession.setAutoPlay(false);
                    userSession.setNotificationsEnabled(false);
                    userSession.setWechatId(null);
                    userSession.setInviteCode(null);
                    userSession.setDeviceId(null);

                    JSONObject binding = info.optJSONObject("binding");
                    if (binding != null) {
                        JSONObject qq = binding.optJSONObject("qq");
                        if (qq != null) {
                            // Same source numbers as parseUserInfo: 2 for qq, 3 for weibo, 1 for
                            // wechat.
                            if (qq.optInt("source") == 2) {
                                userSession.setLocationEnabled(true);
                                userSession.setWechatId(qq.optString("nickName"));
                            }
                        }
                        JSONObject weibo = binding.optJSONObject("weibo");
                        if (weibo != null) {
                            if (weibo.optInt("source") == 3) {
                                userSession.setAutoPlay(true);
                                userSession.setInviteCode(weibo.optString("nickName"));
                            }
                        }
                        JSONObject wechat = binding.optJSONObject("wechat");
                        if (wechat != null) {
                            if (wechat.optInt("source") == 1) {
                                userSession.setNotificationsEnabled(true);
                                userSession.setDeviceId(wechat.optString("nickName"));
                            }
                        }
                    }
                    //保存数据
                    userSession.setRefreshToken(result);
                    userSession.setAccessToken(msg);
                    // saveUserInfo writes refreshToken and accessToken into the stored code and
                    // msg, which is why both are set just above; without a stored A0000 copy, the
                    // update is not persisted.
                    saveUserInfo(userSession, true);

                } else {
                    restoreUserCache = true;

                }

            } else {
                restoreUserCache = true;
            }

        } else {
            //登录失败
            restoreUserCache = true;
        }

        // Only loggedIn is cleared on failure; tokens already applied above stay in place.
        if (restoreUserCache) {
            userSession.setLoggedIn(false);
        }
        // Runs after saveUserInfo, which stored the code and msg of this response on the success
        // path. These two fields are set on success and on failure alike.
        userSession.setRefreshToken(result);
        userSession.setAccessToken(msg);
    }

    /**
     * Does nothing unless a stored copy exists and parses with code A0000. It keeps the stored
     * operate and KdPlugin blocks and replaces the token, the code, the msg and the whole user
     * section with values from the session. With isModifyValue false, nothing is written.
     */
    public static void saveUserInfo(UserSession userSession, boolean isModifyValue) {
        // update the stored primitive data.
        String json = PrefsStore.getInstance().getString("kgUserPrimitiveData", null);
        if (json != null) {
            ServerDataResult<UserData2> oldResult = parseResponse(json);
            if (oldResult != null && TextUtils.equals(oldResult.getCode(), "A0000")) {
                // update code and message.
                oldResult.setCode(userSession.getRefreshToken());
                oldResult.setMsg(userSession.getAccessToken());
                UserData2 data = oldResult.getData();
                // update user token.
                data.setToken(userSession.getToken());
                // update user info.
                UserData2.UserDetail user = new UserData2.UserDetail();
                UserData2.BasicInfo basicInfo = new UserData2.BasicInfo();
                basicInfo.setUserId(userSession.getPhone());
                basicInfo.setUserIcon(userSession.getCity());
                basicInfo.setNickName(userSession.getEmail());
                basicInfo.setBirthday(userSession.getCityCode());
                basicInfo.setSex(userSession.getQqId());
                basicInfo.setSignature(userSession.getBio());
                user.setBasicInfo(basicInfo);
                // stats.
                BbMediaUserStats stats = new BbMediaUserStats();
                stats.setUserId(userSession.getPhone());
                stats.setHeatNum(userSession.getBalance());
                stats.setVideoNumOwn(userSession.getVipLevel());
                stats.setVideoNum(userSession.getVideoCount());
                stats.setFavoriteNum(userSession.getScore());
                stats.setUpNum(userSession.getPointCount());
                stats.setFollowNum(userSession.getFanCount());
                stats.setFollowerNum(userSession.getFriendCount());
                user.setStats(stats);
                // binding
                UserData2.Binding binding = new UserData2.Binding();
                // Each bound account is written with the source number that parseUserInfo
                // requires, so the next parse of this copy accepts it as bound.
                if (userSession.isLocationEnabled()) {
                    UserData2.BindingSource qq = new UserData2.BindingSource();
                    qq.setSource(2);
                    qq.setNickName(userSession.getWechatId());
                    binding.setQq(qq);
                } else {
                    binding.setQq(null);
                }
                if (userSession.isAutoPlay()) {
                    UserData2.BindingSource weibo = new UserData2.BindingSource();
                    weibo.setSource(3);
                    weibo.setNickName(userSession.getInviteCode());
                    binding.setWeibo(weibo);
                } else {
                    binding.setWeibo(null);
                }
                if (userSession.isRealNameChecked()) {
                    UserData2.BindingSource wechat = new UserData2.BindingSource();
                    wechat.setSource(1);
                    wechat.setNickName(userSession.getDeviceId());
                    binding.setWechat(wechat);
                } else {
                    binding.setWechat(null);
                }
                user.setBinding(binding);
                //extInfo
                UserData2.ExtInfo extInfo = new UserData2.ExtInfo();
                extInfo.setInterest(userSession.getChannel());
                user.setExtInfo(extInfo);
                // private info.
                UserData2.PrivateInfo privateInfo = new UserData2.PrivateInfo();
                privateInfo.setIdCard(userSession.getWeiboId());
                privateInfo.setInviteCode(userSession.getRegion());
                privateInfo.setPhone(userSession.getGender());
                privateInfo.setRealName(userSession.getSourceTag());
                user.setPrivateInfo(privateInfo);
                data.setUser(user);
                //save
                if (isModifyValue) {
                    // Empty or null output from toJson skips the write and leaves the earlier copy
                    // in place.
                    String newValue = toJson(oldResult);
                    if (!TextUtils.isEmpty(newValue)) {
                        PrefsStore.getInstance().putStringAsync("kgUserPrimitiveData", newValue);
                    }
                }

            }
        }
    }
}
