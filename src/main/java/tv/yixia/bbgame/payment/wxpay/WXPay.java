/*
 * Wraps the WeChat open SDK for one app so it can send a payment request filled from a WXPayData
 * and check whether the WeChat app is installed. One lazily created instance holds the SDK handle
 * and a single reusable PayReq.
 */
package tv.yixia.bbgame.payment.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {

    private static WXPay instance;
    private IWXAPI msgApi;
    private PayReq req;

    public PayReq getReq() {
        return req;
    }

    /**
     * Only the first call's appid is used; later calls return the existing instance and ignore
     * their arguments.
     */
    public static WXPay getInstance(Context context, String appid) {
        if (instance == null) {
            instance = new WXPay(context.getApplicationContext(), appid);
        }
        return instance;
    }

    private WXPay(Context context, String appID) {
        msgApi = WXAPIFactory.createWXAPI(context, appID);
        msgApi.registerApp(appID);
        req = new PayReq();//实例化支付请求消息
    }


    /**
     * Overwrites the shared request each time, so getReq returns the fields of the latest payment.
     */
    public void startPayTask(WXPayData keyPair) {

        req.appId = keyPair.getAppid();
        req.partnerId = keyPair.getPartnerid();   //商户号
        req.prepayId = keyPair.getPrepayid();   //预付款id
        req.packageValue = keyPair.getWxpackage();
        req.nonceStr = keyPair.getNoncestr();   //随机串
        req.timeStamp = keyPair.getTimestamp();   //时间戳
        req.sign = keyPair.getSign();   //签名
        req.extData = keyPair.getOut_trade_no();
        msgApi.registerApp(keyPair.getAppid());
        msgApi.sendReq(req);

    }

    public boolean isAppInstalled() {
        return msgApi.isWXAppInstalled();
    }

}
