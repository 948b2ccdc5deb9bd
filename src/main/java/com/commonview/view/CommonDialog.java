package com.commonview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 对话框基类：无标题，自带主线程 Handler，消息交给 handleMessage，并接收自身的关闭回调。
 */
public class CommonDialog extends Dialog implements DialogInterface.OnDismissListener {

    private final Handler handler = new DialogHandler(this);

    public CommonDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
        setCanceledOnTouchOutside(true); // a tap beside the sheet closes it, as back does
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOnDismissListener(this);
    }

    public Handler getHandler() {
        return handler;
    }

    protected void handleMessage(Message message) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.removeCallbacksAndMessages(null);
    }

    private static class DialogHandler extends Handler {
        private final WeakReference<CommonDialog> ref;

        DialogHandler(CommonDialog dialog) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CommonDialog dialog = ref.get();
            if (dialog != null) {
                dialog.handleMessage(msg);
            }
        }
    }
}
