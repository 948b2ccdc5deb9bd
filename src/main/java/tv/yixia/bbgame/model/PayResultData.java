/*
 * Holds a payment order's result: the trade numbers, the payment type, WeChat data or an Alipay
 * string, and whether the payment has finished. Each field has a getter and a setter, and only the
 * trade number getter changes a null value.
 */
package tv.yixia.bbgame.model;

public class PayResultData {

    private String trade_no;
    private String out_trade_no;
    private String pay_type;
    private WeChatData wechat;
    private String alipay;
    private boolean is_finished;

    public String getTrade_no() {
        // Null becomes "", so callers can use the trade number without a null check; out_trade_no
        // has no such fallback.
        return trade_no == null ? "" : trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * False by default, both before any assignment and when the key is missing.
     */
    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public WeChatData getWechat() {
        return wechat;
    }

    public void setWechat(WeChatData wechat) {
        this.wechat = wechat;
    }
}
