package video.yixia.tv.bbuser.account;

import app.account.UserSession;

/**
 * 以对话框样式打开的登录页；结束时已登录则结果为 RESULT_OK，否则为 RESULT_CANCELED
 */
public class UserCommonDialogActivity extends UserMainActivity {

    @Override
    public void finish() {
        setResult(UserSession.getInstance().isLoggedIn() ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }
}
