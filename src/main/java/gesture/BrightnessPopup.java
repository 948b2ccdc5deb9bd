/*
 * Shows a centered popup with a 0 to 100 progress bar while a gesture changes the window's
 * brightness. show() reads the starting brightness on a 0 to 255 scale from the window attribute,
 * or from the system setting when that attribute is negative. adjust() then maps a swipe offset,
 * taken as a fraction of the screen side, to a percentage and writes it to the window's
 * screenBrightness, so show must run before adjust.
 */
package gesture;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.screen.ScreenLayoutUtil;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

public class BrightnessPopup extends PopupWindow{

    private Activity activity;
    private View anchorView;
    private ProgressBar brightnessBar;

    private final int maxBrightness = 100;
    private int currentBrightness = 1;

    public BrightnessPopup(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;

        View contentView = View.inflate(this.activity, R.layout.player_module_popup_brightness, null);
        brightnessBar = (ProgressBar) contentView.findViewById(R.id.gesture_bright_progress);

        setContentView(contentView);
        setWidth((int) (this.activity.getResources().getDimension(R.dimen.gesture_window_width)));
        setHeight((int) (this.activity.getResources().getDimension(R.dimen.gesture_window_height)));

        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

    }

    public void show() {
        refreshBrightness();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void adjust(int offset) {
        // The offset is divided by the screen width in landscape and by the height otherwise, so a
        // swipe across the whole side counts as 1.0.
        float value = offset * 1.0f / (CommonTools.isLandscape(activity) ? ScreenLayoutUtil.getScreenWidth() : ScreenLayoutUtil.getScreenHeight());

        int volume = currentBrightness + (int) (255 * value);
        // Example: a start of 128 of 255 (about 0.50) and an offset of a quarter of the side give
        // (0.50 + 0.25) * 100 = 75; the result is clamped to 10..100, so the screen is never fully
        // dark.
        int show = ((int) ((currentBrightness * 1.0f / 255 + value) * 100));
        if(show > 100){
            show = 100;
        }
        if(show < 10){
            show = 10;
        }
        brightnessBar.setProgress(show);
        // currentBrightness is not changed here, so each offset counts as the total since show()
        // and does not add up across calls.
        applyBrightness(brightnessBar.getProgress());
    }

    private void applyBrightness(int progress) {
        if(progress == 0){
            progress = 10;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a fraction from 0 to 1, so a progress of 75 becomes 0.75.
        lp.screenBrightness = progress * 1.0f / 100;
        activity.getWindow().setAttributes(lp);
    }

    private void refreshBrightness() {
        // A negative window value means the window follows the system brightness, so the system
        // setting (0 to 255) is read instead.
        currentBrightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);
        if(currentBrightness < 0) {
            currentBrightness = readSystemBrightness(activity);
        }
        brightnessBar.setMax(maxBrightness);
        brightnessBar.setProgress((int) (currentBrightness * 100 * 1.0f / 255));
    }

    private int readSystemBrightness(Activity context) {
        int defVal = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // If the setting is missing the result stays 0 and the bar starts empty.
            defVal = Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defVal;
    }

}
