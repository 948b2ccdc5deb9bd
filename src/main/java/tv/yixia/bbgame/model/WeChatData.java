package tv.yixia.bbgame.model;

import com.google.gson.annotations.SerializedName;

import tv.yixia.bbgame.payment.wxpay.WXPayData;

/**
 * The WeChat pay order the server signs for a game payment (WeChat's app-pay fields); the page
 * adds the order number before handing it to WXPay.
 */
public class WeChatData implements WXPayData {
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String wxpackage;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String out_trade_no;

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public String getPartnerid() {
        return partnerid;
    }

    @Override
    public String getPrepayid() {
        return prepayid;
    }

    @Override
    public String getWxpackage() {
        return wxpackage;
    }

    @Override
    public String getNoncestr() {
        return noncestr;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
