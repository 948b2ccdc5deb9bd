package com.kg.v1.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动到目标值的文字，数字嵌在 setDecorateContent 的 %s 处并单独着色。
 */
public class RollingNumberTextView extends TextView {

    private String decorateContent = "%s";
    private int numberColor;
    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        this(context, null);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberColor = getCurrentTextColor();
    }

    public void setNumberTextColor(int color) {
        this.numberColor = color;
    }

    /** 含一个 %s 的文案 */
    public void setDecorateContent(String content) {
        this.decorateContent = content == null || !content.contains("%s") ? "%s" : content;
    }

    /** animate 为 true 时从 0 滚动到 number */
    public void setNumber(long number, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate || number <= 0) {
            show(number);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((long) (float) (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void show(long number) {
        String digits = String.valueOf(number);
        int start = decorateContent.indexOf("%s");
        SpannableString text = new SpannableString(decorateContent.replace("%s", digits));
        text.setSpan(new ForegroundColorSpan(numberColor), start, start + digits.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
