package com.commonview.ripple;

import android.content.res.Resources;

/**
 * 波纹用的尺寸换算。
 */
public class RippleUtil {

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
