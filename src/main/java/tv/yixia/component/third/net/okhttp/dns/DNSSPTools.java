package tv.yixia.component.third.net.okhttp.dns;

import android.content.Context;
import android.content.SharedPreferences;

import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;

/**
 * 网络模块自己的 SharedPreferences(dns 相关的值, 如 fudid)
 */
public class DNSSPTools {

    private static final String SP_NAME = "net_dns_sp";

    private DNSSPTools() {
    }

    public static DNSSPTools getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static DNSSPTools instance = new DNSSPTools();
    }

    public String getString(String key, String defValue) {
        Context context = BbNetModuleProxy.getInstance().getApplicationContext();
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
