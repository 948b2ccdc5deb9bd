/*
 * String identifiers for the four payment methods.
 */
package app.api;

@RetainedInSource
public interface PayType {
    String ALIPAY = "alipay";
    String WECHAT = "wechat";
    String COINS = "coins";
    String MONEY = "money";
}
