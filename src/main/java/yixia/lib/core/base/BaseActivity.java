/*
 * Base activity for FragmentActivity screens. On creation it resets a non-default system font
 * scale and caches the window's decor view, which hideSystemUi needs later. Subclasses get
 * one-call fragment replace and remove helpers, window-flag helpers for keeping the screen on and
 * going full screen, and a delayed-run helper on one Handler shared by every instance. They also
 * get toast helpers that pass each message to Logger.d.
 */
package yixia.lib.core.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import yixia.lib.core.util.Logger;

public class BaseActivity extends FragmentActivity {
    /**
     * Static, so all instances share one handler; the no-argument constructor binds it to the
     * looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
    private View decorView;

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        // Runs after super.onCreate so resources exist, and before a subclass's own onCreate code
        // inflates views, so those views pick up the adjusted scale.
        clear();
        // Cached here; hideSystemUi does nothing until this has run.
        this.decorView = getWindow().getDecorView();
    }

    // Overrides a non-default system font scale with a fixed one (1.1 on high-density screens).
    private void clear() {
        Resources resources = getResources();
        Configuration config = new Configuration();
        // A fresh Configuration starts at the default scale of 1.0, so only a scale the user
        // changed triggers the override.
        if (resources.getConfiguration().fontScale != config.fontScale) {
            // Example: a scale of 1.3 on a 440 dpi screen becomes 1.0, on a 560 dpi screen it
            // becomes 1.1, and null display metrics fall back to 1.0.
            config.fontScale = (resources.getDisplayMetrics() == null || resources.getDisplayMetrics().densityDpi <= 480) ? 1.0f : 1.1f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces whatever sits in the container stubId; commitAllowingStateLoss still schedules the
     * change after onSaveInstanceState, but the change may then be absent once the activity is
     * restored.
     */
    public void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment replaceFragment, int stubId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(stubId, replaceFragment);
        transaction.commitAllowingStateLoss();
    }

    public void removeFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment removeFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(removeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as replaceFragment, but registers flag as the tag so the fragment can later be found
     * with findFragmentByTag.
     */
    public void replaceFragmentWithTag(@NonNull FragmentManager fragmentManager, @NonNull Fragment replaceFragment, int stubId, String flag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(stubId, replaceFragment, flag);
        transaction.commitAllowingStateLoss();
    }

    public void keepScreenOn() {
        // The flag applies only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setFullScreen() {
        // Passed as both value and mask so other flags stay unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Immersive sticky mode with navigation and status bars hidden.
    public void hideSystemUi() {
        // decorView stays null until onCreate has run.
        if (this.decorView != null) {
            this.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    protected void postDelayed(Runnable runnable, long delay) {
        // A null runnable is ignored; delay is in milliseconds.
        if (!(handler == null || runnable == null)) {
            handler.postDelayed(runnable, delay);
        }
    }

    protected void showMessage(boolean debug, int resId) {
        showMessageAt(debug, false, resId);
    }

    /**
     * center moves the toast to the middle of the screen; otherwise the default toast position is
     * kept.
     */
    protected void showMessageAt(boolean debug, boolean center, int resId) {
        if (debug || TextUtils.equals("debug", "debug")) {
            Toast toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        }
        // getString resolves resId, so an unknown id throws Resources.NotFoundException.
        Logger.d(getString(resId));
    }

    protected void showTextMessage(boolean debug, String text) {
        showTextMessageAt(debug, false, text);
    }

    /**
     * Same flow as showMessageAt but with literal text, which is also logged unchanged.
     */
    protected void showTextMessageAt(boolean debug, boolean center, String text) {
        if (debug || TextUtils.equals("debug", "debug")) {
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        }
        Logger.d(text);
    }
}
