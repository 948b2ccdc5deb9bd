/*
 * Static helpers for account network calls. Most build a parameter map, optionally add the session
 * token from UserSession, and enqueue a NetGo POST to an AppEndpoints path; the caller's tag and
 * StringCallback are passed straight through. fetchWeiboFriends is a plain GET to the Weibo API
 * that SinaFriendSync parses. syncUserInfoByToken refreshes the session from a token, then posts
 * EventBus and UserEventPoster notifications. updateThirdLoginInfo chains work on a background
 * thread: it downloads an avatar, saves it with getProfileSavePath, and uploads it with
 * uploadProfilePhoto. syncSexToServer re-sends a locally chosen gender through updateProfileField
 * and marks it done in PrefsStore.
 */
package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import callback.UploadCallback;
import app.model.BoolHolder;
import app.model.EmptyModel;
import app.model.UserAccountChangedEvent;
import app.context.AppContextHolder;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints;
import app.upload.HttpUploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.GetRequest;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.crop.ImageCropUtils;
import imageloader.ImageLoader;
import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

public class UserProtocolController {

    private static final String TAG = "UserProtocolController";

    /**
     * File name joined to the download directory by getProfileSavePath; every avatar save goes to
     * this same file.
     */
    public static String PHOTO_FILE_NAME = "poly_photo.jpg";

    /**
     * Posts the given token, not the session's, to V3_USER_MYINFO; syncUserInfoByToken uses it
     * with its own callback.
     */
    public static void postUserToken(String token,
                                     String tag,
                                     StringCallback callback) {
        DebugLog.i(TAG, "updateUserInfoByToken");
        Map<String, String> params = new HashMap<>();
        params.put("_token", token);
        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_USER_MYINFO).requestType(2).tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Sends only the session token to V1_LOGOUT.
     */
    public static void postWithLoginToken(String tag,
                                          StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("_token", UserSession.getInstance().getToken());
        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_LOGOUT).requestType(0).tag(tag);
        request.addParams(params).enqueue(callback);
    }

    public static void requestSmsCode(String phone, String tag, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        // The only call here that sets a retry count (one) and explicit connect, read and write
        // timeouts (10 each); the others use NetGo's defaults.
        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_USER_CAPTCHA)
                .requestType(0)
                .tag(tag)
                .retryCount(1)
                .readTimeOut(10)
                .writeTimeOut(10)
                .connTimeOut(10);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Adds the current session token to phone and code and posts to V1_BIND_PHONE, so it needs a
     * logged-in session.
     */
    public static void verifyPhoneCode(String phone,
                                       String code,
                                       String tag,
                                       StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("_token", UserSession.getInstance().getToken());

        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_BIND_PHONE)
                .requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Sends phone and code with no token to V3_USER_REGISTER.
     */
    public static void bindPhoneCode(String phone, String code, String tag,
                                     StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);

        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_USER_REGISTER).requestType(0).tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Sends the password as given; no hashing happens in this method.
     */
    public static void loginByPassword(String phone,
                                       String password, String tag,
                                       StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);

        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_USER_LOGIN).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Posts only the phone to V1_FIND_PASSWORD.
     */
    public static void checkPhoneRegistered(String phone, String tag,
                                            StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_FIND_PASSWORD).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * The phone is not sent; the account comes from the session token.
     */
    public static void resetPassword(String code, String password,
                                     String tag, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("_token", UserSession.getInstance().getToken());
        params.put("code", code);
        params.put("password", password);

        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_SET_PASSWORD).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Sends phone, code and password, without a token, to V1_RESET_PASSWORD.
     */
    public static void registerByPhone(String phone, String code,
                                       String password, String tag,
                                       StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);

        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_RESET_PASSWORD).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Fields that are null or empty are left out of the request instead of being sent blank. Only
     * info is transformed, through StringUtils.encoding.
     */
    public static void loginWithThirdParty(
            String source,
            String openId,
            String thirdToken,
            String unionId,
            String nickName,
            String userIcon,
            String info,
            String tag,
            StringCallback callback) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "openId = " + openId);
            DebugLog.i(TAG, "unionId = " + unionId);
            DebugLog.i(TAG, "nickName = " + nickName);
            DebugLog.i(TAG, "userIcon = " + userIcon);
        }
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(unionId)) {
            params.put("unionId", unionId);
        }
        if (!TextUtils.isEmpty(thirdToken)) {
            params.put("thirdToken", thirdToken);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(userIcon)) {
            params.put("userIcon", userIcon);
        }
        if (!TextUtils.isEmpty(info)) {
            // Only info is encoded; the other values go into the map unchanged.
            params.put("info", StringUtils.encoding(info));
        }

        PostRequest request = NetGo.post(AppEndpoints.V3ApiPaths.V3_USER_LOGIN_THIRD).requestType(0);
        request.tag(tag).addParams(params).enqueue(callback);
    }

    /**
     * With a null fileUrl nothing is uploaded and the callback is never called. Otherwise the
     * upload goes first, and the returned URL is then saved to the profile through V1_USER_UPDATE.
     * The caller's callback receives that second response.
     */
    public static void uploadProfilePhoto(final Context context, final boolean isNewUser, final String token, Uri fileUrl, final StringCallback callback) {
        if (fileUrl != null) {
            try {
                String filePath = fileUrl.getPath();
                // Upload failures are reported to the callback as a NetException with code -1003,
                // whether the upload reports an error or the upload call throws.
                HttpUploadUtil.uploadFile(1, filePath, new UploadCallback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            callback.onFailure(new NetException.Builder(-1003).setCause(e).build());
                        }
                    }

                    @Override
                    public void onUploaded(Object response, final String url, int id) {
                        Map<String, String> params = new HashMap<>();
                        // An empty token argument falls back to the session token, so a caller
                        // holding a fresh token that is not yet stored in the session can still
                        // update the profile.
                        params.put("_token", TextUtils.isEmpty(token) ? UserSession.getInstance().getToken() : token);
                        if (!TextUtils.isEmpty(url)) {
                            params.put("userIcon", url);
                        }
                        // When the upload returns an empty URL, userIcon is omitted, but the
                        // update is still sent with only the token and isNewUser.
                        params.put("isNewUser", isNewUser ? "1" : "0");
                        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_USER_UPDATE).requestType(0).tag("uploadPhoto");
                        request.addParams(params).enqueue(callback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(new NetException.Builder(-1003).setCause(e).setMessage("upload error").build());
                }
            }
        }
    }

    /**
     * type picks the field that value fills: 1 nickName, 2 signature, 3 sex, 5 realName, 6
     * interest. Type 4 sends value as IDCard and value2 as realName. Any other type sends only the
     * token. For example, (“2”, null, 3) posts sex=2.
     */
    public static void updateProfileField(String value,
                                          String value2,
                                          int type,
                                          String tag,
                                          StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("_token", UserSession.getInstance().getToken());
        if (type == 1) {
            params.put("nickName", value);
        } else if (type == 2) {
            params.put("signature", value);
        } else if (type == 3) {
            params.put("sex", value);
        } else if (type == 4) {
            params.put("realName", value2);
            params.put("IDCard", value);
        } else if (type == 5) {
            params.put("realName", value);
        } else if (type == 6) {
            params.put("interest", value);
        }
        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_USER_UPDATE).requestType(0).tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Unlike loginWithThirdParty, every field except thirdToken is put in even when null or empty.
     * thirdToken is added only when non-empty, and the request goes to V1_BIND_THIRD.
     */
    public static void syncThirdPartyProfile(String source, String openId, String thirdToken,
                                             String nickName, String userIcon, String info, String tag, StringCallback callback) {
        DebugLog.i(TAG, "openId = " + openId);
        DebugLog.i(TAG, "nickName = " + nickName);
        DebugLog.i(TAG, "userIcon = " + userIcon);
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("userIcon", userIcon);
        params.put("info", info);
        if (!TextUtils.isEmpty(thirdToken))
            params.put("thirdToken", thirdToken);

        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_BIND_THIRD).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Same fields as syncThirdPartyProfile but never a thirdToken, and it posts to
     * V1_BIND_THIRD_ONLY.
     */
    public static void bindThirdPartyAccount(String source, String openId,
                                             String nickName, String userIcon, String info, String tag, StringCallback callback) {
        DebugLog.i(TAG, "openId = " + openId);
        DebugLog.i(TAG, "nickName = " + nickName);
        DebugLog.i(TAG, "userIcon = " + userIcon);
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("userIcon", userIcon);
        params.put("info", info);
        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_BIND_THIRD_ONLY).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Posts only the source to V1_BIND_THIRD_REMOVE.
     */
    public static void requestSourceFriends(String source, String tag,
                                            StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);

        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_BIND_THIRD_REMOVE).requestType(0)
                .tag(tag);
        request.addParams(params).enqueue(callback);
    }

    /**
     * Requests the first page (up to 200 entries) of the user's Weibo friends.
     */
    public static void fetchWeiboFriends(String token, String uid, int nextpage, StringCallback callback) {
        // The response body reaches the callback as-is; SinaFriendSync.fetchSinaFriends parses it
        // into a UserPage.
        String listUrl = "https://api.weibo.com/2/friendships/friends.json?access_token="
                + token + "&uid=" + uid + "&cursor=0&count=200";
        GetRequest get = NetGo.get(listUrl);
        get.requestType(1).enqueue(callback);
    }

    /**
     * An empty token clears the session right away and posts no events. Otherwise the token is
     * checked on the server, and the session and listeners follow the result.
     */
    public static void syncUserInfoByToken(final String token) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "updateUserInfoByToken");
        }
        if (TextUtils.isEmpty(token)) {
            UserSession.getInstance().clearAll();
            return;
        }

        // The tag is fixed to "MainActivity" for this request.
        postUserToken(token, "MainActivity", new StringCallback() {

            @Override
            public void onSuccess(NetResponse<String> response) {
                // parse user info
                JSONObject jsonObject = null;
                try {
                    // An unparsable body leaves jsonObject null, and it is still passed to
                    // parseUserInfo below.
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken onResponse = " + jsonObject);
                }

                // Worked before parseUserInfo so the comparison uses the token held before this
                // response is applied. Stored "a" with new "b" gives true. An empty stored token
                // gives false, so a first login does not count as an account change.
                final boolean isTokenChange = !TextUtils.isEmpty(UserSession.getInstance().getToken())
                        && !TextUtils.equals(token, UserSession.getInstance().getToken());
                UserParseUtils.parseUserInfo(jsonObject);

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken is login = " + UserSession.getInstance().isLoggedIn());
                }
                // isLoggedIn is read after parseUserInfo, so it reflects the state this response
                // produced.
                if (UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().setVip(false);
                    // Keeps the token that was verified when parsing left none in the session.
                    if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                        UserSession.getInstance().setToken(token);
                    }
                    if (isTokenChange) {
                        EventBus.getDefault().post(new UserAccountChangedEvent());
                    }
                    EventBus.getDefault().post(new BoolHolder(true));
                } else {
                    // A response that leaves no login wipes the whole session, not just the token.
                    UserSession.getInstance().clearAll();
                    EventBus.getDefault().post(new BoolHolder(false));
                }

                // Runs in both branches with the final login state.
                UserEventPoster.notifyLoginStateChanged(UserSession.getInstance().isLoggedIn());
            }

            @Override
            public void onFailure(NetException e) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoByToken onErrorResponse = " + e);
                }
                // On a network failure the session is left untouched; only the false flag is
                // posted.
                EventBus.getDefault().post(new BoolHolder(false));
            }
        });
    }

    /**
     * Result callback for updateThirdLoginInfo.
     */
    public interface ProfileUpdateCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * An empty userIcon does nothing and calls no callback. Otherwise, on a ThreadPools thread,
     * the image is downloaded, saved to getProfileSavePath and uploaded as a new user's photo. A
     * download that returns null, or a null path, ends without any callback.
     */
    public static void updateThirdLoginInfo(final Context context, final String token, final String userIcon, final ProfileUpdateCallback callback) {
        if (!TextUtils.isEmpty(userIcon)) {
            // The icon URL is stored in the session through setCity before any download starts.
            UserSession.getInstance().setCity(userIcon);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "updateThirdLoginInfo begin userIcon:" + userIcon);
            }
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Uri savePath = getProfileSavePath(context);
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateThirdLoginInfo savePath:" + savePath);
                    }
                    if (savePath != null) {
                        String path = savePath.getPath();
                        Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(context, userIcon);
                        if (bitmap != null) {
                            if (path != null) {
                                if (ImageCropUtils.saveBitmap(path, bitmap)) {
                                    // The bitmap is recycled once it is written to disk; the
                                    // upload reads the file, not the bitmap.
                                    bitmap.recycle();
                                    uploadProfilePhoto(context, true, token, savePath, new StringCallback() {
                                        @Override
                                        public void onSuccess(NetResponse<String> response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.getBody());
                                                // Success needs msg "ok", code "A0000" and data.ret
                                                // == 1. Any other response, a parse error or a
                                                // failed request ends in onFailure.
                                                if (TextUtils.equals(jsonObject.optString("msg"), "ok")
                                                        && TextUtils.equals(jsonObject.optString("code"), "A0000")) {
                                                    JSONObject postObject = jsonObject.optJSONObject("data");
                                                    if (postObject != null && postObject.optInt("ret", 0) == 1) {
                                                        UserParseUtils.parseUpdateUserInfo(jsonObject);
                                                        if (callback != null) {
                                                            callback.onSuccess();
                                                            // The return stops onFailure below from also
                                                            // running. With a null callback, control falls
                                                            // through and both checks do nothing.
                                                            return;
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (callback != null) {
                                                callback.onFailure();
                                            }
                                        }

                                        @Override
                                        public void onFailure(NetException error) {
                                            if (callback != null) {
                                                callback.onFailure();
                                            }
                                        }
                                    });
                                } else {
                                    if (DebugLog.isDebug()) {
                                        DebugLog.i(TAG, "updateThirdLoginInfo save file error:");
                                    }
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached when getProfileSavePath returned null, which happens only for a
                        // null context.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            });
        }
    }

    /**
     * The context is only checked for null; the directory comes from AppContextHolder's
     * application context. Every call yields the same file URI ending in PHOTO_FILE_NAME.
     */
    public static Uri getProfileSavePath(Context context) {
        Uri savePath = null;
        if (context != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "profile save path:" + StorageCheckors.getDefaultDownDirectory(AppContextHolder.getAppContext()));
            }
            savePath = Uri.fromFile(new File(StorageCheckors.getDefaultDownDirectory(AppContextHolder.getAppContext()), PHOTO_FILE_NAME));
        }
        return savePath;
    }

    /**
     * A stored "sex_select_value" of 0 is the default meaning nothing was chosen, and -1 marks a
     * value already synced. Both are skipped, as is a logged-out session. For example, a stored 2
     * while logged in sends sex=2 through updateProfileField type 3.
     */
    public static void syncSexToServer() {
        int lastSexSelected = PrefsStore.getInstance().getInt("sex_select_value", 0);
        if (lastSexSelected != 0 && lastSexSelected != -1 && UserSession.getInstance().isLoggedIn()) {
            final long time = System.currentTimeMillis();
            updateProfileField(String.valueOf(lastSexSelected), null, 3, TAG, new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    // parse user info
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "updateUserInfoAction onResponse jsonObject = " + jsonObject);
                    }
                    boolean updateSuccess = false;
                    if (jsonObject != null) {
                        if (TextUtils.equals(jsonObject.optString("msg"), "ok") && TextUtils.equals(jsonObject.optString("code"), "A0000")) {
                            JSONObject postObject = jsonObject.optJSONObject("data");
                            updateSuccess = postObject != null && postObject.optInt("ret", 0) == 1;
                        }
                    }
                    if (updateSuccess) {
                        UserParseUtils.parseUpdateUserInfo(jsonObject);
                        UserSession.getInstance().setVip(false);
                        UserEventPoster.postUserInfoEvent();
                        // Writing -1 makes later calls skip until a new value is stored. On
                        // failure the value stays, so the next call sends it again.
                        PrefsStore.getInstance().putIntAsync("sex_select_value", -1);
                        // EmptyModel is posted only when the reply arrives within 1000 ms of
                        // sending; slower successes update silently.
                        if (System.currentTimeMillis() - time < 1000) {
                            EventBus.getDefault().post(new EmptyModel());
                        }
                        DebugLog.e(TAG, "sync user gender to server successful!!");
                    }
                }

                // Failures are ignored here; the stored value is left for a later retry.
                @Override
                public void onFailure(NetException error) {
                }
            });
        }
    }

}
