/*
 * Process-wide static state for page-transition animations: click timestamps for two entry points,
 * the last touch coordinates, and an animation duration derived from the touch height.
 * saveTouchPosition must run before startAnimation for the duration to reflect the touch;
 * otherwise the last computed value (initially 400 ms) is used. Both click timeouts are twice that
 * duration. It also caches the height of the network tips bar.
 */
package com.kg.v1.index.base;

import android.animation.Animator;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 页面跳转相关的静态状态
 *
 * 1. 记录特定页面的点击时间
 * 2. 存储跳转页面时的坐标位置及动画时长，用于跳转动画
 */

public class BasePageHelper {

    public static final int PAGE_FLAG_1 = 1;
    public static final int PAGE_FLAG_2 = 2;
    public static final int PAGE_FLAG_3 = 3;


    @Retention(RetentionPolicy.SOURCE)
    public @interface PageFlag {
    }

    /**
     * Sentinel meaning no touch has been saved; hasTouchPosition compares both coordinates against
     * it.
     */
    private static final int UNSET_POSITION = -65670;
    private static final String TAG = "BasePageHelp";

    private static long lastSquareClickTime = 0L;
    private static long lastMainClickTime = 0L;
    private static int touchX = UNSET_POSITION;
    private static int touchY = UNSET_POSITION;
    private static long animationDuration = 400;
    private static int widthLimit=4096;

    public static void markSquareClick() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "animation kgPlayerSquare onClick");
        }
        lastSquareClickTime = System.currentTimeMillis();
    }

    public static void markMainActivityClick() {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "animation mainActivity onClick");
        }
        lastMainClickTime = System.currentTimeMillis();
    }

    /**
     * True once more than twice the current animation duration has passed since the last mark;
     * e.g. with 400 ms, 801 ms after markSquareClick. Before any mark the timestamp is 0, so it
     * returns true.
     */
    public static boolean isSquareClickTimeout(){
        return System.currentTimeMillis() - lastSquareClickTime > 2* animationDuration;
    }

    public static boolean isMainClickTimeout(){
        return System.currentTimeMillis() - lastMainClickTime > 2* animationDuration;
    }

    public static void setWidthLimit(int limit) {
        widthLimit = limit;
    }

    public static int getTouchX() {
        return touchX;
    }

    public static void saveTouchPosition(int x, int y) {
        touchX = x;
        touchY = y;
        // Duration grows with the touch's vertical distance, then is clamped to 200–400 ms; e.g.
        // y=600 on a 1920 px screen gives 1000*600/1920 = 312.5, truncated to 312.
        animationDuration = (int) (2.5f * 400 * Math.abs(y) / ScreenLayoutUtil.getScreenHeight());
        animationDuration = Math.max(200, animationDuration);
        animationDuration = Math.min(400, animationDuration);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "x = " + x + ";y=" + y+
                    "; animationDuration = " +animationDuration
            );
        }
    }

    public static int getTouchY() {
        return touchY;
    }

    public static boolean hasTouchPosition() {
        return touchX != UNSET_POSITION && touchY != UNSET_POSITION;
    }

    public static void resetTouchPosition() {
        touchX = touchY = UNSET_POSITION;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "reset xy");
        }
    }

    public static void reset() {
        // Like resetTouchPosition, this clears only the coordinates; the duration and click times
        // keep their values.
        touchX = touchY = UNSET_POSITION;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "reset");
        }
    }

    public static void startAnimation(Animator animator) {
        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
    private static int networkTipsHeight = 0;

    /**
     * 是否当前是没有网的状态
     */
    public static void setNetworkTipsVisible(boolean b) {
        // Reads the dimension from application resources each time the tips are shown; 0 when
        // hidden.
        networkTipsHeight = b ?
                (int) AppContextHolder.getAppContext().getResources().getDimension(R.dimen.network_tips_height)
                :0;
    }
    public static int getNetworkTipsHeight(){
        return networkTipsHeight;
    }

}
