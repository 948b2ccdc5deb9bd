/*
 * Lets the user edit the authentication name kept in the session and hands the new value back to
 * the calling activity. The input is prefilled with the session's auth name, and the save button
 * is enabled from the start. A save click checks the network, then accepts the trimmed text only
 * if it is 2 to 6 characters long and made entirely of CJK ideographs. Accepted text is returned
 * under the TAG key with RESULT_OK and the activity finishes; rejected text shows a hint toast.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserSession;
import app.context.AppContextHolder;

import com.commonview.prompt.ToastManager;
import com.commonview.view.ErrorTipEdittext;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.TipsFragment;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class AccountSetNickNameFragment extends TipsFragment implements View.OnClickListener {
    public static final String TAG = "AccountSetNickNameFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, and keeps the soft keyboard shown while the page
        // is open.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private NickNameViewHolder viewHolder;

    @Override
    protected void onContentViewCreated(View rootView) {
        viewHolder = new NickNameViewHolder(rootView);
        viewHolder.inputEdit.setText(UserSession.getInstance().getAuthName());
        viewHolder.inputEdit.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // The listener only checks attachment and changes no state, so typing never
                // enables or disables save.
                if (!isAdded())
                    return;
            }
        });
        viewHolder.moreText.setText(R.string.kg_user_editor_info_save);
        viewHolder.moreText.setVisibility(View.VISIBLE);
        viewHolder.moreText.setOnClickListener(this);
        // Save stays enabled, so all validation happens on click.
        viewHolder.moreText.setEnabled(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_account_set_auth_name_fragment;
    }

    @Override
    protected boolean usesTips() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.kg_auth_name;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_txt) {
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_common_network_error);
            } else {
                // Text is trimmed first, so leading and trailing spaces neither count toward the
                // length nor fail the ideograph check.
                String nameStr = viewHolder.inputEdit.getText().trim();
                // Lengths 2 to 6 inclusive pass: a 2-character name is accepted, while 1 or 7
                // characters fail, as does any Latin letter, digit or inner space.
                if (nameStr != null && nameStr.length() > 0 && (nameStr.length() > 1 && nameStr.length() <= 6) && isChineseName(nameStr)) {
                    Intent data = new Intent();
                    data.putExtra(TAG, nameStr);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } else {

                    // Every rejection shows the same hint, whatever the cause.
                    ToastManager.getInstance().showToast(getContext(), getResources().getString(R.string.kg_user_update_auth_name_failed_input_tips));
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return "accountSetAuthName";
    }

    private boolean isChineseName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // U+4E00 to U+9FA5 lies in the CJK Unified Ideographs block; matches() with + needs every
        // character in that range and at least one character.
        String reg = "[\\u4e00-\\u9fa5]+";
        return str.matches(reg);
    }

    /**
     * Finds the page's views once; the fragment uses only inputEdit and moreText.
     */
    static class NickNameViewHolder {
        ImageView moreIcon;
        TextView moreText;
        RelativeLayout moreLayout;
        ImageView backIcon;
        TextView titleText;
        View splitLine;
        FrameLayout topView;
        ErrorTipEdittext inputEdit;
        LinearLayout contentLayout;

        NickNameViewHolder(View rootView) {
            moreIcon = (ImageView) rootView.findViewById(R.id.title_more_tx);
            moreText = (TextView) rootView.findViewById(R.id.title_more_txt);
            moreLayout = (RelativeLayout) rootView.findViewById(R.id.title_more_layout);
            backIcon = (ImageView) rootView.findViewById(R.id.title_back_img);
            titleText = (TextView) rootView.findViewById(R.id.title);
            splitLine = rootView.findViewById(R.id.splite_line_view);
            topView = (FrameLayout) rootView.findViewById(R.id.top_view);
            inputEdit = (ErrorTipEdittext) rootView.findViewById(R.id.nickname_input_et);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        }
    }

}
