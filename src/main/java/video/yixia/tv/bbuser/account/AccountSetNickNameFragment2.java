/*
 * Screen for editing the nickname. It prefills an input from the session and enables a title-bar
 * save action only while the trimmed text is 1 to 15 characters long. On save it sends no request;
 * it hands the trimmed name back to the launching activity as a RESULT_OK extra under
 * EXTRA_NICK_NAME.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.commonview.prompt.ToastManager;
import com.commonview.view.ErrorTipEdittext;

import app.account.UserSession;
import app.context.AppContextHolder;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.TipsFragment;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * <p/>
 * 设置昵称
 */
public class AccountSetNickNameFragment2 extends TipsFragment implements View.OnClickListener {

    /**
     * Key of the result extra that holds the trimmed nickname; the receiver must read it under
     * this exact string.
     */
    public static final String EXTRA_NICK_NAME = "AccountSetNickNameFragment";
    ErrorTipEdittext nicknameInput;

    private TextView saveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard shown and pans the window so the input stays above it; this is
        // set before any content view exists.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        nicknameInput = (ErrorTipEdittext) contentView.findViewById(R.id.nickname_input_et);
        // Prefills with whatever UserSession.getEmail() returns.
        nicknameInput.setText(UserSession.getInstance().getEmail());
        nicknameInput.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if (isAdded()) {
                    // Saving is enabled only for 1 to 15 characters after trimming: "  ab  " trims
                    // to 2 and enables it, while all spaces (0) or a 16-character name disable it.
                    if (TextUtils.isEmpty(text) || text.trim().length() <= 0 || text.trim().length() > 15) {
                        saveButton.setEnabled(false);
                    } else {
                        saveButton.setEnabled(true);
                    }
                }
            }
        });

        saveButton = (TextView) contentView.findViewById(R.id.title_more_txt);
        saveButton.setText(R.string.kg_user_editor_info_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Starts disabled, so the prefilled text cannot be saved until an edit makes the listener
        // re-evaluate.
        saveButton.setEnabled(false);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_account_set_nickname_fragment;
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
        return R.string.kg_nickname;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_more_txt) {
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_common_network_error);
            } else {
                // The listener trimmed only to measure the length, so the value that is returned
                // is trimmed here.
                String nickName = nicknameInput.getText().trim();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_NICK_NAME, nickName);
                // The result goes back through the host activity, which finishes at once; no
                // server request is made from this fragment.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "accountSetNickname";
    }
}
