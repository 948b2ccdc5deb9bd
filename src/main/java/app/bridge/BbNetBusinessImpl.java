/*
 * Implements the network layer's extra-business hooks. Network checks and the permission tip go to
 * Sdt. API and DNS error reports are sent only when the device is not offline. The A/B test id
 * passed in is kept in preferences.
 */
package app.bridge;

import android.text.TextUtils;

import com.lanveto.sdt.Sdt;

import tv.yixia.component.third.net.okhttp.IBbNetExtraBusiness;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

import app.common3.PrefsStore;
import app.context.AppContextHolder;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

/**
 * desc   : 网络请求回调
 */
public class BbNetBusinessImpl implements IBbNetExtraBusiness {

    @Override
    public void requestCheckNetwork(String checkUrl, String identify, String content){
        Sdt.getInstance().checkNetwork(checkUrl,identify,content);
    }

    @Override
    public void sendApiErrorStatistics(String reportIdentify, long currentTime, String identify, int i,
        String requestUrl, String errorContentMsg, String errorDetailMsg) {
        // Errors seen while the network status is OFF are not reported, so failures caused by
        // having no connection are left out.
        if (NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext())
            != NetWorkTypeUtils.NetworkStatus.OFF) {
            StatisticsReporter.getInstance().sendApiErrorStatistics(reportIdentify, currentTime, identify, i, requestUrl, errorContentMsg,
                errorDetailMsg);
        }
    }

    @Override
    public void sendDnsErrorStatistics(String requestUrl, String domain, int unknownError, String deatil,
        String message) {
        // Both the URL and the domain must be non-empty; the detail argument is not forwarded.
        if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(domain)) {
            if (NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext())
                != NetWorkTypeUtils.NetworkStatus.OFF) {
                StatisticsDeliver.sendDnsErrorStatistics(requestUrl, domain, unknownError, message);
            }
        }
    }

    @Override
    public void tipGrantPermission() {
        Sdt.getInstance().showGrantPermissionTip();
    }

    @Override
    public void saveAbId(String value) {
        // Writes asynchronously only when the value differs from the stored one;
        // RePluginBbDelegate.getTextWithArgs with flag 1 reads this key back.
        if (!TextUtils.equals(value, PrefsStore.getInstance().getString("LanmeZaAbTestkey", ""))) {
            PrefsStore.getInstance().putStringAsync("LanmeZaAbTestkey", value);
        }
    }
}
