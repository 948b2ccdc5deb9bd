/*
 * Shows a two-choice sex picker in which tapping the man icon stores 1 and the woman icon stores
 * 2; confirm hands the stored value to OnSexSelectedListener. updateSex keeps the sex field and
 * the icon state together. Called before the dialog is created, it only stores the value, and
 * onCreate renders it once the views exist. showSexSelector is the entry point that sets the
 * initial value and the listener and shows the dialog.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbuser.R;

/**
 * sex selector dialog in user center settings.
 */

public class SexSelectorDialog extends Dialog {

    /**
     * content view.
     */
    private View contentView;

    /**
     * sex views.
     */
    private SexSelectorViews views;

    /**
     * sex value.
     */
    private int sex = 1;//1代表男 2代表女

    /**
     * sex selected listener.
     */
    private OnSexSelectedListener listener;

    public SexSelectorDialog(@NonNull Context context) {
        super(context);
    }

    public SexSelectorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SexSelectorDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are built here rather than in a constructor, so the skin is applied to the
        // inflated layout and the preset value is drawn only after the views exist.
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.kg_sex_selector_dialog, null);
        setContentView(contentView);
        SkinManager.getInstance().applySkin(contentView, true);
        views = new SexSelectorViews(contentView);
        bindListeners();
        updateSex(sex);
    }

    /**
     * bind listeners.
     */
    private void bindListeners() {

        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        views.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. Cancel only dismisses, so the
                // listener hears nothing about it.
                dismiss();
                if (listener != null) {
                    listener.onSexSelected(sex);
                }
            }
        });

        views.manIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSex(1);
            }
        });

        views.womanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSex(2);
            }
        });
    }

    /**
     * set on sex selected listener.
     *
     * @param listener select listener.
     */
    public void setOnSexSelectedListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * update sex.
     *
     * @param sex sex value.
     */
    private void updateSex(int sex) {
        // Only 1 selects the man icon; any other value, 2 or unexpected, selects the woman icon,
        // though the value is stored as given.
        this.sex = sex;
        if (views != null) {
            updateSexIcon(views.manIcon, sex == 1);
            updateSexIcon(views.womanIcon, sex == 1 ? false : true);
        }
    }

    /**
     * update sex icon.
     *
     * @param imageView image icon.
     * @param selected  whether image selected.
     */
    private void updateSexIcon(ImageView imageView, boolean selected) {
        // The drawable is chosen by the icon's own tag, "1" or "2", not by which view was passed.
        // An icon without a tag is left unchanged, including its selected state.
        String sex = (String) imageView.getTag();
        if (!TextUtils.isEmpty(sex)) {
            imageView.setSelected(selected);
            if (sex.equals("1")) {
                imageView.setImageResource(imageView.isSelected() ?
                        R.mipmap.kg_account_selector_man_selected : R.mipmap.kg_account_selector_man_unselected);
            }
            if (sex.equals("2")) {
                imageView.setImageResource(imageView.isSelected() ?
                        R.mipmap.kg_account_selector_woman_selected : R.mipmap.kg_account_selector_woman_unselected);
            }
        }
    }

    /**
     * show sex selector.
     *
     * @param activity    activity.
     * @param sex         sex value.
     * @param selectorListener sex select listener.
     */
    public static void showSexSelector(Activity activity, String sex, OnSexSelectedListener selectorListener) {
        SexSelectorDialog dialog = new SexSelectorDialog(activity, R.style.Dialog_Common);
        // An empty string defaults to 1, and a non-numeric string makes Integer.parseInt throw
        // NumberFormatException before anything is shown. The value is stored now and drawn when
        // show() triggers onCreate.
        dialog.updateSex(TextUtils.isEmpty(sex) ? 1 : Integer.parseInt(sex));
        dialog.setOnSexSelectedListener(selectorListener);
        dialog.show();
    }

    /**
     * sex selector views.
     */
    static class SexSelectorViews {
        TextView titleText;
        ImageView manIcon;
        TextView manText;
        ImageView womanIcon;
        TextView womanText;
        LinearLayout contentLayout;
        Button cancelButton;
        Button confirmButton;

        /**
         * Holds the dialog's child views, found once in onCreate, so the listeners and updateSex
         * reuse them without further lookups.
         */
        SexSelectorViews(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_title);
            manIcon = (ImageView) view.findViewById(R.id.iv_selector_man);
            manText = (TextView) view.findViewById(R.id.tv_selector_man);
            womanIcon = (ImageView) view.findViewById(R.id.iv_selector_woman);
            womanText = (TextView) view.findViewById(R.id.tv_selector_woman);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        }
    }

    /**
     * on sex selected listener.
     */
    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }
}
