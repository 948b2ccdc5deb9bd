/*
 * Hosts the player in a FrameLayout and, for the Default and Square styles with an Activity
 * context, restores fullscreen after the navigation bar reappears. setActiveStatus turns this on
 * by registering the view as its own system UI listener. Visibility callbacks then restart one
 * shared delayed runnable, which applies fullscreen only in landscape. setPlayStyle must run
 * first, since every check reads the stored style.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import orientation.ScreenOrientationHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * 播放器载体 可能是VideoView外层viewgroup 或者是VideoView
 */
public class PolyView extends FrameLayout implements View.OnSystemUiVisibilityChangeListener {

    private PlayStyle playStyle;
    /**
     * Set only by setActiveStatus, which forces it to false for styles or contexts without
     * auto-hide; window visibility changes act only while it is true.
     */
    private boolean activeStatus = false;
    /**
     * Starts at 0, so the first callback's diff equals the new visibility itself.
     */
    private int lastSystemUiVisibility;

    private final int hideDelayMillis = 1500;

    /**
     * Casts the context to Activity, so it needs an Activity context when it runs; in portrait it
     * only logs.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (CommonTools.isLandscape((Activity) getContext())) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("playerControlLogic", "visibility change execute");
                }
                ScreenOrientationHelper.setFullScreen((Activity) getContext(), true);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d("playerControlLogic", "visibility change ignore because vertical");
                }
            }
        }
    };

    public PolyView(Context context) {
        this(context, null);
    }

    public PolyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayStyle(PlayStyle playStyle, int disPlayerHash) {
        this.playStyle = playStyle;
    }


    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (DebugLog.isDebug()) {
            DebugLog.d("playerControlLogic", "system ui visibility change " + visibility + "; isActiveStatus = " + activeStatus);
        }
        // XOR marks the flags that changed. With last = SYSTEM_UI_FLAG_HIDE_NAVIGATION and
        // visibility = 0, diff has that bit set and the bar counts as shown again. Going from 0 to
        // 0 gives diff 0, and the event is ignored.
        int diff = lastSystemUiVisibility ^ visibility;
        lastSystemUiVisibility = visibility;

        if (supportsAutoHide(playStyle)//自动消失管理
                && ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
                && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) { //navigation bar shown again

            if (DebugLog.isDebug()) {
                DebugLog.d("playerControlLogic", "system ui visibility execute change");
            }

            // Removing first keeps a single pending runnable, so a burst of events restarts the
            // 1500 ms delay instead of queuing several fullscreen calls.
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, hideDelayMillis);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("playerControlLogic", "system ui visibility change ignore");
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (DebugLog.isDebug()) {
            DebugLog.d("playerControlLogic", "window visibility change " + visibility + "; isActiveStatus = " + activeStatus);
        }

        if (playStyle == PlayStyle.Float && visibility == View.GONE) {
            Log.e("playerControlLogic", "no permission show float player !!!!");
        }
        if (getContext() instanceof Activity && supportsAutoHide(playStyle)) {//自动消失管理
            // Reschedules the same delayed fullscreen when the window becomes visible while
            // active, restarting any pending delay.
            if (visibility == View.VISIBLE && activeStatus) {

                if (DebugLog.isDebug()) {
                    DebugLog.d("playerControlLogic", "window visibility execute change");
                }
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, hideDelayMillis);

            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d("playerControlLogic", "window visibility change ignore");
                }
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("playerControlLogic", "window visibility change ignore for " + playStyle);
            }
        }
    }


    public void setActiveStatus(boolean status) {
        if (getContext() instanceof Activity && supportsAutoHide(playStyle)) {
            this.activeStatus = status;
            if (status) {
                setOnSystemUiVisibilityChangeListener(this);
            } else {
                setOnSystemUiVisibilityChangeListener(null);
            }
        } else {
            // Styles or contexts without auto-hide stay inactive, and any pending fullscreen
            // runnable is dropped.
            this.activeStatus = false;
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * True only when the stored style is Square or Default; a null style before setPlayStyle gives
     * false.
     */
    private boolean supportsAutoHide(PlayStyle style) {
        return playStyle == PlayStyle.Square || playStyle == PlayStyle.Default;
    }


}
