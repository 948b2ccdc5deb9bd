/*
 * Screen for editing the signature. It prefills an input with the session bio and enables a
 * title-bar save action while the text is at most 20 characters. On save it sends no request; it
 * returns the trimmed signature to the launching activity as a RESULT_OK extra under
 * EXTRA_SIGNATURE, and an empty signature is allowed.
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
 * 设置签名
 */
public class AccountSetSignatureFragment extends TipsFragment implements View.OnClickListener {

    /**
     * Key of the result extra; the receiver reads the signature under this exact string.
     */
    public static final String EXTRA_SIGNATURE = "AccountSetSignatureFragment";
    ErrorTipEdittext signatureInput;

    private TextView saveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard shown and pans the window so the input stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        signatureInput = (ErrorTipEdittext) contentView.findViewById(R.id.signature_input_et);
        signatureInput.setText(UserSession.getInstance().getBio());
        signatureInput.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if (!isAdded()) {
                    return;
                }
                // Length is counted untrimmed and zero is allowed, so an empty field enables
                // saving while 21 characters, spaces included, disable it.
                if (text != null && text.length() <= 20) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });

        saveButton = (TextView) contentView.findViewById(R.id.title_more_txt);
        saveButton.setText(R.string.kg_user_editor_info_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Disabled until the first edit, so the unchanged prefilled bio cannot be saved.
        saveButton.setEnabled(false);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_account_set_signature_fragment;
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
        return R.string.kg_signature;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_more_txt) {
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_common_network_error);
            } else {
                // Trimmed before returning, so a field holding only spaces becomes empty and is
                // then replaced by the single space below.
                String signature = signatureInput.getText().trim();
                signature = TextUtils.isEmpty(signature) ? " " : signature; // 空签名以单个空格提交
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SIGNATURE, signature);
                // The result goes back to the launching activity, which finishes at once.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    protected String getPageName() {
        return "accountSetSignature";
    }
}
