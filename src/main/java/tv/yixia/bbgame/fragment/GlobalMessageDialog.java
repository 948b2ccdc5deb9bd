/*
 * Shows a small popup in the bottom-right corner of an activity with a push message's icon and
 * text. The popup closes itself after a timeout and opens the message's scheme when tapped. The
 * message can be handed in before or after the dialog is shown: showMessage only stores it until
 * onCreate has found the views, and onCreate then binds it and starts the countdown. Closing the
 * dialog removes the pending auto-dismiss task from the shared UI handler, and both showing and
 * clicking are reported as events.
 */
package tv.yixia.bbgame.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;

import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import app.util.SchemeLauncher;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CommonPushMessageModel;

public class GlobalMessageDialog extends AlertDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Host activity, used for resources, image loading and launching the scheme.
     */
    private Activity activity;
    private ImageView iconView;
    private TextView textView;
    /**
     * Latest message passed to showMessage; onCreate and onClick read it again.
     */
    private CommonPushMessageModel message;

    //显示超时后自动关闭
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            // The check avoids a second dismiss when the dialog was already closed some other way
            // before the task ran.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public GlobalMessageDialog(Activity activity) {
        super(activity, R.style.global_dialog);
        this.activity = activity;
        Window window = getWindow();
        // Not focusable, so the popup does not take key focus from the activity underneath it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // With right-bottom gravity, x and y act as offsets inward from the right and bottom
        // edges.
        wlp.x = (int) this.activity.getResources().getDimension(R.dimen.margin_20);
        wlp.y = (int) this.activity.getResources().getDimension(R.dimen.margin_60);
        window.setAttributes(wlp);
        // The back key and outside touches do not close it, so it closes only through the timer, a
        // click or an explicit dismiss.
        setCancelable(false);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Second guard against the timer firing after the dialog has closed; removing a task that
        // is not posted does nothing.
        UIHandlerUtils.getInstance().getHandler().removeCallbacks(autoDismissTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bb_game_global_msg);
        iconView = (ImageView) findViewById(R.id.item_img);
        textView = (TextView) findViewById(R.id.item_txt);
        findViewById(R.id.item_root).setOnClickListener(this);
        // Binds a message stored by an earlier showMessage call and starts its timer, now that the
        // views exist.
        showMessage(message);
        PageParams pageParams = new PageParams();
        pageParams.setFrom("6");
        // A show event is reported each time the dialog is created.
        EventReporter.reportPopupShow(pageParams);
    }
    @Override
    public void dismiss() {
        UIHandlerUtils.getInstance().getHandler().removeCallbacks(autoDismissTask);
        super.dismiss();
    }

    /**
     * Stores the message and, once the views exist, binds it and restarts the auto-dismiss timer.
     * Before onCreate has run, only the field is set.
     */
    public void showMessage(@NonNull CommonPushMessageModel message) {
        this.message = message;
        if (this.textView != null) {
            bindContent(this.message);
            // Converts seconds to milliseconds with a 3 s floor: a timeout of 5 gives 5000 ms, and
            // a timeout of 0 or 2 gives 3000 ms.
            int timeout = Math.max(this.message.getTimeout() * 1000, 3000);
            // Cancelling first makes a newer message restart the countdown, rather than leaving
            // the older deadline pending as well.
            UIHandlerUtils.getInstance().getHandler().removeCallbacks(autoDismissTask);
            UIHandlerUtils.getInstance().getHandler().postDelayed(autoDismissTask, timeout);
        }
    }

    /**
     * Loads the icon and replaces each %key% placeholder in the text with its params value, then
     * colors the inserted values. Example: text "Win %n% coins" with n=50 records start 4 and end
     * 6, yields "Win 50 coins", and colors "50".
     */
    private void bindContent(CommonPushMessageModel message) {
        if (message == null) {
            return;
        }
        ImageLoaderProxy.getLoader().loadWithPlaceholder(activity, iconView, message.getIcon(), 2);
        String allText = message.getText() == null ? "" : message.getText();
        // Maps the start of each inserted value to its end, in the coordinates of the current
        // text.
        SparseArray<Integer> array = new SparseArray<>();
        Map<String, String> params = message.getParams();
        if (!TextUtils.isEmpty(allText) && params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> sets = params.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                String temp = "%" + entry.getKey() + "%";
                // Finds the first occurrence before replacing. The replace call below swaps every
                // occurrence, but only this first one is colored.
                int start = allText.indexOf(temp);
                String replace = entry.getValue();
                int end = start + replace.length();
                // Moves spans recorded for earlier keys by this replacement's length change,
                // because HashMap order lets a later key sit before them in the text.
                array = shiftSpans(array, allText, temp, replace.length() - temp.length());
                allText = allText.replace(temp, replace);
                //记录下被替换的 start 和 end
                boolean valid = (start >= 0 & end > start);
                if (valid) {
                    array.put(start, end);
                }
            }
            SpannableString spannableString = new SpannableString(allText);
            //设置颜色
            int size = array.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int start = array.keyAt(i);
                    int end = array.valueAt(i);
                    // Each range gets its own span object, because setting one span instance again
                    // only moves it.
                    ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_white_50));
                    spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannableString);
        } else {
            // With no params or empty text, the raw text is shown without color, and null text is
            // shown as empty.
            textView.setText(allText);
        }
    }

    /**
     * Returns a new array in which every recorded start and end is moved by shiftIndex, measured
     * against the text before the replacement.
     */
    private static SparseArray<Integer> shiftSpans(SparseArray<Integer> array, String text, String temp, int delta) {
        SparseArray<Integer> shifted = new SparseArray<>();
        for (int i = 0; i < array.size(); i++) {
            shifted.put(shiftIndex(array.keyAt(i), text, temp, delta), shiftIndex(array.valueAt(i), text, temp, delta));
        }
        return shifted;
    }

    /**
     * Adds delta once for each occurrence of temp that lies wholly before pos. Example: pos 10
     * with one three-character placeholder at 4 replaced by two characters (delta -1) gives 9. The
     * scan stops at the first occurrence that ends after pos, since later ones lie further right.
     */
    private static int shiftIndex(int pos, String text, String temp, int delta) {
        int offset = 0;
        for (int at = text.indexOf(temp); at >= 0 && at + temp.length() <= pos; at = text.indexOf(temp, at + temp.length())) {
            offset += delta;
        }
        return pos + offset;
    }

    @Override
    public void onClick(View v) {
        UIHandlerUtils.getInstance().getHandler().removeCallbacks(autoDismissTask);
        if (message != null) {
            // Opens the message's target; the click is still reported and the dialog still closed
            // when there is no message.
            SchemeLauncher.openScheme(activity, message.getScheme(), false);
        }
        ReportParams params = new ReportParams();
        params.setFrom("6");
        params.setBtnFrom("601");
        EventReporter.reportPopupClick(params);
        dismiss();
    }
}
