package com.commonview.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanmeza.commonview.R;

/**
 * 申请权限前的说明对话框，按钮回调与推送引导相同。
 */
public class PermissionDialog extends CommonDialog implements View.OnClickListener {

    private final PushNotificationsDialog.DialogListener listener;

    public PermissionDialog(Activity activity, PushNotificationsDialog.DialogListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.common_push_notifications_dialog);
        ((TextView) findViewById(R.id.push_dialog_message_txt)).setText(R.string.views_permission_explain);
        ((TextView) findViewById(R.id.push_dialog_confirm_txt)).setText(R.string.views_permission_open);
        findViewById(R.id.push_dialog_confirm_txt).setOnClickListener(this);
        findViewById(R.id.push_dialog_close_img).setOnClickListener(this);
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
