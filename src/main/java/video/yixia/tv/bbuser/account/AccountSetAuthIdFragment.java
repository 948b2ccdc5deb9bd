/*
 * Lets the user enter an identity number and hands it back to the calling activity as a result.
 * When the view is built, the input is prefilled from the session, and a text listener keeps the
 * title bar's save button enabled only for 15- or 18-character input. A save click checks the
 * network, trims the text and runs checkAuthId. If that passes, the number goes into the result
 * Intent under the TAG key with RESULT_OK and the activity finishes; otherwise the exception's
 * message is shown as a toast.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.TipsFragment;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class AccountSetAuthIdFragment extends TipsFragment implements View.OnClickListener {
    public static final String TAG = "AccountSetAuthIdFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, and keeps the soft keyboard shown while this
        // page is open.
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private AuthIdViewHolder viewHolder;

    @Override
    protected void onContentViewCreated(View rootView) {
        viewHolder = new AuthIdViewHolder(rootView);
        viewHolder.inputEdit.setText(UserSession.getInstance().getWeiboId());
        viewHolder.inputEdit.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (!isAdded())
                    return;
                // The length is checked on the raw text, while trimming only happens at save time:
                // "123456789012345 " with a trailing space has 16 characters and keeps save
                // disabled.
                if (s != null && s.length() > 0
                        && (s.length() == 15 || s.length() == 18)) {
                    viewHolder.moreText.setEnabled(true);
                } else {
                    viewHolder.moreText.setEnabled(false);
                }
            }
        });
        viewHolder.moreText.setText(R.string.kg_user_editor_info_save);
        viewHolder.moreText.setVisibility(View.VISIBLE);
        viewHolder.moreText.setOnClickListener(this);
        // Save starts disabled; only a text change that reaches the listener with 15 or 18
        // characters enables it.
        viewHolder.moreText.setEnabled(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_account_set_auth_id_fragment;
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
        return R.string.kg_auth_id;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_txt) {
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_common_network_error);
            } else {
                String idStr = viewHolder.inputEdit.getText().trim();
                try {
                    checkAuthId(idStr);
                    Intent data = new Intent();
                    data.putExtra(TAG, idStr);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), e.getMessage());
                }
            }
        }
    }

    /**
     * 检查身份证号码是否有效
     */
    private void checkAuthId(String idStr) throws Exception {
        // Any identity number is refused until the session holds an authentication name.
        if (TextUtils.isEmpty(UserSession.getInstance().getAuthName())) {
            throw new Exception("请先输入身份证姓名");
        }
        // All-digit input passes. An empty string also matches [0-9]* and returns here, so the
        // substring below never runs on an empty string.
        if (isNumeric(idStr)) {
            return;
        }
        // Otherwise the input passes only if every character but the last is a digit and the last
        // is x or X: 17 digits then "X" passes, 17 digits then "A" throws.
        if (isNumeric(idStr.substring(0, idStr.length() - 1))
                && (idStr.endsWith("x")
                || idStr.endsWith("X"))) {
            return;
        }
        throw new Exception("请输入真实有效的身份证号码");
    }

    /**
     * 验证字符串是否是数字
     */
    public boolean isNumeric(String str) {
        // matches() needs the whole string to fit, so "123" gives true, "12a" false and "" true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    protected String getPageName() {
        return "accountSetAuthId";
    }

    /**
     * Finds the page's views once; the fragment reads only inputEdit and uses moreText as the save
     * button.
     */
    static class AuthIdViewHolder {
        ImageView moreIcon;
        TextView moreText;
        RelativeLayout moreLayout;
        ImageView backIcon;
        TextView titleText;
        View splitLine;
        FrameLayout topView;
        ErrorTipEdittext inputEdit;
        LinearLayout contentLayout;

        AuthIdViewHolder(View rootView) {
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
