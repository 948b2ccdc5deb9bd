package tv.yixia.bbgame.model;

/**
 * One way to pay on the game pay page ("gold_coin", "game_coin", "money"...): its name, the
 * balance the user holds in it, the percentage of the price it asks (ratio) and its rate to
 * coins; the page stores the total it works out.
 */
public class GamePayModel {
    private String type;
    private String title;
    private double balance;
    private int ratio;
    private double rate;
    private transient String totalPrice;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public double getBalance() {
        return balance;
    }

    public int getRatio() {
        return ratio;
    }

    public double getRate() {
        return rate;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
