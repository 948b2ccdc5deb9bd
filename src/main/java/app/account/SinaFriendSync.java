/*
 * Checks and runs a Weibo friend sync for the signed-in user, then uploads the friend list to the
 * app server. Both startSync and checkAndSync post a ValueHolder(MSG_SYNC_FRIENDS) start event.
 * fetchSinaFriends then asks UserProtocolController for one page of friends. A non-empty result is
 * queued on a main-looper Handler, which calls syncFriendList to turn it into a JSON array for
 * postFriendList. Every fetch path ends by posting ValueHolder(MSG_SAVE_FRIENDS) as the end event.
 * A successful upload writes the time and phone that needsSync reads, which suppresses the next
 * sync for a day.
 */
package app.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.model.ValueHolder;
import app.common3.PrefsStore;
import app.endpoints.AppEndpoints;

import com.mirovex.model.UserBean;
import com.mirovex.model.UserPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

public class SinaFriendSync {

    private static final String TAG = "SinaSync";

    /**
     * The same codes serve as Handler message types and as the ValueHolder payloads posted to
     * EventBus: 1 marks the start of a sync, and 2 marks both a queued friend list and the end
     * event.
     */
    private static final int MSG_SYNC_FRIENDS = 1;
    private static final int MSG_SAVE_FRIENDS = 2;

    /**
     * 1000*60*60*24 = 86,400,000 ms, well inside the int range, so the multiplication cannot
     * overflow.
     */
    private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * Bound to the main looper, so syncFriendList runs on the main thread whichever thread the
     * network callback arrives on.
     */
    private Handler handler = new FriendHandler();

    private SinaFriendSync() {
    }

    public static SinaFriendSync getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static SinaFriendSync INSTANCE = new SinaFriendSync();
    }

    /**
     * True when more than a day has passed since the last upload or the phone differs from the one
     * stored then. With nothing stored, the time defaults to 0, so the first call is always true;
     * a new login with another phone also forces a sync.
     */
    public boolean needsSync() {
        long lastsyncTime = PrefsStore.getInstance().getLong("kg_friend_sync_sina_time", 0L);
        String lastSinaSyncUid = PrefsStore.getInstance().getString("last_sina_friend_sync_uid", "");
        return System.currentTimeMillis() - lastsyncTime > ONE_DAY_MILLIS || !lastSinaSyncUid.equals(UserSession.getInstance().getPhone());
    }

    /**
     * Unlike checkAndSync, this skips needsSync and always fetches.
     */
    public void startSync() {
        EventBus.getDefault().post(new ValueHolder(MSG_SYNC_FRIENDS));
        fetchSinaFriends();
    }

    public void checkAndSync() {
        EventBus.getDefault().post(new ValueHolder(MSG_SYNC_FRIENDS));

        if (needsSync()) {
            fetchSinaFriends();
        } else {
            EventBus.getDefault().post(new ValueHolder(MSG_SAVE_FRIENDS));
        }
    }

    public void fetchSinaFriends() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "getSinaFriendList check:" + needsSync() + " openId:" + UserSession.getInstance().getCoverUrl());
        }
        // Both values come from UserSession, one as the Weibo access token and one as the uid for
        // fetchWeiboFriends, under the getter names used here.
        final String pageToken = UserSession.getInstance().getSessionId();
        final String openId = UserSession.getInstance().getCoverUrl();
        // Without both values nothing is requested and the end event is posted at once.
        if (!TextUtils.isEmpty(pageToken) && !TextUtils.isEmpty(openId)) {
            try {
                UserProtocolController.fetchWeiboFriends(pageToken, openId,
                        0, new StringCallback() {
                            @Override
                            public void onSuccess(NetResponse<String> response) {
                                String result = response.getBody();
                                // A body that does not parse to a UserPage goes to the else branch
                                // and only the end event is posted.
                                UserPage page = GsonUtils.fromJson(result, UserPage.class);
                                if (page != null) {
                                    List<UserBean> list = page.getUsers();
                                    if (DebugLog.isDebug()) {
                                        DebugLog.d(TAG, "getSinaFriendList listSize:" + result);
                                    }
                                    if (list != null && list.size() > 0) {
                                        // The list is handed to the main-looper handler instead of
                                        // being uploaded on the callback thread; an empty or null
                                        // list queues nothing.
                                        Message message = Message.obtain();
                                        message.obj = list;
                                        message.what = MSG_SAVE_FRIENDS;
                                        handler.sendMessage(message);
                                    }
                                    // Posted right after queueing, so listeners see the end event
                                    // before syncFriendList has built or sent anything.
                                    EventBus.getDefault().post(new ValueHolder(MSG_SAVE_FRIENDS));
                                } else {
                                    EventBus.getDefault().post(new ValueHolder(MSG_SAVE_FRIENDS));
                                }
                            }

                            @Override
                            public void onFailure(NetException error) {
                                if (DebugLog.isDebug()) {
                                    DebugLog.d(TAG, "getSinaFriendList nextPage:" + error);
                                }
                                EventBus.getDefault().post(new ValueHolder(MSG_SAVE_FRIENDS));
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ValueHolder(MSG_SAVE_FRIENDS));
            }
        } else {
            EventBus.getDefault().post(new ValueHolder(MSG_SAVE_FRIENDS));
        }
    }

    /**
     * Maps each user to {"name","id"} in list order. A null or empty list still yields an empty
     * array, which is posted too. If a put throws, the entries added so far stay and are still
     * sent.
     */
    protected void syncFriendList(final List<UserBean> userList) {
        JSONArray ja = null;
        try {
            ja = new JSONArray();
            if (userList != null && !userList.isEmpty()) {
                for (UserBean user : userList) {
                    JSONObject jo = new JSONObject();
                    jo.put("name", user.getName());
                    jo.put("id", user.getId());
                    ja.put(jo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ja is assigned before anything in the try can throw, so this is true on every path.
        if (ja != null) {
            postFriendList(ja);
        }
    }


    /**
     * Sends the array as the "detail" string with type "2" to V1_ADD_FRIEND; callbacks are not
     * forced onto the main thread.
     */
    public static void postFriendList(final JSONArray ja) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("detail", ja.toString());
        PostRequest request = NetGo.post(AppEndpoints.V1ApiPaths.V1_ADD_FRIEND)
                .addObjectParams(params)
                .tag("syncSinaFriendListToServer").requestType(0)
                .callBackInMainThread(false);

        request.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> resp) {
                DebugLog.w(TAG, "syncSinaFriendsToServer onOptSucc : " );
                // These two keys are exactly what needsSync reads, so the next day's check only
                // fires after this success.
                PrefsStore.getInstance().putLongAsync("kg_friend_sync_sina_time", System.currentTimeMillis());
                PrefsStore.getInstance().putStringAsync("last_sina_friend_sync_uid", UserSession.getInstance().getPhone());
            }

            // Nothing is stored on failure, so needsSync stays true and the next checkAndSync
            // tries again.
            @Override
            public void onFailure(NetException error) {

            }
        });
    }

    /**
     * Handles MSG_SYNC_FRIENDS by fetching again and MSG_SAVE_FRIENDS by uploading. In the code
     * shown, only fetchSinaFriends sends messages here, and only MSG_SAVE_FRIENDS.
     */
    private static class FriendHandler extends Handler {
        FriendHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SYNC_FRIENDS) {
                SinaFriendSync.getInstance().fetchSinaFriends();
            } else if (msg.what == MSG_SAVE_FRIENDS) {
                // Safe only because the sole sender puts the List<UserBean> from UserPage.getUsers
                // in obj.
                SinaFriendSync.getInstance().syncFriendList((List<UserBean>) msg.obj);
            }
        }
    }
}
