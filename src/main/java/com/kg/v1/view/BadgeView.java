package com.kg.v1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红点或数字角标，attachTo 时贴在目标 View 的一角（目标不是 FrameLayout 时先用 FrameLayout 包住它）。
 */
public class BadgeView extends TextView {

    /** setBadgeStyle：只显示圆点 */
    public static final int STYLE_DOT = 1;

    private int widthDp = 16;
    private int heightDp = 16;
    private int gravity = Gravity.RIGHT | Gravity.TOP;
    private int style;
    private int count;
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
    }

    public BadgeView setBadgeSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        return this;
    }

    /** 数字，0 或 STYLE_DOT 时只显示圆点 */
    public BadgeView setBadgeCount(int count) {
        this.count = count;
        setText(count > 0 && style != STYLE_DOT ? String.valueOf(count) : null);
        return this;
    }

    public BadgeView setBadgeColor(int color) {
        background.setColor(color);
        return this;
    }

    /** offset 暂未使用，位置由 attachTo 的边距决定 */
    public BadgeView setBadgeGravity(int gravity, int offset) {
        this.gravity = gravity;
        return this;
    }

    public BadgeView setBadgeStyle(int style) {
        this.style = style;
        return setBadgeCount(count);
    }

    public void attachTo(View target, int marginHorizontal, int marginVertical) {
        detach();
        FrameLayout container;
        if (target instanceof FrameLayout) {
            container = (FrameLayout) target;
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            if (parent == null) {
                return;
            }
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            parent.addView(container, index, params);
        }
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (widthDp * density),
                (int) (heightDp * density), gravity);
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        container.addView(this, params);
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
