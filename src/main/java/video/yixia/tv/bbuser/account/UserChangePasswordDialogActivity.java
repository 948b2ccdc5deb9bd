package video.yixia.tv.bbuser.account;

import android.text.InputType;
import android.widget.EditText;

import app.account.UserProtocolController;
import app.account.UserSession;
import tv.yixia.component.third.net.callback.StringCallback;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 修改密码：验证码发到账号绑定的手机，输入验证码和新密码，成功后结果为 RESULT_OK
 */
public class UserChangePasswordDialogActivity extends UserBindPhoneDialogActivity {

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.kg_user_editor_password_tip, StringUtils.formatSecurePhoneNumber(getPhone()));
    }

    @Override
    protected void initFirstInput(EditText input) {
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.kg_user_phone_dialog_password_tip);
    }

    /**
     * 账号管理页把绑定的手机号存在 gender 里
     */
    @Override
    protected String getPhone() {
        return UserSession.getInstance().getGender();
    }

    @Override
    protected void submit(String phone, String code, StringCallback callback) {
        UserProtocolController.resetPassword(code, StringUtils.calcMd5(firstInput.getText().toString()), TAG, callback);
    }

    @Override
    protected void onSubmitSucceed() {
        setResult(RESULT_OK);
        finish();
    }
}
