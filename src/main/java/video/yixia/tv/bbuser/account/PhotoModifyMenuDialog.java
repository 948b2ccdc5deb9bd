/*
 * Shows a bottom-anchored, full-width menu dialog with two text options. It reports the tapped
 * option as CHOICE_ONE or CHOICE_TWO through OnMenuChoiceListener, then dismisses itself.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.commonview.view.CommonDialog;

import video.yixia.tv.bbuser.R;

/**
 * modify avatar popup dialog.
 */

public class PhotoModifyMenuDialog extends CommonDialog implements View.OnClickListener{

    public interface OnMenuChoiceListener {
        /**
         * 选项1
         */
        int CHOICE_ONE = 1;

        /**
         * 选项2
         */
        int CHOICE_TWO = 2;

        /**
         * 对应菜单点击事件
         *
         * @param choice 选择菜单
         *
         * @see PhotoModifyMenuDialog.OnMenuChoiceListener#CHOICE_ONE
         * @see PhotoModifyMenuDialog.OnMenuChoiceListener#CHOICE_TWO
         */
        void onChoiceSelected(int choice);
    }

    private Activity activity;
    private TextView choiceOneView;
    private TextView choiceTwoView;
    private OnMenuChoiceListener listener;

    public PhotoModifyMenuDialog(Activity activity, OnMenuChoiceListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // requestFeature has to run before setContentView, since Android only allows window
        // features to be requested before content is added. The full-width layout is applied after
        // the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //去除window默认背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        setContentView(createContentView());
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // With no listener, taps on either option do nothing, not even dismiss the dialog. With
        // one, the dialog is dismissed after the callback for any click routed here.
        if (listener != null) {
            if (view.getId() == R.id.popup_menu_choice_one) {
                listener.onChoiceSelected(OnMenuChoiceListener.CHOICE_ONE);
            } else if (view.getId() == R.id.popup_menu_choice_two) {
                listener.onChoiceSelected(OnMenuChoiceListener.CHOICE_TWO);
            }
            PhotoModifyMenuDialog.this.dismiss();
        }
    }

    private View createContentView() {
        View layoutView = View.inflate(activity, R.layout.user_photo_modify_menu, null);
        choiceOneView = (TextView) layoutView.findViewById(R.id.popup_menu_choice_one);
        choiceTwoView = (TextView) layoutView.findViewById(R.id.popup_menu_choice_two);
        // Both option views share this dialog as their click listener, so onClick tells them apart
        // by view id.
        choiceOneView.setOnClickListener(PhotoModifyMenuDialog.this);
        choiceTwoView.setOnClickListener(PhotoModifyMenuDialog.this);
        return layoutView;
    }
}
