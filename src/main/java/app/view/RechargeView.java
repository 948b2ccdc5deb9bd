/*
 * Recharge screen contract: it receives recharge options, coin data, the pay result and messages,
 * and switches a loading indicator on and off.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.CoinData;
import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.ReChargeData;

public interface RechargeView extends ErrorCallback {

    void showMessage(String msg);

    void showRecharge(ReChargeData reChargeData);

    void showCoins(CoinData coinData);

    void showPayResult(PayResultData payResultData);

    void showLoading();

    void hideLoading();
}
