/*
 * Shows a fixed-size, non-cancelable confirmation dialog with cancel and confirm buttons, drawn
 * over a dimmed, transparent-background window. Callers register a confirm callback with
 * setConfirmListener and then call showIfNotAdded. A tap on either button closes the dialog, and
 * only the confirm button runs the callback first. Showing and dismissing are wrapped so that
 * exceptions are printed rather than thrown.
 */
package tv.yixia.bbgame.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import tv.yixia.bbgame.R;

public class ExitGameDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "ExitGameDialog";
    private View.OnClickListener confirmListener;

    /**
     * Skips showing when the fragment is already attached, so repeated calls don't stack more than
     * one copy.
     */
    public void showIfNotAdded(FragmentManager fragmentManager) {
        if (!isAdded()) {
            show(fragmentManager, TAG);
        }
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        confirmListener = onClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any pending or earlier instance of this fragment in its own transaction
            // before showing it again, and any exception from either step is printed and
            // swallowed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Dismisses only while the host activity is still running, and any exception here,
            // including one from getActivity(), is printed instead of thrown.
            if (!getActivity().isFinishing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with theme 0 leaves the layout to draw the whole dialog, and
        // setCancelable(false) means back and outside taps don't close it.
        setStyle(STYLE_NO_FRAME, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.widget_game_exit_item_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.id_cancel_textView).setOnClickListener(this);
        view.findViewById(R.id.id_confirm_textView).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        // Sizes the window in density pixels, so 280 by 150 dp becomes 560 by 300 px on a
        // density-2.0 screen.
        params.width = dpToPx(getActivity(), 280);
        params.height = dpToPx(getActivity(), 150);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The cancel button falls through to the dismiss below, so every click closes the dialog.
        if (v.getId() == R.id.id_confirm_textView) {
            if (null != confirmListener) {
                confirmListener.onClick(v);
            }
        }
        dismissAllowingStateLoss();
    }

    private static int dpToPx(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }
}
