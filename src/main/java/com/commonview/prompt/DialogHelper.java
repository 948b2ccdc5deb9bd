package com.commonview.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 确认对话框：一段提示文字，确认与取消两个按钮，可带标题。
 */
public class DialogHelper {

    public static Dialog show(Activity activity, String message, String confirmText, String cancelText,
                              DialogInterface.OnClickListener onConfirm) {
        return show(activity, message, confirmText, cancelText, onConfirm, null);
    }

    public static Dialog show(Activity activity, String message, String confirmText, String cancelText,
                              DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        return show(activity, message, confirmText, cancelText, onConfirm, onCancel, true);
    }

    public static Dialog show(Activity activity, String message, String confirmText, String cancelText,
                              DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel,
                              boolean cancelable) {
        return show(new PromptDialogBuilder(activity).setMessage(message).setConfirmText(confirmText)
                .setCancelText(cancelText).setOnConfirmListener(onConfirm).setOnCancelClickListener(onCancel)
                .setCancelable(cancelable));
    }

    /** 另带返回键取消与关闭时的回调 */
    public static Dialog show(Activity activity, String message, String confirmText, String cancelText,
                              DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel,
                              DialogInterface.OnCancelListener onBackCancel, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = show(new PromptDialogBuilder(activity).setMessage(message).setConfirmText(confirmText)
                .setCancelText(cancelText).setOnConfirmListener(onConfirm).setOnCancelClickListener(onCancel)
                .setOnCancelListener(onBackCancel));
        if (dialog != null && onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        return dialog;
    }

    /** 带标题，按钮按取消、确认的顺序给出文字和回调 */
    public static Dialog showTitledDialog(Activity activity, String title, String message, String cancelText,
                                          String confirmText, DialogInterface.OnClickListener onCancel,
                                          DialogInterface.OnClickListener onConfirm) {
        return show(new PromptDialogBuilder(activity).setTitle(title).setMessage(message)
                .setConfirmText(confirmText).setCancelText(cancelText).setOnConfirmListener(onConfirm)
                .setOnCancelClickListener(onCancel));
    }

    /** 用 builder 的按钮回调，标题、文字和左右按钮文字另给 */
    public static Dialog createPromptDialog(PromptDialogBuilder builder, String title, String message,
                                            String leftText, String rightText) {
        return show(builder.setTitle(title).setMessage(message).setCancelText(leftText).setConfirmText(rightText));
    }

    public static Dialog show(PromptDialogBuilder builder) {
        if (builder.context instanceof Activity && ((Activity) builder.context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setOnCancelListener(builder.onCancel);
        if (!TextUtils.isEmpty(builder.title)) {
            alert.setTitle(builder.title);
        }
        if (!TextUtils.isEmpty(builder.confirmText)) {
            alert.setPositiveButton(builder.confirmText, builder.onConfirm);
        }
        if (!TextUtils.isEmpty(builder.cancelText)) {
            alert.setNegativeButton(builder.cancelText, builder.onCancelClick);
        }
        Dialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        dialog.show();
        return dialog;
    }

    public static class PromptDialogBuilder {

        private final Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private DialogInterface.OnClickListener onConfirm;
        private DialogInterface.OnClickListener onCancelClick;
        private DialogInterface.OnCancelListener onCancel;
        private boolean cancelable = true;

        public PromptDialogBuilder(Context context) {
            this.context = context;
        }

        public PromptDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PromptDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PromptDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public PromptDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public PromptDialogBuilder setOnConfirmListener(DialogInterface.OnClickListener listener) {
            this.onConfirm = listener;
            return this;
        }

        public PromptDialogBuilder setOnCancelClickListener(DialogInterface.OnClickListener listener) {
            this.onCancelClick = listener;
            return this;
        }

        public PromptDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancel = listener;
            return this;
        }

        public PromptDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
