package com.commonview.prompt;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 贴在某个 View 上方的气泡提示，点击或 3 秒后消失。
 */
public class BubbleTip {

    private static final long SHOW_MILLIS = 3000;

    public interface OnShowListener {
        void onShow(View tipView);
    }

    public interface OnDismissListener {
        void onDismiss(View tipView);
    }

    public static TipView attach(View anchor) {
        return new TipView(anchor);
    }

    public static class TipView extends TextView implements View.OnClickListener {

        private final View anchor;
        private OnShowListener onShowListener;
        private OnDismissListener onDismissListener;

        private final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        TipView(View anchor) {
            super(anchor.getContext());
            this.anchor = anchor;
            setBackgroundResource(R.color.views_toast_bg);
            setTextColor(getResources().getColor(R.color.views_button_text));
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding / 2, padding, padding / 2);
            setOnClickListener(this);
        }

        public TipView setText(String text) {
            super.setText(text);
            return this;
        }

        public TipView setOnShowListener(OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        public TipView setOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** 加到 Activity 的内容区，位于 anchor 正上方 */
        public TipView show() {
            Context context = anchor.getContext();
            if (!(context instanceof Activity)) {
                return this;
            }
            ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            if (content == null) {
                return this;
            }
            int[] anchorLoc = new int[2];
            int[] contentLoc = new int[2];
            anchor.getLocationInWindow(anchorLoc);
            content.getLocationInWindow(contentLoc);
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = Math.max(0, anchorLoc[0] - contentLoc[0] + (anchor.getWidth() - getMeasuredWidth()) / 2);
            params.topMargin = Math.max(0, anchorLoc[1] - contentLoc[1] - getMeasuredHeight());
            content.addView(this, params);
            postDelayed(dismissRunnable, SHOW_MILLIS);
            if (onShowListener != null) {
                onShowListener.onShow(this);
            }
            return this;
        }

        public void dismiss() {
            removeCallbacks(dismissRunnable);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(this);
                }
            }
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
