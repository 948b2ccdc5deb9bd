/*
 * Callbacks the host app implements to receive API and DNS error reports, connectivity checks,
 * permission prompts and AB ids. BbNetExtraBusiness forwards each call to one injected instance.
 */
package tv.yixia.component.third.net.okhttp;

/**
 * 额外的外部业务捆绑到网络库当中
 */
public interface IBbNetExtraBusiness {

    /**
     * 主动检测当前 dns 解析出来的 ip 连通性
     */
    void requestCheckNetwork(String host, String ip, String apiCost);

    void sendApiErrorStatistics(String path, long costTime, String host, int errorCode, String msg, String ip, String apiCost);

    void sendDnsErrorStatistics(String host, String ip, int errorCode, String msg, String impressionId);

    void tipGrantPermission();

    void saveAbId(String abIds);
}
