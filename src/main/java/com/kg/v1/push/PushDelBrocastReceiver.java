/*
 * Turns three broadcasts into statistics reports; their actions are prefixed with the app package
 * name. A deleted-notification broadcast carrying a VideoPushMsg under push_extra_id sends the
 * push_del_by_sys event through PushView. The two call actions read a source int (-1 when absent)
 * and an optional package name, then report lb_wake_bb_up or bb_wake_lb_up. Any other action is
 * ignored.
 */
package com.kg.v1.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import constants.AppConstants;

import statistics.StatisticsReporter;

import java.io.Serializable;
import java.util.HashMap;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class PushDelBrocastReceiver extends BroadcastReceiver
{
    public static final String ACTION_NOTIFICATION_DELETED = AppConstants.PACKAGE_NAME+".action.NOTIFICATION_DELETED";
    public static final String PUSH_EXTRA_ID_KEY ="push_extra_id";

    public static final String CALL_FROM_KEY = "callFrom";
    /**
     * Private, unlike the other keys, and read only inside onReceive.
     */
    private static final String CALL_FROM_PKG_KEY = "callFromPkg";
    public static final String ACTION_CALL = AppConstants.PACKAGE_NAME+".action.CALL";
    public static final String ACTION_OTHERS_CALL = AppConstants.PACKAGE_NAME+".others.action.CALL";

    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (TextUtils.equals(action,ACTION_NOTIFICATION_DELETED))
        {
            Serializable serializable = IntentUtils.getSerializableExtra(
                intent,PUSH_EXTRA_ID_KEY);
            if (null != serializable )
            {
                // Serializable extras of any other type are ignored, so no deletion event is sent
                // for them.
                if (serializable instanceof PushView.VideoPushMsg)
                {
                    PushView.sendStatisticsEvent((PushView.VideoPushMsg) serializable,"push_del_by_sys");
                }
            }
        }else if (TextUtils.equals(action,ACTION_CALL))
        {
            int from =IntentUtils.getIntExtra(intent,CALL_FROM_KEY,-1);
            String from2 =IntentUtils.getStringExtra(intent,CALL_FROM_PKG_KEY);
            // "source" is always put, even as -1 when the sender gave no int. "pkgName" is added
            // only when non-empty.
            HashMap params = new HashMap<>();
            params.put("source", from);
            if (!TextUtils.isEmpty(from2)){
                params.put("pkgName", from2);
            }
            StatisticsReporter.reportEvent("lb_wake_bb_up", params);
            if (DebugLog.isDebug()){
                DebugLog.d("ThirdAliveSdk","from="+from2);
            }
        }else  if (TextUtils.equals(action,ACTION_OTHERS_CALL))
        {
            // Mirrors the ACTION_CALL branch; only the reported event name differs.
            int up =IntentUtils.getIntExtra(intent,CALL_FROM_KEY,-1);
            String up2 =IntentUtils.getStringExtra(intent,CALL_FROM_PKG_KEY);
            HashMap params = new HashMap<>();
            params.put("source", up);
            if (!TextUtils.isEmpty(up2)){
                params.put("pkgName", up2);
            }
            StatisticsReporter.reportEvent("bb_wake_lb_up",
                params);
            if (DebugLog.isDebug()){
                DebugLog.d("ThirdAliveSdk","up="+up2);
            }
        }
    }


}
