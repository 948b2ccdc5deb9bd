/*
 * Collects the host context, a required INetModule and optional extra-business callbacks through
 * Builder. executeInit then installs them into the module's singletons. Nothing takes effect until
 * executeInit runs, and a second call replaces the earlier implementations.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import clock.ClockUtils;

/**
 * NetWorkModule 初始化相关配置
 */
public class NetModuleConfig {

    private final Context mContext;
    private final INetModule mINetModule;
    private final IBbNetExtraBusiness mIBbNetExtraBusiness;

    public Context getApplicationContext() {
        return mContext;
    }

    private NetModuleConfig(Builder builder) {
        mContext = builder.mContext;
        mINetModule = builder.iNetModule;
        mIBbNetExtraBusiness = builder.iBbNetExtraBusiness;
    }

    /**
     * ClockUtils is initialised first, then the proxy and extra-business singletons are filled in.
     * The stored context is only returned by getApplicationContext and is not passed to either
     * singleton.
     */
    public void executeInit() {
        //初始化 ClockUtils
        ClockUtils.init();
        //初始化 NetModuleClient 端口
        BbNetModuleProxy.getInstance().init(mINetModule);
        //初始化 外部业务捆绑
        BbNetExtraBusiness.getInstance().inject(mIBbNetExtraBusiness);
    }

    public static class Builder {
        private Context mContext;
        private INetModule iNetModule;
        private IBbNetExtraBusiness iBbNetExtraBusiness;

        public Builder(@NonNull Context context, @NonNull INetModule iNetModule) {
            mContext = context;
            this.iNetModule = iNetModule;
        }

        /**
         * Optional; if it is never called, executeInit injects null and the extra-business calls
         * stay no-ops.
         */
        public Builder bindBbNetExtraBusiness(IBbNetExtraBusiness bbNetExtraBusiness) {
            this.iBbNetExtraBusiness = bbNetExtraBusiness;
            return this;
        }

        public NetModuleConfig build() {
            return new NetModuleConfig(this);
        }
    }

}
