/*
 * Rate-limits push notifications so at most one is shown per spacing interval, 60 seconds by
 * default. showOrQueue compares now with the "lastShowPushTime" preference. When enough time has
 * passed, it records the time and tells the caller to show the message. Otherwise it stores the
 * message as a type-0 row in the PushMsgModel table on a pool thread and schedules a check. A
 * handler on a background thread rechecks after each interval and shows the lowest-id pending row,
 * repeating until none remain. showMessageAsync stores the message as type 1 and starts
 * DisturbMessageService. Storage failures fall back to showing the message at once.
 */
package com.kg.v1.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanveto.push.IMessage;
import com.mirovex.v1.databases.model.PushMsgModel;
import com.mirovex.v1.databases.model.PushMsgModelAdapter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.context.AppContextHolder;
import app.common3.PrefsStore;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class PushSpacingController {


    private static final String TAG = "PushSpacingTask";
    /**
     * The handler message code for the delayed check of the queue.
     */
    private static final int MSG_CHECK_NEXT = 9;

    /**
     * In milliseconds. Used both as the minimum gap between shown pushes and as the delay before
     * each recheck.
     */
    private long spacingMillis = 60 * 1000;

    private PushHandler handler;

    /**
     * getLooper waits until the started thread has its looper, so the handler is bound to the
     * "kg-push" thread.
     */
    private PushSpacingController() {

        DebugLog.w(TAG, TAG + " : " + this.hashCode());

        PushThread thread = new PushThread();
        thread.start();

        handler = new PushHandler(thread.getLooper());
    }

    /**
     * The instance is created when this holder class is first used. getInstance's null check only
     * matters if the field is ever cleared.
     */
    private static class InstanceHolder {
        static volatile PushSpacingController instance = new PushSpacingController();
    }

    public static PushSpacingController getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (PushSpacingController.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new PushSpacingController();
                }
            }
        }

        return InstanceHolder.instance;
    }

    /**
     * Takes the type-0 row with the lowest id and deletes it before deserializing and showing it
     * with source "202". It then records the show time and schedules the next check. When no row
     * is pending, it returns without scheduling, which ends the loop until another message is
     * queued. Exceptions are printed and also stop the loop.
     */
    private void uploadPendingPush() {

        try {

            List<PushMsgModel> list = SQLite.select()
                    .from(PushMsgModel.class)
                    .where(PushMsgModelAdapter.typeProperty.is(0))
                    .limit(1)
                    .orderBy(PushMsgModelAdapter.idProperty, true)
                    .queryList();

            if (list == null || list.isEmpty()) {
                return;
            }

            DebugLog.d(TAG, TAG + " acosUploadPush : " + list.size());

            PushMsgModel pushMsgModel = list.get(0);

            SQLite.delete().from(PushMsgModel.class).where(PushMsgModelAdapter.idProperty.eq(pushMsgModel.get_id())).execute();

            BaseMessage message = new GsonBuilder().create().fromJson(pushMsgModel.json, new TypeToken<BaseMessage>() {
            }.getType());

            PushView.showMsgNotification(AppContextHolder.getAppContext(),
                    message, "202");
            PrefsStore.getInstance()
                    .putLongAsync("lastShowPushTime", System.currentTimeMillis());

            getInstance().scheduleNext();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查是否需要缓存
     *
     * @return true:需要推送 false:需要缓存消息，启动任务再推送
     */
    public static boolean showOrQueue(IMessage message) {
        // The gap must be strictly greater than the spacing. With 60000 ms spacing and a last show
        // at t=100000, a message at t=130000 (gap 30000) is queued, while one at t=170000 (gap
        // 70000) is shown.
        boolean showNow = false;
        if (System.currentTimeMillis() - PrefsStore.getInstance().getLong("lastShowPushTime", 0L) > getInstance().getSpacingMillis()) {
            PrefsStore.getInstance()
                    .putLongAsync("lastShowPushTime", System.currentTimeMillis());
            showNow = true;
        } else {
            getInstance().queueMessage(message);
        }
        return showNow;
    }

    public void setSpacingMillis(long spacingMillis) {
        this.spacingMillis = spacingMillis;
    }

    public long getSpacingMillis() {
        return spacingMillis;
    }

    /**
     * Removing any pending check first keeps at most one MSG_CHECK_NEXT in the queue, so each call
     * restarts the full delay.
     */
    public void scheduleNext() {
        handler.removeMessages(MSG_CHECK_NEXT);
        handler.sendEmptyMessageDelayed(MSG_CHECK_NEXT, spacingMillis);
    }

    /**
     * Runs the database write off the calling thread. If storing or scheduling throws, the message
     * is shown immediately with source "203" rather than dropped.
     */
    protected void queueMessage(final IMessage message) {

        ThreadPools.getInstance().post(new Runnable() {

            @Override
            public void run() {
                try {
                    persistMessage(message);
                    getInstance().scheduleNext();
                } catch (Throwable e) {
                    PushView.showMsgNotification(AppContextHolder.getAppContext(),
                            message, "203");
                }
            }
        });
    }

    /**
     * Stores the message as type 1, which uploadPendingPush never selects because it reads only
     * type 0. The fallback with source "204" runs only when saving throws, since
     * startDisturbService catches its own exceptions.
     */
    public void showMessageAsync(final Context context, final IMessage message) {

        ThreadPools.getInstance().post(new Runnable() {

            @Override
            public void run() {

                boolean opened = false;
                try {
                    saveMessage(message, 1);
                    opened = true;
                    startDisturbService(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (!opened) {
                        PushView.showMsgNotification(AppContextHolder.getAppContext(),
                                message, "204");
                    }
                }
            }
        });

    }

    /**
     * Exceptions from startService are printed and not passed on to the caller.
     */
    public static void startDisturbService(Context context) {
        try {
            context.startService(new Intent(context, DisturbMessageService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class PushThread extends HandlerThread {

        public PushThread() {
            super("kg-push");
        }
    }

    private class PushHandler extends Handler {
        public PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the interval has passed, the oldest pending row is shown. Otherwise the check
            // is pushed back by another full interval.
            if (msg.what == MSG_CHECK_NEXT) {
                if (System.currentTimeMillis() - PrefsStore.getInstance()
                        .getLong("lastShowPushTime", 0L) > getInstance().getSpacingMillis()) {
                    uploadPendingPush();
                } else {
                    getInstance().scheduleNext();
                }
            }
        }
    }

    private void persistMessage(IMessage message) throws Throwable {
        saveMessage(message, 0);
    }

    /**
     * Upserts by message id: an existing row gets the new type, JSON and timestamp and is updated;
     * otherwise a new row is inserted. Any field named "mMessage" is left out of the JSON.
     */
    private void saveMessage(IMessage message, int type) throws Throwable {

        PushMsgModel pushMsgModel = SQLite.select()
                .from(PushMsgModel.class)
                .where(PushMsgModelAdapter.msgIdProperty.eq(message.getId()))
                .querySingle();

        GsonBuilder builder = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals("mMessage");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        String json = builder.create().toJson(message);

        DebugLog.w("Push", "showMsgSpacingTime : " + json);

        PushMsgModel dtoEntity = new PushMsgModel(type);
        if (pushMsgModel != null) {
            pushMsgModel.type = type;
            dtoEntity = pushMsgModel;
        }
        dtoEntity.json = json;
        dtoEntity.msgId = message.getId();
        dtoEntity.timestamp = System.currentTimeMillis();

        if (pushMsgModel != null) {
            dtoEntity.update();
        } else {
            dtoEntity.insert();
        }
    }


}
