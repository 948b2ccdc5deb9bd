package com.kg.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池图标：外框加按电量填充的内部，电量低于 20% 时填充变红。
 */
public class BatteryLevelView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fillPercent = 1f;

    public BatteryLevelView(Context context) {
        this(context, null);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** 电量，0 到 1 */
    public void setFillPercent(float percent) {
        fillPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = framePaint.getStrokeWidth();
        float capWidth = getWidth() * 0.08f;
        float bodyRight = getWidth() - capWidth;
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, framePaint);
        canvas.drawRect(bodyRight, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, framePaint);
        fillPaint.setColor(fillPercent < 0.2f ? Color.RED : Color.WHITE);
        float inset = stroke * 2;
        canvas.drawRect(inset, inset, inset + (bodyRight - 2 * inset) * fillPercent, getHeight() - inset, fillPaint);
    }
}
