/*
 * IntentService that loads every stored push message of type 1, in ascending id order, and sets
 * one RTC alarm per message aimed at DisturbMessageReciver. The alarms are spaced by the
 * controller's interval: the message at index n gets the time that DataUtils computes for n times
 * that interval. Each PendingIntent uses the message id as its request code, so scheduling the
 * same message again replaces its earlier alarm instead of adding a second one.
 */
package com.kg.v1.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.mirovex.v1.databases.model.PushMsgModel;
import com.mirovex.v1.databases.model.PushMsgModelAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.DataUtils;

public class DisturbMessageService extends IntentService {

    private static final String TAG = "DisturbMessageService";
    private AlarmManager alarmManager;

    public DisturbMessageService() {
        super("DisturbMessageService");
    }

    public DisturbMessageService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per service instance, before any intent is handled.
        alarmManager = ((AlarmManager) getSystemService(ALARM_SERVICE));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The query and the alarm scheduling run on the service's worker thread.
        new Runnable() {
            @Override
            public void run() {
                List<PushMsgModel> list = SQLite.select().from(PushMsgModel.class)
                        .where(PushMsgModelAdapter.typeProperty.is(1)).orderBy(PushMsgModelAdapter.idProperty, true).queryList();
                DebugLog.w(TAG, "onHandleIntent : " + (list == null ? "null" : list.size()));
                scheduleMessages(list);
            }
        }.run();
    }

    /**
     * Synchronized so that two runs cannot interleave their alarm scheduling.
     */
    private synchronized void scheduleMessages(List<PushMsgModel> list) {
        try {
            if (list != null && !list.isEmpty()) {
                long spacingMillis = PushSpacingController.getInstance().getSpacingMillis();
                int index = 0;
                for (PushMsgModel msgModel : list) {
                    Intent i = new Intent(this, DisturbMessageReciver.class);
                    i.setAction(DisturbMessageReciver.ACTION_DISTURB_COUNTDOWN_ALARM);
                    i.putExtra("PushMsgModel", msgModel);

                    /*
                     * 每次携带不同的 model 用不同的 requestCode 实现不同的 alram. */
                    PendingIntent sender = PendingIntent.getBroadcast(this, msgModel.get_id(), i, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Example: with a spacing of 60000 ms, the message at index 2 is set for
                    // getDisturbMsgTimeAtMillis(120000), and the first message for
                    // getDisturbMsgTimeAtMillis(0).
                    alarmManager.set(AlarmManager.RTC,
                            DataUtils.getDisturbMsgTimeAtMillis(index * spacingMillis), sender);
                    index ++;
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but alarms already set remain.
            e.printStackTrace();
        }
    }
}
