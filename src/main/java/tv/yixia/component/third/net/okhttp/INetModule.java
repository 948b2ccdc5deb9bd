/*
 * Contract the host app implements so the network module can get its context, API domain, per-path
 * encryption decision, identity, OkHttpClient and DNS records. BbNetModuleProxy holds the instance
 * that is in use.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

/**
 * networkModule 主动调用上层 App 内部的业务逻辑端口
 * <p>
 * 不同项目之间,逻辑可能有所不同,做个代理
 */
public interface INetModule {

    int Identity_Bb = 0;
    int Identity_Mp = 1;
    int Identity_Kd = 2;
    int Identity_Wk = 3;

    /**
     * SOURCE retention means the IntDef only guides lint checks toward the four Identity values
     * and leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Identity_Bb,
            Identity_Mp,
            Identity_Kd,
            Identity_Wk})
    @interface IdentityDef {
    }

    Context getApplicationContext();

    String API_DOMAIN();

    boolean encryption(String path);

    @IdentityDef
    int provideIdentity();

    boolean contentTypeNotJson(String contentType);

    @NonNull
    OkHttpClient findSuitableOkHttpClient(@IdentityDef int typeId);

    @Nullable
    List<DNSPointer> queryDNSListByDomain(String domain);
}
