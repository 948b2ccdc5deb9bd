/*
 * A lazily created singleton that forwards error statistics, connectivity checks, permission
 * prompts and AB ids to an implementation the host app injects. Each forwarding method does
 * nothing until inject has been called, so calls made before NetModuleConfig.executeInit are
 * dropped without any error.
 */
package tv.yixia.component.third.net.okhttp;

/**
 * 额外的外部业务捆绑到网络库当中
 */
public class BbNetExtraBusiness implements IBbNetExtraBusiness {

    /**
     * Null until inject is called; each later inject replaces it.
     */
    private IBbNetExtraBusiness impl;

    //----------------------------------- 一些工具方法 ----------------------------------------

    /**
     * 主动检测当前 dns 解析出来的 ip 连通性
     */
    @Override
    public void requestCheckNetwork(String host, String ip, String apiCost) {
        if (impl != null) {
            impl.requestCheckNetwork(host, ip,apiCost);
        }
    }

    @Override
    public void sendApiErrorStatistics(String path, long costTime, String host,
                                       int errorCode, String msg, String ip, String apiCost) {
        if (impl != null) {
            impl.sendApiErrorStatistics(path, costTime, host, errorCode, msg, ip, apiCost);
        }
    }

    @Override
    public void sendDnsErrorStatistics(String host, String ip, int errorCode, String msg, String impressionId) {
        if (impl != null) {
            impl.sendDnsErrorStatistics(host, ip, errorCode, msg, impressionId);
        }
    }

    @Override
    public void tipGrantPermission() {
        if (impl != null) {
            impl.tipGrantPermission();
        }
    }

    @Override
    public void saveAbId(String abIds) {
        if (impl != null) {
            impl.saveAbId(abIds);
        }
    }
    //------------------------------------------------------------------------------------------
    //InstanceHolder
    private BbNetExtraBusiness() {
    }

    public static BbNetExtraBusiness getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Holder class idiom: the JVM initialises SingleHolder on the first getInstance call, which
     * creates one instance lazily without explicit locking.
     */
    private static class SingleHolder {
        static BbNetExtraBusiness instance = new BbNetExtraBusiness();
    }

    /**
     * Passing null makes every forwarding method a no-op again.
     */
    public void inject(IBbNetExtraBusiness impl) {
        this.impl = impl;
    }
}
