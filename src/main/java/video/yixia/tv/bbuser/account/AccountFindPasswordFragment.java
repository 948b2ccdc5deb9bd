/*
 * Collects a phone number for password recovery, checks it as the user types, asks the server
 * whether it is registered, and on a positive answer moves the host activity to the set-password
 * screen with that number. The text listener and submitPhone share mPhoneTooLong to show the error
 * tip at most once. submitPhone calls sendVerifyCode, which shows a progress dialog and answers
 * through the inherited handler with MSG_CODE_SENT or MSG_CODE_FAILED. onHandleMessage then
 * dismisses the dialog and either navigates or toasts, reading the mErrorMsg that the network
 * callback left behind.
 */
package video.yixia.tv.bbuser.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonview.prompt.ToastManager;
import com.commonview.view.ErrorTipEdittext;

import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import app.account.PasswordValidator;
import app.account.UserProtocolController;
import app.context.AppContextHolder;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.BackHandledFragment;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class AccountFindPasswordFragment extends BackHandledFragment implements View.OnClickListener {
    private static final String TAG = "AccountFindPasswordFragment";
    /**
     * Message codes sent by the network callback and switched on in onHandleMessage; only their
     * distinctness matters.
     */
    private static final int MSG_CODE_SENT = 0x01;
    private static final int MSG_CODE_FAILED = 0x02;

    private View mRootView;
    private ImageView mBackIcon;
    private ImageView mCloseIcon;
    private ErrorTipEdittext mPhoneInput;
    private TextView mNextButton;

    private UserMainActivity mActivity;
    private Context mContext;
    private ProgressDialog mProgressDialog;

    private String mPhoneNum;
    private String mErrorMsg;
    /**
     * True while the phone error tip is shown, so setError is not repeated; set on more than 11
     * characters or on a failed submit, cleared once the length is back to 11 or fewer.
     */
    private boolean mPhoneTooLong;
    /**
     * Stays true unless the arguments carry ACTION_VIEW_VISIBLE false, which UserMainActivity
     * passes for its first screen.
     */
    private boolean mBackVisible = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mActivity = (UserMainActivity) getActivity();
        // The root view is kept across view recreation, so arguments are read and initViews runs
        // only on the first call, while the skin is applied every time.
        if (mRootView == null) {
            mRootView = View.inflate(getContext(), R.layout.kg_v1_user_account_find_password_fragment, null);
            Bundle args = getArguments();
            if (args != null) {
                mBackVisible = args.getBoolean(UserMainActivity.ACTION_VIEW_VISIBLE, true);
                mPhoneNum = args.getString(UserMainActivity.INPUT_PHONE_NUM);
            }
            initViews();
        }
        SkinManager.getInstance().applySkin(mRootView, true);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the applySkin in onCreateView so skin attributes registered for this view are
        // released with it.
        SkinManager.with(mRootView).cleanAttrs(true);
        // Closes any pending progress dialog so it does not outlive the view.
        dismissProgressDialog();
    }

    /**
     * 初始话View
     */
    private void initViews() {
        mBackIcon = (ImageView) mRootView.findViewById(R.id.icon_action_back);
        mCloseIcon = (ImageView) mRootView.findViewById(R.id.icon_action_close);
        mPhoneInput = (ErrorTipEdittext) mRootView.findViewById(R.id.account_num_input_et);
        mNextButton = (TextView) mRootView.findViewById(R.id.user_phone_next_tx);

        mBackIcon.setOnClickListener(this);
        mCloseIcon.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mBackIcon.setVisibility(mBackVisible ? View.VISIBLE : View.GONE);
        mPhoneInput.setTextChangeListener(mInputListener);
        // Prefills the number passed under INPUT_PHONE_NUM; it is null when no arguments were
        // given.
        mPhoneInput.setText(mPhoneNum);
    }

    /**
     * onclick event
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_action_back) {
            // The keyboard is hidden before leaving so it does not stay over the next screen.
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), mPhoneInput);
            mActivity.onBackPressed();
        } else if (id == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), mPhoneInput);
            getActivity().finish();
        } else if (id == R.id.user_phone_next_tx) {
            submitPhone();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false tells UserMainActivity.onBackPressed that the press was not consumed, so
        // the host pops its stack or finishes.
        return false;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // A reply can arrive after the fragment is detached; getString and the activity calls
        // below need it attached.
        if (!isAdded()) return;
        switch (msg.what) {
            case MSG_CODE_SENT:
                dismissProgressDialog();
                // The number is read again from the input and passed under INPUT_PHONE_NUM;
                // setContentFragment only pushes the set-password screen when the stack can pop.
                mPhoneNum = mPhoneInput.getText();
                Bundle args = new Bundle();
                args.putString(UserMainActivity.INPUT_PHONE_NUM, mPhoneNum);
                mActivity.setContentFragment(AccountSetPasswordFragment.class, UserMainActivity.ACCOUNT_SET_PASSWORD_FRAGMENT, args);
                break;
            case MSG_CODE_FAILED:
                dismissProgressDialog();
                // Offline state is checked first, so it outranks any server message; after that an
                // empty mErrorMsg gives the generic tip and a non-empty one is shown as is.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.kg_common_network_error));
                } else if (TextUtils.isEmpty(mErrorMsg)) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), mErrorMsg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机号码提交事件
     */
    private void submitPhone() {
        mPhoneNum = mPhoneInput.getText();
        DebugLog.i(TAG, "phone : " + mPhoneNum);
        if (PasswordValidator.isPhoneNumber(mPhoneNum)) {
            sendVerifyCode(mPhoneNum);
        } else {
            // An invalid number shows the same tip as an overlong one, and the flag keeps repeated
            // taps from setting it again.
            if (!mPhoneTooLong) {
                mPhoneTooLong = true;
                mPhoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            }
        }
    }

    /**
     * 输入监听，做校验
     */
    private ErrorTipEdittext.TextChangeListener mInputListener = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged(String text) {
            if (!isAdded()) return;
            // With 12 characters the tip appears and Next is disabled; deleting one gives 11,
            // which clears the tip and enables Next; 10 or fewer leaves Next disabled.
            if (text.length() > 11) {
                if (!mPhoneTooLong) {
                    mPhoneTooLong = true;
                    mPhoneInput.setError(getString(R.string.kg_user_phone_error_tip));
                }
            }
            if (text.length() <= 11) {
                if (mPhoneTooLong) {
                    mPhoneTooLong = false;
                    mPhoneInput.clearError();
                }
            }
            if (text.length() == 11) {
                mNextButton.setEnabled(true);
            } else {
                mNextButton.setEnabled(false);
            }
        }
    };

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode(String usePhoneNum) {
        // An empty message makes showProgressDialog fall back to the loading string.
        showProgressDialog("");
        UserProtocolController.checkPhoneRegistered(usePhoneNum, TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) return;
                JSONObject jsonObject = null;
                // A body that is not valid JSON leaves jsonObject null, which skips straight to
                // the failure message.
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // Success needs code A0000, msg ok and data.ret equal to 1; for example A0000,
                    // ok and ret 0 falls through with mErrorMsg null, giving the generic tip.
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            if (dataJsonObject.optInt("ret") == 1) {
                                // 已经注册
                                handler.sendEmptyMessage(MSG_CODE_SENT);
                                return;
                            }
                        }
                    }
                    // The server msg, unless it is ok, is stored for the failure toast; if it is
                    // empty, the generic tip is shown instead.
                    mErrorMsg = "ok".equals(jsonObject.optString("msg")) ? null : jsonObject.optString("msg");
                }
                handler.sendEmptyMessage(MSG_CODE_FAILED);
            }

            @Override
            public void onFailure(NetException e) {
                if (!isAdded()) return;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e.getMessage());
                }
                // Cleared so a transport failure shows the network or generic tip rather than an
                // earlier server message.
                mErrorMsg = null;
                handler.sendEmptyMessage(MSG_CODE_FAILED);
            }
        });
    }

    /**
     * Builds and shows a dialog only when none exists, so a second call while one is showing
     * changes nothing; any exception is swallowed and the return value may then be null.
     */
    private ProgressDialog showProgressDialog(String msg) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.setIndeterminate(true);
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.loading);
                }
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProgressDialog;
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The field is always nulled, so the next showProgressDialog builds a fresh dialog.
        mProgressDialog = null;
    }
}
