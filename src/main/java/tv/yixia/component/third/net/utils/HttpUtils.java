package tv.yixia.component.third.net.utils;

import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;

public final class HttpUtils {

    private HttpUtils() {
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * 请求被主动取消(NetGo.cancel)时的失败
     */
    public static boolean isUserCancelException(NetException exception) {
        return exception != null && exception.getErrorCode() == HttpConstants.ERROR_CODE_CANCELED;
    }
}
