/*
 * Shows a popup with the current position, the total duration and a forward or backward icon while
 * the user seeks. showDuration sets the duration text and shows the popup at the top, offset 100
 * px down. After that, updateSeek refreshes the time and swaps the icon on each step. Times are
 * formatted by CommonTools.StringForTime in whatever unit the caller passes.
 */
package gesture;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

public class SeekPopup extends PopupWindow {

    private Activity activity;
    private View anchorView;

    private TextView timeText;
    private TextView durationText;
    private ImageView iconView;

    public SeekPopup(Activity activity, View anchorView) {
        super(activity);

        this.activity = activity;
        this.anchorView = anchorView;

        View contentView = View.inflate(this.activity, R.layout.player_module_popup_seek, null);

        timeText = (TextView) contentView.findViewById(R.id.play_progress_time);
        durationText = (TextView) contentView.findViewById(R.id.play_progress_time_duration);
        iconView = (ImageView) contentView.findViewById(R.id.play_progress_gesture_icon);

        setContentView(contentView);
        // Width and height come from the same dimension resources that the brightness and volume
        // popups use.
        setWidth((int) (this.activity.getResources().getDimension(R.dimen.gesture_window_width)));
        setHeight((int) (this.activity.getResources().getDimension(R.dimen.gesture_window_height)));

        setOutsideTouchable(true);
        // A transparent ColorDrawable is set as the background, so the popup shows no frame of its
        // own.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showDuration(int duration) {
        durationText.setText(CommonTools.StringForTime(duration));
        super.showAtLocation(anchorView, Gravity.TOP, 0, 100);
    }

    private void setCurrentTime(int time) {
        timeText.setText(CommonTools.StringForTime(time));
    }

    public void updateSeek(int time, boolean forward) {
        setCurrentTime(time);
        iconView.setBackgroundResource(forward ? R.mipmap.player_land_gesture_forward : R.mipmap.player_land_gesture_backward);
    }
}
