/*
 * Singleton through which the network module asks the host app for its context, API domain,
 * identity, OkHttpClient and DNS records, using an INetModule that is set by init. Before init,
 * each query returns a fallback value instead of failing.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

/**
 * network module 主动调用上层 App 内部的业务逻辑端口
 */
public class BbNetModuleProxy implements INetModule {

    private INetModule mImpl;

    private BbNetModuleProxy() {
    }

    public static BbNetModuleProxy getInstance() {
        return SingleHolder.instance;
    }

    public void init(@NonNull INetModule impl) {
        mImpl = impl;
    }

    private static class SingleHolder {
        static BbNetModuleProxy instance = new BbNetModuleProxy();
    }

    @Override
    public Context getApplicationContext() {
        return mImpl == null ? null : mImpl.getApplicationContext();
    }

    @Override
    public String API_DOMAIN() {
        return mImpl == null ? null : mImpl.API_DOMAIN();
    }

    @Override
    public boolean encryption(String path) {
        // With no implementation, every path counts as needing encryption, so the encrypt
        // interceptor still goes on to its content-type check.
        return mImpl == null || mImpl.encryption(path);
    }

    @IdentityDef
    @Override
    public int provideIdentity() {
        return mImpl == null ? 0 : mImpl.provideIdentity();
    }

    @Override
    public boolean contentTypeNotJson(String contentType) {
        // With no implementation this answers false.
        return mImpl != null && mImpl.contentTypeNotJson(contentType);
    }

    @Override
    public OkHttpClient findSuitableOkHttpClient(@IdentityDef int typeId) {
        // Before init this returns null, although the interface declares a non-null result.
        return mImpl == null ? null : mImpl.findSuitableOkHttpClient(typeId);
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        return mImpl == null ? null : mImpl.queryDNSListByDomain(domain);
    }
}
