/*
 * Installs itself as the process-wide uncaught exception handler and, on a crash, reports the
 * stack trace through StatisticsReporter, keeping a per-day count in PrefsStore. init must run
 * first; it keeps the previous default handler, and uncaughtException calls that handler, waits
 * 100 ms and then kills the process. The stored count has the form "<day>_<n>"; a crash is
 * reported while n is at most MAX_CRASH_COUNT, and a trace containing a set notification message
 * also switches two AppPreferences flags.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.common3.AppPreferences;
import app.common3.PrefsStore;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 异常信息处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String BAD_NOTIFICATION_MSG = "Bad notification posted from package tv.yixia.bobo";
    public static final String LOG_TAG = "CrashHandler";
    /**
     * Reports are sent while the stored count is 0 through 50, so at most 51 are sent per day.
     */
    private static final int MAX_CRASH_COUNT = 50;
    /**
     * Reports longer than this are cut to MAX_LOG_LENGTH - 1 characters, i.e. 4095.
     */
    private static final int MAX_LOG_LENGTH = 4 * 1024;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    private String crashDate;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Saves the previous default handler before replacing it so a crash can still be passed on.
     */
    public void init(Context ctx, String processName) {
        this.context = ctx;
        this.processName = processName;
        DebugLog.i(LOG_TAG, "init>>>processName = " + processName);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void init(Context ctx) {
        init(ctx, null);
    }

    /**
     * Set by init and written into each report header; null when the one-argument init was used.
     */
    public String processName;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // do log+statistics:
        ex.printStackTrace();
        Log.e(LOG_TAG, "***********崩溃啦**********" + ex);
        if (DebugLog.isDebug()) {
           DebugLog.e(LOG_TAG, android.os.Process.myPid()+"******投递进程 = " +getProcessName(context));
        }

        // recordCrash returns false in every branch, so the saved handler always runs here when
        // one exists and is not this instance.
        if (!recordCrash(ex)) {
            if (defaultHandler != null && defaultHandler != this) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
        try {
            // A short pause before the process is killed.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        Log.e(LOG_TAG, "***********杀掉崩溃进程**********");
        //可选择关闭闪退进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Finds this process's name by matching the current pid against the running processes; returns
     * null when no context, no ActivityManager or no match.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null)
                return null;
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * save log
     */
    private boolean recordCrash(Throwable ex) {
        // The count is read, the log reported, then the incremented count stored. Example: stored
        // value is today's string plus "_7"; 7 is at most 50, so the trace is reported and today's
        // string plus "_8" is saved.
        if (ex != null) {
            int crashCount = getTodayCrashCount();
            if (crashCount <= MAX_CRASH_COUNT) {
                saveCrashLog(ex);
                crashCount = crashCount + 1;
                saveCrashCount(crashCount);
                return false;
            } else {
                DebugLog.i(LOG_TAG, "超过当前最大投递次数>50");
                return false;
            }
        }
        return false;
    }

    /**
     * 获取今天crash crashCount
     */
    private int getTodayCrashCount() {
        int crashCount = 0;
        try {
            String today = dateFormat.format(new Date());
            // Counts only when the stored value begins with today's date; a value from another day
            // or one that fails to parse counts as 0, which starts each day from zero.
            String countStr = PrefsStore.getInstance().getString("kg_crash_count",null);
            if (!TextUtils.isEmpty(countStr) && countStr.startsWith(today)) {
                crashCount = Integer.parseInt(countStr.substring(countStr.lastIndexOf("_") + 1));
            }
        } catch (Exception e) {
            DebugLog.i(LOG_TAG,"2222");
        }
        return crashCount;
    }

    private void saveCrashCount(int crashCount) {
        // save date
        crashDate = dateFormat.format(new Date());
        // The date and count are joined with an underscore, matching the lastIndexOf("_") parse in
        // getTodayCrashCount.
        String crashDateAndCount = crashDate + "_" + crashCount;
        PrefsStore.getInstance().putStringAsync("kg_crash_count", crashDateAndCount);
    }

    /**
     * save log
     */
    private void saveCrashLog(Throwable ex) {
        // save log
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String result = info.toString();
        String resultHeader = buildLogHeader();
        String fullLog = resultHeader + result;
        // A trace containing this notification message switches off the calendar option in
        // AppPreferences and records that it crashed.
        if(!TextUtils.isEmpty(fullLog) && fullLog.contains(BAD_NOTIFICATION_MSG)){
            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_crash",true);
            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_open",false);
        }
        // Cuts the combined header and trace before reporting.
        if (!TextUtils.isEmpty(fullLog) && fullLog.length() > MAX_LOG_LENGTH) {
            fullLog = fullLog.substring(0, MAX_LOG_LENGTH - 1);
        }
        StatisticsReporter.getInstance().report(fullLog);
    }

    private String buildLogHeader() {
        // Header: process name, current time in milliseconds and a fixed separator, placed before
        // the stack trace.
        StringBuilder sb = new StringBuilder();
        sb.append("Catch processName:");
        sb.append(processName);
        sb.append(" - ");
        sb.append(System.currentTimeMillis());
        sb.append(">>>@-->>>");
        return sb.toString();
    }
}
