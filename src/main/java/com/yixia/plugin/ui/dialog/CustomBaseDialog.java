package com.yixia.plugin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog placed by gravity, moved down by offsetY pixels, with the window animation of its
 * direction.
 */
public class CustomBaseDialog extends Dialog {

    public enum AnimationDirection {
        VERTICLE(android.R.style.Animation_Dialog);

        final int windowAnimations;

        AnimationDirection(int windowAnimations) {
            this.windowAnimations = windowAnimations;
        }
    }

    public CustomBaseDialog(Context context, int gravity, int offsetY, AnimationDirection direction) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.y = offsetY;
            window.setAttributes(params);
            window.setWindowAnimations(direction.windowAnimations);
        }
    }
}
