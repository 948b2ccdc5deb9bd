/*
 * Decides whether each social login is offered, combining the flavor's support flags, integer
 * switches in PrefsStore that default to 1, the Android version and the install channel. The check
 * methods also test whether the QQ or WeChat client is present. When a client is missing they show
 * a Toast themselves and return true.
 */
package video.yixia.tv.bbuser;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.ChannelUtil;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import video.yixia.tv.lab.system.AppUtils;

public class SocialLoginAvailability {
    public static boolean isAlwaysSupported() {
        return true;
    }

    /**
     * Weibo login needs flavor support, a kg_sina_open value other than 0, and API level 14 or
     * higher. Any nonzero stored value, for example 2, still enables it.
     */
    public static boolean isSinaLoginEnabled() {
        if (!FlavorManager.getInstance().isWeiboLoginSupported()) {
            return false;
        }
        int enabled = PrefsStore.getInstance().getInt("kg_sina_open", 1);
        if (enabled == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        return isAlwaysSupported();
    }

    public static boolean isQqLoginEnabled() {
        if (!FlavorManager.getInstance().isQqLoginSupported()) {
            return false;
        }
        // Unlike the Sina switch, only a stored value of exactly 1 enables QQ, so 0 or 2 both
        // disable it.
        int enabled = PrefsStore.getInstance().getInt("kg_qq_open", 1);
        return enabled == 1;
    }

    /**
     * True means unavailable. It returns true, after a Toast, only on the google_market channel
     * when com.tencent.mobileqq is not installed. Every other case returns false, and other
     * channels skip the install check.
     */
    public static boolean checkQqAvailable() {
        if (ChannelUtil.getChannel(AppContextHolder.getAppContext()).equals("google_market") && !AppUtils.isInstalled(AppContextHolder.getAppContext(), "com.tencent.mobileqq")) {
            Toast.makeText(AppContextHolder.getAppContext(), R.string.qq_dialog_msg_no_qq_app, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also true means unavailable. On google_market it returns true with a Toast when WeChat is
     * absent or its supported API is below the SDK's MIN_SDK_INT. Other channels are never checked
     * and return false.
     */
    public static boolean checkWeixinAvailable() {
        if (ChannelUtil.getChannel(AppContextHolder.getAppContext()).equals("google_market")) {
            IWXAPI api = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(), SocialConfig.WECHAT_APP_ID, false);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app, Toast.LENGTH_SHORT).show();
                return true;
            } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
                Toast.makeText(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_weixin_not_support, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    public static boolean isWechatLoginEnabled() {
        // Unlike the Weibo and QQ switches, this has no flavor check.
        int enabled = PrefsStore.getInstance().getInt("kg_wechat_open", 1);
        return enabled == 1;
    }

    /**
     * 判断微信是否安装客户端
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isWeixinInstalled(Context context) {
        // Checks the install directly, without the channel filter used by checkWeixinAvailable.
        // The null check covers the factory result.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SocialConfig.WECHAT_APP_ID, false);
        return api != null && api.isWXAppInstalled();
    }
}
