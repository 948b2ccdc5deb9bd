package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 首页"下拉刷新"引导：文字上下晃动，点击或 dismiss 后消失。
 */
public class PullDownRefreshAnimation extends TextView implements View.OnClickListener {

    public PullDownRefreshAnimation(Context context) {
        this(context, null);
    }

    public PullDownRefreshAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.views_pull_down_guide);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TranslateAnimation bounce = new TranslateAnimation(0, 0, 0, 12 * getResources().getDisplayMetrics().density);
        bounce.setDuration(600);
        bounce.setRepeatMode(Animation.REVERSE);
        bounce.setRepeatCount(Animation.INFINITE);
        startAnimation(bounce);
    }

    public void dismiss() {
        clearAnimation();
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
