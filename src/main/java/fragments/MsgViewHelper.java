/*
 * Resizes and relabels a badge view by count. A count of zero or less becomes a 5dp dot with no
 * text, 1 to 9 an 18dp square, 10 to 99 a wrap-content pill with 6dp side padding, and anything
 * larger shows "99+". The view's layout params must be RelativeLayout.LayoutParams or the cast
 * throws, and a null view is ignored.
 */
package fragments;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class MsgViewHelper {

    public static void updateBadge(MsgView msgView, int number) {
        if (msgView != null) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
            DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
            msgView.setVisibility(View.VISIBLE);

            if (number <= 0) {
                msgView.setStrokeWidth(0);
                msgView.setText("");
                // dp values become pixels by multiplying by the screen density, e.g. 5dp at
                // density 3.0 gives 15px.
                rlp.width = (int) (5 * dm.density);
                rlp.height = (int) (5 * dm.density);
                msgView.setLayoutParams(rlp);
            } else {
                rlp.height = (int) (18 * dm.density);

                if (number > 0 && number < 10) {
                    rlp.width = (int) (18 * dm.density);
                    msgView.setText(number + "");
                } else if (number > 9 && number < 100) {
                    rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Wrap-content width plus the side padding lets wider text stretch the badge
                    // past 18dp while the height stays at 18dp.
                    msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    msgView.setText(number + "");
                } else {
                    rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    msgView.setText("99+");
                }
                msgView.setLayoutParams(rlp);
            }
        }
    }

    public static void setBadgeSize(MsgView msgView, int size) {
        if (msgView != null) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
            // The size is applied as raw pixels and is not scaled by density.
            rlp.width = size;
            rlp.height = size;
            msgView.setLayoutParams(rlp);
        }
    }

}
