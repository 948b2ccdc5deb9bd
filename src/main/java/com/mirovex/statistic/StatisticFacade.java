/*
 * Routes statistic calls from app code to a single StatisticTracker held in a static field.
 * setDelegate installs or replaces that tracker. Until it receives a non-null value, every report
 * method does nothing, so events logged earlier are dropped rather than queued. Most methods pass
 * their arguments unchanged to a tracker method whose name can differ from their own.
 * reportNetCheckEvent is the exception: it edits its input, stamping the JSON with an event id,
 * time and token before forwarding it.
 */
package com.mirovex.statistic;

import android.app.Activity;

import com.kg.v1.share.ShareBean;

import java.util.Map;

import org.json.JSONObject;

import clock.ClockUtils;
import app.common.TokenGenerator;

public class StatisticFacade {
    /**
     * Shared by all callers. Replacing it redirects only the calls made afterwards.
     */
    private static StatisticTracker delegate;

    /**
     * 设置外层的统计类分发实现
     *
     * @param staticTracker
     */
    public static void setDelegate(final StatisticTracker staticTracker) {
        // Passing null turns every method back into a no-op.
        delegate = staticTracker;
    }

    /**
     * desc:页面启动
     *
     * @param activity
     */
    public static void onPageStart(Activity activity){
        if(delegate != null){
            delegate.onActivityResume(activity);
        }
    }

    /**
     * desc:页面停止
     *
     * @param activity
     */
    public static void onPageEnd(Activity activity){
        if(delegate != null){
            delegate.onActivityPause(activity);
        }
    }

    /**
     * desc:页面重建
     *
     * @param activity
     */
    public static void onPageResume(Activity activity){
        // Forwards to onActivityDestroy, so callers of this method reach the tracker's destroy
        // handling.
        if(delegate != null){
            delegate.onActivityDestroy(activity);
        }
    }


    /**
     * desc:上传页面耗时时间
     *
     * @param activity
     * @param duration
     */
    public static void reportDuration(Activity activity, long duration) {
        if (delegate != null) {
            delegate.onActivityResumeWithDuration(activity, duration);
        }
    }

    /**
     * desc: 开始页面统计
     * @param pageName
     */
    public static void beginEvent(String pageName) {
        if (delegate != null) {
            delegate.reportPageName(pageName);
        }
    }

    /**
     * desc: 结束页面统计
     * @param pageName
     */
    public static void endEvent(String pageName) {
        if (delegate != null) {
            delegate.reportPageEnd(pageName);
        }
    }

    /**
     * desc: 上传一个事件
     * @param eventName
     */
    public static void logEvent(String eventName) {
        if (delegate != null) {
            delegate.reportEvent(eventName);
        }
    }


    /**
     * Function:上报事件
     *
     * @param eventName
     * @param params
     */
    public static void logEventWithParams(String eventName, Map<String,String> params) {
        if (delegate != null) {
            delegate.reportEventWithParams(eventName, params);
        }
    }

    /**
     * desc: 上传事件
     * @param eventName
     * @param key1
     * @param value1
     * @param extraInfo
     */
    public static void logEventWithFields(String eventName, String key1, String value1, String extraInfo){
        if (delegate != null) {
            delegate.reportEventWithArgs(eventName, key1, value1, extraInfo);
        }
    }

    /**
     * Function:上报分享
     *
     * @param activity
     * @param shareBean
     */
    public static void reportShare(Activity activity, ShareBean shareBean) {
        if (delegate != null) {
            delegate.reportShare(activity,shareBean);
        }
    }

    /**
     * Function: 上报内存状态
     *
     * @param level
     */
    public static void reportMemoryLevel(int level) {
        if (delegate != null) {
            // The level goes out through reportEventCode. ActivityLifecycle uses the same path for
            // memory trims and for screen-off, which it reports as TRIM_MEMORY_UI_HIDDEN.
            delegate.reportEventCode(level);
        }
    }

    /**
     * Function: 上报网络检测结果
     * @param testResult json格式的结果数据
     */
    public static void reportNetCheckEvent(JSONObject testResult) {
        // A null result or a missing delegate skips the call entirely and leaves the object
        // untouched.
        if(testResult != null && delegate != null) {
            // Keys are added to the caller's own JSONObject and replace any existing eventId, _t
            // or _uniqueId. If a put throws, keys already written stay and the delegate is not
            // called. Any exception, including one from the delegate, is swallowed.
            try {
                testResult.put("eventId", EventNames.NET_CHECK_EVENT);
                // Uses the same _t and _uniqueId scheme as BoboDeliverImpl.getExtras, but here the
                // timestamp keeps its own type instead of being turned into a string.
                testResult.put("_t", ClockUtils.getTimestamp());
                testResult.put("_uniqueId", TokenGenerator.generateMd5Token(EventNames.NET_CHECK_EVENT));
                delegate.reportJsonEvent(testResult);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * desc: 上传页面状态
     * @param resultCode
     */
    public static void reportAppState(int resultCode) {
        if (delegate != null) {
            // Goes through reportPageCode, separate from the reportEventCode path used for memory
            // levels.
            delegate.reportPageCode(resultCode);
        }
    }

    public static void flush() {
        if (delegate != null) {
            // Forwards to reportAppStart; this class buffers nothing itself.
            delegate.reportAppStart();
        }
    }
}
