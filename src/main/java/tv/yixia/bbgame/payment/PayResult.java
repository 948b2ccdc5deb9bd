package tv.yixia.bbgame.payment;

/**
 * Outcome of a payment as PayManager hands it to its observers: the channel ("alipay" or
 * "wxpay"), its status code and message, and whether it was paid.
 */
public class PayResult {
    private String type;
    private String code;
    private String msg;
    private boolean success;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
