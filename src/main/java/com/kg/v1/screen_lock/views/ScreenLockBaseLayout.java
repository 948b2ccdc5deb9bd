/*
 * Base RelativeLayout that inflates a layout chosen by the subclass into itself during
 * construction, then passes the result to onViewInflated. This happens inside the super
 * constructor, so a subclass's field initializers have not yet run when getLayoutId and
 * onViewInflated are called.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class ScreenLockBaseLayout extends RelativeLayout {
    private int layoutId;
    protected int density = 1;
    private View inflatedView;

    public ScreenLockBaseLayout(Context context) {
        super(context);
        init();
    }

    public ScreenLockBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenLockBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = dpToPx(getContext(), 1);
        layoutId = getLayoutId();
        // A layout id of -1 skips inflation, and onViewInflated then receives null.
        if (layoutId != -1) {
            // Because this view is passed as the root, inflate attaches the layout here and
            // returns this view itself, not the layout's own root.
            inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        onViewInflated(inflatedView);
    }

    @ColorInt
    protected int getColorCompat(int color) {
        return getResources().getColor(color);
    }

    protected abstract void onViewInflated(View inflatedView);

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25, which becomes 3 px.
        return (int) ((float) dp * density + 0.5f);
    }

    public abstract int getLayoutId();

    public String getStringById(int id) {
        return getResources().getString(id);
    }
}
