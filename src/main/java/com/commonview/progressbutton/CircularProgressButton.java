package com.commonview.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.commonview.view.LoadingDrawable;

/**
 * 按钮：空闲时显示文字，startProgress 后文字换成转圈，stopProgress 回到空闲。
 */
public class CircularProgressButton extends TextView {

    private final LoadingDrawable loading;
    private CharSequence subject;
    private boolean idle = true;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new LoadingDrawable(context, this);
        loading.setColorSchemeColors(new int[]{getCurrentTextColor()});
        loading.setCallback(this);
    }

    public void setSubject(String subject) {
        this.subject = subject;
        if (idle) {
            setText(subject);
        }
    }

    public boolean isIdle() {
        return idle;
    }

    /** 空闲时为 0，转圈时为 50 */
    public int getProgress() {
        return idle ? 0 : 50;
    }

    public void startProgress() {
        idle = false;
        setText(null);
        setEnabled(false);
        loading.start();
    }

    public void stopProgress() {
        idle = true;
        loading.stop();
        setEnabled(true);
        setText(subject);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == loading || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!idle) {
            int size = Math.min(getWidth(), getHeight());
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            loading.setBounds(left, top, left + size, top + size);
            loading.draw(canvas);
        }
    }
}
