package com.commonview.ripple;

import android.os.Build;
import android.view.View;

/**
 * 把 RippleCompatDrawable 作为 View 的前景（6.0 以下用背景）。
 */
public class RippleHelper {

    public static RippleCompatDrawable applyRipple(View view, RippleConfig config) {
        RippleCompatDrawable drawable = new RippleCompatDrawable(config);
        drawable.setMeasuredSize(view.getMeasuredWidth(), view.getMeasuredHeight());
        drawable.setBounds(0, 0, Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
        drawable.setCallback(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        if (config.autoStart) {
            drawable.startRipple();
        }
        return drawable;
    }

    public static void clearRipple(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (view.getForeground() instanceof RippleCompatDrawable) {
                ((RippleCompatDrawable) view.getForeground()).stopRipple();
                view.setForeground(null);
            }
        } else if (view.getBackground() instanceof RippleCompatDrawable) {
            ((RippleCompatDrawable) view.getBackground()).stopRipple();
            view.setBackgroundDrawable(null);
        }
    }
}
