package com.mirovex.base;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Lets a page whose theme is translucent show the page below it: called before onCreate, it
 * clears the window background of such pages and leaves opaque ones alone.
 */
public class TranslucentUtils {

    public static void makeTranslucentIfNeeded(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        if (translucent) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
