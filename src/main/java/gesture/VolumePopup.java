/*
 * Shows a centered popup with a 0 to 100 bar while a gesture changes the media volume through
 * PlayTools. show() captures the current volume as the baseline. adjustVolume then turns a swipe
 * offset into a fraction of the screen side and adds that fraction of the maximum volume to the
 * baseline. It applies the result only when it differs from the current level, and shows the
 * matching percentage.
 */
package gesture;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.screen.ScreenLayoutUtil;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.device.PlayTools;
import video.yixia.tv.lab.system.CommonTools;

public class VolumePopup extends PopupWindow {

    private Activity activity;
    private View anchorView;
    private ProgressBar volumeBar;

    private int currentVolume = 0;

    public VolumePopup(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;

        View contentView = View.inflate(this.activity, R.layout.player_module_popup_volume, null);

        volumeBar = (ProgressBar) contentView.findViewById(R.id.gesture_volume_progress);

        setContentView(contentView);
        setWidth((int) (this.activity.getResources().getDimension(R.dimen.gesture_window_width)));
        setHeight((int) (this.activity.getResources().getDimension(R.dimen.gesture_window_height)));

        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

    }

    public void show() {
        refreshVolume();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void adjustVolume(int offset) {
        float value = offset * 1.0f / (CommonTools.isLandscape(activity) ? ScreenLayoutUtil.getScreenWidth() : ScreenLayoutUtil.getScreenHeight());
        // Example: a maximum of 15, a baseline of 6 and an offset of a fifth of the side give 6 +
        // 3 = 9, and the bar shows (0.4 + 0.2) * 100 = 60.
        int volume = currentVolume + (int) (PlayTools.getmMaxVolume(activity) * value);
        if(PlayTools.getCurrentVolume(activity) != volume){
            PlayTools.changeCurrentVolume(activity, volume);
        }

        int show = ((int) ((currentVolume * 1.0f / PlayTools.getmMaxVolume(activity) + value) * 100));
        if(show > 100){
            show = 100;
        }else if(show < 0){
            // The bar range here is 0 to 100, so the volume bar can go down to empty.
            show = 0;
        }

        volumeBar.setProgress(show);
    }

    private void refreshVolume() {
        // The baseline is set only here, so each offset passed to adjustVolume is a total since
        // show().
        currentVolume = PlayTools.getCurrentVolume(activity);
        volumeBar.setMax(100);
        volumeBar.setProgress((int) (currentVolume * 100 * 1.0f / PlayTools.getmMaxVolume(activity)));
    }

}
