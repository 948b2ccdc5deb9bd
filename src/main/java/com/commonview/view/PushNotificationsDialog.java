package com.commonview.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 打开推送通知的引导：一段说明和一个按钮；Flow 类型居中，其余在屏幕底部。
 */
public class PushNotificationsDialog extends Dialog implements View.OnClickListener {

    public enum Type {
        Flow, Details_Flow, Flow_Buttom, Message_Buttom, Message_Buttom_padding
    }

    public interface DialogListener {
        void onCancel();

        void onConfirm();
    }

    private final DialogListener listener;

    public PushNotificationsDialog(Activity activity, Type type, boolean cancelable, DialogListener listener,
                                   String explain, String buttonText) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;
        setContentView(R.layout.common_push_notifications_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (!TextUtils.isEmpty(explain)) {
            ((TextView) findViewById(R.id.push_dialog_message_txt)).setText(explain);
        }
        TextView confirm = (TextView) findViewById(R.id.push_dialog_confirm_txt);
        if (!TextUtils.isEmpty(buttonText)) {
            confirm.setText(buttonText);
        }
        confirm.setOnClickListener(this);
        findViewById(R.id.push_dialog_close_img).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            boolean bottom = type != Type.Flow && type != Type.Details_Flow;
            window.setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.push_dialog_confirm_txt) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
