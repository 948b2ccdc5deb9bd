/*
 * Wraps android.util.Log so that nothing is emitted unless DebugLog reports debug mode, including
 * errors. Each message is prefixed with a method name and line number taken from the current
 * stack. Each level has a two-argument form and a three-argument form that appends ">> " and an
 * extra name.
 */
package com.danikula.videocache;

import android.util.Log;

import video.yixia.tv.lab.logger.DebugLog;

public class VideoCacheLogger {
    public final static String TAG = "VideoCache";

    /**
     * Callers also check this before building log strings, so the concatenation is skipped outside
     * debug mode.
     */
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void logInfo(String tag, String content) {
        if (isDebug()) {
            // Uses stack frame index 3, so calling these methods through another wrapper method
            // shifts which frame's method and line get printed.
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.i(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content);
        }
    }

    public static void logInfo(String tag, String content, String name) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.i(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content + ">> " + name);
        }
    }

    public static void logDebug(String tag, String content) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.d(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content);
        }
    }

    public static void logDebug(String tag, String content, String name) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.d(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content + ">> " + name);
        }
    }

    public static void logWarn(String tag, String content) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.w(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content);
        }
    }

    public static void logWarn(String tag, String content, String name) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.w(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content + ">> " + name);
        }
    }

    /**
     * Errors are suppressed outside debug mode too, so failures logged through this class leave no
     * trace in release logs.
     */
    public static void logError(String tag, String content) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.e(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content);
        }
    }

    public static void logError(String tag, String content, String name) {
        if (isDebug()) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Log.e(tag, element.getMethodName() + "()<" + element.getLineNumber() + "> : "
                    + content + ">> " + name);
        }
    }
}
