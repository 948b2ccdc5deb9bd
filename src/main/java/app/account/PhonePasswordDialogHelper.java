/*
 * Shows a dialog that asks for an SMS verification code and a new password, requests a code as
 * soon as it opens, submits the pair, and then clears the local user session. show inflates the
 * views, takes the phone value from UserSession, starts the first code request and wires the click
 * listener and two text watchers. The watchers keep codeValid and canSubmit current, and the
 * confirm click needs both. Network callbacks only post message codes to the handler.
 * dispatchMessage then drives the countdown label, the progress dialog, the error shakes and the
 * final session clear. show must run first, because every other method uses the activity, dialog
 * and view fields it sets.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import com.commonview.prompt.ToastManager;
import app.context.AppContextHolder;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PhonePasswordDialogHelper implements View.OnClickListener {


    /**
     * Besides tagging log lines, this string is passed as the request tag to each
     * UserProtocolController call made here.
     */
    private static final String TAG = "UserCommonDialogHelper";

    private static PhonePasswordDialogHelper instance;

    /**
     * Message codes posted by the network callbacks and by the countdown itself. They are handled
     * in dispatchMessage.
     */
    private static final int MSG_SEND_CODE_OK = 1;
    private static final int MSG_SEND_CODE_FAILED = 2;
    private static final int MSG_COUNTDOWN_TICK = 3;
    private static final int MSG_FETCH_ACCOUNT = 4;
    private static final int MSG_REGISTER_FAILED = 5;
    private static final int MSG_ACCOUNT_INFO_OK = 6;
    private static final int MSG_ACCOUNT_INFO_FAILED = 7;

    /**
     * 界面元素
     */
    private TextView cancelView;
    private TextView confirmView;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private TextView sendVerifyView;
    private TextView registerTipView;
    private RelativeLayout verifyLayout;
    private ProgressDialog progressDialog;

    /**
     * 其他
     */
    private Activity activity;
    private AlertDialog dialog;
    /**
     * Seconds left on the send label. Each MSG_COUNTDOWN_TICK lowers it by one.
     */
    private int countdown = 0;
    /**
     * Time in milliseconds of the last accepted send. sendVerifyCode refuses a new send within
     * 60000 ms of it. Starting at 0 lets the first send through.
     */
    private long lastSendTime = 0;

    private String phone;

    /**
     * These flags record whether a field currently shows the error background. The watchers use
     * them so the shake runs once on entering the error state and the normal background comes back
     * once on leaving it.
     */
    private boolean passwordError;
    private boolean codeError;

    /**
     * codeValid is true only for a code of exactly 4 characters, and canSubmit only for a password
     * of 6 to 20 characters. The confirm click ignores the tap unless both are true.
     */
    private boolean codeValid;
    private boolean canSubmit;

    /**
     * Holds the msg text of a U0022 send response, so the failure toast can show it. It is cleared
     * before each send.
     */
    private String serverMessage;

    private PhonePasswordDialogHelper() {
    }

    /**
     * Returns the stored instance when it is set. This class never stores the new object, so while
     * instance is null each call builds a separate helper with its own send timer and countdown.
     */
    public static PhonePasswordDialogHelper getInstance() {
        return instance == null ? new PhonePasswordDialogHelper() : instance;
    }

    /**
     * 显示设置密码对话框
     *
     * @param activity 上下文环境
     */
    public void show(Activity activity) {
        // Must be set before sendVerifyCode below, because showProgress builds its ProgressDialog
        // from this activity.
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(true);
        /*
        加载界面
         */
        View rootView = LayoutInflater.from(activity).inflate(R.layout.kg_user_phone_set_password_dialog, null);
        cancelView = (TextView) rootView.findViewById(R.id.common_dialog_cancelTx);
        confirmView = (TextView) rootView.findViewById(R.id.common_dialog_confirmTx);
        passwordInput = (EditText) rootView.findViewById(R.id.dialog_phone_num_input_et);
        verifyLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_phone_verify_layout);
        verifyCodeInput = (EditText) rootView.findViewById(R.id.dialog_phone_verify_input_et);
        sendVerifyView = (TextView) rootView.findViewById(R.id.dialog_phone_send_verify);
        registerTipView = (TextView) rootView.findViewById(R.id.dialog_phone_register_tx);

        builder.setView(rootView);

        // The value returned by getGender is used as the phone for the tip text and for every code
        // request, including resends.
        phone = UserSession.getInstance().getGender();
        registerTipView.setText(activity.getString(R.string.kg_user_register_send_verify_tip, phone));
        // The first code is requested before the dialog is created. When the request finishes, the
        // handler updates sendVerifyView, which is already bound above.
        sendVerifyCode(phone);

        confirmView.setText(R.string.kg_user_phone_dialog_password_exit_confirm);
        cancelView.setText(R.string.common_dialog_cancel);
        dialog = builder.create();
        /**
         * 事件监听
         */
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendVerifyView.setOnClickListener(this);

        verifyCodeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        // Skips showing on a finishing activity. The listeners are attached and a code has been
        // requested either way.
        if (null != activity && !activity.isFinishing()) {
            dialog.show();
        }

        verifyCodeInput.requestFocus();

    }


    /**
     * 监听各种按钮点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // For example, a 4-character code with a 5-character password leaves canSubmit false, so
        // the tap is ignored with no feedback. submitRegister then checks the content of the text
        // as well as its length.
        if (viewId == R.id.common_dialog_confirmTx) {
            if (codeValid && canSubmit) {
                submitRegister(verifyCodeInput.getText().toString(), passwordInput.getText().toString());
            }

        } else if (viewId == R.id.common_dialog_cancelTx) {
            dialog.dismiss();

        } else if (viewId == R.id.dialog_phone_send_verify) {
            // Resend goes through the 60-second throttle in sendVerifyCode, not through the
            // countdown label. A tap while the countdown runs only shows the repeat-send toast.
            sendVerifyCode(phone);

        }
    }

    /**
     * 标记输入错误并抖动提示
     */
    private void shakeView(View view) {
        // Only sets the error background and plays the shake. Callers restore the normal
        // background through the watchers.
        view.setBackgroundResource(R.drawable.kg_v1_user_phone_login_dialog_input_error_bg);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        view.startAnimation(animation);
    }

    /**
     * 验证码输入监听
     */

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Example: typing "12345" gives length 5, so codeError turns on and the layout shakes.
            // Deleting back to "1234" restores the background and sets codeValid.
            String codeText = s.toString();
            if (codeText.length() > 4 && !codeError) {
                codeError = true;
                shakeView(verifyLayout);
            }

            if (codeText.length() <= 4 && codeError) {
                codeError = false;
                verifyLayout.setBackgroundResource(R.drawable.kg_v1_user_phone_login_dialog_input_bg);
            }

            if (codeText.length() == 4) {
                codeValid = true;
            } else {
                codeValid = false;
            }
        }
    };

    /**
     * 密码输入监听
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordText = s.toString();
            // The background is restored only when the length is back within 6 to 20. A password
            // that is too short never sets passwordError here.
            if (passwordText.length() >= 6 && passwordText.length() <= 20 && passwordError) {
                passwordError = false;
                passwordInput.setBackgroundResource(R.drawable.kg_v1_user_edittext_corner_bg);
            }

            // This branch has no guard on the flag, so each further edit while the password is
            // over 20 characters shakes the field again.
            if (passwordText.length() > 20) {
                passwordError = true;
                shakeView(passwordInput);
            }

            // canSubmit covers the password length only. codeValid is checked separately in
            // onClick.
            if (passwordText.length() >= 6 && passwordText.length() <= 20) {
                canSubmit = true;
            } else {
                canSubmit = false;
            }

        }
    };

    /**
     * 发送手机验证码
     *
     * @param phone
     */
    private void sendVerifyCode(final String phone) {
        // Example: a send at time t and a tap at t+30000 gives 30000 < 60000. Only the toast
        // appears, no request goes out, and lastSendTime stays the same.
        if (System.currentTimeMillis() - lastSendTime < 60000) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
        } else {

            // The send time is recorded before the request, so a failed send also starts the
            // 60-second window.
            lastSendTime = System.currentTimeMillis();
            // Prevents the message from an earlier failure from showing for this one.
            serverMessage = null;
            this.showProgress(activity.getString(R.string.kg_user_phone_captcha_send_tip));
            UserProtocolController.requestSmsCode(phone, TAG, new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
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
                        // Success needs code "A0000", msg "ok" and data.ret equal to 1. Any other
                        // outcome, including a body that does not parse (jsonObject null), falls
                        // through to MSG_SEND_CODE_FAILED.
                        if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                            JSONObject dataJSON = jsonObject.optJSONObject("data");
                            if (dataJSON != null) {
                                int ret = dataJSON.optInt("ret");
                                if (ret == 1) {
                                    handler.sendEmptyMessage(MSG_SEND_CODE_OK);
                                    return;
                                }
                            }
                        }

                        // Only a U0022 response carries a server text for the failure toast. Other
                        // failures use the generic string.
                        if ("U0022".equals(jsonObject.optString("code"))) {
                            serverMessage = jsonObject.optString("msg");
                        }
                    }
                    handler.sendEmptyMessage(MSG_SEND_CODE_FAILED);
                }

                @Override
                public void onFailure(NetException e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                    }
                    handler.sendEmptyMessage(MSG_SEND_CODE_FAILED);
                }
            });
        }
    }

    /**
     * 校验验证码和密码后提交新密码
     *
     * @param code
     * @param password
     */
    private void submitRegister(String code, String password) {
        // PasswordValidator decides here. A rejected code marks the code field and returns without
        // a request. The password is not checked until the code passes.
        if (!PasswordValidator.isFourDigitCode(code)) {
            codeError = true;
            shakeView(verifyLayout);
        } else if (!PasswordValidator.isAlphanumeric6To20(password)) {
            passwordError = true;
            shakeView(passwordInput);
        } else {
            // The progress dialog opened here stays up through the account request that follows a
            // successful reset. It is dismissed only in the failure case or in the account-info
            // cases.
            this.showProgress("");

            // Only the code and the result of StringUtils.calcMd5 on the password are sent. The
            // phone value is not passed to this call.
            UserProtocolController.resetPassword(code, StringUtils.calcMd5(password), TAG, new StringCallback() {

                @Override
                public void onSuccess(NetResponse<String> response) {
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
                        JSONObject dataJSON = jsonObject.optJSONObject("data");
                        if (dataJSON != null) {
                            int ret = dataJSON.optInt("ret");
                            // The reset counts as successful only when data.ret is 1. It then
                            // moves on to fetchAccountInfo through the handler.
                            if (ret == 1) {
                                handler.sendEmptyMessage(MSG_FETCH_ACCOUNT);
                                return;
                            }
                        }
                    }

                    // This covers an unparsable body, a missing data object or any ret other than
                    // 1. All of these are shown to the user as a code error.
                    handler.sendEmptyMessage(MSG_REGISTER_FAILED);
                }

                @Override
                public void onFailure(NetException e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e.getMessage());
                    }
                    handler.sendEmptyMessage(MSG_REGISTER_FAILED);
                }
            });
        }
    }

    private void fetchAccountInfo() {
        // Unlike the two requests above, this response is judged by the top-level ret and not by
        // data.ret.
        UserProtocolController.postWithLoginToken("AcoountMgrFragment", new StringCallback() {

            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i("AccountMgrFragment", "onResponse object" + object);
                }
                if (object != null) {
                    int ret = object.optInt("ret");
                    if (ret == 1) {
                        handler.sendEmptyMessage(MSG_ACCOUNT_INFO_OK);
                    } else {
                        handler.sendEmptyMessage(MSG_ACCOUNT_INFO_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ACCOUNT_INFO_FAILED);
                }
            }

            @Override
            public void onFailure(NetException e) {
                handler.sendEmptyMessage(MSG_ACCOUNT_INFO_FAILED);
            }
        });
    }

    /**
     * Built during construction with this as owner, so messages reach the instance that sent them.
     */
    private DialogHandler handler = new DialogHandler(this);

    /**
     * The weak reference keeps delayed ticks, queued up to a second ahead and re-posted for up to
     * a minute, from holding the helper. If the helper has been collected, its messages are
     * dropped.
     */
    private static class DialogHandler extends Handler {

        WeakReference<PhonePasswordDialogHelper> owner;

        DialogHandler(PhonePasswordDialogHelper owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhonePasswordDialogHelper dialogHelper = owner.get();
            if (dialogHelper != null) {
                dialogHelper.dispatchMessage(msg);
            }
        }
    }


    /**
     * 处理 Handler 消息
     *
     * @param msg
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_CODE_OK:
                dismissProgress();
                // No label update happens here. The first tick, after 1 s, shows 59.
                countdown = 60;
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                break;

            case MSG_SEND_CODE_FAILED:
                dismissProgress();
                // The label shows "(59)" right away, and the next tick shows 58. A failed send
                // therefore also locks the button label into a countdown.
                countdown = 59;
                sendVerifyView.setText(activity.getString(R.string.kg_user_register_send_verify) + "(" + countdown + ")");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                // With no network, the network toast wins over any server message.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), activity.getString(R.string.kg_common_network_error));
                } else {
                    if (TextUtils.isEmpty(serverMessage)) {
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                    } else {
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), serverMessage);
                    }
                }
                break;

            case MSG_COUNTDOWN_TICK:
                // Example: at countdown 1 the tick shows "(0)" and schedules one more tick, which
                // then restores the plain label.
                if (countdown > 0) {
                    countdown--;
                    sendVerifyView.setText(activity.getString(R.string.kg_user_register_send_verify) + "(" + countdown + ")");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                } else {
                    sendVerifyView.setText(activity.getString(R.string.kg_user_register_send_verify));
                }
                break;

            case MSG_FETCH_ACCOUNT:
                fetchAccountInfo();
                break;

            case MSG_REGISTER_FAILED:
                dismissProgress();
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), activity.getString(R.string.kg_common_network_error));
                } else {
                    // A rejected reset is shown as a code error. It shakes only if the field is
                    // not already in the error state.
                    if (!codeError) {
                        codeError = true;
                        shakeView(verifyLayout);
                    }
                }
                break;

            case MSG_ACCOUNT_INFO_OK:
                // The session is cleared on both account-info outcomes. Only this case posts the
                // logout event.
                UserSession.getInstance().clearAll();
                dismissProgress();
                dialog.dismiss();
                UserEventPoster.postLogoutEvent();
                break;

            case MSG_ACCOUNT_INFO_FAILED:
                UserSession.getInstance().clearAll();
                dismissProgress();
                dialog.dismiss();
                break;

        }
    }


    /**
     * 显示进度框
     */
    private ProgressDialog showProgress(String message) {
        // While a dialog is showing it is reused as it is, and the new message is not applied.
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        return progressDialog;
    }


    
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so that the next showProgress builds a fresh dialog.
            progressDialog = null;
        }
    }

}
