package tv.yixia.component.third.net.bb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

import app.context.AppContextHolder;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.INetModule;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

/**
 * 本 App 对网络模块的实现
 */
public class BbNetModuleImpl implements INetModule {

    @Override
    public Context getApplicationContext() {
        return AppContextHolder.getAppContext();
    }

    @Override
    public String API_DOMAIN() {
        return DNSManger.API_DOMAIN();
    }

    /**
     * 统计与日志接口不加密, 其余接口的 json 请求体加密
     */
    @Override
    public boolean encryption(String path) {
        return !TextUtils.isEmpty(path) && !path.contains(DNSManger.LOG_DOMAIN());
    }

    @Override
    public int provideIdentity() {
        return Identity_Bb;
    }

    @Override
    public boolean contentTypeNotJson(String contentType) {
        return contentType == null || !contentType.startsWith("application/json");
    }

    @NonNull
    @Override
    public OkHttpClient findSuitableOkHttpClient(int typeId) {
        return ApiClient.getInstance().findSuitableOkHttpClient(typeId);
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        return DNSManger.getInstance().queryDNSListByDomain(domain);
    }
}
