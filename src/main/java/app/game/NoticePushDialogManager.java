/*
 * Shows system notice messages in one shared dialog on the current activity and cancels that
 * dialog when the activity pauses. show() first checks that the current activity's identity is one
 * of four accepted codes and that the message allows the current page kind, game or non-game. A
 * new dialog is created only when none is attached; otherwise the open one is reused. The pause
 * listener acts only between register() and unregister().
 */
package app.game;

import android.content.Intent;

import com.mirovex.base.ActivityEventListener;
import com.mirovex.base.ActivityLifecycleManager;
import com.mirovex.base.BaseFragmentActivity;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.activity.H5GameActivity;
import tv.yixia.bbgame.dialog.GlobalNotificationDialog;
import tv.yixia.bbgame.model.NoticePushMessageModel;

/**
 * 系统级消息弹窗的显示，以及在支持的界面暂停时自动关闭弹窗。
 */
public class NoticePushDialogManager implements ActivityEventListener {

    private static GlobalNotificationDialog dialog;
    /**
     * Pausing any activity cancels the dialog, but only while the current activity is a supported
     * page.
     */
    private static ActivityLifecycleManager.ActivityLifecycleCallback activityListener = new ActivityLifecycleManager.ActivityLifecycleAdapter() {
        @Override
        public void onPause(BaseFragmentActivity activity) {
            dismissIfShowing();
        }

        @Override
        public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {

        }
    };

    private static void dismissIfShowing() {
        if (!isSupportedPage()) {
            return;
        }
        if (isShowing()) {
            dialog.cancel();
        }
    }

    private static boolean isShowing() {
        return dialog != null && dialog.isAttached();
    }

    public static void show(NoticePushMessageModel message) {
        if (canShowNotice(message)) {
            showDialog();
            // The message goes to the dialog whether it was just created or already open.
            dialog.showNotice(message);
        }
    }

    private static void showDialog() {
        if (!isShowing()) {
            BaseFragmentActivity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
            dialog = new GlobalNotificationDialog(activity, R.style.Custom_Animation_Dialog);
            // The H5GameActivity is cast to OffsetProvider, so it must implement that interface;
            // its offset sets the dialog's position percent.
            if (isInGameActivity()) {
                OffsetProvider provider = (OffsetProvider) ActivityLifecycleManager.getInstance().getCurrentActivity();
                dialog.setPositionPercent(provider.getOffset());
            }
            dialog.show();
        }
    }

    private static boolean canShowNotice(NoticePushMessageModel message) {
        if (!isSupportedPage()) {
            return false;
        }
        // For example, on a game page a message that allows only non-game pages is rejected.
        return (isInGameActivity() && message.canShowInGamePage()) || (!isInGameActivity() && message.canShowInNonGamePage());//系统级消息会在对应的游戏界面／非游戏界面进行显示
    }

    private static boolean isInGameActivity() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity() instanceof H5GameActivity;
    }

    private static boolean isSupportedPage() {
        BaseFragmentActivity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        return activity != null && (
                9 == activity.provideIdentity() ||
                        8 == activity.provideIdentity() ||
                        7 == activity.provideIdentity() ||
                        6 == activity.provideIdentity());
    }

    public static void register() {
        ActivityLifecycleManager.getInstance().addListener(activityListener);
    }

    public static void unregister() {
        ActivityLifecycleManager.getInstance().removeListener(activityListener);
    }
}
