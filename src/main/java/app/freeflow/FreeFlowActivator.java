/*
 * Tries to turn on a free mobile-data mode and keeps the outcome as an int preference that every
 * branch reads or writes. A stored value of 2 stops all work. On 4G, when the carrier check
 * passes, it posts one request; a non-empty reply stores 1 or 0 from the parsed success flag,
 * posts the matching status on the EventBus and refreshes a notification. In any other case, while
 * online without wifi, a stored positive value is reset to 0.
 */
package app.freeflow;

import android.text.TextUtils;

import com.kg.v1.eventbus.FreeFlowActivationStatus;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;

import app.common3.AppPreferences;

import app.context.AppContextHolder;

import app.endpoints.AppEndpoints;

import app.feed.card.CardParser;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonUtils;

public class FreeFlowActivator {
    private static final String TAG = "CellularFree";

    /**
     * The result arrives later through the preference, the event bus and the notification, never
     * as a return value.
     */
    public static void activate() {
        int freeFlowActivationStatus = AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0);
        // Any value other than 2, including the default 0 when nothing is stored, lets the check
        // run again.
        if (freeFlowActivationStatus != 2) {
            if (NetWorkTypeUtils.is4G(AppContextHolder.getAppContext()) && CommonUtils.isChinaUnicom(AppContextHolder.getAppContext())) {
                String url = AppEndpoints.V1ApiPaths.V1_CHECK_DWK;

                NetGo.post(url).enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        String json = response.getBody();
                        if (!TextUtils.isEmpty(json)) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d(TAG, "requestFreeFlowConfig result:" + json);
                            }
                            // The whole body goes to the shared parser, and any reply it does not
                            // count as success takes the 0 branch.
                            boolean isSuc = CardParser.isSuccessResult(json);
                            if (isSuc) {
                                AppPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 1);
                                EventBus.getDefault().post(FreeFlowActivationStatus.ACTIVATED);
                            } else {
                                AppPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 0);
                                EventBus.getDefault().post(FreeFlowActivationStatus.INACTIVATED);
                            }
                            // A new empty event is sent after both outcomes, so the notification
                            // is refreshed whether or not activation succeeded.
                            FreeFlowStatusEvent event = new FreeFlowStatusEvent();
                            WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).showNotification(event);
                        }
                    }

                    // A failed request changes nothing: the stored status and the notification
                    // keep their previous state.
                    @Override
                    public void onFailure(NetException exception) {

                    }
                });
            } else {
                // Not on Unicom 4G: clear a stored activation while online without wifi
                if (!NetworkUtils.isWifi(AppContextHolder.getAppContext()) &&
                        NetworkUtils.isNetworkAvailabe(AppContextHolder.getAppContext())) {
                    // A stored 2 cannot reach this point because of the outer check, so only a
                    // stored 1 is reset here.
                    if (AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0) > 0) {
                        AppPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 0);
                    }
                }
            }
        }

    }
}
