/*
 * Picks which ad download popup to show and gives a random delay, using two JSON configs read from
 * BoboConfigStore and parsed into PopupConfig. showPopup opens an IncentiveAdDialog when the
 * incentive config is on and the caller qualifies, or else an AdPromoteDialog if the plain config
 * is on. getRandomDelay draws from the incentive config's range.
 */
package ad.promote;

import android.content.Context;

import java.util.Random;

import bobo.config.BoboConfigStore;
import app.account.UserSession;
import tv.yixia.component.third.net.utils.GsonUtils;

public class AdPopupLauncher {

    /**
     * 登录且 position 为 0 时优先展示激励弹窗，否则展示普通下载弹窗
     *
     * @param context
     * @param downloadId
     * @param position
     */
    public static void showPopup(Context context, String downloadId, long reward, int position, int source) {
        PopupConfig config = GsonUtils.fromJson(BoboConfigStore.getInstance().getString("bobo.excitation.popup", null), PopupConfig.class);
        PopupConfig configIncenttive = GsonUtils.fromJson(BoboConfigStore.getInstance().getString("bobo_incentive_popup", null), PopupConfig.class);
        // The incentive dialog needs a logged-in user, position 0, a source other than 101, 105
        // and 13, and a non-null incentive config with isOpen 1; otherwise the plain config is
        // checked.
        if (UserSession.getInstance().isLoggedIn() && (position == 0) && (source != 105 && source != 101) && (source != 13) && configIncenttive != null && configIncenttive.isOpen == 1) {
            // reward is filled in here because the dialog formats its texts with it.
            configIncenttive.reward = reward;
            new IncentiveAdDialog(context, downloadId,configIncenttive).show();
        } else if (config != null && config.isOpen == 1) {
            new AdPromoteDialog(context, downloadId, config).show();
        }
    }

    /**
     * 随机时间
     *
     * @return
     */
    public static int getRandomDelay() {
        PopupConfig configIncenttive = GsonUtils.fromJson(BoboConfigStore.getInstance().getString("bobo_incentive_popup", null), PopupConfig.class);
        if (configIncenttive != null && configIncenttive.isOpen == 1 && configIncenttive.maxRandom > configIncenttive.minRandom) {
            Random r = new Random();
            // Both bounds are inclusive: with minRandom 3 and maxRandom 5, nextInt(3) gives 0 to
            // 2, so the result is 3, 4 or 5.
            int time = configIncenttive.minRandom + r.nextInt(configIncenttive.maxRandom - configIncenttive.minRandom + 1);
            return time;
        }
        // -1 means no delay: the config is null or closed, or maxRandom is not above minRandom.
        return -1;
    }
}
