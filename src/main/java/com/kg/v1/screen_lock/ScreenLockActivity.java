/*
 * Full-screen activity shown over the lock screen, hosting a ScreenLockFragment feed under a
 * header with time, date, battery and refresh views. Header clicks, a once-a-second timer, the
 * back key and the fragment's load start and finish all post ScreenLockEvent values to the
 * EventBus. onScreenLockEvent, run on the main thread, turns each type code into an action on the
 * views, and type 3 finishes the activity. The static isShowing flag, true from onCreate to
 * onDestroy, lets startIfNeeded skip a launch and onNewIntent decide whether to finish. Drawer
 * scroll progress drives the fade between the feed and the background.
 */
package com.kg.v1.screen_lock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.kg.v1.eventbus.ScreenLockCardEvent;
import com.kg.v1.screen_lock.views.ScreenLockBackgroundLayout;
import com.kg.v1.screen_lock.views.ScreenLockBottomView;
import com.kg.v1.screen_lock.views.ScreenLockCoordinatorLayout;
import com.kg.v1.screen_lock.views.ScreenLockDrawerLayout;
import com.kg.v1.screen_lock.views.ScreenLockItemBatteryView;
import com.kg.v1.screen_lock.views.ScreenLockItemDateView;
import com.kg.v1.screen_lock.views.ScreenLockItemMenuView;
import com.kg.v1.screen_lock.views.ScreenLockItemRefreshView;
import com.kg.v1.screen_lock.views.ScreenLockItemTimeView;

import app.common3.AppPreferences;
import app.context.AppContextHolder;
import statistics.StatisticsReporter;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.lab.logger.DebugLog;

public class ScreenLockActivity extends FragmentActivity implements View.OnClickListener,
        ScreenLockDrawerLayout.ScrollProgressListener {
    private String TAG = "ScreenLockActivity";
    /**
     * Static so that startIfNeeded, which has no instance to ask, can read it.
     */
    public static boolean isShowing = false;

    private ScreenLockViews views;        //界面组件
    private Timer timer;                //刷新定时器

    /**
     * Added to the window flags on Lollipop and later, next to the transparent status bar color.
     */
    public final static int FLAG_HIGH_BIT = 0x80000000;

    /**
     * Called before super.onCreate and again on every focus change, so the hidden navigation bar
     * and fullscreen layout are put back each time focus changes.
     */
    private void setupWindowFlags() {
        //Flag锁屏上显示并解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        //Flag沉浸
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the status bar is only made translucent; from Lollipop on, the
            // translucent flag is cleared and the bar color is set transparent instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(FLAG_HIGH_BIT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch while not showing finishes at once if the feature is off or the last action
        // was an unlock.
        if (isShowing == false) {
            if (!ScreenLockState.isEnabled() || ScreenLockState.screenAction.equals(Intent.ACTION_USER_PRESENT)) {
                finish();
            }
            DebugLog.e(TAG, "onNewIntent");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags go on before super.onCreate and setContentView, ahead of any content.
        setupWindowFlags();
        super.onCreate(savedInstanceState);
        // Records that the lock screen has been shown; nothing in this class sets it back.
        AppPreferences.getInstance().putBoolean("kg_screen_lock_show_flag", true);

        isShowing = true;

        setContentView(R.layout.screen_lock_activity);

        // Must follow setContentView, since ScreenLockViews looks up views and the fragment from
        // the inflated layout.
        views = new ScreenLockViews(this);
        views.headerLayout.setOnClickListener(this);
        views.timeView.setOnClickListener(this);
        views.refreshView.setOnClickListener(this);

        // Registered here and unregistered first thing in onDestroy, so events stop reaching views
        // that are going away.
        EventBus.getDefault().register(this);

        timer = new Timer();
        // Fires at once and then every second on the Timer's own thread; the MAIN thread mode of
        // onScreenLockEvent moves each type 4 refresh of date and time onto the UI thread.
        timer.schedule(timerTask, 0, 1000);

        views.drawerLayout.setOnScollerListener(this);
        views.batteryView.bindData(ScreenLockState.batteryEvent);
        views.backgroundLayout.setForegroundEnable(true);
        views.bottomView.setScreenFragment(views.fragment);
        // The window is laid out fullscreen, so the root is padded down by the status bar height
        // to clear it.
        views.backgroundLayout.setPadding(0, (int) ScreenLockState.getStatusBarHeight(), 0, 0);

        StatisticsReporter.getInstance().onScreenLockShown();
        DebugLog.e(TAG, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setupWindowFlags();
    }

    //事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockEvent(ScreenLockEvent event) {
        // An event carries one type, so at most one branch runs. Types 4, 5, 6 and 7 come from the
        // timer, back key, time click and refresh click, and 8 and 9 come from the fragment
        // starting and finishing a load.
        if (event.type == 1) {
            views.fragment.setPullRefreshEnable(true);
        }

        if (event.type == 2) {
            views.fragment.setPullRefreshEnable(false);
        }

        if (event.type == 4) {
            views.dateView.init();
            views.timeView.init();
        }

        if (event.type == 5) {
            views.drawerLayout.scrollToEnd();
        }

        // Resets the bottom view before finishing; isShowing stays true until onDestroy runs.
        if (event.type == 3) {
            views.bottomView.init();
            finish();
        }

        if (event.type == 6) {
            views.fragment.scrollBack();
            // The expand step runs only while ScreenLockScrollingBehavior holds a static instance.
            if (ScreenLockScrollingBehavior.instance != null) {
                ScreenLockScrollingBehavior.instance.expand();
            }
        }

        if (event.type == 7) {
            views.fragment.reloadData();
        }

        if (event.type == 8) {
            views.refreshView.init();
        }

        if (event.type == 9) {
            views.refreshView.stopRotation();
        }

        if (event.type == 10) {
            views.batteryView.bindData(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockCardEvent(ScreenLockCardEvent event) {
        // Only raises closeRequested on ScreenLockState; the activity does not finish here.
        if(event.type == 1){
            //关闭自己
            ScreenLockState.closeRequested = true;
        }
    }

    //Alpha过渡动画
    @Override
    public void onScrollProgress(float progress) {
        // The cube makes the feed fade fast: at progress 0.5 its alpha is 0.125 while the
        // background foreground alpha is already 0.5, and at progress 1 the feed is fully
        // transparent.
        float f = (float) Math.pow((1 - progress), 3d);
        views.coordinatorLayout.setAlpha(f);

        views.backgroundLayout.setForegroundAlpha(progress);
        views.bottomView.applyTransition(progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e(TAG, "onResume");
    }

    //刷新
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_refresh) {
            // Clicks go through the bus, so the refresh runs in onScreenLockEvent as type 7, the
            // same as a refresh posted from elsewhere.
            EventBus.getDefault().post(new ScreenLockEvent(7));
        }
        if (v.getId() == R.id.header_time) {
            EventBus.getDefault().post(new ScreenLockEvent(6));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when the activity pauses.
        overridePendingTransition(0, 0);
        ScreenLockState.onActivityPause();
        DebugLog.e(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further type 4 ticks; isShowing is cleared before
        // super.onDestroy so that startIfNeeded can launch again.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        isShowing = false;

        super.onDestroy();
        DebugLog.e(TAG, "onDestroy");
    }

    //控制界面组建
    static class ScreenLockViews {
        ScreenLockFragment fragment;
        ScreenLockBackgroundLayout backgroundLayout;
        ScreenLockDrawerLayout drawerLayout;
        ScreenLockItemTimeView timeView;
        ScreenLockItemDateView dateView;
        ScreenLockItemMenuView menuView;
        ScreenLockItemRefreshView refreshView;
        ScreenLockItemBatteryView batteryView;
        RelativeLayout headerLayout;
        ScreenLockCoordinatorLayout coordinatorLayout;
        ScreenLockBottomView bottomView;

        /**
         * Looks up the fragment and views from the layout already set by setContentView; each cast
         * assumes the layout declares that exact type.
         */
        ScreenLockViews(FragmentActivity activity) {
            fragment = (ScreenLockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
            backgroundLayout = (ScreenLockBackgroundLayout) activity.findViewById(R.id.layout_root);
            drawerLayout = (ScreenLockDrawerLayout) activity.findViewById(R.id.layout_drawer);
            timeView = (ScreenLockItemTimeView) activity.findViewById(R.id.header_time);
            dateView = (ScreenLockItemDateView) activity.findViewById(R.id.header_date);
            menuView = (ScreenLockItemMenuView) activity.findViewById(R.id.header_menu);
            refreshView = (ScreenLockItemRefreshView) activity.findViewById(R.id.header_refresh);
            batteryView = (ScreenLockItemBatteryView) activity.findViewById(R.id.header_battery);
            headerLayout = (RelativeLayout) activity.findViewById(R.id.layout_header);
            coordinatorLayout = (ScreenLockCoordinatorLayout) activity.findViewById(R.id.layout_coordinator);
            bottomView = (ScreenLockBottomView) activity.findViewById(R.id.layout_bottom);
        }
    }

    /**
     * A TimerTask can be scheduled only once, which holds here because onCreate schedules it once
     * per activity.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            EventBus.getDefault().post(new ScreenLockEvent(4));
        }
    };

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it posts type 5, which scrolls the drawer to
        // its end.
        EventBus.getDefault().post(new ScreenLockEvent(5));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.e("ScreenLock", "onKeyDown=" + keyCode);
        // Consumes the home key when it is delivered here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void startIfNeeded() {
        DebugLog.e("ScreenLockActivity", "start");
        // A launch is skipped while an instance is showing or when the feature is off; starting
        // from the application context needs FLAG_ACTIVITY_NEW_TASK.
        if (isShowing == false && ScreenLockState.isEnabled()) {
            DebugLog.e("ScreenLockActivity", "start new");
            Intent intent = new Intent(AppContextHolder.getAppContext(), ScreenLockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getAppContext().startActivity(intent);
        }
    }

    /**
     * Starts from the platform's config_showNavigationBar resource, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar, "0" means a bar, and anything else keeps the
     * resource value.
     */
    public boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure leaves the resource value in place.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
}
