/*
 * Tracks whether the app is visible and whether it has gone to the background, using activity
 * lifecycle callbacks, memory-trim callbacks and a screen-state broadcast receiver. A per-instance
 * count of started activities drives the leave and return transitions, and those transitions set
 * the static display flags that the static getters read. The static isForeground flag is set by
 * the started and resumed callbacks, and cleared by pause, by UI-hidden trims and by screen-off
 * broadcasts. Activity and memory callbacks only arrive once an instance is registered with the
 * Application; the constructor itself registers only the screen receiver.
 */
package com.mirovex.statistic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;

import app.context.AppContextHolder;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 自定义 APP 的 activity 声明周期
 * 记录 APP 状态
 * <p/>
 * 生命周期 按顺序来 onActivityCreated—-》onActivityStarted—》onActivityResumed—》onActivityPaused—》onActivityStopped—》onActivitySaveInstanceState—-》onActivityDestroyed；
 */
@Keep
@TargetApi(14)
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private static final String TAG = "ActivityLifecycle";

    /**
     * app进入前台
     */
    private static boolean isForeground = false;

    /**
     * Starts true and is shared by every instance. It is cleared when the started-activity count
     * reaches zero and set again on the return from background.
     */
    private static boolean isAllowMyPacketShow = true;

    /**
     * Starts false. Only a return from background or the setter sets it true, so a fresh launch
     * with no trip to the background leaves it false.
     */
    private static boolean isAllowBannerShow = false;

    /**
     * 判断程序是否前后台切换
     */
    int appCount = 0;

    /**
     * 标记程序是置于后台
     *
     * @see ActivityLifecycle#leaveApp(Activity)
     */
    private boolean isRunInBackGround = false;

    /**
     * Assigned before registerReceiver is called, so it is non-null even when registration throws.
     */
    private ScreenStateReceiver mBroadcastReceiverImpl;


    /**
     * 注册屏幕状态广播
     */
    public ActivityLifecycle() {

        if (mBroadcastReceiverImpl == null) {

            IntentFilter t_Filter = new IntentFilter();
            t_Filter.addAction(Intent.ACTION_SCREEN_OFF);
            t_Filter.addAction(Intent.ACTION_SCREEN_ON);
            t_Filter.addAction(Intent.ACTION_USER_PRESENT);

            // Any exception from creating or registering the receiver is swallowed, which leaves
            // screen events unobserved while the activity callbacks still work.
            try {
                mBroadcastReceiverImpl = new ScreenStateReceiver();
                AppContextHolder.getAppContext().registerReceiver(mBroadcastReceiverImpl, t_Filter);
            } catch (Exception e) {
                //ignore.
            }
        }

    }

    public static boolean isIsAllowBannerShow() {
        return isAllowBannerShow;
    }

    public static void setIsAllowBannerShow(boolean isAllowBannerShow) {
        ActivityLifecycle.isAllowBannerShow = isAllowBannerShow;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityCreated " + activity.getComponentName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Counts started activities. When activity A opens B, B starts before A stops, so the
        // count goes 1, 2, 1 and never touches zero during the switch.
        appCount++;
        // Only a start that follows leaveApp runs back2App. The first start of the process finds
        // the flag false and skips it.
        if (isRunInBackGround) {
            back2App(activity);
        }
        isForeground = true;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityStarted " + activity.getComponentName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForeground = true;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityResumed " + activity.getComponentName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityPaused " + activity.getComponentName());
        }

        // Cleared on every pause, so between one activity's pause and the next one's start or
        // resume, isForeground briefly reads false.
        isForeground = false;
    }


    @Override
    public void onActivityStopped(Activity activity) {

        // With two started activities, the first stop leaves 1, and only the second stop reaches
        // zero and calls leaveApp.
        appCount--;
        if (appCount == 0) {
            leaveApp(activity);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityStopped " + activity.getComponentName());
        }
    }

    /**
     * 应用程序从后台返回
     *
     * @param activity
     */
    private void back2App(Activity activity) {

        // Resetting the mark first means later starts skip this method until leaveApp runs again.
        isRunInBackGround = false;
        isAllowMyPacketShow = true;
        isAllowBannerShow = true;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "应用从后台返回");
        }
    }

    /**
     * 应用程序置于后台
     *
     * @param activity
     */
    private void leaveApp(Activity activity) {
        // leaveApp leaves isAllowBannerShow and isForeground as they were; only the background
        // mark and isAllowMyPacketShow change here.
        isRunInBackGround = true;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "应用置于后台");
        }

        isAllowMyPacketShow = false;
    }

    public static boolean isIsAllowMyPacketShow() {
        return isAllowMyPacketShow;
    }

    public static void setIsAllowMyPacketShow(boolean isAllowMyPacketShow) {
        ActivityLifecycle.isAllowMyPacketShow = isAllowMyPacketShow;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityDestroyed " + activity.getComponentName());
        }
    }

    /**
     * check app is in foreground
     *
     * @return true -> app is foreground.
     */
    public static boolean isForeground() {
        return isForeground;
    }

    /**
     * call this method to set foreground.
     *
     * @param isForeground true for foreground.
     */
    public static void setIsForeground(boolean isForeground) {
        // Writes the same static flag that the lifecycle callbacks write, so the next callback can
        // overwrite this value.
        ActivityLifecycle.isForeground = isForeground;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, isForeground ? "onActivityResumed" : "onActivityPaused");
        }
    }

    /**
     * 系统内存回收回调，上报内存等级，界面隐藏时标记为非前台
     *
     * @param level
     */
    @Override
    public void onTrimMemory(int level) {

        //report memory status event.
        StatisticFacade.reportMemoryLevel(level);

        // Every level is reported, but only TRIM_MEMORY_UI_HIDDEN clears the foreground flag;
        // other levels leave it unchanged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isForeground = false;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onTrimMemory " + level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onConfigurationChanged ");
        }
    }

    @Override
    public void onLowMemory() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onLowMemory ");
        }
    }

    /**
     * Screen-off is reported through the same memory-level path as a UI-hidden trim, so the
     * reported code alone cannot tell the two apart.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The action may be null. Each comparison calls equals on the constant, so a null
            // action matches no branch.
            String t_Action = intent.getAction();

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "receive " + t_Action);
            }

            // Screen-on and user-present only produce the debug log; neither changes any state.
            if (Intent.ACTION_SCREEN_ON.equals(t_Action)) {
                // 屏幕点亮
            } else if (Intent.ACTION_SCREEN_OFF.equals(t_Action)) {
                // 屏幕关闭
                StatisticFacade.reportMemoryLevel(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
                isForeground = false;
            } else if (Intent.ACTION_USER_PRESENT.equals(t_Action)) {
                // do nothing here
            }
        }
    }
}
