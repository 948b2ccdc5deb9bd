package com.kg.v1.eventbus;

/**
 * Posted when watching earned coins, for the coin pop-up and the player's comment tip.
 */
public class CoinRewardEvent {

    private final int coins;
    private String tips;
    /**
     * True when the user turned reward notices off.
     */
    private boolean userCloseRewardSetting;

    public CoinRewardEvent(int coins) {
        this.coins = coins;
    }

    public int getCoins() {
        return coins;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isUserCloseRewardSetting() {
        return userCloseRewardSetting;
    }

    public void setUserCloseRewardSetting(boolean userCloseRewardSetting) {
        this.userCloseRewardSetting = userCloseRewardSetting;
    }
}
