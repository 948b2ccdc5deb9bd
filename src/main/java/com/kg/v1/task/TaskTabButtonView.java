/*
 * Bottom-bar tab for the task center that shows a configurable tip label and pulses a breathing
 * light while the user is on another tab. Tab changes arrive as events on the main thread. Each
 * one queues a stop message, and leaving for another tab also queues a show message 5 seconds
 * later, unless the task center was already visited today. A weak-referenced handler applies both
 * messages to the view. Opening the task tab saves the visit time, which later hides the tip and
 * stops the light from being scheduled again that day.
 */
package com.kg.v1.task;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserSession;
import bobo.config.BoboConfigStore;
import app.common3.AppPreferences;
import statistics.StatisticsReporter;

import com.lanveto.player.R;
import com.commonview.ripple.RippleHelper;
import com.kg.v1.eventbus.TaskCenterEvent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * task center button tab
 */
public class TaskTabButtonView extends RelativeLayout implements LifecycleObserver {
    private View rootView;

    /**
     * indicate current position
     */
    private int tabIndex = -1;

    //----------------------handler message----------------------------//
    private int msgShowBreathing = 1;
    private int msgStopBreathing = 2;

    private TaskTabHandler handler;

    private BreathingLight breathingLight;

    private String tag = "TaskTabButtonView";

    /**
     * delay before showing the breathing light after moving to another tab
     */
    private long delayMillis = 5000;

    private TabViewHolder tabViewHolder;

    /**
     * normal view holder
     */
    static class TabViewHolder {
        ImageView animImage;
        ImageView taskImage;
        TextView titleText;
        TextView tipsText;

        TabViewHolder(View rootView) {
            animImage = (ImageView) rootView.findViewById(R.id.main_tab_task_anim_img);
            taskImage = (ImageView) rootView.findViewById(R.id.main_tab_item_task_img);
            titleText = (TextView) rootView.findViewById(R.id.main_tab_item_task_tx);
            tipsText = (TextView) rootView.findViewById(R.id.main_tab_tv_tips);

        }
    }

    public TaskTabButtonView(Context context) {
        super(context);
        initView();
    }

    public TaskTabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskTabButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    // subscribe event when created
    // unsubscribe when destroyed
    private void initView() {
        EventBus.getDefault().register(this);
        if (getContext() != null && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.kg_v1_tab_task, this, true);
            tabViewHolder = new TabViewHolder(rootView);
            handler = new TaskTabHandler(this);
            delayMillis = 5000;
            // Applies the skinnable unselected icon. setSelected uses the same call with true when
            // a tab is deselected.
            SkinManager.with(tabViewHolder.taskImage).setViewAttrs("src", R.mipmap.kg_main_tab_btn_task_dmodel).applySkin(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update content from config
        updateFromConfig();
    }

    // unsubscribe
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Guarded because onDestroy and onDetachedFromWindow can both run for the same view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * @see RelativeLayout#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (tabViewHolder != null) {
            if (selected) {
                tabViewHolder.taskImage.setImageResource(R.mipmap.kg_main_tab_btn_task_selected);
            } else {
                SkinManager.with(tabViewHolder.taskImage).setViewAttrs("src", R.mipmap.kg_main_tab_btn_task_dmodel).applySkin(true);
            }
            // update config
            updateFromConfig();
        }
    }

    /**
     * update tab config
     */
    private void updateFromConfig() {
        String xConfig = BoboConfigStore.getInstance().getString("bobo.homepage.tab.task.config", "");
        if (TextUtils.isEmpty(xConfig)) {
            return;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(xConfig);
                int iconShow = jsonObject.getInt("iconShow");
                String iconTitle = jsonObject.getString("iconTitle");

                // iconShow == 2: hide the tip once the task center has been visited today
                boolean isShowWithAlert = !(iconShow == 2 && isVisitedToday());
                tabViewHolder.tipsText.setVisibility(isShowWithAlert ? VISIBLE : GONE);
                tabViewHolder.tipsText.setText(iconTitle);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
     * handle task event
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCenterEvent(TaskCenterEvent event) {
        if (event.mState == 1 && handler != null) {
            handler.sendEmptyMessage(msgStopBreathing);
            // index 6 is the task tab itself
            if (event.mIndex == 6) {
                handler.removeMessages(msgShowBreathing);
                recordVisitTime();
                if (tabIndex != 6) {
                    // report
                    StatisticsReporter.getInstance().reportTaskTabClick(UserSession.getInstance().isLoggedIn() ? 1 : 0);
                    if (TaskCenterFragment.sIsWebhasbeLoaded) {
                        StatisticsReporter.getInstance().reportTaskTabVisit(UserSession.getInstance().isLoggedIn() ? 1 : 0);
                    }
                }
            } else {
                if (tabIndex != event.mIndex && !isVisitedToday()) {
                    handler.removeMessages(msgShowBreathing);
                    handler.sendEmptyMessageDelayed(msgShowBreathing, delayMillis);
                }
            }
            tabIndex = event.mIndex;
            DebugLog.d(tag, "task tab=" + tabIndex);
        }
    }

    /**
     * @return whether visited today or not
     */
    private boolean isVisitedToday() {
        boolean isVisitedToday = false;
        try {
            long mLastTime = AppPreferences.getInstance().getLong("bb_task_center_visit_time", 0);
            Date visitDate = new Date(mLastTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String current = sdf.format(new Date());
            String last = sdf.format(visitDate);
            if (current.equals(last)) {
                isVisitedToday = true;
            }
        } catch (Exception e) {
        }
        return isVisitedToday;
    }

    /**
     * record current visit time
     */
    private void recordVisitTime() {
        AppPreferences.getInstance().putLong("bb_task_center_visit_time", System.currentTimeMillis());
    }

    // handle light showing and hiding
    public static class TaskTabHandler extends Handler {
        /**
         * The handler holds only a weak reference, so messages still queued after the view is
         * collected are dropped.
         */
        private WeakReference<TaskTabButtonView> viewRef;

        public TaskTabHandler(TaskTabButtonView view) {
            viewRef = new WeakReference<TaskTabButtonView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // lost reference
            TaskTabButtonView view = viewRef.get();
            if (view == null) {
                return;
            }

            if (msg.what == view.msgShowBreathing) {
                // show breathing light
                view.breathingLight = new BreathingLight(view, 0.50f, 0.50f);
                if (view.breathingLight != null) {
                    view.breathingLight.start();
                }
            }

            if (msg.what == view.msgStopBreathing) {
                // stop breathing light
                if (view.breathingLight != null) {
                    view.breathingLight.stop();
                }
                // Stops the animation, drops the light, and removes the ripple drawable from the
                // view. Stopping when nothing is showing is harmless.
                view.breathingLight = null;

                // stop ripple
                RippleHelper.clearRipple(view);
            }
        }
    }


    /**
     * unsubscribe event
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
