package yixia.lib.core.exception;

/**
 * 带错误码的异常, code 由抛出处给定(如上传任务的 1000 ~ 1255)
 */
public class CodeException extends Exception {

    public final int code;

    public CodeException(int code) {
        this(code, "code " + code);
    }

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
