package com.commonview.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.ToastUtils;

/**
 * 轻提示与选择对话框。所有 Toast 共用 ToastUtils 中的同一个实例，新提示替换正在显示的提示。
 */
public class ToastManager {

    /** showTypedToast 的长时提示类型 */
    public static final int TYPE_LONG = 2;

    private static final ToastManager INSTANCE = new ToastManager();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getResources().getText(resId));
        }
    }

    public void showLong(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, text, Toast.LENGTH_LONG);
        }
    }

    public void showTypedToast(Context context, CharSequence text, int type) {
        if (type == TYPE_LONG) {
            showLong(context, text);
        } else {
            showToast(context, text);
        }
    }

    /** 金币奖励提示，如 "+10"，extra 为其后的说明 */
    public void showRewardToast(Context context, String gold, boolean longDuration, String extra) {
        String text = TextUtils.isEmpty(extra) ? gold : gold + " " + extra;
        if (longDuration) {
            showLong(context, text);
        } else {
            showToast(context, text);
        }
    }

    public AlertDialog showChoiceDialog(Activity activity, String title, String[] items, int checkedItem,
                                        DialogInterface.OnClickListener listener) {
        return choiceDialog(activity, title, items, checkedItem, listener);
    }

    /** 每项下面附一行说明 */
    public AlertDialog showChoiceDialogWithSummary(Activity activity, String title, String[] items, String[] summaries,
                                                   int checkedItem, DialogInterface.OnClickListener listener) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = summaries != null && i < summaries.length && !TextUtils.isEmpty(summaries[i])
                    ? items[i] + "\n" + summaries[i] : items[i];
        }
        return choiceDialog(activity, title, texts, checkedItem, listener);
    }

    private AlertDialog choiceDialog(Activity activity, String title, String[] items, int checkedItem,
                                     final DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public AlertDialog showDialog(Activity activity, String title, String message, String confirmText,
                                  boolean cancelable, DialogInterface.OnClickListener onConfirm,
                                  DialogInterface.OnCancelListener onCancel, DialogInterface.OnDismissListener onDismiss) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, onConfirm).setCancelable(cancelable)
                .setOnCancelListener(onCancel).setOnDismissListener(onDismiss).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
