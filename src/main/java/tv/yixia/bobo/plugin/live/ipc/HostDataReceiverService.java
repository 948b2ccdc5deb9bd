/*
 * Host-side bound service that hands out a binder through which another process calls into this
 * app. Each call acts right away. Event JSON goes to the logger, and a HostCallRemoteInterface
 * callback is kept in a field. Small integer codes trigger a logout or a cached-record check. Push
 * lists are rebuilt into cached records before LocalMessageService is started, share requests are
 * converted and shared, and a Bundle is filled with a string picked by a code. The lifecycle
 * overrides only defer to Service.
 */
package tv.yixia.bobo.plugin.live.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import app.context.AppContextHolder;
import app.common3.AppInfo2;
import app.common3.PrefsStore;
import app.logger.LoggerDeliver;

import com.lanveto.player.R;
import com.mirovex.model.CacheRecord;
import com.kg.v1.push.LocalMessageService;
import com.kg.v1.redpacket.RedPacketConfiguration;

import java.util.List;

import org.json.JSONObject;

import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.base.plugin.impl.kk.ShareBean;

import video.yixia.tv.bbuser.account.AccountManagerFragment;
import video.yixia.tv.bbuser.share.ShareHelper;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 接收IPC消息的服务
 */
@Deprecated
public class HostDataReceiverService extends Service {

    private static final String TAG = "HostDataReceiverService";
    /**
     * Last callback passed to registerCallback; each registration replaces the previous one, and
     * the field stays null until the first.
     */
    private HostCallRemoteInterface callback;

    public HostDataReceiverService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance, so all clients share one callback field.
        return binder;
    }

    private final RemoteCallHostInterface.RemoteCallHostStub binder = new RemoteCallHostInterface.RemoteCallHostStub() {

        @Override
        public void sendMessage(String eventJson) throws RemoteException {
            if (DebugLog.isDebug()) {
                Log.d(TAG, "eventJson = " + eventJson);
            }
            // Malformed JSON is only printed, so that event is dropped and the remote caller sees
            // no error.
            try {
                JSONObject jsonObject = new JSONObject(eventJson);
                LoggerDeliver.logJson(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void registerCallback(HostCallRemoteInterface callback) throws RemoteException {
            // 保存回调对象
            HostDataReceiverService.this.callback = callback;
        }

        @Override
        public String getHostName() throws RemoteException {
            // Returns the jump URL of the red-packet float node, or null when no float node is
            // set.
            return RedPacketConfiguration.getInstance().getFloatNode() != null ? RedPacketConfiguration.getInstance().getFloatNode().getJumpUrl() : null;
        }

        @Override
        public int queryCode(int queryCode) throws RemoteException {
            // Codes other than 1 and 2 return 0 with no side effect. Code 1 logs out silently and
            // also returns 0. Code 2 returns 1 when an active answer-live record is cached and 0
            // otherwise.
            int result = 0;
            if (queryCode == 1) {
                AccountManagerFragment.silentLogout(AppContextHolder.getAppContext());
            } else if (queryCode == 2) {
                boolean hasActive = CacheRecord.hasActiveAnswerLive();
                if (DebugLog.isDebug()) {
                    Log.d(TAG, "checkIsAlreadySetLocalPush isMessageTodayInStack:" + hasActive);
                }
                result = hasActive ? 1 : 0;
            }
            return result;
        }

        @Override
        public void pushMessages(List<LocalMgsPush> messages) throws RemoteException {
            // A null or empty list returns early, leaving the existing records and not starting
            // LocalMessageService.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            if (DebugLog.isDebug()) {
                for (LocalMgsPush push : messages) {
                    Log.d(TAG, "setLocalPush msg:" + push.getTitle() + " time:" + push.getTimeStamp());
                }
            }
            // Old answer-live records are deleted first, so the incoming list replaces them
            // instead of adding to them.
            CacheRecord.deleteAnswerLive();
            try {
                for (LocalMgsPush push : messages) {
                    // An empty title falls back to the app name string resource.
                    CacheRecord.saveRecord(TextUtils.isEmpty(push.getTitle())
                            ? AppContextHolder.getAppContext().getString(R.string.app_name) : push.getTitle(),
                            push.getDescription(),
                            "answerLive", String.valueOf(push.getLiveId()), String.valueOf(push.getGroupId()), (int) push.getTimeStamp());
                }
            } catch (Exception e) {
                // A failure stops saving the rest of the list, yet the service below is still
                // started with whatever was saved.
                DebugLog.e(TAG, "setLocalPush error:" + e.getMessage());
            }
            Intent i = new Intent(HostDataReceiverService.this, LocalMessageService.class);
            startService(i);
        }

        @Override
        public void shareBean(ShareBean box) throws RemoteException {
            // Copies the incoming share fields into the host's own ShareBean; the share type is
            // always 5, and the thumbnail URL becomes the image URL.
            com.kg.v1.share.ShareBean shareBean = new com.kg.v1.share.ShareBean()
                    .setShareTitle(box.shareTitle)
                    .setShareWebUrl(box.shareWebUrl)
                    .setShareImageUrl(box.shareThumbUrl)
                    .setShareType(5)
                    .setShareWay(box.shareWay)
                    .setFrom(box.from)
                    .setShareContent(box.shareContent)
                    .setShareId(box.shareId)
                    .setContentId(box.contentId);
            ShareHelper.share(AppContextHolder.getAppContext(), shareBean);
        }

        @Override
        public void syncBundle(Bundle bundle) throws RemoteException {
            int what = bundle.getInt("whatDef");
            // The result goes into the same Bundle under _data. Code 258 gives the app channel,
            // and 260 gives a stored preference string that defaults to empty. Code 259 gives the
            // device model or, when that is empty, a stored preference string. Any other code
            // leaves the Bundle unchanged.
            if (what == 258) {
                String channel = AppInfo2.appChannel;
                bundle.putString("_data", channel);
            } else if (what == 260) {
                String abcode = PrefsStore.getInstance().getString("LanmeZaAbTestkey", "");
                bundle.putString("_data", abcode);
            } else if (what == 259) {
                String imei = TextUtils.isEmpty(AppInfo2.deviceModel) ? PrefsStore.getInstance().getString("kgUserToken", "") : AppInfo2.deviceModel;
                bundle.putString("_data", imei);
            }
        }

        @Override
        public int processRequest(int what, int arg1, String arg2) throws RemoteException {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2);
            }
            // Always answers 0; the arguments are only logged when debug logging is on.
            return 0;
        }
    };


}
