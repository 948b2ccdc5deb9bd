package tv.yixia.component.third.net.model;

/**
 * 网络请求相关常量, 实现此接口的类可直接使用
 */
public interface HttpConstants {

    int ERROR_CODE_UNKNOWN = -1000;
    int ERROR_CODE_NETWORK = -1001;
    int ERROR_CODE_PARSE = -1002;
    int ERROR_CODE_UPLOAD = -1003;
    int ERROR_CODE_FILE = -1004;
    int ERROR_CODE_SERVER = -1005;
    int ERROR_CODE_CANCELED = -1006;
}
