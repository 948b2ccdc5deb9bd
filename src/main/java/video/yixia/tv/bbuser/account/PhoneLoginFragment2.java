/*
 * Drives a phone-number login screen: the user types an 11-character number, requests an SMS code,
 * then logs in with a 4-character code, and can instead start Wechat, QQ or Weibo sign-in. Two
 * text listeners keep the phoneValid and verifyCodeValid flags and enable the login button only
 * when both hold. Network and social-login callbacks mostly report back by posting message codes
 * to the inherited handler. onHandleMessage then updates the countdown label, the progress dialog,
 * toasts and field errors, or finishes the host activity. Social sign-in passes from
 * OauthLoginCallback to UserHelper.thirdLogin, whose result returns through PhoneLoginCallback.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.commonview.prompt.ToastManager;
import com.commonview.view.ErrorTipEdittext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import app.account.PasswordValidator;
import app.account.UserHelper;
import app.account.UserParseUtils;
import app.account.UserProtocolController;
import app.account.UserSession;
import app.context.AppContextHolder;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.SocialLoginAvailability;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.bbuser.base.BackHandledFragment;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.bbuser.oauth.SocialAuthCallback;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class PhoneLoginFragment2 extends BackHandledFragment implements View.OnClickListener {

    /**
     * Also passed as the request tag to both UserProtocolController calls.
     */
    private static final String LOG_TAG = "PhoneLoginFragment";
    /**
     * Set by casting getActivity() in onCreateView, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private UserMainActivity userActivity;

    /**
     * Message codes handled by onHandleMessage; callbacks post them so the view work runs there,
     * after its isAdded check.
     */
    private static final int MSG_COUNTDOWN_START = 1;
    private static final int MSG_SEND_CODE_FAILED = 2;
    private static final int MSG_COUNTDOWN_TICK = 3;
    private static final int MSG_LOGIN_SUCCESS = 4;
    private static final int MSG_LOGIN_FAILED = 5;
    private static final int MSG_THIRD_LOGIN_SUCCESS = 6;
    private static final int MSG_THIRD_LOGIN_FAILED = 7;

    /**
     * Read from the fragment arguments in onCreateView: whether the back arrow is shown, and
     * whether a successful login also opens the account screen through UserFragmentActivity.
     */
    private boolean showBackAction = true;
    private boolean goAccountMgrNext = false;

    private ImageView backButton;
    private ImageView closeButton;
    private ErrorTipEdittext phoneInput;
    private View verifyLayout;
    private TextView sendVerifyButton;
    private ErrorTipEdittext verifyInput;
    private TextView loginButton;
    private TextView accountLoginTip;
    private View weixinLoginView;
    private View qqLoginView;
    private View sinaLoginView;

    private View rootView;
    private Context context;

    /**
     * Set while an error tip is shown on the matching input, so the tip is set or cleared only
     * once each time the text crosses its length limit.
     */
    private boolean phoneErrorShown;
    private boolean verifyErrorShown;
    /**
     * True when the phone text has exactly 11 characters and the code exactly 4; a login click
     * does nothing unless both hold.
     */
    private boolean phoneValid;
    private boolean verifyCodeValid;

    private ProgressDialog progressDialog;

    /**
     * Time of the last SMS request in milliseconds, 0 before any. requestVerifyCode refuses a new
     * request within 60000 ms of it, and onCreateView uses a non-zero value to redraw the
     * countdown label.
     */
    private long lastSendTime = 0;
    /**
     * Seconds left on the resend label, counted down by MSG_COUNTDOWN_TICK.
     */
    private int countdownSeconds = 0;

    /**
     * Server-given reason for a failed SMS request. It is cleared before each request and shown by
     * MSG_SEND_CODE_FAILED in place of the generic tip when set.
     */
    private String captchaErrorMessage;

    /**
     * Number from the INPUT_PHONE_NUM argument. phoneNumber holds the last number read from the
     * input field.
     */
    private String phoneNumberArg;
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oauthCallback = new OauthLoginCallback(this);
        loginCallback = new PhoneLoginCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getContext();
        userActivity = (UserMainActivity) getActivity();
        Bundle args;
        // The layout is inflated and wired only the first time. When the view is recreated, the
        // kept rootView is returned again with arguments from getExtras() instead of
        // getArguments(). If a code was ever requested, one tick is posted so the resend label is
        // redrawn. In both paths, arguments that are present override the flags before updateViews
        // applies them.
        if (rootView == null) {
            rootView = View.inflate(getContext(),R.layout.kg_v1_user_phone_login_fragment,null);
            SkinManager.getInstance().applySkin(rootView,true);
            args = getArguments();
            initViews();
        } else {
            args = getExtras();
            if (lastSendTime > 0) {
                handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
            }
        }
        if (args != null) {
            showBackAction = args.getBoolean("ACTION_VIEW_VISIBLE", true);
            goAccountMgrNext = args.getBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            phoneNumberArg = args.getString("INPUT_PHONE_NUM");
        }
        updateViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress dialog is created on the host activity, so it is closed whenever this view
        // goes away.
        dismissProgressDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // verifyInput is only set once initViews has run, so it can still be null here.
        if (verifyInput != null) {
            verifyInput.release();
        }
    }

    /**
     * init views
     */
    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeButton = (ImageView) rootView.findViewById(R.id.icon_action_close);
        phoneInput = (ErrorTipEdittext) rootView.findViewById(R.id.phone_num_input_et);
        verifyLayout = rootView.findViewById(R.id.phone_verify_layout);
        sendVerifyButton = (TextView) rootView.findViewById(R.id.phone_send_verify);
        verifyInput = (ErrorTipEdittext) rootView.findViewById(R.id.phone_verify_input_et);
        loginButton = (TextView) rootView.findViewById(R.id.user_phone_login_tx);
        accountLoginTip = (TextView) rootView.findViewById(R.id.user_phone_account_login_tip);
        weixinLoginView = rootView.findViewById(R.id.third_login_weixin);
        qqLoginView = rootView.findViewById(R.id.third_login_qq);
        sinaLoginView = rootView.findViewById(R.id.third_login_sina);

        // Each social entry is shown and clickable only when SocialLoginAvailability enables that
        // provider; hidden entries get no click listener. initViews runs only when rootView is
        // first inflated, so listeners are bound once.
        if(SocialLoginAvailability.isSinaLoginEnabled()){
            sinaLoginView.setVisibility(View.VISIBLE);
            sinaLoginView.setOnClickListener(this);
        }else {
            sinaLoginView.setVisibility(View.GONE);
        }

        if(SocialLoginAvailability.isQqLoginEnabled()){
            qqLoginView.setVisibility(View.VISIBLE);
            qqLoginView.setOnClickListener(this);
        }else{
            qqLoginView.setVisibility(View.GONE);
        }

        if(SocialLoginAvailability.isWechatLoginEnabled()){
            weixinLoginView.setVisibility(View.VISIBLE);
            weixinLoginView.setOnClickListener(this);
        }else{
            weixinLoginView.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountLoginTip.setOnClickListener(this);
        phoneInput.setTextChangeListener(phoneTextListener);
        verifyInput.setTextChangeListener(verifyTextListener);
        phoneInput.requestInputFocus();
    }

    /**
     * update views
     */
    private void updateViews() {
        backButton.setVisibility(showBackAction ? View.VISIBLE : View.GONE);
        // verifyLayout's activated state is the normal look of the code field; code errors set it
        // to false and clearing the error sets it back to true.
        verifyLayout.setActivated(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a number passed in the arguments replaces whatever was typed
        // before the fragment was paused.
        if (!TextUtils.isEmpty(phoneNumberArg)) {
            phoneInput.setText(phoneNumberArg);
        }
    }

    /**
     * listen button click event
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.icon_action_back) {
            // The keyboard is hidden from both inputs because either may hold focus.
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), phoneInput);
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), verifyInput);
            userActivity.onBackPressed();
        } else if (vid == R.id.icon_action_close) {
            // The close icon and the back key report the same exit_phone_login_page event.
            UserStatisticReporter.reportEvent("exit_phone_login_page");
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), phoneInput);
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), verifyInput);
            Activity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                fragmentActivity.finish();
            }
        } else if (vid == R.id.phone_send_verify) {
            // Focus moves to the code field first, so the user can type the code while the request
            // is in flight.
            phoneInput.clearInputFocus();
            verifyInput.requestFocus();
            requestVerifyCode();
        } else if (vid == R.id.user_phone_login_tx) {
            // Clicks do nothing until both length checks pass, but the login-way statistic is
            // reported on every click.
            if (verifyCodeValid && phoneValid) {
                phoneNumber = phoneInput.getText();
                loginWithPhone(phoneNumber, verifyInput.getText());
            }
            UserStatisticReporter.reportLoginWay(1);
        } else if (vid == R.id.user_phone_account_login_tip) {
            userActivity.updateAnimation(false);
            userActivity.setContentFragment(PhoneLoginFragment.class, "account_login_fragment", null);
        } else if (vid == R.id.third_login_weixin) {
            // Wechat login starts only when checkWeixinAvailable() returns false; startWeixinLogin
            // then checks the installed app itself.
            if (!SocialLoginAvailability.checkWeixinAvailable()) {
                startWeixinLogin();
                UserStatisticReporter.reportLoginWay(3);
            }
        } else if (vid == R.id.third_login_qq) {
            // When checkQqAvailable() returns true, QQ login, its statistic and the loading dialog
            // are all skipped. Otherwise the dialog is later closed by a MSG_THIRD_LOGIN message.
            if (!SocialLoginAvailability.checkQqAvailable()) {
                SocialAuthManager.getInstance(getActivity()).loginQq(oauthCallback);
                UserStatisticReporter.reportLoginWay(4);
                showProgressDialog(getString(R.string.loading));
            }
        }else if(vid == R.id.third_login_sina){
            // Weibo starts with no further check here; its entry is only clickable when initViews
            // enabled it.
            UserStatisticReporter.reportLoginWay(5);
            SocialAuthManager.getInstance(getActivity()).loginWeibo(oauthCallback);
            showProgressDialog(getString(R.string.loading));
        }
    }

    /**
     * back press
     */
    @Override
    public boolean onBackPressed() {
        UserStatisticReporter.reportEvent("exit_phone_login_page");
        return false;
    }

    /**
     * callback handler to fresh UI
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // Messages can still arrive after the fragment is detached, for example a delayed
        // countdown tick, so they are dropped then.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_COUNTDOWN_START:
                // Example: the label shows (59s) now, then one tick per second shows 58 down to 0.
                // The tick after (0s) restores the send text, about 60 seconds in all, matching
                // the 60000 ms resend guard. The label is not disabled; repeat clicks are refused
                // in requestVerifyCode.
                countdownSeconds = 59;
                sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(),R.color.poly_v2_text_color_sub));
                sendVerifyButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                dismissProgressDialog();
                break;
            case MSG_SEND_CODE_FAILED:
                dismissProgressDialog();
                // Reasons are checked in order: no network first, then the generic failure tip
                // when no server reason was stored, else the stored reason.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.kg_common_network_error));
                } else if (TextUtils.isEmpty(captchaErrorMessage)) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), captchaErrorMessage);
                }
                break;
            case MSG_COUNTDOWN_TICK:
                // Each tick schedules the next while seconds remain; at 0 the chain stops and the
                // label returns to its black color and send text.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(),R.color.poly_v2_text_color_sub));
                    sendVerifyButton.setText("(" + countdownSeconds + "s)");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                } else {
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                    sendVerifyButton.setText(getString(R.string.kg_user_phone_send_verify));
                }
                break;
            case MSG_LOGIN_SUCCESS:
                dismissProgressDialog();
                // The account screen opens only when the session reports logged in; the host
                // activity is finished either way.
                if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                    UserFragmentActivity.startWithShowType(getContext(), 8);
                }
                if (sendVerifyButton != null) {
                    KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), sendVerifyButton);
                }
                userActivity.finish();
                break;
            case MSG_LOGIN_FAILED:
                dismissProgressDialog();
                // Without a network the failure is shown as a connectivity problem. Otherwise it
                // is shown as a wrong code on the code field, which also deactivates verifyLayout.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), getString(R.string.kg_common_network_error));
                } else {
                    verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                    verifyInput.requestInputFocus();
                    verifyLayout.setActivated(false);
                }
                break;
            case MSG_THIRD_LOGIN_SUCCESS:
                dismissProgressDialog();
                // Same as the phone-login success path, except the keyboard is not hidden.
                if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                    UserFragmentActivity.startWithShowType(getContext(), 8);
                }
                userActivity.finish();
                break;
            case MSG_THIRD_LOGIN_FAILED:
                // Third-party failures and cancels only close the loading dialog; no message is
                // shown here.
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * phone number listen
     */
    private ErrorTipEdittext.TextChangeListener phoneTextListener = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged(String s) {
            // Example: typing a 12th digit sets the error once, and deleting back to 11 clears it
            // and marks the phone valid. The button is changed here only when the code is already
            // valid; otherwise it stays as verifyTextListener last left it.
            if (isAdded()) {
                if (s.length() > 11 && !phoneErrorShown) {
                    phoneErrorShown = true;
                    phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
                }
                if (s.length() <= 11 && phoneErrorShown) {
                    phoneErrorShown = false;
                    phoneInput.clearError();
                }
                if (s.length() == 11) {
                    phoneValid = true;
                    if (verifyCodeValid) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    phoneValid = false;
                    if (verifyCodeValid) {
                        loginButton.setEnabled(false);
                    }
                }
            }
        }
    };

    /**
     * verify textChange listen
     */
    private ErrorTipEdittext.TextChangeListener verifyTextListener = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged(String s) {
            if (isAdded()) {
                // Same once-only error pattern as the phone field with a limit of 4, but here the
                // error also toggles verifyLayout's activated state.
                if (s.length() > 4 && !verifyErrorShown) {
                    verifyErrorShown = true;
                    verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                    verifyLayout.setActivated(false);
                }
                if (s.length() <= 4 && verifyErrorShown) {
                    verifyErrorShown = false;
                    verifyInput.clearError();
                    verifyLayout.setActivated(true);
                }
                // verifyCodeValid becomes true when the code reaches exactly 4 characters; the
                // button is enabled only if phoneValid is also true. Any other length disables it.
                if (s.length() == 4) {
                    verifyCodeValid = true;
                    if (phoneValid) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    verifyCodeValid = false;
                    loginButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * request server to get check code
     */
    private void requestVerifyCode() {
        UserStatisticReporter.reportEvent("click_send_verification_code_for_phone_login");
        phoneNumber = phoneInput.getText();
        DebugLog.i(LOG_TAG, "phone : " + phoneNumber);
        // An invalid number gets the error tip and the failure statistic only when no phone error
        // is already shown, so repeated clicks do not report again.
        if (!PasswordValidator.isPhoneNumber(phoneNumber)) {
            if (!phoneErrorShown) {
                phoneErrorShown = true;
                phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
                UserStatisticReporter.reportSendVerificationCodeFail(getString(R.string.kg_user_phone_error_tip));
            }
        } else {
            // Example: with lastSendTime 0 the difference is the whole current time, far above
            // 60000, so the request is sent. A click 30000 ms after a send falls inside the window
            // and only shows the repeat tip. The difference must also be positive, so a clock set
            // behind lastSendTime does not block.
            if ((System.currentTimeMillis() - lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 60000)) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
                UserStatisticReporter.reportSendVerificationCodeFail(getString(R.string.kg_user_phone_captcha_send_multiple_tip));
            } else {
                sendVerifyCodeRequest(phoneNumber);
            }
        }
    }

    /**
     * 发送验证码请求
     */
    private void sendVerifyCodeRequest(final String phone) {
        // The timestamp is stored before the request, so even a failed send blocks another one for
        // 60 seconds.
        lastSendTime = System.currentTimeMillis();
        captchaErrorMessage = null;
        showProgressDialog(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.requestSmsCode(phone, LOG_TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // Responses arriving after the fragment is detached are ignored; onDestroyView has
                // already closed the dialog by then.
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject = null;
                // A body that is not JSON leaves jsonObject null and falls through to the failure
                // path.
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // Success needs all three: code A0000, msg ok and data.ret equal to 1. Only
                    // this path starts the countdown and returns early.
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg")) && jsonObject.optJSONObject("data").optInt("ret") == 1) {
                        handler.sendEmptyMessage(MSG_COUNTDOWN_START);
                        UserStatisticReporter.reportEvent("send_verification_code_success_for_phone_login");
                        return;
                    }
                    // U0022 stores a specific reason for MSG_SEND_CODE_FAILED to show. Every
                    // non-success response, this one included, also reports the generic service
                    // error and posts the failure.
                    if ("U0022".equals(jsonObject.optString("code"))) {
                        captchaErrorMessage = getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
                        UserStatisticReporter.reportSendVerificationCodeFail(getString(R.string.kg_user_phone_captcha_send_multiple_tip_3));
                    }
                }
                UserStatisticReporter.reportSendVerificationCodeFail("service error");
                handler.sendEmptyMessage(MSG_SEND_CODE_FAILED);
            }

            @Override
            public void onFailure(NetException e) {
                if (!isAdded()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                }
                // Transport failures leave captchaErrorMessage null, so the toast is either the
                // network tip or the generic one.
                handler.sendEmptyMessage(MSG_SEND_CODE_FAILED);
                UserStatisticReporter.reportSendVerificationCodeFail(e.getMessage());
            }
        });
    }

    /**
     * phone login request
     */
    private void loginWithPhone(final String phone, String code) {
        // PasswordValidator checks run here in addition to the listeners' length checks. A failing
        // number or code gets its error tip and focus, and no request is sent.
        if (!PasswordValidator.isPhoneNumber(phone)) {
            phoneErrorShown = true;
            phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            phoneInput.requestInputFocus();
        } else if (!PasswordValidator.isFourDigitCode(code)) {
            verifyErrorShown = true;
            verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
            verifyLayout.setActivated(false);
            verifyInput.requestInputFocus();
        } else {
            // The dialog stays up until a posted message, or the access-token branch below, closes
            // it.
            showProgressDialog(getString(R.string.loading));
            UserProtocolController.bindPhoneCode(phone, code, LOG_TAG, new StringCallback() {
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
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    if (jsonObject != null) {
                        // The login result is read back from UserSession after
                        // UserParseUtils.parseUserInfo consumes the JSON, not from the response
                        // fields directly.
                        UserParseUtils.parseUserInfo(jsonObject);
                        if (UserSession.getInstance().isLoggedIn()) {
                            UserEventPoster.postStatusEvent(0, 42);
                            handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                            UserProtocolController.syncSexToServer();
                            return;
                        } else if (!TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), UserSession.getInstance().getAccessToken());
                            dismissProgressDialog();
                            return;
                        }
                    }
                    // Reached when the body is not JSON, or the session is neither logged in nor
                    // holding an access token. The raw JSON, or an empty string, goes to the error
                    // statistic.
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                    UserStatisticReporter.reportLoginError("1", jsonObject != null ? jsonObject.toString() : "");
                }

                @Override
                public void onFailure(NetException e) {
                    if (!isAdded()) {
                        return;
                    }
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                    // Transport errors share the wrong-code handling, which first checks
                    // connectivity.
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                    UserStatisticReporter.reportLoginError("1", e.toString());
                }
            });
        }
    }

    /**
     * 显示进度设备框
     *
     * @param msg 弹框提示信息
     */
    private ProgressDialog showProgressDialog(String msg) {
        // Only one dialog exists at a time: while one is showing, the call returns it and its
        // message is not replaced. Nothing is created when the fragment is not added, and errors
        // while showing are printed and swallowed, so callers may get null.
        try {
            if ((progressDialog == null || !progressDialog.isShowing()) && isAdded()) {
                progressDialog = new ProgressDialog(userActivity);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(msg);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    /**
     * 关闭进度设备框
     */
    private void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing. A dialog closed some other way
        // stays referenced until the next showProgressDialog replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 第三方登录结果回调
     **/
    private static class PhoneLoginCallback implements UserHelper.ThirdLoginCallback {
        /**
         * Receives the UserHelper.thirdLogin result. The fragment is held weakly so a slow login
         * does not keep it alive. Messages reach its handler only while it is still added; status
         * events are posted in every case.
         */
        WeakReference<PhoneLoginFragment2> fragment;

        public PhoneLoginCallback(PhoneLoginFragment2 phoneLoginFragment) {
            fragment = new WeakReference<>(phoneLoginFragment);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoginSuccess() {
            if (fragment.get() != null && fragment.get().isAdded()) {
                fragment.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_SUCCESS);
            }
            UserEventPoster.postStatusEvent(0, 42);
        }

        @Override
        public void onError(String errorMsg) {
            if (fragment.get() != null && fragment.get().isAdded()) {
                fragment.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 42);
        }

        @Override
        public void onFinish() {
            // Only posts a status event; closing the dialog is left to the success or error
            // message.
            UserEventPoster.postStatusEvent(1, 42);
        }
    }

    /**
     * Handed to UserHelper.thirdLogin by OauthLoginCallback.onSuccess2; both callbacks are created
     * in onCreate.
     */
    private PhoneLoginCallback loginCallback;

    /**
     * Given to SocialAuthManager for all three providers.
     */
    private OauthLoginCallback oauthCallback;

    /**
     * First step of social sign-in: a successful provider authorization is forwarded as OAuthInfo
     * to UserHelper.thirdLogin, whose result arrives in loginCallback. Errors, cancels and
     * exceptions all end as MSG_THIRD_LOGIN_FAILED, which just closes the dialog.
     */
    private static class OauthLoginCallback implements SocialAuthCallback {
        WeakReference<PhoneLoginFragment2> fragment;

        public OauthLoginCallback(PhoneLoginFragment2 phoneLoginFragment) {
            fragment = new WeakReference<>(phoneLoginFragment);
        }

        @Override
        public void onSuccess2(int loginType, OAuthInfo oAuthInfo) {
            // If the fragment is gone or detached, the authorization is dropped and no status
            // event is posted.
            if (fragment.get() != null && fragment.get().isAdded()) {
                UserHelper.getInstance().thirdLogin(oAuthInfo, fragment.get().loginCallback);
            }
        }

        @Override
        public void onError(int loginType, String errorMsg) {
            if (fragment.get() != null && fragment.get().isAdded()) {
                fragment.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 42);
        }

        @Override
        public void onCancel2(int loginType) {
            if (fragment.get() != null && fragment.get().isAdded()) {
                fragment.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(1, 42);
        }

        @Override
        public void onException(int loginType, SocialException socialException) {
            if (fragment.get() != null && fragment.get().isAdded()) {
                fragment.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 42);
        }
    }

    /**
     * 微信登陆
     */
    private void startWeixinLogin() {
        // Checks run in order: Wechat installed, then its API supported. Login starts and the
        // loading dialog appears only when both pass, so the failure paths leave no dialog to
        // close.
        if (!SocialAuthManager.getInstance(getActivity()).isWeChatInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialAuthManager.getInstance(getActivity()).isWeChatSupportApi()) {
            Toast.makeText(getContext(), "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialAuthManager.getInstance(getActivity()).loginWechat(oauthCallback);
            showProgressDialog(getString(R.string.loading));
        }
    }
}
