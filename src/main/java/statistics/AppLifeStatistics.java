/*
 * Tracks app session start and exit timing in one shared instance and reports each as a statistics
 * event. enterApp and enterAppWithParams open a session through reportAppStart, which stamps
 * enterTime and exitTime with the same clock reading. reportAppStartFinish then reports the time
 * elapsed since enterTime once, and reportAppExit reports the time since exitTime once. A nonzero
 * exitTime marks an open session, so entering is ignored while a session is open and exiting is
 * ignored when none is. reset closes the session silently and makes onAppBackground do nothing
 * until the next start.
 */
package statistics;

import com.daldevik.facade.PlayerConstants;
import android.support.v4.util.ArrayMap;

import java.util.Map;

import app.account.UserSession;
import com.kg.v1.redpacket.RedPacketCache;
import com.kg.v1.welcome.AdWelcomeManager;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 类描述：app生命周期统计，记录启动、退出等类型
 */

public class AppLifeStatistics implements PlayerConstants {

    private static final String TAG = "StatisticsForAppLife";

    /**
     * Start timestamp in ms; zero means no start-finish report is pending, and it is zeroed after
     * that report or by reset.
     */
    private long enterTime = 0;

    /**
     * Nonzero only while a session is open; it gates both enterAppWithParams and reportAppExit.
     */
    private long exitTime = 0;

    /**
     * Last reported start type; stays 1 until a start is reported, and reset restores 1.
     */
    private int startType = 1;

    /**
     * reportAppStart sets this to 0 and reset sets it to 1, which onAppBackground reads to decide
     * whether to report an exit.
     */
    private int exitType;

    private static class InstanceHolder {
        static AppLifeStatistics instance = new AppLifeStatistics();
    }

    private AppLifeStatistics() {
    }

    /**
     * The holder's static initializer creates the instance the first time the holder class is
     * used, so this normally returns that single object.
     */
    public static AppLifeStatistics getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (AppLifeStatistics.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AppLifeStatistics();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public int getStartType() {
        return startType;
    }

    private void startApp(int type) {
        reportAppStart(type, null);
    }

    /**
     * Shared by both enter paths: it records the start state, then sends the start, delivery and
     * login-status events.
     */
    private void reportAppStart(int type, Map<String, String> params) {
        startType = type;
        enterTime = System.currentTimeMillis();
        // 避免exitApp空耗一个起始时间
        exitTime = enterTime;
        exitType = 0;

        Map<String, String> properties = new ArrayMap<>();
        properties.put("from", String.valueOf(type));
        // Caller params are merged after "from", so a "from" key in params replaces the type
        // value.
        if (params != null && params.size() > 0) {
            properties.putAll(params);
        }
        StatisticsReporter.reportEvent("app_start", properties);
        StatisticsDeliver.sendStartStatistics(startType, enterTime, params);
        // The login-status event is skipped only when type is 2.
        if (type != 2) {
            Map<String, String> propertiesLoginStatus = new ArrayMap<>();
            propertiesLoginStatus.put("loginStatus", UserSession.getInstance().isLoggedIn() ? "1" : "0");
            StatisticsReporter.reportEvent("mystetting_logstatus", propertiesLoginStatus);
        }
    }

    // 上报启动完成事件，需要处理多次调用的情况
    public void reportAppStartFinish() {
        // Guards against calls with no start and against repeat calls, since a successful report
        // zeroes enterTime.
        if (enterTime == 0) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "not enter app");
            return;
        }
        long timeGap = System.currentTimeMillis() - enterTime;
        // 24 * 3600 * 1000 = 86,400,000 ms; longer gaps are dropped, and enterTime is kept, so
        // later calls for the same start are dropped too.
        if (timeGap > 24 * 3600 * 1000L) {// 时间异常
            return;
        }
        if (DebugLog.isDebug()) DebugLog.d(TAG, "timeGap = " + timeGap + "; type = " + startType);
        Map<String, String> properties = new ArrayMap<>();
        properties.put("from", String.valueOf(startType));
        properties.put("spend", String.valueOf(timeGap));
        StatisticsReporter.reportEvent("app_start_finish", properties);
        enterTime = 0;
    }

    /**
     * Example: with exitTime set at 10,000 and this call at 70,000, timeGap is 60,000 and is sent
     * along with the playlist and node ids, which may be null.
     */
    public void reportAppExit(int type, String playListId, String playNodeId) {
        // 避免exitApp空耗一个起始时间
        if (exitTime == 0) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "already exit app");
            return;
        }
        // The type is recorded before the gap check, so it is kept even when the report is
        // discarded.
        exitType = type;
        long timeGap = System.currentTimeMillis() - exitTime;
        if (timeGap > 24 * 3600 * 1000L) {// 时间异常
            // A gap of more than a day closes the session without a report, so the next enter is
            // accepted.
            exitTime = 0;
            return;
        }
        if (DebugLog.isDebug()) DebugLog.d(TAG, "timeGap = " + timeGap + "; type = " + type);
        StatisticsDeliver.sendExitStatistics(type, timeGap, playListId, playNodeId);
        exitTime = 0;
    }

    public void exitApp(int type) {
        reportAppExit(type, null, null);
    }

    public void enterAppWithParams(int type, Map<String, String> params) {
        // 避免空耗一个起始时间
        if (exitTime != 0) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "already enter app");
            return;
        }
        // The welcome manager gets the pending type before the start events are sent.
        AdWelcomeManager.getInstance().setPendingEnterType(type);
        reportAppStart(type, params);
        if (type == 2) {
            RedPacketCache.getInstance().checkClipboard(1);
        }
    }

    public void enterApp(int type) {
        enterAppWithParams(type, null);
    }

    /**
     * Reports exit type 2 unless reset has set exitType to 1 and no start has happened since.
     */
    public void onAppBackground() {
        if (exitType == 1) return;
        exitApp(2);
    }

    /**
     * Closes any session without reporting; the next enter starts a fresh one.
     */
    public void reset() {
        exitType = 1;
        enterTime = 0;
        exitTime = 0;
        startType = 1;
    }
}
