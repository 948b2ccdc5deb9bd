package tv.yixia.bobo.plugin.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import tv.yixia.bobo.plugin.foundation.User;

/**
 * What a game or plugin process asks of the host inside its own process, and what the main
 * process tells it (updateUserInfo, generalChannel).
 */
public interface ICooperationClient {

    void requestPay(Activity activity, String orderInfoUrl, String productId, int subChannel, Object extras);

    void startHostActivity(Context activity, String identify, String action, Bundle args, int requestCode);

    Object command(@Nullable Context context, String identify, String action, @Nullable Object objReqData);

    Bundle generalChannel(@Nullable Context context, String identify, String key, Bundle input);

    User getUserInfo();

    void updateUserInfo(boolean isLogin, String userInfo);
}
