package com.commonview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 屏幕底部的一条提示，点击或 3 秒后关闭；关闭时回调 onDismissClick。
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    private static final long AUTO_DISMISS_MILLIS = 3000;

    private final View.OnClickListener onDismissClick;
    private final View content;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public TipDialog(Activity activity, int messageRes, View.OnClickListener onDismissClick, boolean cancelable) {
        this(activity, messageRes, onDismissClick, cancelable, 0);
    }

    public TipDialog(Activity activity, int messageRes, View.OnClickListener onDismissClick, boolean cancelable,
                     int bottomOffset) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.onDismissClick = onDismissClick;
        setContentView(R.layout.common_tip_dialog);
        content = findViewById(R.id.tip_dialog_txt);
        ((TextView) content).setText(messageRes);
        content.setOnClickListener(this);
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = bottomOffset;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                content.removeCallbacks(autoDismiss);
                if (TipDialog.this.onDismissClick != null) {
                    TipDialog.this.onDismissClick.onClick(content);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        content.postDelayed(autoDismiss, AUTO_DISMISS_MILLIS);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
