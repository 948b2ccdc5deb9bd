/*
 * Lets the user set a new password by confirming a phone number with an SMS code: a code is
 * requested for the number, then the user types a 4-character code and a 6 to 20 character
 * password, and both go to the server with the password MD5-hashed. Network callbacks never touch
 * views; they post message ids to the inherited handler, and onHandleMessage updates the UI. Two
 * flags kept by the text listeners, verifyCodeValid and passwordValid, together gate the commit
 * button. countdownSeconds drives the resend label, and lastSendTime throttles resends to one per
 * minute.
 */
package video.yixia.tv.bbuser.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonview.prompt.ToastManager;
import com.commonview.view.ErrorTipEdittext;

import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.account.PasswordValidator;
import app.account.UserProtocolController;
import app.account.UserSession;
import app.context.AppContextHolder;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.BackHandledFragment;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class AccountSetPasswordFragment extends BackHandledFragment implements View.OnClickListener {

    private static final String TAG = "AccountSetPasswordFragment";

    private View rootView;
    private Context context;
    /**
     * Cast to UserMainActivity, so only that activity can host this fragment; it is used for back
     * navigation, finishing and as the progress dialog's context.
     */
    private UserMainActivity activity;
    private ProgressDialog progressDialog;

    private ImageView backIcon;
    private ImageView closeIcon;
    private TextView loginTipText;
    private RelativeLayout verifyLayout;
    private ErrorTipEdittext verifyInput;
    private TextView sendVerifyButton;
    private ErrorTipEdittext passwordInput;
    private TextView commitButton;


    /**
     * Set by the text listeners; the commit button is enabled only when both are true, and onClick
     * checks them again before submitting.
     */
    private boolean verifyCodeValid;
    private boolean passwordValid;
    /**
     * Whether an error tip is currently shown on the field, so the tip is set or cleared once per
     * change of state rather than on every keystroke.
     */
    private boolean verifyError;
    private boolean passwordError;

    /**
     * Server message from a U0022 response, shown instead of the generic failure toast; it is
     * cleared at the start of every request so a stale message never reappears.
     */
    private String captchaErrorMessage;
    private boolean viewVisible = true; // 返回按钮是否可见
    private long lastSendTime = 0L; // 上次发送验证码时间

    private int countdownSeconds = 0; // 发送验证码冷却时间

    /**
     * 消息类型
     */
    private static final int MSG_CODE_SENT = 1;  // 验证码发送成功
    /**
     * Message ids run consecutively from 1 to 5 and are dispatched in onHandleMessage.
     */
    private static final int MSG_CODE_FAILED = MSG_CODE_SENT + 1;  // 验证码发送失败
    private static final int MSG_COUNTDOWN_TICK = MSG_CODE_FAILED + 1;  // 冷却时间计时
    private static final int MSG_RESET_SUCCESS = MSG_COUNTDOWN_TICK + 1;  // 密码重置成功
    private static final int MSG_RESET_FAILED = MSG_RESET_SUCCESS + 1;  // 密码重置失败


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = (UserMainActivity) getActivity();

        // The view is inflated and wired only once; if the view is requested again, the cached
        // rootView is returned as is, while context and activity are refreshed on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_set_password_fragment, container, false);

            // 皮肤加载
            SkinManager.getInstance().applySkin(rootView,true);

            //传进来相关参数
            Bundle arguments = getArguments();
            if(arguments != null){
                // With no arguments, the back icon stays visible and the phone number stays null.
                viewVisible = arguments.getBoolean("ACTION_VIEW_VISIBLE", true);
                phoneNumber = arguments.getString("INPUT_PHONE_NUM");
            }

            initViews();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.e(TAG, "onCreate");
    }

    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        loginTipText = (TextView) rootView.findViewById(R.id.phone_login_tip);
        verifyLayout = (RelativeLayout) rootView.findViewById(R.id.phone_verify_layout);
        verifyInput = (ErrorTipEdittext) rootView.findViewById(R.id.phone_verify_input_et);
        sendVerifyButton = (TextView) rootView.findViewById(R.id.phone_send_verify);
        passwordInput = (ErrorTipEdittext) rootView.findViewById(R.id.phone_password_input_et);
        commitButton = (TextView) rootView.findViewById(R.id.user_phone_commit_tx);

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        backIcon.setVisibility(viewVisible ? View.VISIBLE : View.GONE);

        verifyInput.setTextChangeListener(verifyWatcher);
        passwordInput.setTextChangeListener(passwordWatcher);

        // With no number passed in, the number comes from UserSession.getGender() and a code is
        // requested at once. With a number, a code is taken as already sent, so only the 59-second
        // countdown starts; lastSendTime stays 0 in that case, so a tap on send is not throttled.
        if(TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = UserSession.getInstance().getGender();
            requestCaptcha(phoneNumber);
            loginTipText.setText(getString(R.string.kg_user_account_set_password));
        }else{
            countdownSeconds = 59;
            sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
            sendVerifyButton.setText("(" + countdownSeconds + "s)");
            // The first tick comes after 1000 ms; each tick re-posts the next one in
            // onHandleMessage.
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
            loginTipText.setText(getString(R.string.kg_user_phone_find_password_tip));
        }

        // The activated state marks the code field as free of error; it is switched off whenever
        // the code error tip is shown.
        verifyLayout.setActivated(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_action_back) {
            // Both inputs are told to hide the keyboard, since either one may hold focus.
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), verifyInput);
            activity.onBackPressed();

        } else if (id == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), verifyInput);
            getActivity().finish();

        } else if (id == R.id.phone_send_verify) {
            sendVerifyCode();

        } else if (id == R.id.user_phone_commit_tx) {
            // Repeats the listener checks, so a click while either field is invalid does nothing.
            if (verifyCodeValid && passwordValid) {
                resetPassword(verifyInput.getText(), passwordInput.getText());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * 验证码输入框文字变化监听
     */
    private ErrorTipEdittext.TextChangeListener verifyWatcher = new  ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged(String string) {
            if (!isAdded()) {
                return;
            }
            // 验证码最多四位
            if (string.length() > 4 && !verifyError) {
                verifyError = true;
                verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                verifyLayout.setActivated(false);
            }
            if (string.length() <= 4 && verifyError) {
                verifyError = false;
                verifyInput.clearError();
                verifyLayout.setActivated(true);
            }
            // Exactly four characters count as a valid code; the button is enabled only if the
            // password is also valid, and any other length disables it outright.
            if (string.length() == 4) {
                verifyCodeValid = true;
                if (passwordValid) {
                    commitButton.setEnabled(true);
                }
            } else {
                verifyCodeValid = false;
                commitButton.setEnabled(false);
            }
        }
    };

    /**
     * 密码输入框文字变化监听
     */
    private ErrorTipEdittext.TextChangeListener  passwordWatcher = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged(String string) {
            if (!isAdded()) {
                return;
            }
            // Passwords of 6 to 20 characters are valid. Above 20 the length tip is shown; below 6
            // the input is just invalid with no tip, so a short password is not flagged while it
            // is still being typed.
            if (string.length() >= 6 && string.length() <= 20 && passwordError) {
                passwordError = false;
                passwordInput.clearError();
            }
            if (string.length() > 20) {
                passwordError = true;
                passwordInput.setError(getString(R.string.kg_user_phone_find_password_length_tip));
            }
            if (string.length() >= 6 && string.length() <= 20) {
                passwordValid = true;
                if (verifyCodeValid) {
                    commitButton.setEnabled(true);
                }
            } else {
                passwordValid = false;
                // With an invalid code the button is left as it is; the code listener disables it
                // whenever the code is not valid.
                if (verifyCodeValid) {
                    commitButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * 处理消息
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // Messages such as countdown ticks arrive after a delay, so those arriving once the
        // fragment is detached are dropped, and the tick chain stops because nothing re-posts.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_CODE_SENT:  // 验证码发送成功

                countdownSeconds = 59;
                sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
                sendVerifyButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                dismissProgress();

                break;
            case MSG_CODE_FAILED:  // 验证码发送失败

                // A failed send starts the same 59-second countdown as a successful one, so the
                // label cools down either way.
                countdownSeconds = 59;
                sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
                sendVerifyButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                dismissProgress();

                // Toast priority: no network first, then the server's U0022 message, then the
                // generic failure text.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.kg_common_network_error));
                }else if(!TextUtils.isEmpty(captchaErrorMessage)){
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), captchaErrorMessage);
                }else{
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                }

                break;
            case MSG_COUNTDOWN_TICK:

                // Counts down once per second. Starting from 59, the label reads (58s) after one
                // tick and (0s) after 59 ticks; the next tick restores the black color and the
                // send label and posts no more ticks.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
                    sendVerifyButton.setText("(" + countdownSeconds + "s)");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                } else {
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    sendVerifyButton.setText(getString(R.string.kg_user_account_find_password));
                }

                break;
            case MSG_RESET_SUCCESS:  // 密码重置成功
                dismissProgress();
                KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_set_password_success_tip);
                // Finishes the whole host activity rather than going back to an earlier screen.
                activity.finish();
                break;
            case MSG_RESET_FAILED:  // 密码重置失败
                // Every reset failure, including a network error, is shown as a wrong-code tip on
                // the code field.
                if (!verifyError) {
                    verifyError = true;
                    verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                    verifyLayout.setActivated(false);
                }
                dismissProgress();
                break;
            default:
                break;
        }
    }

    /**
     * The number that codes are requested for and that the reset is sent with; it comes from the
     * arguments or, failing that, from the session in initViews.
     */
    private String phoneNumber;
    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        DebugLog.i(TAG, "phone : " + phoneNumber);
        // Blocks a resend within 60000 ms of the last request, for example 30 seconds after it. A
        // lastSendTime of 0 lets the first request through, and so does a negative difference
        // caused by the clock being set back.
        if (System.currentTimeMillis() - lastSendTime > 0
                && System.currentTimeMillis() - lastSendTime < 60000) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
        } else {
            requestCaptcha(phoneNumber);
        }
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber 手机号码
     */
    private void requestCaptcha(final String phoneNumber) {
        // Stamped before the request goes out, so the one-minute throttle counts from the attempt
        // whether or not it succeeds.
        lastSendTime = System.currentTimeMillis();
        captchaErrorMessage = null;
        showProgress(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.requestSmsCode(phoneNumber, TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    // An unparseable body leaves jsonObject null, which falls through to
                    // MSG_CODE_FAILED.
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // Success needs code A0000, msg ok and data.ret equal to 1 together; anything
                    // else posts MSG_CODE_FAILED.
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null && data.optInt("ret") == 1) {
                            handler.sendEmptyMessage(MSG_CODE_SENT);
                            return;
                        }
                    }
                    if ("U0022".equals(jsonObject.optString("code"))) {
                        captchaErrorMessage = jsonObject.optString("msg");
                    }
                }
                handler.sendEmptyMessage(MSG_CODE_FAILED);
            }

            @Override
            public void onFailure(NetException e) {
                if (!isAdded()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                }
                handler.sendEmptyMessage(MSG_CODE_FAILED);
            }
        });

    }

    /**
     * 重置密码
     * @param verifyCode 验证码
     * @param password 密码
     */
    private void resetPassword(String verifyCode, String password) {

        // Checked again with PasswordValidator even though the listeners already bound the
        // lengths; a rejected code or password shows its field's tip, and no request is sent.
        if (!PasswordValidator.isFourDigitCode(verifyCode)) {
            verifyError = true;
            verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
            verifyLayout.setActivated(false);

        } else if (!PasswordValidator.isAlphanumeric6To20(password)) {
            passwordError = true;
            passwordInput.setError(getString(R.string.kg_user_phone_find_password_length_tip));

        } else {
            showProgress(getString(R.string.kg_user_phone_find_password_reset_tip));
            // Only the MD5 hash of the password is sent, together with the phone number and code,
            // through registerByPhone.
            String md5Password = StringUtils.calcMd5(password);
            UserProtocolController.registerByPhone(phoneNumber, verifyCode, md5Password, TAG, new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    if (!isAdded()) {
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.getBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    }
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Unlike the code request, success here depends only on data.ret equal to
                        // 1; code and msg are not checked.
                        if (data != null && data.optInt("ret") == 1) {
                            handler.sendEmptyMessage(MSG_RESET_SUCCESS);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(MSG_RESET_FAILED);
                }

                @Override
                public void onFailure(NetException e) {
                    if (!isAdded()) {
                        return;
                    }
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e.getMessage());
                    handler.sendEmptyMessage(MSG_RESET_FAILED);
                }
            });
        }

    }

    private ProgressDialog showProgress(String message) {
        try {
            // A new indeterminate dialog is created only when none is showing; a call while one is
            // up keeps the current dialog and its message. Exceptions while creating or showing it
            // are caught and logged instead of propagating.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setIndeterminate(true);
                // An empty message falls back to the generic loading text.
                String msg = TextUtils.isEmpty(message) ? getString(R.string.loading) : message;
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }
    }
}
