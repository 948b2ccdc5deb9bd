/*
 * Handles the alarms set by DisturbMessageService, each carrying one stored PushMsgModel. While
 * do-not-disturb applies, it restarts the spacing service and leaves the stored message in place.
 * Otherwise it deletes the message's row and shows it as a notification, parsed from its JSON as a
 * BaseMessage.
 */
package com.kg.v1.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveto.push.IMessage;
import com.mirovex.v1.databases.model.PushMsgModel;
import com.mirovex.v1.databases.model.PushMsgModelAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.common3.PrefsStore;
import app.context.AppContextHolder;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.DataUtils;

public class DisturbMessageReciver extends BroadcastReceiver {

    public final static String ACTION_DISTURB_COUNTDOWN_ALARM = "action_disturb_message_countdown_alarm";

    @Override

    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getAction().equals(ACTION_DISTURB_COUNTDOWN_ALARM)) {

            // push_notify_ctrl 1 blocks only inside the quiet period from DataUtils, 2 blocks all
            // day, and 0 or any other value never blocks.
            int notifyCtrl = PrefsStore.getInstance().getInt("push_notify_ctrl", 0);
            // 1: 仅在免打扰时段内不打扰, 2: 全天不打扰
            if ((notifyCtrl == 1 && DataUtils.isDisturbMsgTimeScope()) ||
                    notifyCtrl == 2) {
                DebugLog.d("onReceive", "Don't Disturb Message : " + notifyCtrl);
                PushSpacingController.startDisturbService(context);
                return;
            }


            PushMsgModel pushMsgModel = (PushMsgModel) intent.getSerializableExtra("PushMsgModel");
            if (pushMsgModel != null) {
                // Deleting the row first keeps a later service run, which selects the remaining
                // type 1 rows, from scheduling this message again.
                SQLite.delete().from(PushMsgModel.class).where(PushMsgModelAdapter.idProperty.eq(pushMsgModel.get_id())).execute();
                Gson gson = new GsonBuilder().create();
                IMessage message = gson.fromJson(pushMsgModel.json, new TypeToken<BaseMessage>() {
                }.getType());

                PushView.showMsgNotification(AppContextHolder.getAppContext(),
                        message, "201");
            }

        }
    }
}
