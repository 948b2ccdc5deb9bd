/*
 * An AlertDialog that hides the soft keyboard whenever it is dismissed, so a keyboard opened for
 * one of its inputs does not stay on screen after the dialog closes.
 */
package video.yixia.tv.bbuser.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AutoHideKeyboardDialog extends AlertDialog {

    public AutoHideKeyboardDialog(Context context) {
        super(context);
    }

    public AutoHideKeyboardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AutoHideKeyboardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the dialog's focused view and its window token still
        // exist.
        hideSoftInput();
        super.dismiss();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
