/*
 * Shows a titleless invite dialog whose message is supplied through showInvite, sized to the
 * screen width minus 60dp. Each of its two buttons reports a popup click with its own button code
 * and then closes the dialog.
 */
package tv.yixia.bbgame.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.report.EventReporter;
import app.report.ReportParams;

import app.util.ScreenUtils;

import tv.yixia.bbgame.R;

public class InviteFriendsFragment extends DialogFragment {

    /**
     * Tag under which the dialog is added to the FragmentManager.
     */
    private static final String TAG = "InviteFriendsFragment";

    @BindView(R.id.id_invite_abandon_tx)
    TextView abandonTx;

    @BindView(R.id.id_invite_do_tx)
    TextView inviteDoTx;

    @BindView(R.id.id_invite_content_tx)
    TextView inviteContentTx;

    /**
     * Message for inviteContentTx. It is read only once, in onCreateView.
     */
    private String content;

    /**
     * 显示邀战信息
     *
     * @param content 内容
     */
    public void showInvite(String content,FragmentManager managerCompat){
        // The text is stored before show so it is ready when onCreateView runs. If the dialog is
        // already added, the field still changes but the visible text does not, since it was
        // already copied into the view.
        this.content = content;
        // Skipped while attached, so repeated calls do not add the same fragment twice.
        if (!isAdded()) {
            show(managerCompat, TAG);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built. Theme 0 keeps the default dialog
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends_dialog, container, false);
        ButterKnife.bind(this, view);
        inviteContentTx.setText(content);
        return view;
    }


    @OnClick({R.id.id_invite_abandon_tx, R.id.id_invite_do_tx})
    void onViewClick(View view){
        // Both buttons report with the same from value and differ only in their btnFrom code.
        ReportParams params = new ReportParams();
        params.setFrom("3");
        if (R.id.id_invite_abandon_tx == view.getId()){
            ///放弃
            params.setBtnFrom("301");
            EventReporter.reportPopupClick(params);
            dismiss();
        }else if (R.id.id_invite_do_tx == view.getId()){
            //邀请
            params.setBtnFrom("302");
            EventReporter.reportPopupClick(params);
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);

        // The dialog's window exists by this point. The transparent background leaves only the
        // inflated layout visible.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is the screen width minus 60dp. For example, if dpToPx returns 180 on a
        // 1080-pixel-wide screen, the dialog is 900 pixels wide. Height follows the content.
        int padding = (int) ScreenUtils.dpToPx(getActivity(), 60);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(getActivity()) - padding;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
