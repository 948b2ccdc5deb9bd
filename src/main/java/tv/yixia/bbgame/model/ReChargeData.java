/*
 * Holds the recharge page data: coin balance, SKU list, allowed payment types, a prop, a notice
 * and discounts. Each field has a getter and a setter; the notice and discounts getters replace
 * null with safe defaults, while skus, pay_types and prop may be null.
 */
package tv.yixia.bbgame.model;

import java.util.ArrayList;
import java.util.List;

public class ReChargeData {
    private int balance;
    private List<CoinData> skus;
    private List<String> pay_types;
    private PropData prop;
    private String notice;
    private List<DiscountData> discounts;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<CoinData> getSkus() {
        return skus;
    }

    public void setSkus(List<CoinData> skus) {
        this.skus = skus;
    }

    public List<String> getPay_types() {
        return pay_types;
    }

    public void setPay_types(List<String> pay_types) {
        this.pay_types = pay_types;
    }

    public PropData getProp() {
        return prop;
    }

    public void setProp(PropData prop) {
        this.prop = prop;
    }

    public String getNotice() {
        // A missing notice becomes "", but the field itself stays null.
        return notice == null ? "" : notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * A null discounts list is replaced by a new empty list that is stored in the field, so later
     * calls return the same list and anything added to it is kept.
     */
    public List<DiscountData> getDiscounts() {
        if (discounts == null) {
            discounts = new ArrayList<>();
        }
        return discounts;
    }

    public void setDiscounts(List<DiscountData> discounts) {
        this.discounts = discounts;
    }
}
