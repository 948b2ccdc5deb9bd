package com.commonview.ripple;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

/**
 * 点击水波纹反馈（5.0 以上）。
 */
public class RippleUtils {

    private static final int DEFAULT_RIPPLE_COLOR = 0x1A000000;

    /** 无边界水波纹，保留原背景 */
    public static void applyRipple(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(DEFAULT_RIPPLE_COLOR), view.getBackground(), null));
    }

    /** 以 content 为背景、color 为波纹色 */
    public static void setRipple(ImageView view, int color, Drawable content, ImageView.ScaleType scaleType) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), content, null));
        } else {
            view.setBackgroundDrawable(content);
        }
        view.setScaleType(scaleType);
    }
}
