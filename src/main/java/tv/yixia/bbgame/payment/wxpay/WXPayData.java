/*
 * Supplies the signed fields that WXPay.startPayTask copies into a payment request, one getter per
 * field.
 */
package tv.yixia.bbgame.payment.wxpay;

public interface WXPayData {

    String getAppid();
    String getNoncestr();
    String getPartnerid();
    String getPrepayid();
    String getSign();
    String getTimestamp();
    String getWxpackage();
    String getOut_trade_no();

}
