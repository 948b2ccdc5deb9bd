/*
 * Shows toasts from any thread by posting onto a main-looper Handler. Every variant (resource id,
 * format string, explicit duration) funnels into showToast. One shared Toast is reused, so a new
 * message replaces the current text instead of queuing behind it. A null context makes the call a
 * no-op.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.context.AppContextHolder;

public class ToastUtils {

    /**
     * Created lazily with the application context and read or written only inside runnables posted
     * to the main thread.
     */
    private static Toast toast;

    /**
     * Bound to the main looper at class load, so posts work from background threads.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showResText(Context context, int resId) {
        if (context != null) {
            // The null check must come before getResources; showToast's own check would be too
            // late.
            ToastUtils.showText(context, context.getResources().getText(resId));
        }
    }

    public static void showResText(Context context, int resId, int duration) {
        if (context != null) {
            ToastUtils.showToast(context, context.getResources().getText(resId), duration);
        }
    }

    /**
     * For callers without a context at hand: shows through the application context.
     */
    public static void show(CharSequence text) {
        // Uses the application-wide context. If AppContextHolder returns null, showToast silently
        // does nothing.
        ToastUtils.showText(AppContextHolder.getAppContext(), text);
    }

    public static void showText(Context context, CharSequence text) {
        ToastUtils.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResFormat(Context context, int resId, Object... args) {
        if (context != null) {
            ToastUtils.showFormat(context, context.getResources().getString(resId), args);
        }
    }

    public static void showFormat(Context context, String format, Object... args) {
        // Formatting runs on the calling thread before posting. A mismatched format throws there,
        // and nothing is shown.
        ToastUtils.showToast(context, String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void showResFormat(Context context, int resId, int duration, Object... args) {
        if (context != null) {
            ToastUtils.showFormat(context, context.getResources().getString(resId), duration, args);
        }
    }

    public static void showFormat(Context context, String format, int duration, Object... args) {
        ToastUtils.showToast(context, String.format(format, args), duration);
    }

    public static void showToast(Context context, final CharSequence text, final int duration) {
        if (null != context) {
            // Only the application context is captured, so neither the runnable nor the static
            // toast holds the caller's Activity.
            final Context appContext = context.getApplicationContext();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reusing the toast updates its text and duration in place; a second Toast is
                    // never created.
                    if (toast != null) {
                        toast.setText(text);
                        toast.setDuration(duration);
                        toast.show();
                    } else {
                        toast = Toast.makeText(appContext, text, duration);
                        toast.show();
                    }
                }
            });
        }
    }

}
