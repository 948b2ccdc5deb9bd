/*
 * Asks the user to bind a phone number with an SMS code, and reports its show and click events.
 * Sending a code checks the number and a 60-second limit, then calls
 * UserProtocolController.requestSmsCode. Submitting checks the number and a four-digit code, then
 * calls verifyPhoneCode. Network callbacks never touch views directly; they post messages to a
 * PhoneBindHandler, and onHandleMessage drives the countdown on the send button, the progress
 * dialog and the toasts. lastSendTime, countdownSeconds and progressDialog are shared between the
 * click path and this message path.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.account.PasswordValidator;
import app.account.UserProtocolController;
import app.context.AppContextHolder;
import com.commonview.prompt.ToastManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import statistics.EventBuilder;

/**
 * 红包-绑定手机引导弹框
 */
public class RedPacketPhoneBindDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "RedpacketPhoneBindDialog";
    /**
     * Message codes handled by onHandleMessage. A send failure also starts the countdown, just as
     * a successful send does.
     */
    private static final int MSG_COUNTDOWN_START = 1;
    private static final int MSG_SEND_FAILED = 2;
    private static final int MSG_COUNTDOWN_TICK = 3;
    private static final int MSG_BIND_SUCCESS = 4;
    private static final int MSG_BIND_FAILED = 5;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView submitButton;
    private ImageView closeButton;
    private PhoneBindHandler handler;
    private ProgressDialog progressDialog;

    /**
     * Time of the last code request in milliseconds. The initial 0 lets the first request through.
     */
    private long lastSendTime = 0;
    /**
     * Seconds left on the send button. It is set to 59 when a request finishes and lowered by one
     * on each tick.
     */
    private int countdownSeconds = 0;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // getDialog() may be null, which the empty catch absorbs. Only the animation is set
            // here, so the window keeps the size given by its theme.
            getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        } catch (Exception e) {
        }
    }

    /**
     * Adds a new dialog unless a visible one is already under TAG. The activity must be a
     * FragmentActivity, or the cast throws.
     */
    public static void showBindDialog(Activity activity) {


        FragmentManager fm = ((FragmentActivity) activity)
                .getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(TAG);
        if (f == null || !f.isVisible()) {
            RedPacketPhoneBindDialog newFragment = new RedPacketPhoneBindDialog();
            newFragment.show(fm, TAG);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.Dialog_Common);
        // Created in onCreate so it exists before any click can post a message. It is bound to the
        // looper of the thread running onCreate.
        handler = new PhoneBindHandler(this);
        // The show event is sent each time onCreate runs: from 2, type 5.
        new EventBuilder()
                .putParam("from", "2")
                .putParam("type", "5")
                .setEventName("red_popup_show").send();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key is handled here instead of through cancel, so it sends the close area (2)
        // before closing. The dismiss() call here is the Dialog's own, and the fragment learns of
        // it through its dismiss listener.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                new EventBuilder()
                        .putParam("from", "2")
                        .putParam("type", "5")
                        .putParam("area", "2")
                        .setEventName("red_popup_click").send();
                dismiss();
            }
        };

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.ui_redpacket_phone_bind_dialog, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Binds the two inputs and wires the send, submit and close controls to onClick.
     */
    private void bindViews(View rootView) {
        phoneEdit = (EditText) rootView.findViewById(R.id.redpacket_phone_edit_view);
        codeEdit = (EditText) rootView.findViewById(R.id.redpacket_verification_code_edit_view);
        sendCodeButton = (TextView) rootView.findViewById(R.id.redpacket_verification_code_send_btn);
        submitButton = (TextView) rootView.findViewById(R.id.redpacket_submit_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.icon_action_close);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager
                    .beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Clicks are ignored, and no event is sent, when the fragment has no Activity context.
        Context context = getContext();
        if (context == null || !(context instanceof Activity)) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, " context is null or not Activity");
            }
            return;
        }

        // Close reports area 2; both send-code and submit report area 1.
        if (id == R.id.icon_action_close) {
            new EventBuilder()
                    .putParam("from", "2")
                    .putParam("type", "5")
                    .putParam("area", "2")
                    .setEventName("red_popup_click").send();
            dismiss();
        } else if (id == R.id.redpacket_verification_code_send_btn) {
            new EventBuilder()
                    .putParam("from", "2")
                    .putParam("type", "5")
                    .putParam("area", "1")
                    .setEventName("red_popup_click").send();
            sendVerificationCode();
        } else if (id == R.id.redpacket_submit_btn) {
            new EventBuilder()
                    .putParam("from", "2")
                    .putParam("type", "5")
                    .putParam("area", "1")
                    .setEventName("red_popup_click").send();
            phoneEdit.clearFocus();
            codeEdit.clearFocus();
            // Both values are read from the fields at click time and checked inside
            // submitPhoneBind.
            submitPhoneBind(phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    /**
     * Validates the number first. The 60-second limit is checked only after the number passes, so
     * an invalid number always gets the format toast.
     */
    private void sendVerificationCode() {
        String phone = phoneEdit.getText().toString();
        DebugLog.i(TAG, "phone : " + phone);
        if (PasswordValidator.isPhoneNumber(phone)) {
            // With lastSendTime at 0, any real clock passes. Thirty seconds after a send, 30000 <
            // 60000, so the too-often toast appears and nothing is sent.
            if (System.currentTimeMillis() - lastSendTime < 60 * 1000L) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), video.yixia.tv.bbuser.R.string.kg_user_phone_captcha_send_multiple_tip);
            } else {
                phoneEdit.clearFocus();
                codeEdit.requestFocus();
                requestVerificationCode(phone);
            }

        } else {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                    getString(video.yixia.tv.bbuser.R.string.kg_user_phone_error_tip));
        }
    }

    /**
     * lastSendTime is stamped and the button disabled before the request goes out, so a failed
     * request still counts toward the 60-second limit. The button is enabled again only when the
     * countdown reaches 0.
     */
    private void requestVerificationCode(String phone) {
        lastSendTime = System.currentTimeMillis();
        sendCodeButton.setEnabled(false);
        // showProgress keeps any dialog already open, so this message is applied only when none is
        // showing.
        showProgress(AppContextHolder.getAppContext().getString(video.yixia.tv.bbuser.R.string.kg_user_phone_captcha_send_tip), false);
        UserProtocolController.requestSmsCode(phone, TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // isAdded() drops responses that arrive after the fragment left its activity; the
                // handler checks this again before acting.
                if (isAdded()) {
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
                        // Counted as sent only when code, msg and data.ret all match. U0022 gets
                        // its own tip text. Any other code posts the generic send failure.
                        if ("A0000".equals(jsonObject.optString("code"))
                                && "ok".equals(jsonObject.optString("msg"))
                                && jsonObject.optJSONObject("data").optInt("ret") == 1) {
                            handler.sendEmptyMessage(MSG_COUNTDOWN_START);
                        } else if ("U0022"
                                .equals(jsonObject.optString("code"))) {
                            // The U0022 text travels in msg.obj and replaces the generic tip when
                            // MSG_SEND_FAILED is handled.
                            Message msg = handler
                                    .obtainMessage(
                                            MSG_SEND_FAILED,
                                            AppContextHolder
                                                    .getAppContext()
                                                    .getString(
                                                            video.yixia.tv.bbuser.R.string.kg_user_phone_captcha_send_multiple_tip_3));
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_SEND_FAILED);
                        }
                    } else {
                        // A body that does not parse gives the generic failure, since obj is null.
                        handler.sendEmptyMessage(MSG_SEND_FAILED);
                    }
                }

            }

            @Override
            public void onFailure(NetException error) {
                if (isAdded()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + error.getMessage());
                    }
                    // The send-fail text rides in obj, but MSG_SEND_FAILED still shows the
                    // network-error toast instead when the device is offline.
                    Message msg = handler.obtainMessage(MSG_SEND_FAILED, getString(R.string.kg_user_phone_captcha_send_fail_tip));
                    handler.sendMessage(msg);
                }
            }

        });

    }

    /**
     * Checks the number, then the code format, and toasts the first problem found. Only input that
     * passes both checks shows progress and calls verifyPhoneCode.
     */
    private void submitPhoneBind(final String phone, String code) {
        if (!PasswordValidator.isPhoneNumber(phone)) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                    getString(video.yixia.tv.bbuser.R.string.kg_user_phone_error_tip));
        } else if (!PasswordValidator.isFourDigitCode(code)) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                    getString(video.yixia.tv.bbuser.R.string.kg_user_phone_verify_error_tip));
        } else {
            showProgress(AppContextHolder.getAppContext().getString(R.string.loading), false);
            UserProtocolController.verifyPhoneCode(phone, code, TAG,
                    new StringCallback() {
                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            if (isAdded()) {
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
                                    try {
                                        if (!"A0000".equals(jsonObject.optString("code"))) {
                                            // 服务器返回失败时直接提示其返回信息
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_BIND_FAILED;
                                            msg.obj = jsonObject.optString("msg");
                                            handler.sendMessage(msg);
                                            // Reported with status 1 and the server message. The
                                            // return skips the generic failure below, so the
                                            // server text is what gets shown.
                                            UserStatisticReporter.reportAccountChange(4, phone, 1, jsonObject.optString("msg"));
                                            return;
                                        } else {
                                            // getJSONObject and getString throw when data or ret
                                            // is missing. The catch then reports the exception
                                            // message, and control falls through to the generic
                                            // failure.
                                            String ret = jsonObject.getJSONObject("data").getString("ret");
                                            if (TextUtils.equals("1", ret)) {    // 返回成功
                                                Message msg = Message.obtain();
                                                msg.what = MSG_BIND_SUCCESS;
                                                msg.obj = phone;
                                                handler.sendMessage(msg);
                                                // Success is reported with status 0 and an empty
                                                // message.
                                                UserStatisticReporter.reportAccountChange(4, phone, 0, "");
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {
                                        UserStatisticReporter.reportAccountChange(4, phone, 1, e.getMessage());
                                    }
                                }
                                // Reached when ret is not "1", when the body does not parse, or
                                // when a lookup threw. obj is null here, so the default mismatch
                                // toast is shown unless the device is offline.
                                handler.sendEmptyMessage(MSG_BIND_FAILED);
                            }
                        }

                        @Override
                        public void onFailure(NetException error) {
                            if (isAdded()) {
                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + error.toString());
                                }
                                // A network failure posts the bind failure without obj.
                                // onHandleMessage then shows either the network error or the
                                // default mismatch text.
                                handler.sendEmptyMessage(MSG_BIND_FAILED);
                                UserStatisticReporter.reportAccountChange(4, phone, 1, error.toString());
                            }
                        }
                    });
        }
    }

    /**
     * 显示loadingdialog
     */
    protected ProgressDialog showProgress(String msg, boolean cancelable) {
        // Only one progress dialog exists at a time: a second call while one is open keeps that
        // dialog and its old message. The cancelable argument only affects touches outside the
        // dialog, and every caller here passes false.
        try {
            if (progressDialog == null && isAdded()) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(cancelable);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    /**
     * 关闭dialog
     */
    protected void dismissProgress() {
        // Does nothing when no dialog is showing, which lets every countdown tick call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs on the handler's thread. It returns early once the fragment is detached, because the
     * view updates and getString calls need it attached.
     */
    protected void onHandleMessage(Message msg) {
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_COUNTDOWN_START:
                // Countdown example: "(59s)" is shown at once and each tick one second later
                // lowers the number. After 59 ticks the button reads "(0s)", and the 60th tick,
                // about 60 s after the send, restores the label and enables the button.
                countdownSeconds = 59;
                sendCodeButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                dismissProgress();
                break;

            case MSG_SEND_FAILED:
                // A failed send runs the same countdown, so the button stays disabled for the full
                // 60 seconds.
                countdownSeconds = 59;
                sendCodeButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                // When offline, the network-error toast takes priority over any server text. The
                // progress dialog is then left for the first tick to close.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                            getString(video.yixia.tv.bbuser.R.string.kg_common_network_error));
                } else {
                    // obj is null for a plain failure, which gives the generic send-fail tip.
                    String errorMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastManager
                                .getInstance()
                                .showToast(AppContextHolder.getAppContext(),
                                        video.yixia.tv.bbuser.R.string.kg_user_phone_captcha_send_fail_tip);
                    } else {
                        ToastManager.getInstance()
                                .showToast(AppContextHolder.getAppContext(),
                                        errorMsg);
                    }
                    dismissProgress();
                }
                break;

            case MSG_COUNTDOWN_TICK:
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendCodeButton.setText("(" + countdownSeconds + "s)");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                } else {
                    sendCodeButton.setText(getString(video.yixia.tv.bbuser.R.string.kg_user_phone_send_verify));
                    sendCodeButton.setEnabled(true);
                }
                // Every tick also closes the progress dialog if one is still open.
                dismissProgress();
                break;

            case MSG_BIND_SUCCESS:
                //这里弹toast文字，告诉奖励已经发到零钱
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "填写成功，0.5元奖金已经放入你的零钱账号，请查收");
                dismissProgress();
                // Closes the fragment after the toast. Any countdown ticks still queued are then
                // dropped by the isAdded checks.
                dismiss();
                break;
            case MSG_BIND_FAILED:
                dismissProgress();
                // 这个有优先级，判断网络环境
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                            getString(video.yixia.tv.bbuser.R.string.kg_common_network_error));
                } else {
                    // A String obj carries the server's msg; otherwise the fixed mismatch text is
                    // shown.
                    if (msg.obj != null && msg.obj instanceof String) {
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                    } else {
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),
                                "你填写的验证码和手机不匹配，请重试");
                    }
                }

                break;

        }
    }

    /**
     * Static, with a weak reference, so delayed ticks queued on this handler do not keep the
     * dialog alive. Messages for a collected or detached dialog are dropped.
     */
    private static class PhoneBindHandler extends Handler {
        WeakReference<RedPacketPhoneBindDialog> owner;

        PhoneBindHandler(RedPacketPhoneBindDialog owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            RedPacketPhoneBindDialog dialog = owner.get();
            if (dialog != null && dialog.isAdded()) {
                dialog.onHandleMessage(msg);
            }
        }

    }

}
