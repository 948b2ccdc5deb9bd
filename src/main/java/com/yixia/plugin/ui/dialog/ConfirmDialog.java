/*
 * A centered, vertically animated dialog that shows a reason text with confirm and cancel buttons
 * and forwards their clicks to an optional ConfirmListener. The back key is swallowed, and a skin
 * is applied to the content each time the dialog is shown.
 */
package com.yixia.plugin.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.plugin.tools.utils.SkinUtils;
import com.yixia.plugin.ui.R;

public class ConfirmDialog extends CustomBaseDialog implements View.OnClickListener {

    private TextView confirmButton, cancelButton, reasonView;
    private ConfirmListener listener;

    public ConfirmDialog(Context mContext, String reason, String confirm, String cancel) {
        super(mContext, Gravity.CENTER, 0, AnimationDirection.VERTICLE);
        setContentView(R.layout.plugin_layout_custiom_dialog);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        reasonView = findViewById(R.id.describe_reason);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
        reasonView.setText(reason);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Until this is called, button clicks are ignored; passing null switches the callbacks off
     * again.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        SkinUtils.applySkin4(this, android.R.id.content, true);
    }

    /**
     * The empty body means the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Neither branch dismisses the dialog, so closing it is left to the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            if (listener != null) {
                listener.onConfirm();
            }
            break;
        case R.id.btn_cancel:
            if (listener != null) {
                listener.onCancel();
            }
            break;
        default:
            break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
