package com.commonview.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 在子 View 之上画波纹的容器。
 */
public class RippleDecorView extends FrameLayout {

    private final RippleCompatDrawable drawable;

    public RippleDecorView(Context context) {
        this(context, null);
    }

    public RippleDecorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RippleConfig config = new RippleConfig();
        config.setAutoStart(false);
        drawable = new RippleCompatDrawable(config);
        drawable.setCallback(this);
        setWillNotDraw(false);
    }

    public RippleCompatDrawable getDrawable() {
        return drawable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawable.draw(canvas);
    }
}
