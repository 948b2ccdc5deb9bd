/*
 * Builds withdrawal data by hand from org.json. It reads a gold section (an integer amount and a
 * URL) and a money section (an amount turned into text plus two URLs). A missing section leaves
 * its fields at their defaults, except moneyAmount, which parse always sets to a string.
 */
package com.kg.v1.model;

import org.json.JSONObject;

import video.yixia.tv.lab.utils.StringUtils;

public class WithdrawInfo {

    private int goldAmount;
    private String goldUrl;
    private String moneyAmount;
    private String moneyUrl;
    private String withdrawUrl;

    public int getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }

    public String getGoldUrl() {
        return goldUrl;
    }

    public void setGoldUrl(String goldUrl) {
        this.goldUrl = goldUrl;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getMoneyUrl() {
        return moneyUrl;
    }

    public void setMoneyUrl(String moneyUrl) {
        this.moneyUrl = moneyUrl;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }

    public void setWithdrawUrl(String withdrawUrl) {
        this.withdrawUrl = withdrawUrl;
    }

    /**
     * Null input gives null. Any other object returns a WithdrawInfo, even if neither section is
     * present.
     */
    public static WithdrawInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WithdrawInfo info = new WithdrawInfo();
        JSONObject gold = jsonObject.optJSONObject("gold");
        if (gold != null) {
            // optInt gives 0 and optString gives "" for missing keys. The keys use a capital URL
            // ("goldURL"), unlike the field names.
            info.setGoldAmount(gold.optInt("goldAmount"));
            info.setGoldUrl(gold.optString("goldURL"));
        }
        JSONObject money = jsonObject.optJSONObject("money");
        if (money != null) {
            // When the key exists, the double and a precision of 2 go to
            // StringUtils.formatDecimal. Without the key the text is "0.00".
            String moneyStr = money.has("moneyAmount") ? StringUtils.formatDecimal(money.optDouble("moneyAmount"), 2) : "0.00";
            info.setMoneyAmount(moneyStr);
            info.setMoneyUrl(money.optString("moneyURL"));
            info.setWithdrawUrl(money.optString("withdrawURL"));
        }else {
            // With no money section, moneyUrl and withdrawUrl stay null and the amount is "0.0". A
            // section that lacks the amount key gives "0.00" instead, so the two zero cases differ
            // in text.
            info.setMoneyAmount("0.0");
        }
        return info;
    }
}
