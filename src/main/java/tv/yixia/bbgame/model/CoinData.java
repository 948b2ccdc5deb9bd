package tv.yixia.bbgame.model;

/**
 * One coin pack of the recharge page: its id, how many coins it holds, its price in coins and in
 * money, and its price after the discount of each way to pay.
 */
public class CoinData {
    private int id;
    private String count;
    private String coins;
    private String price;
    private String coins_discounts_price;
    private String money_discounts_price;
    private String wechat_discounts_price;
    private String alipay_discounts_price;

    public int getId() {
        return id;
    }

    public String getCount() {
        return count;
    }

    public String getCoins() {
        return coins;
    }

    public String getPrice() {
        return price;
    }

    public String getCoins_discounts_price() {
        return coins_discounts_price;
    }

    public String getMoney_discounts_price() {
        return money_discounts_price;
    }

    public String getWechat_discounts_price() {
        return wechat_discounts_price;
    }

    public String getAlipay_discounts_price() {
        return alipay_discounts_price;
    }
}
