/*
 * Server response envelope with a status code, a message, a data payload string and a time value.
 * isSuccess compares the code with a fixed success code. The public status constants name codes
 * that callers compare against getCode, as H5ResultPresenter does with STATUS_SUBMITTING.
 */
package net.lorralin;

public class HttpResult {

    private static final String SUCCESS_CODE = "A0000";
    public static final String STATUS_MATCHING = "MATCHING";
    public static final String STATUS_SUBMITTING = "SUBMITTING";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_STRENGTH_LACK = "USER_STRENGTH_NOT_ENOUGH";
    public static final String STATUS_COINS_LACK = "USER_COINS_NOT_ENOUGH";
    public static final String STATUS_USER_EXIT = "USER_IS_EXIT";

    private String code;

    private String msg;

    /**
     * Kept as a string, which presenters parse into their model types with GsonUtils2.fromJson3.
     */
    private String data;

    private long time;

    public HttpResult() {

    }

    public HttpResult(String code, String msg, String data, long time) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.time = time;
    }

    public boolean isSuccess() {
        // Comparing from the constant side means a null code returns false instead of throwing.
        return SUCCESS_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Includes the whole data string, so logging a result prints the full payload.
        return "HttpResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", time=" + time +
                '}';
    }
}
