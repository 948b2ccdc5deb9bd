package tv.yixia.component.third.net.okhttp;

import java.io.IOException;

/**
 * 服务端返回了非 2xx 的 http 状态码
 */
public class ServerErrorException extends IOException {

    public ServerErrorException(int code, String message) {
        super("server error " + code + ": " + message);
    }
}
