package com.commonview.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 由 Builder 配置的 PopupWindow，可设定显示若干毫秒后自动关闭。
 */
public class CommonPopupWindow extends PopupWindow {

    private long dismissDelay;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private CommonPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        scheduleDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        scheduleDismiss();
    }

    private void scheduleDismiss() {
        View content = getContentView();
        if (dismissDelay > 0 && content != null) {
            content.removeCallbacks(dismissRunnable);
            content.postDelayed(dismissRunnable, dismissDelay);
        }
    }

    public static class Builder {

        private final CommonPopupWindow window;

        public Builder(Context context) {
            window = new CommonPopupWindow(context);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        public Builder setContentView(View view) {
            window.setContentView(view);
            return this;
        }

        public Builder setAnimationStyle(int style) {
            window.setAnimationStyle(style);
            return this;
        }

        public Builder setSize(int width, int height) {
            window.setWidth(width);
            window.setHeight(height);
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public Builder setDismissDelay(long delayMillis) {
            window.dismissDelay = delayMillis;
            return this;
        }

        public CommonPopupWindow build() {
            return window;
        }
    }
}
