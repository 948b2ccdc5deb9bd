/*
 * Shows a centered, untitled, full-width dialog from the screen_lock_permission_dialog layout. Its
 * switch is forced on and cannot be toggled, and its confirm button reports confirmation to
 * ScreenLockState and then closes the dialog. Both constructors run setupViews, which configures
 * the window before setting content. show4 builds one with the default theme and shows it.
 */
package com.kg.v1.screen_lock;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanveto.player.R;
import com.commonview.view.CommonDialog;
import com.commonview.view.SwitchView;

/**
 * 锁屏设置弹出框
 */
public class ScreenLockPermissionDialog extends CommonDialog {
    private View root;
    private PermissionDialogViews views;

    public ScreenLockPermissionDialog(Context context) {
        super(context);
        setupViews();
    }

    public ScreenLockPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupViews();
    }

    protected void setupViews() {
        // requestFeature must run before setContentView below; the framework throws if it is
        // called once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Kept so the holder can look up its views; a missing id leaves a holder field null and
        // the calls below throw.
        root = LayoutInflater.from(getContext()).inflate(R.layout.screen_lock_permission_dialog, null);
        setContentView(root);
        views = new PermissionDialogViews(root);
        // The switch starts opened, and the touch listener returns true, consuming every touch, so
        // the user cannot flip it.
        views.switchView.setOpened(true);
        views.switchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        views.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is recorded before the dialog closes.
                ScreenLockState.onPermissionConfirmed();
                dismiss();
            }
        });
    }

    static class PermissionDialogViews {
        SwitchView switchView;
        TextView confirmButton;

        PermissionDialogViews(View root) {
            this.switchView = (SwitchView) root.findViewById(R.id.switch_view);
            this.confirmButton = (TextView) root.findViewById(R.id.tv_btn);
        }
    }

    public static void show4(Context context) {
        new ScreenLockPermissionDialog(context).show();
    }
}
