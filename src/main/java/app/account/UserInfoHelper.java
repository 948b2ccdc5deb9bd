package app.account;

import app.common3.PrefsStore;

/**
 * 保存登录信息：登录时的原始数据已由 UserParseUtils 存入 "kgUserPrimitiveData"，这里存会话的
 * token，UserHelper.restoreUserCache 凭它恢复会话
 */
public class UserInfoHelper {

    public static void saveUserInfo(UserSession session, boolean async) {
        if (async) {
            PrefsStore.getInstance().putStringAsync("kgUserToken", session.getToken());
        } else {
            PrefsStore.getInstance().putString("kgUserToken", session.getToken());
        }
    }
}
