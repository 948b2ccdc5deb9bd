/*
 * Runs the phone-and-password login page plus the third-party login buttons, turning each
 * asynchronous result into a message for the inherited handler. Two text listeners set phoneValid
 * and passwordValid, and the login button is enabled only when both hold. A login click sends the
 * phone number with an MD5 of the password, and the network callback posts MSG_LOGIN_SUCCESS or
 * MSG_LOGIN_FAILED. WeChat, QQ and Weibo go through SocialAuthManager with SocialLoginCallback,
 * which passes the authorisation to UserHelper.thirdLogin with ThirdLoginCallback; that callback
 * then posts MSG_THIRD_LOGIN_SUCCESS or MSG_THIRD_LOGIN_FAILED. onHandleMessage dismisses the
 * progress dialog, and on success it finishes the host activity.
 */
package video.yixia.tv.bbuser.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.PasswordValidator;
import app.account.UserHelper;
import app.account.UserParseUtils;
import app.account.UserProtocolController;
import app.account.UserSession;
import app.context.AppContextHolder;

import com.commonview.prompt.DialogHelper;
import com.commonview.prompt.ToastManager;
import com.commonview.view.ErrorTipEdittext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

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
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 使用手机号码和密码登录的页面
 */
public class PhoneLoginFragment extends BackHandledFragment implements View.OnClickListener {
    
    private static final String TAG = "PhoneLoginFragment";

    /**
     * Message codes posted to the inherited handler and dispatched in onHandleMessage: 1 and 2
     * come from password login, 3 and 4 from third-party login.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;

    private static final int MSG_LOGIN_FAILED = 2;

    private static final int MSG_THIRD_LOGIN_SUCCESS = 3;

    private static final int MSG_THIRD_LOGIN_FAILED = 4;

    /**
     * The phone text captured on a login or find-password click; the "not registered" dialog later
     * passes it on as INPUT_PHONE_NUM.
     */
    private String phoneNum;

    /**
     * The host must be a UserMainActivity, since the cast in onCreateView throws otherwise, and
     * its setContentFragment performs the page switches.
     */
    private UserMainActivity activity;

    private Context context;

    private View rootView;

    private ImageView iconBack;

    private ImageView iconClose;

    private ErrorTipEdittext accountNumInput;

    private RelativeLayout phonePasswordLayout;

    private ErrorTipEdittext passwordInput;

    private TextView findPasswordText;

    private TextView loginButton;
    
    private TextView accountLoginTip;

    private View weixinLoginView;

    private View qqLoginView;

    private View sinaLoginView;

    private ProgressDialog progressDialog;

    /**
     * Set only by phoneWatcher (exactly 11 characters) and passwordWatcher (6 to 20 characters); a
     * login click does nothing unless both are true.
     */
    private boolean phoneValid;

    private boolean passwordValid;

    /**
     * Records whether the phone error tip is showing, so the watcher sets and clears it once per
     * crossing of the 11-character limit instead of on every keystroke. login also sets it when
     * the number fails the format check.
     */
    private boolean phoneErrorShown;

    /**
     * Read from ACTION_VIEW_VISIBLE. When true, the back icon shows and the account-login tip acts
     * as back; otherwise the tip opens PhoneLoginFragment2.
     */
    private boolean showBackAction = true;
    
    // 登录成功后跳转到账号管理页面
    private boolean goAccountMgrNext = false;
    
    /**
     * Both are created in onCreate, before any click can start a login; SocialLoginCallback
     * reaches thirdLoginCallback through the fragment it references.
     */
    private ThirdLoginCallback thirdLoginCallback;
    private SocialLoginCallback socialLoginCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialLoginCallback = new SocialLoginCallback(this);
        thirdLoginCallback = new ThirdLoginCallback(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = (UserMainActivity) getActivity();
        // The root view is inflated once and kept in a field. On later onCreateView calls the
        // arguments are not re-read and initViews does not run again; the same views and listeners
        // are returned.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_user_account_login_fragment, null);
            SkinManager.getInstance().applySkin(rootView, true);
            Bundle extras = getArguments();
            if (extras != null) {
                showBackAction = extras.getBoolean("ACTION_VIEW_VISIBLE", true);
                goAccountMgrNext = extras.getBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            }
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        iconBack = (ImageView) rootView.findViewById(R.id.icon_action_back);
        iconClose = (ImageView) rootView.findViewById(R.id.icon_action_close);
        accountNumInput = (ErrorTipEdittext) rootView.findViewById(R.id.account_num_input_et);
        phonePasswordLayout = (RelativeLayout) rootView.findViewById(R.id.phone_password_layout);
        passwordInput = (ErrorTipEdittext) rootView.findViewById(R.id.account_password_input_et);
        findPasswordText = (TextView) rootView.findViewById(R.id.account_find_password);
        loginButton = (TextView) rootView.findViewById(R.id.user_phone_login_tx);
        accountLoginTip = (TextView) rootView.findViewById(R.id.user_phone_account_login_tip);
        weixinLoginView = rootView.findViewById(R.id.third_login_weixin);
        qqLoginView = rootView.findViewById(R.id.third_login_qq);
        sinaLoginView = rootView.findViewById(R.id.third_login_sina);

        // Each social button is shown and given a click listener only when its login type is
        // enabled; hidden buttons get no listener.
        if (SocialLoginAvailability.isSinaLoginEnabled()) {
            sinaLoginView.setVisibility(View.VISIBLE);
            sinaLoginView.setOnClickListener(this);
        } else {
            sinaLoginView.setVisibility(View.GONE);
        }
        if (SocialLoginAvailability.isQqLoginEnabled()) {
            qqLoginView.setVisibility(View.VISIBLE);
            qqLoginView.setOnClickListener(this);
        } else {
            qqLoginView.setVisibility(View.GONE);
        }
        if (SocialLoginAvailability.isWechatLoginEnabled()) {
            weixinLoginView.setVisibility(View.VISIBLE);
            weixinLoginView.setOnClickListener(this);
        } else {
            weixinLoginView.setVisibility(View.GONE);
        }
        
        iconBack.setOnClickListener(this);
        iconClose.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        accountLoginTip.setOnClickListener(this);
        iconBack.setVisibility(showBackAction ? View.VISIBLE : View.GONE);

        // The two watchers drive phoneValid and passwordValid, and focus starts on the phone
        // field.
        accountNumInput.setTextChangeListener(phoneWatcher);
        passwordInput.setTextChangeListener(passwordWatcher);
        accountNumInput.requestInputFocus();
        phonePasswordLayout.setActivated(true);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.icon_action_back) {
            // Back hides the keyboard for both fields, then leaves the back action to the
            // activity; close finishes the whole activity instead.
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), accountNumInput);
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), passwordInput);
            activity.onBackPressed();
        } else if (viewId == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), accountNumInput);
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
            getActivity().finish();
        } else if (viewId == R.id.account_find_password) {
            accountNumInput.clearInputFocus();
            passwordInput.clearInputFocus();
            findPasswordText.requestFocus();
            phoneNum = accountNumInput.getText();
            Bundle msgBundle = new Bundle();
            // The typed phone number is handed to AccountFindPasswordFragment under
            // INPUT_PHONE_NUM.
            msgBundle.putString("INPUT_PHONE_NUM", phoneNum);
            activity.setContentFragment(AccountFindPasswordFragment.class, "account_find_password_fragment", msgBundle);
        } else if (viewId == R.id.user_phone_login_tx) {
            // The login way is reported on every click, even when the fields are not valid and
            // nothing is sent.
            UserStatisticReporter.reportLoginWay(2);
            if (passwordValid && phoneValid) {
                phoneNum = accountNumInput.getText();
                String password = passwordInput.getText();
                login(phoneNum, password);
            }
        } else if (viewId == R.id.user_phone_account_login_tip) {
            // When the back icon is shown, the tip behaves like back; otherwise it swaps in
            // PhoneLoginFragment2 and carries goAccountMgrNext over.
            if (showBackAction) {
                activity.onBackPressed();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", goAccountMgrNext);
                activity.setContentFragment(PhoneLoginFragment2.class, "phone_login_fragment",
                        bundle);
            }
        } else if (viewId == R.id.third_login_weixin) {
            // Login starts only when checkWeixinAvailable returns false; the WeChat installation
            // checks then run in startWeixinLogin.
            boolean is = SocialLoginAvailability.checkWeixinAvailable();
            if (is == false) {
                startWeixinLogin();
                UserStatisticReporter.reportLoginWay(3);
            }
        } else if (viewId == R.id.third_login_qq) {
            boolean is = SocialLoginAvailability.checkQqAvailable();
            // The same rule applies to QQ: a false result starts authorisation and shows the
            // loading dialog until a third-login message dismisses it.
            if (is == false) {
                SocialAuthManager.getInstance(getActivity()).loginQq(socialLoginCallback);
                UserStatisticReporter.reportLoginWay(4);
                showProgressDialog(getString(R.string.loading));
            }
        } else if (viewId == R.id.third_login_sina) {
            // Weibo has no availability check here, and the login way is reported before
            // authorisation starts.
            UserStatisticReporter.reportLoginWay(5);
            SocialAuthManager.getInstance(getActivity()).loginWeibo(socialLoginCallback);
            showProgressDialog(getString(R.string.loading));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; this fragment adds no back handling of its own.
        return false;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages can arrive after the fragment is detached, when views and getString can't be
        // used, so they are dropped.
        if (!isAdded()) {
            return;
        }
        if (msg.what == MSG_LOGIN_SUCCESS) {
            UserEventPoster.postStatusEvent(0, 42);
            dismissProgressDialog();
            accountNumInput.clearInputFocus();
            passwordInput.requestInputFocus();
            // 隐藏软键盘
            KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), passwordInput);
            // Account management (show type 8) opens only if the arguments asked for it and the
            // session reports a logged-in user; the host activity finishes either way.
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                UserFragmentActivity.startWithShowType(getContext(), 8);
            }
            activity.finish();
        } else if (msg.what == MSG_LOGIN_FAILED) {
            dismissProgressDialog();
            if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                // The error code is read from the session's refresh token.
                String error = UserSession.getInstance().getRefreshToken();
                // U0030 offers to move to PhoneLoginFragment2 with the phone number, and U0031
                // puts the session's access-token text on the password field as the error. Any
                // other code only dismisses the dialog.
                if ("U0030".equals(error)) {
                    DialogHelper.show(activity,
                            getString(R.string.kg_user_phone_no_register_tip),
                            getString(R.string.common_dialog_confirm),
                            getString(R.string.common_dialog_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle msgBundle = new Bundle();
                                    msgBundle.putString("INPUT_PHONE_NUM", phoneNum);
                                    activity.setContentFragment(
                                            PhoneLoginFragment2.class,
                                            "phone_login_fragment",
                                            msgBundle);
                                }

                            }, new DialogInterface.OnClickListener() {

                                // Cancel just closes the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            });
                } else if ("U0031".equals(error)) {
                    passwordInput.setError(UserSession.getInstance().getAccessToken());
                    phonePasswordLayout.setActivated(false);
                    passwordInput.requestInputFocus();
                }
            } else {
                // Without a network, the error is shown on the password field and the layout's
                // activated state is cleared.
                passwordInput.setError(getString(R.string.kg_common_network_error));
                phonePasswordLayout.setActivated(false);
            }
        } else if (msg.what == MSG_THIRD_LOGIN_SUCCESS) {
            dismissProgressDialog();
            if (goAccountMgrNext && UserSession.getInstance().isLoggedIn()) {
                UserFragmentActivity.startWithShowType(getContext(), 8);
            }
            activity.finish();
        } else if (msg.what == MSG_THIRD_LOGIN_FAILED) {
            dismissProgressDialog();
        }

    }

    private void login(final String phone, final String password) {
        // An invalid number shows the tip and sets phoneErrorShown, so phoneWatcher clears the tip
        // once the text is 11 characters or fewer.
        if (!PasswordValidator.isPhoneNumber(phone)) {
            phoneErrorShown = true;
            accountNumInput.setError(getString(R.string.kg_user_phone_error_tip));
            accountNumInput.requestInputFocus();
        } else {
            showProgressDialog("");
            // Only the MD5 of the password is sent, and TAG goes along with the request.
            UserProtocolController.loginByPassword(phone, StringUtils.calcMd5(password),
                    TAG, new StringCallback() {

                        @Override
                        public void onFailure(NetException ex) {
                            // Callbacks that arrive after detach are ignored, which leaves the
                            // progress dialog for onDestroyView to dismiss.
                            if (isAdded()) {
                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, "sendphonePasswordCode onErrorResponse = "
                                            + ex.getMessage());
                                }
                                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                                UserStatisticReporter.reportLoginError("2", ex.toString());
                            }
                        }

                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            if (isAdded()) {
                                JSONObject jsonObject = null;
                                try {
                                    // A body that isn't JSON leaves jsonObject null; that falls
                                    // through to the failure path with an empty report string.
                                    jsonObject = new JSONObject(response.getBody());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, "sendphonePasswordCode onResponse jsonObject = "
                                            + jsonObject);
                                }
                                if (jsonObject != null) {
                                    UserParseUtils.parseUserInfo(jsonObject);
                                    // Status 1 is set after parsing and before the check;
                                    // isLoggedIn then decides between success and failure.
                                    UserSession.getInstance().setStatus(1);
                                    if (UserSession.getInstance().isLoggedIn()) {
                                        handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                                        // The sex sync is sent only after a successful password
                                        // login.
                                        UserProtocolController.syncSexToServer();
                                        return;
                                    } else {
                                        // When login fails, non-empty access-token text is shown
                                        // as a toast before the failure is reported.
                                        if (!TextUtils.isEmpty(UserSession.getInstance()
                                                .getAccessToken())) {
                                            ToastManager.getInstance().showToast(
                                                    AppContextHolder.getAppContext(),
                                                    UserSession.getInstance().getAccessToken());
                                        }
                                    }
                                }
                                UserStatisticReporter.reportLoginError(
                                        "2",
                                        jsonObject != null ? jsonObject.toString() : "");
                                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                            }
                        }
                    });
        }

    }

    private void showProgressDialog(String message) {
        try {
            // A new dialog is created only if none is showing and the fragment is attached; a
            // second call while one is showing keeps the first dialog and its message.
            if ((progressDialog == null || !progressDialog.isShowing()) && isAdded()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception ex) {
            // Any exception from creating or showing the dialog is printed and ignored.
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view while a request is still
        // pending.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    private ErrorTipEdittext.TextChangeListener phoneWatcher = new ErrorTipEdittext.TextChangeListener() {

        @Override
        public void onTextChanged(String s) {
            if (!isAdded()) {
                return;
            }
            // Example: typing a 12th digit sets the tip once; deleting back to 11 clears it and
            // marks the phone valid.
            if (s.length() > 11 && !phoneErrorShown) {
                phoneErrorShown = true;
                accountNumInput.setError(getString(R.string.kg_user_phone_error_tip));
            }
            if (s.length() <= 11 && phoneErrorShown) {
                phoneErrorShown = false;
                accountNumInput.clearError();
            }
            if (s.length() == 11) {
                phoneValid = true;
                // The button is touched only when the password is valid; otherwise passwordWatcher
                // has already disabled it.
                if (passwordValid) {
                    loginButton.setEnabled(true);
                }
            } else {
                phoneValid = false;
                if (passwordValid) {
                    loginButton.setEnabled(false);
                }
            }

        }

    };

    private ErrorTipEdittext.TextChangeListener passwordWatcher = new ErrorTipEdittext.TextChangeListener() {

        @Override
        public void onTextChanged(String s) {
            if (!isAdded()) {
                return;
            }
            // Reaching 6 characters clears any password error and reactivates the layout, even
            // beyond 20 characters, where the password is still invalid.
            if (s.length() >= 6) {
                passwordInput.clearError();
                phonePasswordLayout.setActivated(true);
            }
            // The valid range is 6 to 20: a 5- or 21-character password disables the button
            // whatever the phone state.
            if (s.length() >= 6 && s.length() <= 20) {
                passwordValid = true;
                if (phoneValid) {
                    loginButton.setEnabled(true);
                }
            } else {
                passwordValid = false;
                loginButton.setEnabled(false);
            }

        }

    };
    
    private void startWeixinLogin() {
        // WeChat must be installed and must support the required API before authorisation starts;
        // each failed check only shows a message, with no progress dialog.
        if (!SocialAuthManager.getInstance(getActivity()).isWeChatInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app);
        } else if(!SocialAuthManager.getInstance(getActivity()).isWeChatSupportApi()) {
            Toast.makeText(getContext(), "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialAuthManager.getInstance(getActivity()).loginWechat(socialLoginCallback);
            showProgressDialog(getString(R.string.loading));
        }
    }
    
    /**
     * Receives the outcome of UserHelper.thirdLogin. It holds the fragment weakly, so a pending
     * login doesn't keep the fragment alive, and it posts a message only while the fragment is
     * attached; status events are posted even when the fragment is gone.
     */
    private static class ThirdLoginCallback implements UserHelper.ThirdLoginCallback {
        
        WeakReference<PhoneLoginFragment> activityRef;
        
        public ThirdLoginCallback(PhoneLoginFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Nothing to do at start, because the progress dialog was already shown when authorisation
         * began.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onLoginSuccess() {
            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_SUCCESS);
            }
            UserEventPoster.postStatusEvent(0, 42);
        }

        @Override
        public void onError(String msg) {
            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 42);
        }

        @Override
        public void onFinish() {
            // Posts status 1 with no check on the fragment.
            UserEventPoster.postStatusEvent(1, 42);
        }
        
    }
    
    /**
     * Receives the result of WeChat, QQ or Weibo authorisation from SocialAuthManager. Success
     * hands the auth info to UserHelper.thirdLogin, while error, cancel and exception each post
     * MSG_THIRD_LOGIN_FAILED so that the loading dialog is dismissed.
     */
    private static class SocialLoginCallback implements SocialAuthCallback {

        WeakReference<PhoneLoginFragment> fragmentRef;

        public SocialLoginCallback(PhoneLoginFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess2(int platform, OAuthInfo authInfo) {
            // If the fragment is gone, the auth info is dropped and no server login is attempted.
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                UserHelper.getInstance().thirdLogin(authInfo, fragmentRef.get().thirdLoginCallback);
            }
        }

        @Override
        public void onError(int platform, String msg) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 42);
        }

        @Override
        public void onCancel2(int platform) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            // Cancel posts status 1, whereas error and exception post 2.
            UserEventPoster.postStatusEvent(1, 42);
        }

		@Override
		public void onException(int type,
				SocialException exception) {
			if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_THIRD_LOGIN_FAILED);
            }
            UserEventPoster.postStatusEvent(2, 42);
		}

    }

}
