/*
 * Declares the reporting calls an analytics backend implements: app start, page events by code or
 * name, shares, activity resume, pause and destroy, and user events given as a name, a code, a
 * JSON object, three string arguments or a parameter map.
 */
package com.mirovex.statistic;

import android.app.Activity;

import com.kg.v1.share.ShareBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统计接口类
 */
public interface StatisticTracker {

    void reportAppStart();

    /**
     * 记录代码页面事件
     *
     * @param pageIndex 代码事件编码
     */
    void reportPageCode(int pageIndex);

    void reportPageName(String str);

    /**
     * 记录Page结束时调用
     */
    void reportPageEnd(String str);

    /**
     * 分享的记录
     */
    void reportShare(Activity activity, ShareBean shareBean);

    /**
     * 记录OnResume事件
     */
    void onActivityResume(Activity activity);

    /**
     * 记录了OnResume时间
     */
    void onActivityResumeWithDuration(Activity activity, long duration);

    /**
     * 记录OnPause事件
     */
    void onActivityPause(Activity activity);

    /**
     * 记录OnDestroy事件
     */
    void onActivityDestroy(Activity activity);

    /**
     * 记录用户行为事件
     */
    void reportEvent(String event);

    /**
     * Takes an event already built as a JSON object rather than a name.
     */
    void reportJsonEvent(JSONObject jsonObject);

    void reportEventWithArgs(String event, String arg1, String arg2, String arg3);

    void reportEventCode(int eventId);

    void reportEventWithParams(String event, Map<String, String> params);
}
