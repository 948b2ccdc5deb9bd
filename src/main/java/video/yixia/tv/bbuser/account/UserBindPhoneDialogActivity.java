package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonview.prompt.ToastManager;

import org.json.JSONObject;

import app.account.UserProtocolController;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserStatisticReporter;

/**
 * 绑定手机号：输入手机号和短信验证码，绑定成功后结果为 RESULT_OK，手机号放在
 * "UserBindPhoneDialogActivity" 里；可选的 "title" 显示在上方
 */
public class UserBindPhoneDialogActivity extends Activity implements View.OnClickListener {

    protected static final String TAG = "UserBindPhoneDialogActivity";

    protected EditText firstInput;
    protected EditText codeInput;
    private Button sendButton;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_15);
        root.setPadding(padding, padding, padding, padding);
        TextView titleText = new TextView(this);
        titleText.setText(getTitleText());
        root.addView(titleText);
        firstInput = new EditText(this);
        firstInput.setId(R.id.phone_num_input_et);
        root.addView(firstInput);
        codeInput = new EditText(this);
        codeInput.setId(R.id.phone_verify_input_et);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeInput);
        sendButton = addButton(root, R.string.kg_user_phone_send_verify, R.id.phone_send_verify);
        confirmButton = addButton(root, R.string.common_dialog_confirm, R.id.btn_confirm);
        addButton(root, R.string.common_dialog_cancel, R.id.btn_cancel);
        setContentView(root);
        initFirstInput(firstInput);
    }

    private Button addButton(LinearLayout root, int textRes, int id) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(textRes);
        button.setOnClickListener(this);
        root.addView(button);
        return button;
    }

    protected CharSequence getTitleText() {
        String title = getIntent().getStringExtra("title");
        return title != null ? title : getString(R.string.kg_user_phone_captcha_send_tip);
    }

    protected void initFirstInput(EditText input) {
        input.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * @return 接收验证码的手机号
     */
    protected String getPhone() {
        return firstInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        String phone = getPhone();
        if (v == sendButton) {
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                ToastManager.getInstance().showToast(this, R.string.kg_user_phone_error_tip);
                return;
            }
            UserProtocolController.requestSmsCode(phone, TAG, new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    ToastManager.getInstance().showToast(getApplicationContext(), R.string.kg_user_phone_captcha_send_tip);
                }

                @Override
                public void onFailure(NetException e) {
                    ToastManager.getInstance().showToast(getApplicationContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                    UserStatisticReporter.reportSendVerificationCodeFail(e != null ? e.getMessage() : null);
                }
            });
        } else if (v == confirmButton) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastManager.getInstance().showToast(this, R.string.kg_user_phone_verify_error_tip);
                return;
            }
            submit(phone, code, new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.getBody());
                    } catch (Exception e) {
                        // 不是 json 时按失败处理
                    }
                    JSONObject data = json != null ? json.optJSONObject("data") : null;
                    if (data != null && data.optInt("ret") == 1) {
                        onSubmitSucceed();
                    } else {
                        String msg = json != null ? json.optString("msg") : null;
                        ToastManager.getInstance().showToast(getApplicationContext(),
                                TextUtils.isEmpty(msg) ? getString(R.string.kg_user_phone_verify_error_tip) : msg);
                    }
                }

                @Override
                public void onFailure(NetException e) {
                    ToastManager.getInstance().showToast(getApplicationContext(), R.string.kg_common_network_error);
                }
            });
        } else {
            finish();
        }
    }

    protected void submit(String phone, String code, StringCallback callback) {
        UserProtocolController.verifyPhoneCode(phone, code, TAG, callback);
    }

    protected void onSubmitSucceed() {
        UserStatisticReporter.reportAccountChange(4, getPhone(), 0, "");
        setResult(RESULT_OK, new Intent().putExtra("UserBindPhoneDialogActivity", getPhone()));
        finish();
    }
}
