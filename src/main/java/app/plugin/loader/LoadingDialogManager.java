/*
 * Keeps one shared loading dialog for the app through a single instance created on first
 * getInstance. show builds and shows a new dialog only when none is currently showing, and dismiss
 * closes it for a valid activity.
 */
package app.plugin.loader;

import android.app.Activity;
import android.app.Dialog;

import app.context.AppContextHolder;
import com.commonview.view.LoadingDialogFactory;

public class LoadingDialogManager {

    private static class InstanceHolder{
        private static final LoadingDialogManager instance = new LoadingDialogManager();
    }

    public static LoadingDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    private Dialog dialog;

    public void show(Activity activity) {
        if (AppContextHolder.isActivityValid(activity)) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = LoadingDialogFactory.create(activity, "", false);
                dialog.show();
            } else {
                if (dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    public void dismiss(Activity activity) {
        if (AppContextHolder.isActivityValid(activity)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The reference is cleared even when the activity is invalid, so the next show always
        // creates a new dialog.
        dialog = null;
    }

}
