/*
 * Holds shared header names, content-type strings and integer request-type codes for the network
 * module. The encrypt and decrypt interceptors compare body content types against the JSON and
 * stream values here.
 */
package tv.yixia.component.third.net.model;

/**
 * Network Framework 中公用部分常量 统一在这里定义
 */
public interface NetConstant {
    String USER_AGENT = "User-Agent";
    String NetModuleTag = "NetModuleTag";

    String MIME_TYPE_FORM = "application/x-www-form-urlencoded";
    String MIME_TYPE_JSON = "application/json; charset=utf-8";
    /**
     * Encrypted bodies are sent and recognised by this exact string, so a content type with added
     * parameters does not match the response interceptor's equality check.
     */
    String MIME_TYPE_STREAM = "application/octet-stream";

    int RequestType_default = 0;
    int RequestType_noPublicParams = 1;

    int RequestType_async = 2;

    @Deprecated
    int RequestType_asyncSpecial = 3;

    /**
     * 统计专用
     **/
    int RequestType_asyncStatistic = 4;

    /**
     * 红包相关请求
     */
    int RequestType_redPacket = 5;

    /**
     * 游戏中心相关请求
     */
    int RequestType_gameCenter = 6;

    /**
     * 广告统计专用
     */
    int RequestType_adAsyncStatistic = 7;
}
