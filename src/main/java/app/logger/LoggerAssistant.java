/*
 * Buffers log entries as LogItem rows and sends them in batches through the injected LoggerInject,
 * on a dedicated HandlerThread that exists only in the main process. A delayed DELIVER_MSG is
 * re-armed after every pass, so delivery runs once per configured interval. Each pass reads the
 * oldest rows and caps them by count and byte size. It sends them as one JSON array, then deletes
 * the sent id range on success or bumps retry counts on failure. Realtime logs are sent at once on
 * LogExecutor and fall back to a stored row when the send fails.
 */
package app.logger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import logdb.LogDatabase;
import logdb.LogItem;
import logdb.LogItem_Table;
import logutil.LogConfig;
import logutil.LogExecutor;
import logutil.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LoggerAssistant {

    private static final String TAG = "LoggerAssistant";

    /**
     * Null outside the main process, which turns both scheduling methods into no-ops there.
     */
    private LoggerHandler handler;
    private static final int DELIVER_MSG = 9;

    private static volatile LoggerAssistant instance;
    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * other threads.
     */
    static LoggerAssistant getInstance() {
        if (instance == null) {
            synchronized (LoggerAssistant.class) {
                if (instance == null) {
                    instance = new LoggerAssistant();
                }
            }
        }
        return instance;
    }

    private LoggerAssistant() {
        Context context = LoggerDeliver.getConfig().getContext();
        // Only the main process runs the delivery loop; other processes can still save rows but
        // never send batches.
        if (LoggerUtils.isMainProcess(context)) {
            LoggerThread thread = new LoggerThread();
            thread.start();
            // getLooper blocks until the thread's looper exists, so the thread must be started
            // first.
            handler = new LoggerHandler(thread.getLooper());
            scheduleDeliver();
        }
    }

    /**
     * Removing the pending message first keeps at most one delivery queued, so repeated calls push
     * the next pass back by a full interval rather than stacking passes.
     */
    private void scheduleDeliver() {
        if (handler != null) {
            handler.removeMessages(DELIVER_MSG);
            handler.sendEmptyMessageDelayed(DELIVER_MSG, LoggerDeliver.getConfig().getDeliverIntervalMs());
        }
    }

    /**
     * Runs a pass as soon as the handler thread is free, replacing any pending delayed one.
     */
    private void triggerDeliver() {
        if (handler != null) {
            handler.removeMessages(DELIVER_MSG);
            handler.sendEmptyMessage(DELIVER_MSG);
        }
    }

    private class LoggerThread extends HandlerThread {
        LoggerThread() {
            super("bb-logger");
        }
    }

    private class LoggerHandler extends Handler {
        LoggerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELIVER_MSG) {
                deliverLogs();
            }
        }
    }

    /**
     * Runs only on the bb-logger thread, so passes never overlap. Every exit path calls
     * scheduleDeliver, which keeps the loop alive.
     */
    private void deliverLogs() {
        Context context = LoggerDeliver.getConfig().getContext();
        // Without network nothing is read; rows wait for the next interval.
        if (!LoggerUtils.isNetworkAvailable(context)) {
            scheduleDeliver();
            return;
        }

        List<LogItem> list;
        try {
            // Oldest first by ascending id, at most itemCountLimit rows (30 by default).
            list = SQLite.select()
                    .from(LogItem.class)
                    .limit(LoggerDeliver.getConfig().getItemCountLimit())
                    .orderBy(LogItem_Table.id, true)
                    .queryList();
        } catch (Exception e) {
            e.printStackTrace();
            scheduleDeliver();
            return;
        }

        if (LogConfig.isEnabled()) LogConfig.d(TAG, "acosUploadDeliver : " + list.size());
        if (list.size() > 0) {

            // Defaults to the newest row read. The loop overwrites it with the last row admitted
            // before the size cap.
            int lastItemIdMayBy = list.get(list.size() - 1).getId();
            JSONArray jsonArray = new JSONArray();
            long count = 0l;
            int size = 0;
            for (LogItem item : list) {
                // Null or empty rows are skipped and not counted in size, but a later id-range
                // delete still covers them.
                if (item == null || TextUtils.isEmpty(item.getContent())) {
                    continue;
                }

                try {
                    // Running byte total of the content strings. With the default 819200-byte cap
                    // and 300 KB rows, the first two rows pass at 300 KB and 600 KB, and the third
                    // reaches 900 KB and breaks the loop. Two rows are sent, and lastItemIdMayBy
                    // is the second row's id.
                    count += item.getContent().getBytes().length;
                    if (count > LoggerDeliver.getConfig().getDataSizeLimit()) {
                        break;
                    }
                    // Set before parsing, so a row whose content is not valid JSON is still
                    // counted and falls inside the deleted range without being sent.
                    lastItemIdMayBy = item.getId();
                    jsonArray.put(new JSONObject(item.getContent()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                size++;
            }
            int lastItemIdFinal = lastItemIdMayBy;

            if (LogConfig.isEnabled())
                LogConfig.d(TAG, "lastItemIdMayBy = " + lastItemIdMayBy + ";lastItemIdFinal : " + lastItemIdFinal + "; deliverIndex = " + size);
            // Nothing was admitted, for example when the first row alone exceeds the size cap.
            // Rows up to the first id are deleted so the next pass does not hit the same row
            // again.
            if (size == 0) {
                int finalExceptionItemId = list.get(0).getId();
                SQLite.delete(LogItem.class).where(LogItem_Table.id.lessThanOrEq(finalExceptionItemId)).execute();
                scheduleDeliver();
                return;
            }

            boolean result = deliver(jsonArray);
            if (LogConfig.isEnabled())
                LogConfig.e(TAG, " acosUploadDeliver : " + result);

            if (result) {
                try {
                    // Deletion is by id range, so every row at or below the last admitted id goes,
                    // skipped ones included.
                    SQLite.delete(LogItem.class).where(LogItem_Table.id.lessThanOrEq(lastItemIdFinal)).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only rows within the attempted range get a retry bump; rows past the size cap
                // are left untouched.
                List<LogItem> retryList = new ArrayList<>();
                for (LogItem item : list) {
                    if (item.getId() <= lastItemIdFinal) {
                        retryList.add(item);
                    }
                }
                retryLater(retryList);
            }
            scheduleDeliver();
        } else {
            scheduleDeliver();
        }
    }

    /**
     * With the default maxRetryCount of -1 nothing changes, and failed rows simply stay for the
     * next pass. Otherwise each row is either deleted once its retryCount reaches the limit, or
     * incremented and updated. With limit 3, a row at count 2 becomes 3, and on its next failure
     * it is deleted. Transaction errors are swallowed.
     */
    private void retryLater(List<LogItem> retryList) {
        if (retryList == null || retryList.isEmpty()) {
            return;
        }

        final int limit = LoggerDeliver.getConfig().getMaxRetryCount();
        if (limit <= 0) {
            return;
        }

        ProcessModelTransaction.Builder<LogItem> batch = new ProcessModelTransaction.Builder<>(new ProcessModelTransaction.ProcessModel<LogItem>() {
            @Override
            public void processModel(LogItem item, DatabaseWrapper wrapper) {
                if (item.getRetryCount() >= limit) {
                    item.delete();
                } else {
                    item.setRetryCount(item.getRetryCount() + 1);
                    item.update();
                }
            }
        });

        batch.addAll(retryList);
        try {
            FlowManager.getDatabase(LogDatabase.class).executeTransaction(batch.build());
        } catch (Exception e) {
        }
    }

    /**
     * Synchronous insert on the caller's thread; null input is ignored and save errors are only
     * printed.
     */
    void saveLog(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            LogItem item = new LogItem();
            item.setContent(json.toString());
            item.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same insert, run on LogExecutor so callers never block on the database.
     */
    void saveLogAsync(final JSONObject json) {
        if (json == null) {
            return;
        }

        LogExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogItem item = new LogItem();
                    item.setContent(json.toString());
                    item.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one entry on LogExecutor without waiting for the interval. If the send reports
     * failure, the entry is stored as a row and joins later batches.
     */
    void uploadLog(final JSONObject json) {
        LogExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(json);
                boolean result = deliver(jsonArray);
                if (LogConfig.isEnabled())
                    LogConfig.e(TAG, " acosUploadDeliver : " + result + "\n// jsonArray ：" + jsonArray);
                if (!result) {
                    saveLog(json);
                }
            }
        });
    }

    /**
     * The boolean from the host's LoggerInject decides between deleting and retrying.
     */
    private boolean deliver(JSONArray jsonArray) {
        return LoggerDeliver.getConfig().getInject().deliver(jsonArray);
    }
}
