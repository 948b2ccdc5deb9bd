package tv.yixia.bbgame.model;

/**
 * A discount of one way to pay ("coins", "money", "wechat", "alipay"), in tenths: 85 is 8.5 of
 * ten.
 */
public class DiscountData {
    private String pay_type;
    private int discounts;

    public String getPay_type() {
        return pay_type;
    }

    public int getDiscounts() {
        return discounts;
    }
}
