package com.kg.v1.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 新版本提示框：确认更新、忽略此版本；强制升级时不可取消，也没有忽略按钮
 */
public class UpdateDialog extends AlertDialog {

    public interface Listener extends DialogInterface.OnDismissListener {
        void onIgnore();

        void onConfirm();

        void onCancel();
    }

    private Listener listener;

    public UpdateDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(String title, String content, boolean forcibly) {
        setTitle(title);
        setMessage(content);
        setCancelable(!forcibly);
        setCanceledOnTouchOutside(false);
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        if (!forcibly) {
            setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onIgnore();
                    }
                }
            });
        }
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setOnDismissListener(listener);
        show();
    }

    /**
     * 强制升级的提示框在开始下载后关闭
     */
    public void closeForced() {
        dismiss();
    }
}
