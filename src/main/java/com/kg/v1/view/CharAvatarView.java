package com.kg.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanmeza.commonview.R;

/**
 * 用名字第一个字做的圆形头像，底色由名字决定。
 */
public class CharAvatarView extends View {

    private static final int[] COLORS = {0xFFFF8A65, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8, 0xFFFFB74D};

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String firstChar = "";

    public CharAvatarView(Context context) {
        this(context, null);
    }

    public CharAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(getResources().getColor(R.color.views_button_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String name) {
        firstChar = name == null || name.isEmpty() ? "" : name.substring(0, name.offsetByCodePoints(0, 1));
        circlePaint.setColor(COLORS[Math.abs(firstChar.hashCode()) % COLORS.length]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
        textPaint.setTextSize(r);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(firstChar, getWidth() / 2f, y, textPaint);
    }
}
