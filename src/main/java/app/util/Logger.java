/*
 * Sends app log output to android.util.Log behind one static switch, which starts off, so nothing
 * is written until setEnabled(true) is called. Each method prefixes the message with the calling
 * class, method and line number, taken from the current thread's stack trace. The WithPrefix
 * variants also insert a caller-supplied prefix followed by ">> ". Only logDebug splits long
 * messages into several entries.
 */
package app.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Log日志类，可以同时控制所有的Log的开关，再也不要手动控制Log的开关了。
 */
public class Logger {
    /**
     * A single static flag shared by every caller; switching it affects all tags at once.
     */
    private static boolean enabled = false;

    /**
     * 单条Log允许的最大长度
     */
    private static final int MAX_LOG_LENGTH = 4000;

    /**
     * The flag is a plain static field, so a change made on one thread is not guaranteed to be
     * seen at once on another.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 是否允许打印Log
     *
     * @return true or false
     */
    public static boolean isEnabled() {
        return enabled;
    }

    //------------------------------ logInfo方法 ----------------------------------------

    public static void logInfo(String tag, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            // Frame 3 is read as the caller of this method. Calls must therefore come straight
            // from the code being logged, because a wrapper method in between would move the
            // reported class, method and line to the wrapper.
            Log.i(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + messages);
        }
    }

    //------------------------------ logVerbose方法 ----------------------------------------

    public static void logVerbose(String tag, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            Log.v(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + messages);
        }
    }

    //------------------------------ logDebug方法 ----------------------------------------

    /**
     * 打印Debug信息
     *
     * @param tag     标签
     * @param message 信息
     */
    public static void logDebug(String tag, String message) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            // The prefix is counted as part of the message, so a message slightly under the limit
            // can still be split once the class, method and line are added.
            String msgStr = caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + message;

            // The check counts chars, but the split below counts UTF-8 bytes and never ends an
            // entry inside a character. Example: 9000 ASCII bytes are written as 4000, 4000 and 1000.
            if (msgStr.length() > MAX_LOG_LENGTH) {
                byte[] msgBytes = msgStr.getBytes(StandardCharsets.UTF_8);
                int bytesLeft = msgBytes.length;
                int offset = 0;
                while (bytesLeft > 0) {
                    int bytesToTake = Math.min(bytesLeft, MAX_LOG_LENGTH);
                    // A byte whose top two bits are 10 is a UTF-8 continuation byte, so the cut
                    // moves back until the byte at the cut starts a new character. Example: if a
                    // 3-byte character starts at byte 3998, this slice takes 3998 bytes and the
                    // character begins the next one. Since a character is at most 4 bytes, each
                    // slice still makes progress.
                    while (bytesToTake < bytesLeft && (msgBytes[offset + bytesToTake] & 0xC0) == 0x80) {
                        bytesToTake--;
                    }
                    // Each slice starts where the previous one ended, so the entries appear in order
                    // under the same tag.
                    String msgSegment = new String(msgBytes, offset, bytesToTake, StandardCharsets.UTF_8);
                    Log.d(tag, msgSegment);
                    bytesLeft -= bytesToTake;
                    offset += bytesToTake;
                }
            } else {

                Log.d(tag, msgStr);
            }
        }
    }

    //------------------------------ logWarn方法 ----------------------------------------

    public static void logWarn(String tag, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            Log.w(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + messages);
        }
    }

    //------------------------------ logError方法 ----------------------------------------

    public static void logError(String tag, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            Log.e(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + messages);
        }
    }

    //------------------------------ logInfoWithPrefix方法 ----------------------------------------

    public static void logInfoWithPrefix(String tag, String prefix, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            // Same frame lookup as logInfo; the prefix goes between the caller location and the
            // message.
            Log.i(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + prefix + ">> " + messages);
        }
    }

    //------------------------------ logVerboseWithPrefix方法 ----------------------------------------

    public static void logVerboseWithPrefix(String tag, String prefix, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            Log.v(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + prefix + ">> " + messages);
        }
    }

    //------------------------------ logDebugWithPrefix方法 ----------------------------------------

    public static void logDebugWithPrefix(String tag, String prefix, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            // Unlike logDebug, this variant never splits, so long messages are passed to Log.d
            // whole.
            Log.d(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + prefix + ">> " + messages);
        }
    }

    //------------------------------ logWarnWithPrefix方法 ----------------------------------------

    public static void logWarnWithPrefix(String tag, String prefix, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            Log.w(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + prefix + ">> " + messages);
        }
    }

    //------------------------------ logErrorWithPrefix方法 ----------------------------------------

    public static void logErrorWithPrefix(String tag, String prefix, String messages) {
        if (isEnabled()) {
            StackTraceElement[] caller = Thread.currentThread().getStackTrace();
            Log.e(tag, caller[3].getClassName() + "." + caller[3].getMethodName() + "()<" + caller[3].getLineNumber() + "> : " + prefix + ">> " + messages);
        }
    }

}
