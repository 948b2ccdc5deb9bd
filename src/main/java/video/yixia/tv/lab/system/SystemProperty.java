package video.yixia.tv.lab.system;

import android.content.Context;

import app.common3.PrefsStore;

/**
 * Screen and status bar sizes, and the soft keyboard height last measured (kept across starts).
 */
public class SystemProperty {

    private static final String KEY_KEYBOARD_HEIGHT = "kg_keyboard_height";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setKeyboardHeight(Context context, int height) {
        if (height > 0) {
            PrefsStore.getInstance().putIntAsync(KEY_KEYBOARD_HEIGHT, height);
        }
    }

    /**
     * Before any measure, a third of the screen height.
     */
    public static int getKeyboardHeight(Context context) {
        return PrefsStore.getInstance().getInt(KEY_KEYBOARD_HEIGHT, getScreenHeight(context) / 3);
    }
}
