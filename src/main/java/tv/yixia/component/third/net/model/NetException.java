package tv.yixia.component.third.net.model;

/**
 * 请求失败: errorCode 为 HttpConstants 中的错误类型, statusCode 为 http 状态码或业务码, cause 为原因
 */
public class NetException extends Exception {

    private final int errorCode;
    private final int statusCode;
    private final boolean canRetryMore;

    private NetException(Builder builder) {
        super(builder.message, builder.cause);
        this.errorCode = builder.errorCode;
        this.statusCode = builder.statusCode;
        this.canRetryMore = builder.canRetryMore;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 网络错误与服务端错误可以再试, 取消和解析失败不必再试
     */
    public boolean canRetryMore() {
        return canRetryMore;
    }

    @Override
    public String toString() {
        return "NetException{errorCode=" + errorCode + ", statusCode=" + statusCode
                + ", message=" + getMessage() + ", cause=" + getCause() + '}';
    }

    public static class Builder {
        private final int errorCode;
        private int statusCode;
        private String message;
        private Throwable cause;
        private boolean canRetryMore;

        public Builder(int errorCode) {
            this.errorCode = errorCode;
            this.canRetryMore = errorCode == HttpConstants.ERROR_CODE_NETWORK
                    || errorCode == HttpConstants.ERROR_CODE_SERVER;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCause(Throwable cause) {
            this.cause = cause;
            if (message == null && cause != null) {
                message = cause.toString();
            }
            return this;
        }

        public NetException build() {
            return new NetException(this);
        }
    }
}
